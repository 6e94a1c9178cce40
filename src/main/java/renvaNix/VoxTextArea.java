package renvaNix;

import audio.GerenteAudio;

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

	public void toca() {
		GerenteAudio audio = GerenteAudio.instancia();
		audio.poeSomCodFilaInterf(codRotulo);
		audio.poeSomMsgFilaInterf(getText());
		audio.tocaFilaInterf();
		VoxFoco.falou(this);
	}
}
