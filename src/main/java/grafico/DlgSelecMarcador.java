package grafico;

import audio.GerenteAudio;

import daisy.LivroDTB;
import daisy.Marcador;
import daisy.RegPAR;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.Contexto;
import main.Idioma;
import main.TocadorDaisy;

import renvaNix.VoxAjuda;
import renvaNix.VoxButton;
import renvaNix.VoxComponent;
import renvaNix.VoxFactory;
import renvaNix.VoxList;

/**
 * Listando, incluindo, excluindo ou visualizando comentarios de um marcador ...
 * 
 */

public class DlgSelecMarcador extends JDialog implements ActionListener,
		KeyListener, MouseListener {
	static final long serialVersionUID = 1L;
	// ============== variaveis ==============
	private String titulo;
	private LivroDTB livro;
	private List<Marcador> listaMarcas;
	private GerenteAudio audio;
	private Idioma idioma;

	// componentes graficos
	private VoxButton btCancel;
	private VoxButton btSelec;
	private VoxButton btInclui;
	private VoxButton btRemove;
	private VoxButton btComent;
	private VoxList lstMarcas;
	private DefaultListModel lisModelMarcas;

	// ==================================================
	// construtora
	// ==================================================
	public DlgSelecMarcador(JFrame pai) throws HeadlessException {
		super(pai);

		Contexto contexto = Contexto.instancia();
		GerenteGUI gerente = GerenteGUI.instancia();
		idioma = Idioma.instancia();
		livro = LivroDTB.instancia();
		listaMarcas = livro.getLisMarcadores();
		audio = GerenteAudio.instancia();

		titulo = idioma.getString("MARCLIST");

		setSize(new Dimension(600, 500));
		setLocationRelativeTo(null);
		this.setTitle(this.titulo);
		// poe painel
		Container principal = this.getContentPane();
		principal.setBackground(contexto.getBackColor());
		principal.addKeyListener(this);
		// monta painel dos marcadores
		JPanel pnMarcadores = VoxFactory.painelFundoAzul();
		pnMarcadores.setLayout(new BorderLayout());
		pnMarcadores.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// caixa rotuladora
		lisModelMarcas = new DefaultListModel();
		// This only needs lisModelMarcas and listaMarcas, so it can run before lstMarcas exists.
		montaListagemMarcas();

		lstMarcas = new VoxList(lisModelMarcas, idioma.getString("ROT_MARC")
				+ ". " + idioma.getString("ROT_SETAVERT") + ". "
				+ idioma.getString("ROT_ENTERREADBOOK"));
		lstMarcas.addKeyListener(this);
		lstMarcas.addMouseListener(this);
		lstMarcas.setBackground(gerente.toColor(contexto.getCorFundo()));
		lstMarcas.setForeground(gerente.toColor(contexto.getCorTexto()));
		lstMarcas.setFont(VoxFactory.fontBase(contexto.getTamFonte()));
		lstMarcas.setSelectionBackground(gerente.toColor(contexto
				.getCorFundoDestaque()));
		lstMarcas.setSelectionForeground(gerente.toColor(contexto
				.getCorTextoDestaque()));
		// barra rolante
		JScrollPane jScroll = new JScrollPane(lstMarcas);
		// coloca caixa no painel
		pnMarcadores.add(jScroll, BorderLayout.CENTER);
		// monta painel dos botoes
		JPanel pnBotoes = VoxFactory.painelFundoAzul();
		pnBotoes.setLayout(new BoxLayout(pnBotoes, BoxLayout.LINE_AXIS));
		pnBotoes.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pnBotoes.add(Box.createHorizontalGlue());
		// incluir marcador
		btInclui = new VoxButton("marcar", "BT_ADDMAR");
		btInclui.addActionListener(this);
		btInclui.addKeyListener(this);
		pnBotoes.add(btInclui);
		pnBotoes.add(Box.createRigidArea(new Dimension(15, 0)));
		// remover marcador
		btRemove = new VoxButton("desmarcar", "BT_DELMAR");
		btRemove.addActionListener(this);
		btRemove.addKeyListener(this);
		pnBotoes.add(btRemove);
		pnBotoes.add(Box.createRigidArea(new Dimension(15, 0)));
		// ver comentario do marcador
		btComent = new VoxButton("comentario", "BT_COMENT");
		btComent.addActionListener(this);
		btComent.addKeyListener(this);
		pnBotoes.add(btComent);
		pnBotoes.add(Box.createRigidArea(new Dimension(15, 0)));
		// botao OK
		btSelec = new VoxButton("ok", "BT_OK");
		btSelec.addActionListener(this);
		btSelec.addKeyListener(this);
		pnBotoes.add(btSelec);
		pnBotoes.add(Box.createRigidArea(new Dimension(15, 0)));
		// botao Cancelar
		btCancel = new VoxButton("cancel", "BT_CANCEL");
		btCancel.addActionListener(this);
		btCancel.addKeyListener(this);
		pnBotoes.add(btCancel);

		// coloca paineis no frame
		principal.add(pnMarcadores, BorderLayout.CENTER);
		principal.add(pnBotoes, BorderLayout.PAGE_END);

		// Closing with the window button disposes the dialog, which also ends the modal wait in
		// the constructor.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.addWindowFocusListener(new WindowAdapter() {
			public void windowGainedFocus(WindowEvent e) {
				// Queues the title and the tab hint, and then the list speaks its current item
				// after them.
				poeRotuloFilaAudio();
				lstMarcas.toca();
			}

			// elimina as mensagens desta janela se ela ainda esta na tela e
			// nao foi focada por outra do mesmo programa; fechada, nao corta o trecho do marcador
			public void windowLostFocus(WindowEvent e) {
				if (e.getOppositeWindow() == null && isDisplayable())
					audio.abortaAudio();
			}
		});

		// The dialog is modal and shown from inside the constructor, so the constructor does not
		// return until the dialog is disposed. Every listener and component must already be in
		// place above this point.
		setModal(true);
		setVisible(true);
		// fim da construtora
	}

	private void poeRotuloFilaAudio() {
		audio.poeSomCodFilaInterf("MARCLIST");
		audio.poeSomCodFilaInterf("ROT_TAB");
	}

	/**
	 * Rebuilds the model in the same order as listaMarcas, so a row index in lstMarcas is also the
	 * index of its Marcador; acaoBotao and navega rely on that. An empty list leaves the model
	 * empty.
	 */
	private void montaListagemMarcas() {
		Marcador marca;
		lisModelMarcas.clear();
		if (listaMarcas.size() > 0)
			for (int i = 0; i < listaMarcas.size(); i++) {
				marca = listaMarcas.get(i);
				lisModelMarcas.addElement(marca.getNome());
			}
		else
			return;

	}

	private void acaoBotao(VoxButton botao) {
		Marcador marca;
		if (botao.getNome().equals("ok")) {
			navega(lstMarcas);
		} else if (botao.getNome().equals("cancel")) {
			audio.abortaAudio();
			dispose();
		} else if (botao.getNome().equals("marcar")) {
			GerenteGUI.instancia().dlgNovoMarcador();
			// The new marker is picked up by rebuilding the model from listaMarcas after the child
			// dialog closes.
			montaListagemMarcas();
			lstMarcas.requestFocus();
		} else if (botao.getNome().equals("desmarcar")) {
			// The selected row's index goes directly into listaMarcas; with none, nothing happens.
			int selec = lstMarcas.getSelectedIndex();
			if (selec < 0)
				return;
			marca = listaMarcas.get(selec);
			if (GerenteGUI.instancia().dlgYesNo(
					"Tem certeza que quer remover marcador " + marca.getNome())) {
				// Removes from the book first and then from the model at the same index, which
				// keeps rows and markers aligned.
				livro.removeMarcadorDaLista(selec);
				lisModelMarcas.remove(selec);
				lstMarcas.requestFocus();
			}
		} else if (botao.getNome().equals("comentario")) {
			int selec = lstMarcas.getSelectedIndex();
			if (selec < 0)
				return;
			marca = listaMarcas.get(selec);
			GerenteGUI.instancia().dlgExibeTexto("TIT_SHOWCOMENT",
					marca.getComentario(), "LBL_TEXTMARCADOR");
		}
	}

	// ============== metodos publicos ==============

	public String getTitulo() {
		return this.titulo;
	}

	// =======================================
	// implements ActionListener:
	// quando clicar um botao
	// =======================================
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof VoxButton)
			acaoBotao((VoxButton) e.getSource());
	}

	// =======================================
	// implements KeyListener:
	// qd digitar uma tecla, chama o metodo
	// correspondente
	// =======================================
	public void keyTyped(KeyEvent e) {
		// The VK constants used here equal the characters Enter, '=', '-' and '/', so comparing
		// them with getKeyChar works. Each one is paired with its shifted character, so '=' or '+'
		// adds, '-' or '_' removes, and '/' or '?' reads the comment.
		switch (e.getKeyChar()) {
		case KeyEvent.VK_ENTER:
			if (e.getSource() instanceof VoxButton)
				acaoBotao((VoxButton) e.getSource());
			else if (e.getSource() instanceof VoxList)
				navega((VoxList) e.getSource());
			break;
		case '+':
		case KeyEvent.VK_EQUALS:
			acaoBotao(btInclui);
			break;
		case KeyEvent.VK_MINUS:
		case '_':
			acaoBotao(btRemove);
			break;
		case KeyEvent.VK_SLASH:
		case '?':
			acaoBotao(btComent);
			break;
		default:
			break;
		}
	}

	// =======================================
	// implements KeyListener:
	// qd apertar uma tecla, trata teclas de funcao
	// =======================================
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// Escape closes the dialog only when it comes from one of the Vox components.
			Component c = (Component) e.getSource();
			if (c instanceof VoxComponent)
				acaoBotao(btCancel);
		} else if (e.getKeyCode() == KeyEvent.VK_F1) {
			audio.falaSintInterf(idioma.getString("TIT_BOOKINDEX"));
			VoxAjuda.tocarAjuda("dlgEstrutura");
		}
	}

	public void keyReleased(KeyEvent e) {
		// so preciso implementar para ser KeyListener
	}

	// ==========================================
	// implements MouseListener:
	// quando selecionar em uma das lista
	// ==========================================
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2 && e.getSource() instanceof VoxList) {
			navega((VoxList) e.getSource());
		}

	}

	public void mouseEntered(MouseEvent e) {
		// so preciso implementar para ser MouseListener
	}

	public void mouseExited(MouseEvent e) {
		// so preciso implementar para ser MouseListener
	}

	public void mousePressed(MouseEvent e) {
		// so preciso implementar para ser MouseListener
	}

	public void mouseReleased(MouseEvent e) {
		// so preciso implementar para ser MouseListener
	}

	// fim da implementacao de MouseListeners
	// ============================================

	// *******************************
	// navega
	// *******************************
	private void navega(VoxList lista) {
		if (lista.getSelectedIndex() < 0)
			return;
		// Stops the dialog's speech before playback jumps to the marker.
		audio.abortaAudio();

		int selec;
		RegPAR reg;
		int posicao;

		selec = lista.getSelectedIndex();
		reg = listaMarcas.get(selec).getReferencia();

		// This is the position of the marker's RegPAR in the book's full PAR list; indexOf gives
		// -1 when the reference is not in it.
		posicao = livro.getLisTodosPAR().indexOf(reg);// pega
		// The passage is reset before playing from the new position, and the dialog closes
		// afterwards.
		TocadorDaisy.instancia().inicializaTrecho();
		TocadorDaisy.instancia().tocaPosicao(posicao, true);// navega
		dispose();
	}

}
