/*
 * Shows the help page as read-only HTML in a modal dialog and speaks it. The constructor aborts
 * any audio, loads index.html from the help folder into the pane and keeps the page's plain text
 * in textoFalado. It then blocks in setVisible until the dialog closes. Each time the window gains
 * focus, the title code and that text are handed to GerenteAudio and played. Escape, the close
 * button, or Enter on the button abort the audio and dispose the dialog.
 */
package grafico;

import audio.GerenteAudio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

import main.Contexto;
import main.Idioma;

import renvaNix.VoxButton;
import renvaNix.VoxFactory;

/**
 * Diálogo modal com a página de ajuda (index.html da pasta de ajuda da língua), que é falada
 * quando a janela ganha o foco.
 */
public class DlgAjudaGeral extends JDialog implements KeyListener, ActionListener {

	static final long serialVersionUID = 1L;

	private GerenteAudio audio = GerenteAudio.instancia();
	private Idioma idioma = Idioma.instancia();
	private JEditorPane pnTexto;
	private VoxButton btFechar;
	/**
	 * Plain text of the loaded page, without its HTML tags; it stays empty when the file cannot be
	 * read, and the pane is then blank.
	 */
	private String textoFalado = "";

	public DlgAjudaGeral(JFrame pai) {
		super(pai);
		audio.abortaAudio();
		setSize(new Dimension(600, 600));
		setLocationRelativeTo(null);
		setTitle(idioma.getString("TIT_HELP"));
		Container principal = getContentPane();
		principal.setBackground(Contexto.instancia().getBackColor());

		pnTexto = new JEditorPane();
		pnTexto.setContentType("text/html");
		pnTexto.setEditable(false);
		pnTexto.addKeyListener(this);
		// With traversal keys off, Tab reaches keyPressed instead of moving the focus, so the
		// dialog chooses the next component itself.
		pnTexto.setFocusTraversalKeysEnabled(false);
		try {
			pnTexto.setText(new String(Files.readAllBytes(Paths.get(Contexto.instancia().getDirAjuda() + "index.html")),
					StandardCharsets.UTF_8));
			textoFalado = pnTexto.getDocument().getText(0, pnTexto.getDocument().getLength());
		} catch (IOException | BadLocationException e) {
			e.printStackTrace();
		}
		// Puts the caret at the start so the page opens scrolled to the top.
		pnTexto.setCaretPosition(0);
		JPanel painelTexto = VoxFactory.painelFundoAzul();
		painelTexto.setLayout(new BorderLayout());
		painelTexto.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		painelTexto.add(new JScrollPane(pnTexto), BorderLayout.CENTER);

		JPanel painelInferior = VoxFactory.painelFundoAzul();
		btFechar = new VoxButton("cancel", "BT_CLOSE");
		btFechar.addActionListener(this);
		btFechar.addKeyListener(this);
		btFechar.setFocusTraversalKeysEnabled(false);
		painelInferior.add(btFechar);

		principal.add(painelTexto, BorderLayout.CENTER);
		principal.add(painelInferior, BorderLayout.PAGE_END);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				audio.poeSomCodFilaInterf("TIT_HELP");
				audio.poeSomMsgFilaInterf(textoFalado);
				audio.tocaFilaInterf();
				pnTexto.requestFocus();
			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// A null opposite window means the focus went to another application, so the
				// speech stops; moving to another window of this program leaves it playing.
				if (e.getOppositeWindow() == null)
					audio.abortaAudio();
			}
		});

		// On a modal dialog, setVisible blocks until the dialog is disposed, so every listener has
		// to be attached before this call.
		setModal(true);
		setVisible(true);
	}

	private void fechar() {
		audio.abortaAudio();
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		fechar();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			fechar();
		} else if ((e.getKeyCode() == KeyEvent.VK_ENTER) && (e.getSource() == btFechar)) {
			fechar();
		} else if (e.getKeyCode() == KeyEvent.VK_F1) {
			// F1 speaks only the hint about leaving the window, not the page again.
			audio.poeSomCodFilaInterf("ROT_ESCWINDOW");
			audio.tocaFilaInterf();
		} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
			// O Tab alterna entre o texto e o botão; só o botão se anuncia.
			if (e.getSource() == btFechar) {
				pnTexto.requestFocus();
			} else {
				btFechar.requestFocus();
				btFechar.toca();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
