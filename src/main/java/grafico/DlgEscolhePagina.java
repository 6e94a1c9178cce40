/*
 * Builds a modal dialog that asks for a page number and sends it to the player. The constructor
 * stops any current audio, builds a text field with OK and Cancel buttons, and blocks in
 * setVisible(true) until it is disposed. When the window gains focus, the dialog's labels are
 * queued and focus moves to the field. Later focus gains of the field speak its label and
 * contents, and the abrindoJanela flag skips the first one. OK passes this dialog and the field's
 * text to TocadorDaisy.posicionaPagLivro, while Cancel and Escape dispose the dialog.
 */
package grafico;

import audio.GerenteAudio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import main.Contexto;
import main.Idioma;
import main.TocadorDaisy;

import renvaNix.VoxButton;
import renvaNix.VoxComponent;
import renvaNix.VoxFactory;
import renvaNix.VoxTextField;

public class DlgEscolhePagina extends JDialog implements ActionListener, KeyListener, WindowListener, FocusListener {

    static final long serialVersionUID = 1L;

    private GerenteAudio audio = GerenteAudio.instancia();
    private Idioma idioma = Idioma.instancia();
    private VoxButton btCancel;
    private VoxButton btOk;
    private VoxTextField tfTexto;
    /**
     * True from construction until the field first gains focus; focusGained clears it and stays
     * silent that first time.
     */
    private boolean abrindoJanela;

    public DlgEscolhePagina(JFrame pai) {
        super(pai);
        // Stops the main window's speech before the dialog's own labels are queued.
        audio.abortaAudio();
        setSize(new Dimension(120, 180));
        setLocationRelativeTo(null);
        setTitle(idioma.getString("TIT_SETPAGE"));
        abrindoJanela = true;

        Container principal = getContentPane();
        principal.setBackground(Contexto.instancia().getBackColor());

        //******* construção do painel base  *************************
        JPanel pnPrin = criaPainelBase(true);

        //label do campo preenchido pelo usuário
        JLabel label;
        label = VoxFactory.labelBranco("Número");
        label.setFocusable(false);
        label.setAlignmentX(LEFT_ALIGNMENT);
        pnPrin.add(label);

        tfTexto = new VoxTextField("ROT_NUMPAGINA");
        tfTexto.setAlignmentX(LEFT_ALIGNMENT);

        // Minimum, preferred and maximum sizes are all 100x40, so the BoxLayout cannot stretch or
        // shrink the field.
        Dimension dim = new Dimension(100, 40);
        tfTexto.setMinimumSize(dim);
        tfTexto.setPreferredSize(dim);
        tfTexto.setMaximumSize(dim);
        tfTexto.addKeyListener(this);
        // fala o rótulo e o conteúdo do campo quando ele ganha o foco
        tfTexto.addFocusListener(this);
        pnPrin.add(tfTexto);

        pnPrin.add(Box.createRigidArea(new Dimension(0, 5)));

        JPanel pnBotao = VoxFactory.painelFundoAzul();
        pnBotao.setLayout(new BoxLayout(pnBotao, BoxLayout.LINE_AXIS));
        pnBotao.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        pnBotao.add(Box.createHorizontalGlue());

        btOk = new VoxButton("ok", "BT_OK");
        btOk.setAlignmentX(RIGHT_ALIGNMENT);
        btOk.addActionListener(this);
        btOk.addKeyListener(this);
        pnBotao.add(btOk);
        pnBotao.add(Box.createRigidArea(new Dimension(10, 0)));  // separa um botao do outro

        btCancel = new VoxButton("cancel", "BT_CANCEL");
        btCancel.setAlignmentX(RIGHT_ALIGNMENT);
        btCancel.addActionListener(this);
        btCancel.addKeyListener(this);
        pnBotao.add(btCancel);

        // The content pane of a JDialog uses BorderLayout by default, so these constraints place
        // the input panel in the centre and the buttons at the bottom.
        principal.add(pnPrin, BorderLayout.CENTER);
        principal.add(pnBotao, BorderLayout.PAGE_END);

        // The dialog itself also gets key events, but Escape only cancels when the source is a
        // VoxComponent, so a key sent to the dialog itself is ignored.
        this.addKeyListener(this);

        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                // On opening, the labels are queued and then the field's toca() is called. The
                // focusGained that follows sees abrindoJanela true and speaks nothing, so the
                // field is not announced twice.
                poeRotuloFilaAudio();
                tfTexto.requestFocus();
                tfTexto.toca();
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                // Interrompe a fala do diálogo só se ele ainda está na tela e o foco saiu do
                // programa; fechado, não corta o trecho da página escolhida.
                if (e.getOppositeWindow() == null && isDisplayable()) {
                    audio.abortaAudio();
                }
            }
        });

        // Modal display blocks the caller until acaoBotao disposes the dialog on Cancel.
        setModal(true);
        setVisible(true);
    }

    /**
     * Only queues the title and the prompt; this method never calls tocaFilaInterf.
     */
    private void poeRotuloFilaAudio() {
        audio.poeSomCodFilaInterf("TIT_SETPAGE");
        audio.poeSomCodFilaInterf("ROT_SETPAGE");

    }

    /**
     * The border is an empty 5-pixel margin, and the only caller passes true.
     */
    private JPanel criaPainelBase(boolean borda) {
        JPanel panel = VoxFactory.painelFundoAzul();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentX(LEFT_ALIGNMENT);

        if (borda) {
            panel.setBorder(BorderFactory.createEmptyBorder(
                    5, 5, 5, 5));
        }

        return panel;
    }

    /**
     * Speaks nothing by itself; once abrindoJanela is false, the field's focusGained speaks its
     * label and text.
     */
    public void focarTexto() {
        tfTexto.requestFocus();
    }

    /**
     * OK does not dispose the dialog here; it passes the dialog and the raw text, which may be
     * empty or non-numeric, to posicionaPagLivro. Cancel stops the audio and then disposes the
     * dialog.
     */
    private void acaoBotao(VoxButton botao) {
        if (botao.getNome().equals("ok")) {
            audio.abortaAudio();
            TocadorDaisy.instancia().posicionaPagLivro(this, tfTexto.getText());
        } else if (botao.getNome().equals("cancel")) {
            audio.abortaAudio();
            dispose();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof VoxButton) {
            acaoBotao((VoxButton) e.getSource());
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            Component fonteEvento = (Component) e.getSource();
            if (fonteEvento instanceof VoxComponent) {
                acaoBotao(btCancel);
            }
        }
        // Enter on a button runs that button, and Enter in the text field acts as OK.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (e.getSource() instanceof VoxButton) {
                acaoBotao((VoxButton) e.getSource());
            } else if (e.getSource() == tfTexto) {
                acaoBotao(btOk);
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
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
        // The caret goes back to the start, and then the field's label code and current text are
        // queued and played, so tabbing back from a button rereads, for example, "12".
        if (e.getSource().equals(tfTexto)) {
            if (!abrindoJanela) {
                tfTexto.setCaretPosition(0);
                audio.poeSomCodFilaInterf(tfTexto.getCodRotulo());
                audio.poeSomMsgFilaInterf(tfTexto.getText());
                audio.tocaFilaInterf();
            } else {
                abrindoJanela = false;
            }
        }

    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
