package renvaNix;

import java.awt.Window;

import main.Idioma;

/**
 * Aviso modal: mostra e fala o texto do código (e a mensagem); fecha com OK, Enter ou Esc.
 */
public class VoxWarning extends VoxDialogo {

	private static final long serialVersionUID = 1L;

	public VoxWarning(Window pai, String cod) {
		this(pai, cod, "");
	}

	public VoxWarning(Window pai, String cod, String msg) {
		super(pai, Idioma.instancia().getString(cod), Idioma.instancia().getString(cod) + " " + msg);
		pnTexto.add(VoxFactory.labelBranco(getTitle() + " " + msg));
		poeBotao("ok", "BT_OK");
		exibe();
	}

	protected void acaoBotao(VoxButton botao) {
		dispose();
	}
}
