/*
 * Shows a modal dialog with a spoken list of lines and a Close button, with speech going through
 * the shared audio manager. The constructor builds the window, then shows it modally, so it blocks
 * until the dialog is disposed. Each time the window gains focus it announces the title and either
 * every line or only the selected one. The abrindoJanela flag keeps the list's first focus gain
 * from repeating that announcement. Tab is handled by hand between the only two components, and
 * every way of closing silences the audio first.
 */
package grafico;

import audio.GerenteAudio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.Contexto;
import main.Idioma;

import renvaNix.VoxButton;
import renvaNix.VoxFactory;
import renvaNix.VoxList;

/**
 * Diálogo modal que só mostra uma lista de linhas (informações do livro, teclas de atalho) e um
 * botão Fechar. Tab alterna entre a lista e o botão; Esc fecha.
 */
class DlgLista extends JDialog implements ActionListener, KeyListener, FocusListener {

	static final long serialVersionUID = 1L;

	private GerenteAudio audio = GerenteAudio.instancia();
	private VoxList lista;
	private VoxButton btFechar;
	/**
	 * This stays true until the list first gains focus, and then stays false.
	 */
	private boolean abrindoJanela = true;

	/**
	 * @param codTitulo	Código do título da janela.
	 * @param itens	As linhas da lista.
	 * @param falaTudo	Se a abertura lê todas as linhas ou só a selecionada.
	 */
	DlgLista(JFrame pai, final String codTitulo, final List<String> itens, final boolean falaTudo) {
		super(pai);
		// Stops any speech that is already playing before this dialog queues its own.
		audio.abortaAudio();
		Idioma idioma = Idioma.instancia();
		Contexto contexto = Contexto.instancia();
		setSize(new Dimension(650, 500));
		setLocationRelativeTo(null);
		setTitle(idioma.getString(codTitulo));
		Container principal = getContentPane();
		principal.setBackground(contexto.getBackColor());

		DefaultListModel<String> modelo = new DefaultListModel<String>();
		for (String item : itens)
			modelo.addElement(item);
		lista = new VoxList(modelo, idioma.getString(codTitulo));
		lista.setBackground(Contexto.getColor(contexto.getCorFundo()));
		lista.setForeground(Contexto.getColor(contexto.getCorTexto()));
		lista.setFont(VoxFactory.fontBase(contexto.getTamFonte()));
		lista.setSelectionBackground(Contexto.getColor(contexto.getCorFundoDestaque()));
		lista.setSelectionForeground(Contexto.getColor(contexto.getCorTextoDestaque()));
		// The first row is selected only when there are items, so lista.toca() has a selected line
		// to speak when falaTudo is false.
		if (itens.size() > 0)
			lista.setSelectedIndex(0);
		lista.addKeyListener(this);
		lista.addFocusListener(this);
		// With traversal keys turned off, Tab reaches keyPressed instead of moving focus
		// automatically; the same is done for the button.
		lista.setFocusTraversalKeysEnabled(false);
		JPanel pnLista = VoxFactory.painelFundoAzul();
		pnLista.setLayout(new BorderLayout());
		pnLista.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pnLista.add(new JScrollPane(lista), BorderLayout.CENTER);

		JPanel pnBotoes = VoxFactory.painelFundoAzul();
		btFechar = new VoxButton("cancel", "BT_CLOSE");
		btFechar.addActionListener(this);
		btFechar.addKeyListener(this);
		btFechar.addFocusListener(this);
		btFechar.setFocusTraversalKeysEnabled(false);
		pnBotoes.add(btFechar);

		principal.add(pnLista, BorderLayout.CENTER);
		principal.add(pnBotoes, BorderLayout.PAGE_END);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// This runs on every focus gain, not only the first, so returning to the dialog from
		// another window announces it again.
		addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				audio.poeSomCodFilaInterf(codTitulo);
				lista.requestFocus();
				if (falaTudo) {
					for (String item : itens)
						audio.poeSomMsgFilaInterf(item);
					audio.tocaFilaInterf();
				} else {
					audio.poeSomCodFilaInterf("ROT_UPDOWN");
					lista.toca();
				}
			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// A null opposite window means focus left for a window outside this program, so
				// speech stops; moving to another window of this program leaves it playing.
				if (e.getOppositeWindow() == null)
					audio.abortaAudio();
			}
		});

		// Modal must be set before setVisible, because on a modal dialog setVisible(true) blocks
		// until dispose().
		setModal(true);
		setVisible(true);
	}

	/**
	 * Audio is aborted before dispose so nothing queued by this dialog keeps playing after it
	 * closes.
	 */
	private void fechar() {
		audio.abortaAudio();
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		fechar();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			fechar();
		} else if ((e.getKeyCode() == KeyEvent.VK_ENTER) && (e.getSource() == btFechar)) {
			fechar();
		} else if (e.getKeyCode() == KeyEvent.VK_F1) {
			audio.poeSomCodFilaInterf("ROT_ESCWINDOW");
			audio.tocaFilaInterf();
		} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
			// Só há dois componentes: o Tab passa de um ao outro nos dois sentidos.
			if (e.getSource() == btFechar)
				lista.requestFocus();
			else
				btFechar.requestFocus();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void focusGained(FocusEvent e) {
		// O primeiro foco da lista já foi anunciado pela abertura.
		if (abrindoJanela && e.getSource() == lista) {
			abrindoJanela = false;
			return;
		}
		// Only the list and the button register this listener, so any source other than the list
		// is the button.
		if (e.getSource() == lista)
			lista.toca();
		else
			btFechar.toca();
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
