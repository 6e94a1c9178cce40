package grafico;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import main.Contexto;
import main.Idioma;

import renvaNix.VoxButton;
import renvaNix.VoxCombo;
import renvaNix.VoxComponent;
import renvaNix.VoxFactory;
import renvaNix.VoxFoco;
import renvaNix.VoxTextField;

/**
 * Janela principal do tocador: barra de botões, nível de leitura, página e o texto do livro.
 * Os botões, as teclas e a janela são tratados por ControleEventos. Nada aqui chama
 * TocadorDaisy.instancia(), porque esta janela é criada dentro da construtora do tocador.
 */
public class WndPrincipal extends JFrame implements KeyListener, FocusListener {

	static final long serialVersionUID = 1L;

	static VoxCombo cmbNivel;
	static VoxButton btnAbrir, btnHelp, btnConfig, btnInfo, btnListar, btnBusca,
			btnRetrocede, btnAvanca, btnNivelAnterior, btnProximoNivel;
	static VoxButton btnPlay;

	private Contexto contexto = Contexto.instancia();
	private Idioma idioma = Idioma.instancia();
	private ControleEventos controle = ControleEventos.instancia();
	private JEditorPane pnTexto;
	private VoxTextField txPagina;

	public WndPrincipal(GerenteGUI gerente) {
		setTitle(idioma.getString("ROT_DAISY"));
		setSize(new Dimension(1000, 700));
		// windowClosing (ControleEventos) grava e encerra o áudio antes da saída.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Container principal = getContentPane();
		principal.setBackground(contexto.getBackColor());

		JPanel pnBotoes = VoxFactory.painelFundoAzul();
		// Duas linhas de sete: botões, nível e página.
		pnBotoes.setLayout(new GridLayout(2, 7, 4, 4));

		btnAbrir = criaBotao(pnBotoes, "abrir", "BT_OPEN");
		btnPlay = criaBotao(pnBotoes, "play", "BT_PLAY");
		btnRetrocede = criaBotao(pnBotoes, "retrocede", "BT_RETROCEDE");
		btnAvanca = criaBotao(pnBotoes, "avanca", "BT_AVANCA");
		btnNivelAnterior = criaBotao(pnBotoes, "nivel_anterior", "BT_NIVELANTERIOR");

		DefaultComboBoxModel<String> niveis = new DefaultComboBoxModel<String>();
		for (int i = 1; i <= 6; i++)
			niveis.addElement(idioma.getString("ROT_LEVEL") + " " + i);
		cmbNivel = new VoxCombo(niveis, "ROT_LEVEL");
		registra(cmbNivel);
		pnBotoes.add(cmbNivel);

		btnProximoNivel = criaBotao(pnBotoes, "proximo_nivel", "BT_PROXIMONIVEL");
		btnListar = criaBotao(pnBotoes, "listar", "BT_LISTAR");
		btnBusca = criaBotao(pnBotoes, "busca", "BT_BUSCA");
		btnInfo = criaBotao(pnBotoes, "info", "BT_INFO");
		btnConfig = criaBotao(pnBotoes, "config", "BT_CONFIG");
		btnHelp = criaBotao(pnBotoes, "help", "BT_HELP");

		JPanel pnPagina = VoxFactory.painelFundoAzul();
		pnPagina.add(VoxFactory.labelBranco(idioma.getString("ROT_PAGE")));
		txPagina = new VoxTextField("ROT_PAGE");
		txPagina.setEditable(false);
		txPagina.setColumns(4);
		registra(txPagina);
		pnPagina.add(txPagina);
		pnBotoes.add(pnPagina);

		// O texto só é exibido: o foco fica nos botões, que recebem as teclas de atalho.
		pnTexto = new JEditorPane();
		pnTexto.setContentType("text/html");
		pnTexto.setEditable(false);
		pnTexto.setFocusable(false);

		principal.add(pnBotoes, BorderLayout.PAGE_START);
		principal.add(new JScrollPane(pnTexto), BorderLayout.CENTER);

		addWindowListener(controle);
		exibirTexto(gerente.toColor(contexto.getCorFundo()), GeraHTML.instancia().geraAbertura());
	}

	private VoxButton criaBotao(JPanel painel, String nome, String codRotulo) {
		VoxButton botao = new VoxButton(nome, codRotulo);
		botao.addActionListener(controle);
		registra(botao);
		painel.add(botao);
		return botao;
	}

	/**
	 * Liga ao componente as teclas de ControleEventos, o Tab desta janela, a fala ao ganhar o
	 * foco e o espaço, que alterna a leitura de um trecho em qualquer componente.
	 */
	private void registra(JComponent c) {
		c.addKeyListener(controle);
		c.addKeyListener(this);
		c.addFocusListener(this);
		// O Tab chega ao keyPressed (ControleEventos para a leitura com ele).
		c.setFocusTraversalKeysEnabled(false);
		c.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "espaco");
		c.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("released SPACE"), "none");
		c.getActionMap().put("espaco", controle.getSpaceAction());
	}

	public void exibirTexto(Color fundo, String html) {
		pnTexto.setBackground(fundo);
		pnTexto.setText(html);
		pnTexto.setCaretPosition(0);
	}

	/**
	 * Na leitura contínua o botão mostra "stop"; nos outros modos, "play". O clique já reverte o
	 * botão, então só se reverte quando ele está no estado errado.
	 */
	public void setLayoutModoContinuo() {
		if (btnPlay.getNome().equals("play"))
			btnPlay.reverte();
	}

	public void setLayoutModoParagrafo() {
		setLayoutModoParado();
	}

	public void setLayoutModoParado() {
		if (btnPlay.getNome().equals("stop"))
			btnPlay.reverte();
	}

	public void setTxPagina(String pagina) {
		txPagina.setText(pagina);
	}

	public void setCmbNivel(int nivel) {
		cmbNivel.setSelectedIndex(nivel - 1);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_TAB) {
			VoxFoco.passaFoco(e);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Fala o componente só quando o foco vem de outro desta janela (Tab). Ao voltar de um
	 * diálogo não fala, para não cortar o trecho do livro que o diálogo mandou tocar.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		Component outro = e.getOppositeComponent();
		if ((outro != null) && (SwingUtilities.getWindowAncestor(outro) == this)
				&& (e.getSource() instanceof VoxComponent))
			((VoxComponent) e.getSource()).toca();
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
