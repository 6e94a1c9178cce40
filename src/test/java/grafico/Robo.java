package grafico;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import main.Contexto;
import main.Idioma;
import main.TocadorDaisy;
import renvaNix.VoxBookChooser;
import renvaNix.VoxButton;
import renvaNix.VoxList;
import renvaNix.VoxWarning;

/**
 * Ajuda dos testes: abre o tocador com uma pasta pessoal temporária, tecla na janela principal e
 * opera as janelas modais a partir da thread do teste.
 */
class Robo {

	static File home;
	/** Exceções que escaparam na thread de eventos: um trabalho que quebrou no meio. */
	static List<Throwable> erros = new CopyOnWriteArrayList<Throwable>();
	private static long quando = System.currentTimeMillis();

	/**
	 * Pasta pessoal temporária com Livros/exemplo apontando para o livro de exemplo; depois
	 * carrega o contexto e cria o tocador, que abre a janela principal.
	 */
	static void inicia() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			e.printStackTrace();
			erros.add(e);
		});
		home = Files.createTempDirectory("grafico").toFile();
		System.setProperty("user.home", home.getPath());
		new File(home, "Livros").mkdir();
		Files.createSymbolicLink(new File(home, "Livros/exemplo").toPath(),
				new File("livro-exemplo").getAbsoluteFile().toPath());
		Contexto.instancia().carregaArquivo();
		SwingUtilities.invokeAndWait(() -> TocadorDaisy.instancia());
		espera(() -> WndPrincipal.btnAbrir.isShowing(), "janela principal");
	}

	static String txt(String cod) {
		return Idioma.instancia().getString(cod);
	}

	/**
	 * Entrega a tecla aos ouvintes do componente na thread de eventos, sem esperar: a tecla pode
	 * abrir uma janela modal.
	 */
	static void tecla(Component c, int id, int codigo, char ch) {
		KeyEvent ev = new KeyEvent(c, id, ++quando, 0, codigo, ch);
		SwingUtilities.invokeLater(() -> {
			for (KeyListener l : c.getKeyListeners()) {
				if (id == KeyEvent.KEY_PRESSED)
					l.keyPressed(ev);
				else if (id == KeyEvent.KEY_RELEASED)
					l.keyReleased(ev);
				else
					l.keyTyped(ev);
			}
		});
	}

	/** Tecla de atalho da janela principal (tratada ao soltar). */
	static void atalho(int codigo) {
		tecla(WndPrincipal.btnAbrir, KeyEvent.KEY_RELEASED, codigo, KeyEvent.CHAR_UNDEFINED);
	}

	static void pressiona(Component c, int codigo) {
		tecla(c, KeyEvent.KEY_PRESSED, codigo, KeyEvent.CHAR_UNDEFINED);
	}

	static void depois(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static void espera(BooleanSupplier cond, String oQue) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (cond.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("Esperou em vão: " + oQue);
	}

	static <T extends Window> T janela(Class<T> tipo) throws Exception {
		List<T> achadas = new ArrayList<T>();
		espera(() -> {
			for (Window w : Window.getWindows())
				if (tipo.isInstance(w) && w.isShowing())
					achadas.add(tipo.cast(w));
			return achadas.size() > 0;
		}, tipo.getSimpleName());
		return achadas.get(0);
	}

	static boolean aberta(Class<? extends Window> tipo) {
		for (Window w : Window.getWindows())
			if (tipo.isInstance(w) && w.isShowing())
				return true;
		return false;
	}

	static void esperaFechar(Class<? extends Window> tipo) throws Exception {
		espera(() -> !aberta(tipo), "fechar " + tipo.getSimpleName());
	}

	static <T extends Component> List<T> componentes(Container raiz, Class<T> tipo) {
		List<T> lista = new ArrayList<T>();
		for (Component c : raiz.getComponents()) {
			if (tipo.isInstance(c))
				lista.add(tipo.cast(c));
			if (c instanceof Container)
				lista.addAll(componentes((Container) c, tipo));
		}
		return lista;
	}

	static <T extends Component> T componente(Container raiz, Class<T> tipo) {
		return componentes(raiz, tipo).get(0);
	}

	static VoxButton botao(Container raiz, String nome) {
		for (VoxButton b : componentes(raiz, VoxButton.class))
			if (b.getNome().equals(nome))
				return b;
		throw new AssertionError("sem botão " + nome);
	}

	/** Todo o texto visível de uma janela. */
	static String texto(Container raiz) {
		StringBuilder sb = new StringBuilder();
		for (JLabel l : componentes(raiz, JLabel.class))
			sb.append(l.getText()).append(' ');
		for (JTextComponent t : componentes(raiz, JTextComponent.class))
			sb.append(t.getText()).append(' ');
		return sb.toString();
	}

	/** Espera o aviso, devolve o texto dele e o fecha. */
	static String alerta() throws Exception {
		VoxWarning aviso = janela(VoxWarning.class);
		String t = texto(aviso);
		depois(() -> aviso.dispose());
		esperaFechar(VoxWarning.class);
		return t;
	}

	/** Abre o livro de exemplo pela tecla A e o seletor de livros. */
	static void abreLivro() throws Exception {
		atalho(KeyEvent.VK_A);
		VoxBookChooser seletor = janela(VoxBookChooser.class);
		VoxList lista = componente(seletor, VoxList.class);
		espera(() -> lista.getModel().getSize() > 0, "lista de livros");
		depois(() -> {
			lista.setSelectedIndex(0);
			for (KeyListener l : lista.getKeyListeners())
				l.keyTyped(new KeyEvent(lista, KeyEvent.KEY_TYPED, ++quando, 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
		espera(() -> !trecho().equals(""), "livro aberto");
	}

	/** O trecho atual, lido na thread de eventos, que é a que troca a lista de trechos. */
	static String trecho() {
		String[] t = new String[1];
		try {
			SwingUtilities.invokeAndWait(() -> t[0] = TocadorDaisy.instancia().getSentencaAtual());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return t[0];
	}

	static WndPrincipal principal() {
		return (WndPrincipal) SwingUtilities.getWindowAncestor(WndPrincipal.btnAbrir);
	}
}
