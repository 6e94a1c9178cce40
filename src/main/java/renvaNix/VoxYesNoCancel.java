package renvaNix;

import java.awt.Window;

import main.Idioma;

/**
 * Pergunta modal com Sim e Não (e Cancelar, que vale como Não). Enter no Sim, que começa com o
 * foco, responde sim; Esc responde não.
 */
public class VoxYesNoCancel extends VoxDialogo {

	private static final long serialVersionUID = 1L;
	private boolean resposta = false;

	public VoxYesNoCancel(Window pai, String pergunta, boolean comCancelar) {
		super(pai, Idioma.instancia().getString(pergunta), Idioma.instancia().getString(pergunta));
		pnTexto.add(VoxFactory.labelBranco(getTitle()));
		poeBotao("sim", "BT_SIM");
		poeBotao("nao", "BT_NAO");
		if (comCancelar)
			poeBotao("cancel", "BT_CANCEL");
	}

	/**
	 * @return true quando a resposta é sim
	 */
	public boolean showDialog() {
		exibe();
		return resposta;
	}

	protected void acaoBotao(VoxButton botao) {
		resposta = botao.getNome().equals("sim");
		dispose();
	}
}
