package renvaNix;

import audio.GerenteAudio;

import java.awt.event.KeyEvent;

import javax.swing.JTextArea;

/**
 * Área de texto com rótulo falado. Os diálogos falam a área quando ela ganha o foco e tratam o
 * Tab que chega a ela.
 */
public class VoxTextArea extends JTextArea implements VoxComponent {

	private static final long serialVersionUID = 1L;
	private String codRotulo;

	public VoxTextArea(String codRotulo) {
		this.codRotulo = codRotulo;
		setLineWrap(true);
		setWrapStyleWord(true);
		addKeyListener(VoxTextField.ECO);
	}

	public String getCodRotulo() {
		return codRotulo;
	}

	/**
	 * Setas para a esquerda e para a direita: depois de mover o cursor, fala o caractere à direita
	 * dele (nada no fim do texto), pela fila da interface como o eco da digitação.
	 */
	protected void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
		int tecla = e.getKeyCode();
		int pos = getCaretPosition();
		boolean seta = tecla == KeyEvent.VK_LEFT || tecla == KeyEvent.VK_RIGHT;
		if (e.getID() == KeyEvent.KEY_PRESSED && seta && pos < getDocument().getLength()) {
			GerenteAudio audio = GerenteAudio.instancia();
			audio.poeSomMsgFilaInterf(getText().substring(pos, pos + 1));
			audio.tocaFilaInterf();
		}
	}

	public void toca() {
		GerenteAudio audio = GerenteAudio.instancia();
		audio.poeSomCodFilaInterf(codRotulo);
		audio.poeSomMsgFilaInterf(getText());
		audio.tocaFilaInterf();
		VoxFoco.falou(this);
	}
}
