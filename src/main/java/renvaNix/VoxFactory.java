/*
 * Creates Swing panels, labels and fonts. Colours are read from Contexto when each widget is
 * created, so a later colour change does not reach widgets that already exist.
 */
package renvaNix;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import main.Contexto;

/**
 * Painéis, rótulos e fonte nas cores da interface definidas no Contexto.
 */
public class VoxFactory {

	public static String fontName = "SansSerif";

	public static JPanel painelFundoAzul() {
		JPanel painel = new JPanel();
		painel.setBackground(Contexto.instancia().getBackColor());
		return painel;
	}

	public static JLabel labelBranco(String texto) {
		JLabel label = new JLabel(texto);
		label.setForeground(Contexto.instancia().getForeColor());
		return label;
	}

	public static Font fontBase(int tamanho) {
		return new Font(fontName, Font.PLAIN, tamanho);
	}
}
