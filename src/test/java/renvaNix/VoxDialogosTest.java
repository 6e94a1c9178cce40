package renvaNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Idioma;
import main.TocadorDaisy;

/**
 * Os diálogos modais e o seletor de livros, operados como o leitor opera: teclas entregues ao
 * componente com o foco, de outra thread, enquanto a janela modal bloqueia o teste.
 */
public class VoxDialogosTest {

	/**
	 * Pasta pessoal temporária com Livros/colecao/exemplo apontando para o livro de exemplo, e o
	 * tocador aberto, como quando o leitor usa os diálogos.
	 */
	@BeforeClass
	public static void inicia() throws Exception {
		File home = Files.createTempDirectory("renvaNix").toFile();
		System.setProperty("user.home", home.getPath());
		File colecao = new File(home, "Livros/colecao");
		colecao.mkdirs();
		Files.createSymbolicLink(new File(colecao, "exemplo").toPath(), new File("livro-exemplo").getAbsoluteFile().toPath());
		SwingUtilities.invokeAndWait(() -> TocadorDaisy.instancia());
	}

	private static Component foco() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	}

	/** Espera o foco numa janela aberta da classe dada. */
	private static void esperaFoco(Class<? extends Window> janela) throws Exception {
		for (int i = 0; i < 100; i++) {
			Component c = foco();
			if (c != null && c.isShowing() && janela.isInstance(SwingUtilities.getWindowAncestor(c)))
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("sem foco em " + janela.getSimpleName());
	}

	/** Tecla como o teclado a gera, postada para o componente com o foco. */
	private static void tecla(int codigo, char ch, int mods) throws Exception {
		EventQueue fila = Toolkit.getDefaultToolkit().getSystemEventQueue();
		Component c = foco();
		long t = System.currentTimeMillis();
		fila.postEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, mods, codigo, KeyEvent.CHAR_UNDEFINED));
		if (ch != KeyEvent.CHAR_UNDEFINED)
			fila.postEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, t, mods, KeyEvent.VK_UNDEFINED, ch));
		fila.postEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, mods, codigo, KeyEvent.CHAR_UNDEFINED));
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Quando o diálogo tiver o foco, digita o texto e tecla a tecla final. */
	private static void operaQuandoAberto(final String texto, final int teclaFinal) {
		new Thread(() -> {
			try {
				esperaFoco(VoxDialogo.class);
				for (char ch : texto.toCharArray())
					tecla(KeyEvent.VK_UNDEFINED, ch, 0);
				tecla(teclaFinal, teclaFinal == KeyEvent.VK_ENTER ? '\n' : KeyEvent.CHAR_UNDEFINED, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	@Test(timeout = 30000)
	public void avisoFechaComEnter() {
		operaQuandoAberto("", KeyEvent.VK_ENTER);
		new VoxWarning(null, "MSG_INVALIDPAGE");
	}

	@Test(timeout = 30000)
	public void simNaoRespondeEnterSimEscNao() {
		operaQuandoAberto("", KeyEvent.VK_ENTER);
		assertTrue(new VoxYesNoCancel(null, "MSG_EXIT", false).showDialog());
		operaQuandoAberto("", KeyEvent.VK_ESCAPE);
		assertFalse(new VoxYesNoCancel(null, "MSG_EXIT", false).showDialog());
	}

	@Test(timeout = 30000)
	public void caixaDeTextoDevolveTextoOuNulo() {
		operaQuandoAberto("Cap 3", KeyEvent.VK_ENTER);
		assertEquals("Cap 3", new VoxInputBox("Pastas preferidas", "Nome").showDialog());
		operaQuandoAberto("x", KeyEvent.VK_ESCAPE);
		assertNull(new VoxInputBox("Pastas preferidas", "Nome").showDialog());
	}

	/**
	 * Tab sai do campo da pasta para o botão OK, Control C vai à lista, seta e Enter entram na
	 * coleção, seta e Enter abrem o livro.
	 */
	@Test(timeout = 60000)
	public void seletorAbreLivroDeUmaPasta() throws Exception {
		VoxBookChooser dlg = new VoxBookChooser();
		final Component[] aposTab = new Component[1];
		new Thread(() -> {
			try {
				esperaFoco(VoxBookChooser.class);
				tecla(KeyEvent.VK_TAB, '\t', 0);
				aposTab[0] = foco();
				tecla(KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
				tecla(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
				tecla(KeyEvent.VK_ENTER, '\n', 0);
				tecla(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, 0);
				tecla(KeyEvent.VK_ENTER, '\n', 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		dlg.showOpenFile();
		assertEquals("OK", ((VoxButton) aposTab[0]).getRotulo());
		assertTrue(dlg.arquivoSelecionado());
		assertEquals(new File("livro-exemplo/livro.opf").getCanonicalFile(), dlg.getNomeArquivoSelecionado().getCanonicalFile());
	}

	/** O componente da janela do tipo dado que atende à condição. */
	private static <T extends Component> T procura(Container raiz, Class<T> tipo, Predicate<T> cond) {
		for (Component c : raiz.getComponents()) {
			if (tipo.isInstance(c) && cond.test(tipo.cast(c)))
				return tipo.cast(c);
			T achado = c instanceof Container ? procura((Container) c, tipo, cond) : null;
			if (achado != null)
				return achado;
		}
		return null;
	}

	/**
	 * Sem item escolhido, Abrir e Preferido não fazem nada; a mesma pasta guardada duas vezes com
	 * o mesmo apelido aparece uma vez só nos preferidos.
	 */
	@Test(timeout = 60000)
	public void seletorSemEscolhaEApelidoRepetido() throws Exception {
		VoxBookChooser dlg = new VoxBookChooser();
		final Exception[] erro = new Exception[1];
		new Thread(() -> {
			try {
				esperaFoco(VoxBookChooser.class);
				String abrir = Idioma.instancia().getString("BT_OPEN");
				VoxList lista = procura(dlg, VoxList.class, l -> true);
				VoxButton mais = procura(dlg, VoxButton.class, b -> b.getNome().equals("mais"));
				SwingUtilities.invokeAndWait(() -> {
					lista.clearSelection();
					procura(dlg, VoxButton.class, b -> b.getRotulo().equals(abrir)).doClick();
					mais.doClick();
					lista.setSelectedIndex(0);
				});
				for (int i = 0; i < 2; i++) {
					operaQuandoAberto("Coleção", KeyEvent.VK_ENTER);
					SwingUtilities.invokeAndWait(() -> mais.doClick());
				}
			} catch (Exception e) {
				erro[0] = e;
			}
			SwingUtilities.invokeLater(() -> dlg.dispose());
		}).start();
		dlg.showOpenFile();
		assertNull(erro[0]);
		VoxCombo preferidos = procura(dlg, VoxCombo.class, c -> true);
		int vezes = 0;
		for (int i = 0; i < preferidos.getItemCount(); i++)
			if (preferidos.getItemAt(i).equals("Coleção"))
				vezes++;
		assertEquals(1, vezes);
	}
}
