/*
 * Builds a modal help dialog that shows a short HTML help text and speaks a matching text whenever
 * the dialog gains focus. initGui builds the components and both texts once. The constructor then
 * registers the listeners and shows the dialog, which blocks until dispose. The keyboard handler
 * gives Escape, Enter on the button and the cancel click one exit path through acaoBotao, and it
 * makes Tab move between the text pane and the cancel button.
 */
package grafico;

import audio.GerenteAudio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

import main.Contexto;
import main.Idioma;

import renvaNix.VoxButton;
import renvaNix.VoxComponent;
import renvaNix.VoxFactory;

public class DlgAjudaTocador extends JDialog implements KeyListener, ActionListener {

	private static final long serialVersionUID = 1009635256865977484L;
	private GerenteAudio audio;
    private JEditorPane pnTexto;
    private String textoFalado;
    private GeraHTML geradorHtml = GeraHTML.instancia();
    private Contexto contexto = Contexto.instancia();
    private GerenteGUI gerenteGui = GerenteGUI.instancia();
    private VoxButton btCancel;
    private Idioma idioma = Idioma.instancia();

    /**
     * The dialog is modal, so the final setVisible(true) blocks the caller until acaoBotao
     * disposes it. audio must be assigned before that call, because the focus listener uses it as
     * soon as the dialog appears.
     */
    public DlgAjudaTocador(JFrame pai) {
        super(pai);

        initGui();
        this.audio = GerenteAudio.instancia();

        addKeyListener(this);

        // This runs on every focus gain, so coming back to the dialog repeats the title and the
        // whole spoken help.
        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                audio.poeSomCodFilaInterf("TIT_HELP");
                audio.poeSomMsgFilaInterf(textoFalado);
                audio.tocaFilaInterf();
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                // A null opposite window means focus left this application, so the speech stops;
                // moving to another window of the program lets it go on.
                if (e.getOppositeWindow() == null) {
                    audio.abortaAudio();
                }
            }
        });

        setFocusable(true);
        setModal(true);
        setVisible(true);
    }

    /**
     * Builds two texts from the same language keys. textoFalado is spoken and begins with
     * ROT_HELPMECDEIZI and the revision. The HTML shown begins with a level-3 heading made of
     * ROT_DAISY and the revision.
     */
    private void initGui() {
        setSize(new Dimension(500, 600));
        setLocationRelativeTo(null);
        setTitle(idioma.getString("TIT_HELP"));
        Container principal = getContentPane();
        principal.setBackground(contexto.getBackColor());
        principal.setLayout(new BoxLayout(principal, BoxLayout.Y_AXIS));
        principal.setFocusable(false);

        JPanel painelTexto = VoxFactory.painelFundoAzul();
        painelTexto.setLayout(new BoxLayout(painelTexto, BoxLayout.Y_AXIS));
        painelTexto.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        principal.add(painelTexto);

        pnTexto = new JEditorPane();
        pnTexto.setContentType("text/html");
        pnTexto.setBackground(gerenteGui.toColor(contexto.getCorFundo()));
        // The pane also gets this key listener, so Escape, F1 and Tab work while it has focus, not
        // only on the button.
        pnTexto.addKeyListener(this);
        painelTexto.add(pnTexto);
        StringBuilder sbFalado = new StringBuilder();
        sbFalado.append(idioma.getString("ROT_HELPMECDEIZI"));
        sbFalado.append(" ").append("Revisão ").append(contexto.getRevisao());
        sbFalado.append(". ").append(idioma.getString("ROT_TABSHIFTTAB"));
        sbFalado.append(" ").append(idioma.getString("ROT_F9"));
        sbFalado.append(" ").append(idioma.getString("ROT_ESCHELP"));
        textoFalado = sbFalado.toString();
        StringBuilder sb = new StringBuilder();
        sb.append(geradorHtml.geraHn(3, idioma.getString("ROT_DAISY") + " - r" + contexto.getRevisao()));
        sb.append(geradorHtml.geraP(idioma.getString("ROT_TABSHIFTTAB")));
        sb.append(geradorHtml.geraP(idioma.getString("ROT_F9")));
        sb.append(geradorHtml.geraP(idioma.getString("ROT_ESCHELP")));
        pnTexto.setText(sb.toString());

        JPanel painelInferior = VoxFactory.painelFundoAzul();
        principal.add(painelInferior);
        // The name "cancel" is the value that acaoBotao matches; the second argument is the
        // button's label code.
        btCancel = new VoxButton("cancel", "BT_CANCEL");
        btCancel.addActionListener(this);
        btCancel.addKeyListener(this);
        painelInferior.add(btCancel);
    }

    /**
     * Only "cancel" does anything: it stops the speech before disposing, so the help text does not
     * play on after the dialog closes.
     */
    public void acaoBotao(VoxButton botao) {
        if (botao.getNome().equals("cancel")) {
            audio.abortaAudio();
            dispose();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            acaoBotao(btCancel);
        }
        // The cancel button is the only VoxButton here, so Enter on any button closes the dialog.
        if ((e.getKeyCode() == KeyEvent.VK_ENTER) && (e.getSource() instanceof VoxButton)) {
            acaoBotao(btCancel);
        }
        // F1 only plays the hint for leaving the window; it does not reread the help.
        if (e.getKeyCode() == KeyEvent.VK_F1) {
            audio.poeSomCodFilaInterf("ROT_ESCWINDOW");
            audio.tocaFilaInterf();
        }
        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            Component component;
            component = this.btCancel;  // default
            Component componenteAtual = (Component) e.getSource();
            // With only two places to go, both directions resolve the same way: from the button,
            // focus goes to the pane, and from anywhere else it goes to the button. Any other
            // combination of modifiers takes the plain-Tab branch with the same result.
            if (e.getModifiersEx() == InputEvent.SHIFT_DOWN_MASK) {
                if (componenteAtual instanceof VoxButton) {
                    component = pnTexto;
                } else {
                    component = this.btCancel;
                }
            } else {
                if (componenteAtual instanceof VoxButton) {
                    component = pnTexto;
                } else {
                    component = this.btCancel;
                }
            }
            component.requestFocus();
            // The editor pane is a plain Swing component and never a VoxComponent, so moving to it
            // plays nothing; only the button announces itself.
            if (component instanceof VoxComponent) {
                ((VoxComponent) component).toca();
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof VoxButton) {
            acaoBotao((VoxButton) e.getSource());
        }
    }
}
