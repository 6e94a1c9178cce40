package renvaNix;

import java.awt.Window;

/**
 * Pede um texto num diálogo modal. Enter no campo ou OK devolve o texto; Cancelar ou Esc, null.
 */
public class VoxInputBox extends VoxDialogo {

	private static final long serialVersionUID = 1L;
	private VoxTextField campo;
	private String texto = null;

	public VoxInputBox(String titulo, String rotulo) {
		super((Window) null, titulo, titulo + ". " + rotulo);
		pnTexto.add(VoxFactory.labelBranco(rotulo));
		campo = new VoxTextField(rotulo);
		campo.setColumns(20);
		campo.addKeyListener(this);
		VoxFoco.falaAoGanharFoco(campo);
		pnTexto.add(campo);
		poeBotao("ok", "BT_OK");
		poeBotao("cancel", "BT_CANCEL");
	}

	/**
	 * @return o texto digitado, ou null quando cancelado
	 */
	public String showDialog() {
		exibe();
		return texto;
	}

	protected void acaoBotao(VoxButton botao) {
		if (botao.getNome().equals("ok"))
			texto = campo.getText();
		dispose();
	}
}
