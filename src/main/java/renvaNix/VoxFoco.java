package renvaNix;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Ordem de foco da janela, e a fala dos componentes que ganham o foco.
 */
public class VoxFoco {

	// Último componente que falou por toca(); evita que ele fale de novo ao receber o foco.
	private static VoxComponent ultimoFalado;

	public static Component proximo(VoxComponent c) {
		Component comp = (Component) c;
		Container raiz = comp.getFocusCycleRootAncestor();
		return raiz.getFocusTraversalPolicy().getComponentAfter(raiz, comp);
	}

	public static Component anterior(VoxComponent c) {
		Component comp = (Component) c;
		Container raiz = comp.getFocusCycleRootAncestor();
		return raiz.getFocusTraversalPolicy().getComponentBefore(raiz, comp);
	}

	/**
	 * Tab passa o foco ao próximo componente da janela e Shift Tab ao anterior.
	 */
	public static void passaFoco(KeyEvent e) {
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		if (e.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK)
			kfm.focusPreviousComponent((Component) e.getSource());
		else
			kfm.focusNextComponent((Component) e.getSource());
	}

	static void falou(VoxComponent c) {
		ultimoFalado = c;
	}

	/**
	 * O componente fala quando o foco vem de outro componente da mesma janela (Tab, Shift Tab).
	 * Ao abrir ou voltar a uma janela quem fala é a janela. Se um diálogo já chamou toca() ao
	 * passar o foco, ou o chama no seu focusGained, ele não fala de novo.
	 */
	static void falaAoGanharFoco(final Component c) {
		c.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				Component outro = e.getOppositeComponent();
				if (outro == null || SwingUtilities.getWindowAncestor(outro) != SwingUtilities.getWindowAncestor(c))
					return;
				// Depois dos outros ouvintes de foco, que podem ter falado
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (ultimoFalado != c && c.isFocusOwner())
							((VoxComponent) c).toca();
					}
				});
			}

			public void focusLost(FocusEvent e) {
				if (ultimoFalado == c)
					ultimoFalado = null;
			}
		});
	}
}
