/*
 * Checks the main window before any book is opened: the start page, the no-book warnings, the exit
 * question, the settings dialog, the help windows and the sound keys. inicia runs once, so the
 * window and the Contexto singleton carry over between tests. For that reason the settings tests
 * compare against values read at their own start rather than fixed defaults.
 */
package grafico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static grafico.Robo.*;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JList;

import main.Contexto;

import org.junit.BeforeClass;
import org.junit.Test;

import renvaNix.VoxCombo;
import renvaNix.VoxYesNoCancel;

/**
 * A janela principal sem livro aberto: início, avisos, configurações, ajudas e teclas de som.
 */
public class SemLivroTest {

	@BeforeClass
	public static void antes() throws Exception {
		inicia();
	}

	@Test
	public void inicioMostraAberturaEBotoes() throws Exception {
		assertTrue(componente(principal(), JEditorPane.class).getText().contains("mecdaisy.gif"));
		assertEquals("play", WndPrincipal.btnPlay.getNome());
		// Six reading levels are offered even with no book.
		assertEquals(6, WndPrincipal.cmbNivel.getItemCount());
	}

	@Test
	public void semLivroAvisa() throws Exception {
		atalho(KeyEvent.VK_I);
		assertTrue(alerta().contains(txt("MSG_NOBOOKLOADED")));
		atalho(KeyEvent.VK_P);
		assertTrue(alerta().contains(txt("MSG_NOBOOKLOADED")));
		// Tocar sem livro avisa e o botão volta a tocar
		depois(() -> WndPrincipal.btnPlay.doClick());
		assertTrue(alerta().contains(txt("MSG_NOBOOKLOADED")));
		// After the warning the button is named "play" again rather than left on "stop".
		assertEquals("play", WndPrincipal.btnPlay.getNome());
	}

	@Test
	public void escPerguntaAntesDeSair() throws Exception {
		pressiona(WndPrincipal.btnAbrir, KeyEvent.VK_ESCAPE);
		VoxYesNoCancel pergunta = janela(VoxYesNoCancel.class);
		assertTrue(texto(pergunta).contains(txt("MSG_EXIT")));
		// Enter on the "nao" button declines, so the main window stays open.
		pressiona(botao(pergunta, "nao"), KeyEvent.VK_ENTER);
		esperaFechar(VoxYesNoCancel.class);
		assertTrue(principal().isShowing());
	}

	@Test
	public void configuracoesCancelaEConfirma() throws Exception {
		Contexto ctx = Contexto.instancia();
		// Current values are read first because earlier tests or a saved file may have changed
		// them.
		boolean eco = ctx.getEcoDigitacao(), pagina = ctx.getExibePagina();
		atalho(KeyEvent.VK_C);
		DlgConfigGeral dlg = janela(DlgConfigGeral.class);
		depois(() -> componente(dlg, JCheckBox.class).doClick());
		// Escape cancels the dialog, so the echo setting toggled by the first checkbox must come
		// back unchanged.
		pressiona(componente(dlg, VoxCombo.class), KeyEvent.VK_ESCAPE);
		esperaFechar(DlgConfigGeral.class);
		assertEquals(eco, ctx.getEcoDigitacao());

		atalho(KeyEvent.VK_C);
		DlgConfigGeral dlg2 = janela(DlgConfigGeral.class);
		depois(() -> {
			// The second checkbox toggles page display and the fifth combo sets the font size; OK
			// keeps both.
			componentes(dlg2, JCheckBox.class).get(1).doClick();
			componentes(dlg2, VoxCombo.class).get(4).setSelectedItem("20");
			botao(dlg2, "ok").doClick();
		});
		esperaFechar(DlgConfigGeral.class);
		assertEquals(!pagina, ctx.getExibePagina());
		assertEquals(20, ctx.getTamFonte());
		// Confirming writes the settings file under the temporary home.
		assertTrue(new File(home, "MecDaisy/mecdaisy.ctx").exists());
	}

	@Test
	public void ajudas() throws Exception {
		atalho(KeyEvent.VK_F1);
		DlgAjudaGeral geral = janela(DlgAjudaGeral.class);
		assertTrue(componente(geral, JEditorPane.class).getText().contains("Abrir um livro"));
		pressiona(componente(geral, JEditorPane.class), KeyEvent.VK_ESCAPE);
		esperaFechar(DlgAjudaGeral.class);

		atalho(KeyEvent.VK_H);
		pressiona(janela(DlgAjudaTocador.class), KeyEvent.VK_ESCAPE);
		esperaFechar(DlgAjudaTocador.class);

		atalho(KeyEvent.VK_F9);
		DlgAtalhosWndPrincipal atalhos = janela(DlgAtalhosWndPrincipal.class);
		JList<?> lista = componente(atalhos, JList.class);
		// The F9 list has more than 20 shortcuts and begins with the A key.
		assertTrue(lista.getModel().getSize() > 20);
		assertTrue(lista.getModel().getElementAt(0).toString().startsWith("A: "));
		pressiona(lista, KeyEvent.VK_ESCAPE);
		esperaFechar(DlgAtalhosWndPrincipal.class);
	}

	@Test
	public void teclasDeSom() throws Exception {
		Contexto ctx = Contexto.instancia();
		int som = ctx.getSomLivro(), volume = ctx.getVolume();
		int sint = ctx.getVelocidadeSintetizado(), grav = ctx.getVelocidadeGravado();
		atalho(KeyEvent.VK_X);
		atalho(KeyEvent.VK_MINUS);
		atalho(KeyEvent.VK_PERIOD);
		atalho(KeyEvent.VK_SEMICOLON);
		// Keys queue in order on the event thread, so once the last one's effect shows, the
		// earlier three have run too.
		espera(() -> ctx.getVelocidadeGravado() != grav, "teclas de som");
		// X cycles the book sound through three values, so 2 wraps to 0; minus lowers volume by 5,
		// period raises synthesized speed by 5, semicolon lowers recorded speed by 5.
		assertEquals((som + 1) % 3, ctx.getSomLivro());
		assertEquals(volume - 5, ctx.getVolume());
		assertEquals(sint + 5, ctx.getVelocidadeSintetizado());
		assertEquals(grav - 5, ctx.getVelocidadeGravado());
	}
}
