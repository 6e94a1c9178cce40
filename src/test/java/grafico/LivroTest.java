/*
 * Exercises the main window with the sample book, opened once for the whole class, through the
 * keys and dialogs a reader uses, driven from the test thread by the Robo helpers. The player, the
 * book and the main window persist from test to test, so most tests first move to a known spot
 * with Home and check results by polling the current segment, the page field or the speech log.
 * Before each test playback is stopped and the recorded exceptions are cleared. After each test
 * the event thread must have raised none.
 */
package grafico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static grafico.Robo.*;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import daisy.LivroDTB;
import main.TocadorDaisy;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import renvaNix.VoxButton;
import renvaNix.VoxTextArea;
import renvaNix.VoxTextField;

/**
 * Os trabalhos da janela principal com o livro de exemplo aberto pela tecla A.
 */
public class LivroTest {

	/**
	 * One-based level shown in the level combo right after opening, captured before saltosDeNivel
	 * selects index 0.
	 */
	private static int nivelAberto;

	@BeforeClass
	public static void antes() throws Exception {
		inicia();
		abreLivro();
		// The combo index starts at zero, so adding one gives the level number compared with
		// getNivelMax.
		nivelAberto = WndPrincipal.cmbNivel.getSelectedIndex() + 1;
	}

	@Before
	public void para() throws Exception {
		// Espera o evento da tecla anterior terminar de exibir o trecho antes de o teste ler a janela
		SwingUtilities.invokeAndWait(() -> TocadorDaisy.instancia().colocarEstadoParado(false));
		// espera polls up to 200 times every 50 ms, so a player that does not stop fails after
		// about ten seconds.
		espera(() -> WndPrincipal.btnPlay.getNome().equals("play"), "parado");
		// Drops exceptions left by earlier tests or by stopping, so only this test's failures
		// reach semExcecoes.
		erros.clear();
	}

	@After
	public void semExcecoes() {
		// An empty list prints as "[]"; comparing strings puts the exceptions' text in the failure
		// message.
		assertEquals("[]", erros.toString());
	}

	private static void esperaTrecho(String parte) throws Exception {
		// The message argument is built before polling starts, so "está em" shows the segment at
		// the start of the wait, not at the timeout.
		espera(() -> trecho().contains(parte), "trecho com " + parte + " (está em " + trecho() + ")");
	}

	private static void inicio() throws Exception {
		// Home returns to the first segment, the book title.
		atalho(KeyEvent.VK_HOME);
		esperaTrecho("O Rio e a Cidade");
	}

	/** O registro do servidor de fala (stubs/ambiente.sh). */
	private static String falas() {
		try {
			// The whole log is read each time; callers note its length before an action and search
			// only the part after it.
			return new String(Files.readAllBytes(Paths.get("/tmp/servidor-fala.log")), "UTF-8");
		} catch (Exception e) {
			// With no log the result is empty, so the speech checks fail by timeout instead of
			// throwing here.
			return "";
		}
	}

	private static String pagina() {
		// Takes the first VoxTextField found depth-first in the main window, which these tests
		// read as the current page number.
		return componente(principal(), VoxTextField.class).getText();
	}

	@Test
	public void abrirPoeNivelETexto() throws Exception {
		assertEquals(LivroDTB.instancia().getNivelMax(), nivelAberto);
		JEditorPane texto = componente(principal(), JEditorPane.class);
		// The current segment must be present in the text shown in the editor pane.
		assertTrue(texto.getDocument().getText(0, texto.getDocument().getLength()).contains(trecho()));
	}

