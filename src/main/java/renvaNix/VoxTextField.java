package renvaNix;

import audio.GerenteAudio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import main.Contexto;

/**
 * Campo de texto com rótulo falado. Os diálogos falam o campo quando ele ganha o foco.
 */
public class VoxTextField extends JTextField implements VoxComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Eco da digitação, também usado por VoxTextArea: fala cada caractere digitado. O Tab passa o
	 * foco (os diálogos o tratam) e não entra no texto.
	 */
	static final KeyListener ECO = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_TAB)
				e.consume();
		}

		public void keyTyped(KeyEvent e) {
			if (Contexto.instancia().getEcoDigitacao() && !Character.isISOControl(e.getKeyChar())) {
				GerenteAudio audio = GerenteAudio.instancia();
				audio.poeSomMsgFilaInterf(String.valueOf(e.getKeyChar()));
				audio.tocaFilaInterf();
			}
		}
	};

	private String codRotulo;

	public VoxTextField(String codRotulo) {
		this.codRotulo = codRotulo;
		addKeyListener(ECO);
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
