/*
 * Builds a modal dialog with a text panel above a row of buttons and speaks its text through the
 * interface audio queue once the window opens. Subclasses fill pnTexto and call poeBotao in their
 * constructors, then call exibe, which blocks until the dialog is disposed. Clicks and Enter both
 * go to the subclass's acaoBotao.
 */
package renvaNix;

import audio.GerenteAudio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

import main.Contexto;

/**
 * Base dos diálogos modais pequenos (VoxWarning, VoxYesNoCancel, VoxInputBox): fala o seu texto
 * ao abrir; Enter aciona o botão em foco (fora de um botão, o primeiro botão) e Esc fecha sem
 * escolha.
 */
abstract class VoxDialogo extends JDialog implements ActionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	protected JPanel pnTexto;
	private JPanel pnBotoes;
	/**
	 * Enter falls back to this button when the key comes from something that is not a button, such
	 * as a text field.
	 */
	private VoxButton btPadrao;

	VoxDialogo(Window pai, String titulo, final String fala) {
		super(pai, titulo, ModalityType.APPLICATION_MODAL);
		Container principal = getContentPane();
		principal.setBackground(Contexto.instancia().getBackColor());
		pnTexto = VoxFactory.painelFundoAzul();
		pnTexto.setLayout(new BoxLayout(pnTexto, BoxLayout.Y_AXIS));
		pnTexto.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pnBotoes = VoxFactory.painelFundoAzul();
		principal.add(pnTexto, BorderLayout.CENTER);
		principal.add(pnBotoes, BorderLayout.PAGE_END);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Speaking on windowOpened rather than in the constructor means the text is heard only
		// when the dialog actually appears.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				GerenteAudio audio = GerenteAudio.instancia();
				audio.poeSomMsgFilaInterf(fala);
				audio.tocaFilaInterf();
			}
		});
	}

	protected VoxButton poeBotao(String nome, String codRotulo) {
		VoxButton botao = new VoxButton(nome, codRotulo);
		botao.addActionListener(this);
		botao.addKeyListener(this);
		pnBotoes.add(botao);
		// Only the first call sets it, so the order in which a subclass adds buttons decides the
		// default.
		if (btPadrao == null)
			btPadrao = botao;
		return botao;
	}

	/**
	 * Modal: volta quando o diálogo fecha.
	 */
	protected void exibe() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * Guarda a escolha do botão e fecha.
	 */
	protected abstract void acaoBotao(VoxButton botao);

	public void actionPerformed(ActionEvent e) {
		acaoBotao((VoxButton) e.getSource());
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			dispose();
		else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Consuming marks the key as handled, so the component's own Enter handling does not
			// run as well.
			e.consume();
			acaoBotao(e.getSource() instanceof VoxButton ? (VoxButton) e.getSource() : btPadrao);
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