	@Test
	public void tocarEParar() throws Exception {
		inicio();
		pressiona(WndPrincipal.btnAbrir, KeyEvent.VK_TAB);
		depois(() -> WndPrincipal.btnPlay.doClick());
		// The play button's name switches to "stop" while reading.
		espera(() -> WndPrincipal.btnPlay.getNome().equals("stop"), "stop");
		String primeiro = trecho();
		// A segment change without any key press shows that reading goes on by itself.
		espera(() -> !trecho().equals(primeiro), "leitura contínua");
		// A typed Enter on the button stops reading, which the name going back to "play" confirms.
		tecla(WndPrincipal.btnPlay, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n');
		espera(() -> WndPrincipal.btnPlay.getNome().equals("play"), "play");
	}

	@Test
	public void trechosUmAUm() throws Exception {
		inicio();
		// Tab para a leitura; o espaço lê o trecho seguinte.
		pressiona(WndPrincipal.btnAbrir, KeyEvent.VK_TAB);
		VoxButton b = WndPrincipal.btnAbrir;
		// Fetches the action bound to Space while the button has focus and runs it on the event
		// thread, as the key binding would.
		Object acao = b.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
		depois(() -> b.getActionMap().get(acao).actionPerformed(new ActionEvent(b, 0, "")));
		// The segment after the title is the author line.
		esperaTrecho("Ana Souza");
		atalho(KeyEvent.VK_DOWN);
		// Down from the author reaches the page-number segment "1".
		espera(() -> trecho().equals("1"), "número da página 1");
		atalho(KeyEvent.VK_UP);
		esperaTrecho("Ana Souza");
	}

	@Test
	public void saltosDeNivel() throws Exception {
		inicio();
		// Index 0 is level 1, so Right and Left jump between top-level chapters.
		depois(() -> WndPrincipal.cmbNivel.setSelectedIndex(0));
		atalho(KeyEvent.VK_RIGHT);
		esperaTrecho("Capítulo 1");
		atalho(KeyEvent.VK_RIGHT);
		esperaTrecho("Capítulo 2");
		atalho(KeyEvent.VK_LEFT);
		esperaTrecho("Capítulo 1");
	}

	@Test
	public void paginas() throws Exception {
		// End goes to the last page, 3 in the sample book.
		atalho(KeyEvent.VK_END);
		espera(() -> pagina().equals("3"), "página 3");
		atalho(KeyEvent.VK_PAGE_UP);
		espera(() -> pagina().equals("2"), "página 2");

		atalho(KeyEvent.VK_P);
		DlgEscolhePagina dlg = janela(DlgEscolhePagina.class);
		VoxTextField campo = componente(dlg, VoxTextField.class);
		// Enter with an empty field gives the no-page warning; alerta also closes it.
		pressiona(campo, KeyEvent.VK_ENTER);
		assertTrue(alerta().contains(txt("MSG_NOPAGE")));
		// 9 lies beyond the book's three pages, so it is refused as invalid.
		depois(() -> campo.setText("9"));
		pressiona(campo, KeyEvent.VK_ENTER);
		assertTrue(alerta().contains(txt("MSG_INVALIDPAGE")));
		depois(() -> campo.setText("1"));
		pressiona(campo, KeyEvent.VK_ENTER);
		esperaFechar(DlgEscolhePagina.class);
		espera(() -> pagina().equals("1"), "página 1");
	}

	@Test
	public void indice() throws Exception {
		atalho(KeyEvent.VK_I);
		JList<?> lista = componente(janela(DlgIndiceLivro.class), JList.class);
		// Enter sem entrada escolhida não faz nada: o diálogo segue aberto.
		depois(() -> lista.clearSelection());
		tecla(lista, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n');
		// The empty runnable runs after the queued Enter, so the check below sees the dialog after
		// the key is handled.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(aberta(DlgIndiceLivro.class));
		// The third entry, index 2, leads to chapter 2.
		depois(() -> lista.setSelectedIndex(2));
		tecla(lista, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n');
		esperaFechar(DlgIndiceLivro.class);
		esperaTrecho("Capítulo 2");
	}

	@Test
	public void pesquisaEF3() throws Exception {
		inicio();
		atalho(KeyEvent.VK_B);
		DlgPesquisarTexto dlg = janela(DlgPesquisarTexto.class);
		VoxTextField campo = componente(dlg, VoxTextField.class);
		depois(() -> campo.setText(""));
		pressiona(campo, KeyEvent.VK_ENTER);
		assertTrue(alerta().contains(txt("MSG_NOTEXT")));
		depois(() -> campo.setText("ponte velha"));
		// With the checkbox toggled the lowercase query is not found, and with it toggled back it
		// is, though the text reads "Ponte Velha".
		depois(() -> componente(dlg, JCheckBox.class).doClick());
		pressiona(campo, KeyEvent.VK_ENTER);
		assertTrue(alerta().contains(txt("MSG_TEXTNOTFOUND")));
		// A failed search leaves the dialog open for another try.
		assertTrue(dlg.isShowing());
		depois(() -> componente(dlg, JCheckBox.class).doClick());
		// Only speech after this offset counts, so earlier readings of the same words don't
		// satisfy the check.
		int falado = falas().length();
		pressiona(campo, KeyEvent.VK_ENTER);
		// Fechado, o diálogo ainda perde o foco sem janela oposta (X11): o trecho achado segue.
		depois(() -> {
			for (WindowFocusListener l : dlg.getWindowFocusListeners())
				l.windowLostFocus(new WindowEvent(dlg, WindowEvent.WINDOW_LOST_FOCUS, null));
		});
		esperaFechar(DlgPesquisarTexto.class);
		esperaTrecho("Ponte Velha");
		espera(() -> falas().substring(falado).contains("FALA: Hoje a Ponte Velha"), "trecho achado falado");

		inicio();
		atalho(KeyEvent.VK_F3);
		// After going back to the start, F3 repeats the last search.
		esperaTrecho("Ponte Velha");
	}

	@Test
	public void marcadores() throws Exception {
		atalho(KeyEvent.VK_P);
		VoxTextField campo = componente(janela(DlgEscolhePagina.class), VoxTextField.class);
		depois(() -> campo.setText("3"));
		pressiona(campo, KeyEvent.VK_ENTER);
		espera(() -> pagina().equals("3"), "página 3");
		// M adds a bookmark at page 3, the current page.
		atalho(KeyEvent.VK_M);
		DlgIncluiMarcador inclui = janela(DlgIncluiMarcador.class);
		depois(() -> {
			componente(inclui, VoxTextField.class).setText("marca1");
			botao(inclui, "ok").doClick();
		});
		esperaFechar(DlgIncluiMarcador.class);
		// The count relies on no other test in this class adding a bookmark.
		assertEquals(1, LivroDTB.instancia().getLisMarcadores().size());

		inicio();
		// At the title the page field is empty.
		espera(() -> pagina().equals(""), "início");
		atalho(KeyEvent.VK_L);
		DlgSelecMarcador lista = janela(DlgSelecMarcador.class);
		JList<?> marcas = componente(lista, JList.class);
		// Sem marcador escolhido, remover (-), comentário (/) e Enter não fazem nada.
		depois(() -> marcas.clearSelection());
		for (char c : "-/\n".toCharArray())
			tecla(marcas, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
		// O comentário do marcador, vazio, abre no diálogo de texto.
		depois(() -> marcas.setSelectedIndex(0));
		tecla(marcas, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '/');
		VoxTextArea comentario = componente(janela(DlgExibeTexto.class), VoxTextArea.class);
		// The Escape below must reach the comment area, so focus is awaited first.
		espera(() -> comentario.isFocusOwner(), "foco no comentário");
		pressiona(comentario, KeyEvent.VK_ESCAPE);
		esperaFechar(DlgExibeTexto.class);
		depois(() -> {
			marcas.setSelectedIndex(0);
			botao(lista, "ok").doClick();
		});
		esperaFechar(DlgSelecMarcador.class);
		// Choosing the bookmark returns to page 3 from the start of the book.
		espera(() -> pagina().equals("3"), "página do marcador");
	}

	@Test
	public void soletrarEInformacoes() throws Exception {
		inicio();
		atalho(KeyEvent.VK_DOWN);
		esperaTrecho("Ana Souza");
		atalho(KeyEvent.VK_S);
		DlgExibeTexto soletra = janela(DlgExibeTexto.class);
		assertTrue(texto(soletra).contains(trecho()));
		// O cursor começa no início do texto: a seta para a direita fala a segunda letra.
		VoxTextArea area = componente(soletra, VoxTextArea.class);
		espera(() -> area.isFocusOwner(), "foco no texto");
		int falado = falas().length();
		// Dispatched directly so the key goes through the text area's own processing, moving the
		// caret from 0 to 1.
		SwingUtilities.invokeAndWait(() -> area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, 0,
				KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
		// The second character of the segment, the one the caret now passes.
		String letra = trecho().substring(1, 2);
		// The log holds "FALA: " plus the text, so the letter must appear alone on a spoken line
		// ending in a period.
		espera(() -> falas().substring(falado).contains("FALA: " + letra + ".\n"), "letra " + letra);
		pressiona(botao(soletra, "cancel"), KeyEvent.VK_ESCAPE);
		esperaFechar(DlgExibeTexto.class);

		atalho(KeyEvent.VK_T);
		DlgInformacoesLivro info = janela(DlgInformacoesLivro.class);
		JList<?> lista = componente(info, JList.class);
		// The first information entry holds the title and the second the author.
		assertTrue(lista.getModel().getElementAt(0).toString().contains("O Rio e a Cidade"));
		assertTrue(lista.getModel().getElementAt(1).toString().contains("Ana Souza"));
		pressiona(lista, KeyEvent.VK_ESCAPE);
		esperaFechar(DlgInformacoesLivro.class);
	}
}
