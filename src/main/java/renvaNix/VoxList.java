package renvaNix;

import audio.GerenteAudio;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import main.Contexto;
import main.TocadorDaisy;

/**
 * Lista que fala o item escolhido: o rótulo do item, quando há, e depois o seu texto, ou o seu
 * trecho de áudio quando o livro é lido gravado. Rótulos e trechos seguem a ordem dos itens.
 */
public class VoxList extends JList implements VoxComponent, ListSelectionListener {

	private static final long serialVersionUID = 1L;
	private String rotulo;
	private List<String> rotulosItens = new ArrayList<String>();
	private List<String[]> trechosWAV = new ArrayList<String[]>();
	private GerenteAudio audio = GerenteAudio.instancia();

	public VoxList(ListModel modelo, String rotulo) {
		super(modelo);
		this.rotulo = rotulo;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addListSelectionListener(this);
		VoxFoco.falaAoGanharFoco(this);
	}

	public void addRotuloItem(String rotuloItem) {
		rotulosItens.add(rotuloItem);
	}

	/**
	 * @param src arquivo de áudio, relativo à pasta do livro ("" quando o item não tem áudio)
	 */
	public void addTrechoWAV(String src, String inicio, String fim) {
		trechosWAV.add(new String[] { src, inicio, fim });
	}

	private void poeItemFila(int i) {
		if (i < rotulosItens.size())
			audio.poeSomMsgFilaInterf(rotulosItens.get(i));
		if (Contexto.instancia().somLivroGravado() && i < trechosWAV.size() && !trechosWAV.get(i)[0].equals("")) {
			String[] trecho = trechosWAV.get(i);
			audio.poeArqWavFila(TocadorDaisy.instancia().getCaminhoLivro() + "/" + trecho[0], trecho[1], trecho[2]);
		} else
			audio.poeSomMsgFilaInterf(getModel().getElementAt(i).toString().trim());
	}

	public void toca() {
		audio.poeSomMsgFilaInterf(rotulo);
		if (getSelectedIndex() >= 0)
			poeItemFila(getSelectedIndex());
		audio.tocaFilaInterf();
		VoxFoco.falou(this);
	}

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting() && getSelectedIndex() >= 0) {
			poeItemFila(getSelectedIndex());
			audio.tocaFilaInterf();
		}
	}
}
