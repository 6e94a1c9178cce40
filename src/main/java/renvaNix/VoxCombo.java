package renvaNix;

import audio.GerenteAudio;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Caixa de escolha que fala o rótulo e o item escolhido. Só fala a troca de item feita com o
 * foco nela, não as trocas feitas pelo programa.
 */
public class VoxCombo extends JComboBox implements VoxComponent, ItemListener {

	private static final long serialVersionUID = 1L;
	private String codRotulo;
	private GerenteAudio audio = GerenteAudio.instancia();

	public VoxCombo(ComboBoxModel modelo, String codRotulo) {
		super(modelo);
		this.codRotulo = codRotulo;
		addItemListener(this);
		VoxFoco.falaAoGanharFoco(this);
	}

	public void toca() {
		audio.poeSomCodFilaInterf(codRotulo);
		if (getSelectedItem() != null)
			audio.poeSomMsgFilaInterf(getSelectedItem().toString());
		audio.tocaFilaInterf();
		VoxFoco.falou(this);
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED && isFocusOwner()) {
			audio.poeSomMsgFilaInterf(e.getItem().toString());
			audio.tocaFilaInterf();
		}
	}
}
