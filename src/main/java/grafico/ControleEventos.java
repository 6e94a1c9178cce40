/*
 * Routes the main window's events to the player's controller. It is a single shared instance that
 * listens for button, key, focus, mouse and window events. Button clicks, Enter on a button and
 * the shortcut keys all end in acaoBotao, which picks the action from the button's name, or they
 * call TocadorDaisy directly. The window events speak the start-up hints, stop audio, shut the
 * player down and place the first focus. windowDeactivated and windowActivated share the
 * saiuParaDialogo flag, and keyReleased uses the static ultimoEvento timestamp to handle each
 * release once.
 */
package grafico;

import audio.GerenteAudio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import main.TocadorDaisy;

import renvaNix.VoxButton;

public class ControleEventos implements ActionListener, KeyListener, FocusListener, MouseListener, WindowListener {

    /**
     * Stays null until the first call to instancia() creates the object, and every later call
     * returns that same object.
     */
    private static ControleEventos instancia = null;
    /**
     * Each time it runs it asks TocadorDaisy.instancia() for the controller, so it never holds a
     * stale reference; other code gets it through getSpaceAction() and binds it.
     */
    private Action spaceAction = new AbstractAction() {
        static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            TocadorDaisy controle = TocadorDaisy.instancia();
            controle.reverteEstadoParagrafo();
        }
    };

    /**
     * Obtained once, when this object is built, and then reused by every handler that queues or
     * stops sound.
     */
    private GerenteAudio audio = GerenteAudio.instancia();
    /**
     * Reassigned from TocadorDaisy.instancia() at the start of acaoBotao and keyPressed;
     * keyReleased uses its own local variable of the same name instead.
     */
    private TocadorDaisy controle;

    private ControleEventos() {
    }

    public static ControleEventos instancia() {
        if (instancia == null) {
            instancia = new ControleEventos();
        }
        return instancia;
    }

    /**
     * The three codes are only queued here, and tocaFilaInterf then plays the queue, so the
     * version, the Tab hint and the F1 hint come out in that order as one sequence.
     */
    private void tocarRotuloWndPrincipal() {
        audio.poeSomCodFilaInterf("ROT_VERSION");
        audio.poeSomCodFilaInterf("ROT_TABSHIFTTAB");
        audio.poeSomCodFilaInterf("ROT_F1");
        audio.tocaFilaInterf();
    }

    /**
     * Chooses the action by matching getNome() exactly; a name that matches no branch does
     * nothing. "play" and "stop" share a branch that flips both the button and the continuous-play
     * state, so they must stay in step. Every other branch marks the button active and then calls
     * the controller.
     */
    public void acaoBotao(VoxButton btn) {
        controle = TocadorDaisy.instancia();
        if (btn.getNome().equals("abrir")) {
            btn.setBotaoAtivado();
            controle.abrirLivro();
        } else if (btn.getNome().equals("play") || btn.getNome().equals("stop")) {
            btn.reverte();
            controle.reverteEstadoContinuo();
        } else if (btn.getNome().equals("nivel_anterior")) {
            btn.setBotaoAtivado();
            controle.saltaNivel(false);
        } else if (btn.getNome().equals("avanca")) {
            btn.setBotaoAtivado();
            controle.avancaSentenca();
        } else if (btn.getNome().equals("retrocede")) {
            btn.setBotaoAtivado();
            controle.recuaSentenca();
        } else if (btn.getNome().equals("proximo_nivel")) {
            btn.setBotaoAtivado();
            controle.saltaNivel(true);
        } else if (btn.getNome().equals("listar")) {
            btn.setBotaoAtivado();
            controle.indiceLivro();
        } else if (btn.getNome().equals("config")) {
            btn.setBotaoAtivado();
            controle.configGeral();
        } else if (btn.getNome().equals("busca")) {
            btn.setBotaoAtivado();
            controle.pesquisarTexto();
        } else if (btn.getNome().equals("help")) {
            btn.setBotaoAtivado();
            controle.ajudaGeral();
        } else if (btn.getNome().equals("info")) {
            btn.setBotaoAtivado();
            controle.informacoesLivro();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any other source is ignored, so only VoxButton clicks reach acaoBotao.
        if (e.getSource() instanceof VoxButton) {
            acaoBotao((VoxButton) e.getSource());
        }
    }

    public Action getSpaceAction() {
        return spaceAction;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // VK_ENTER equals the '\n' character (10), which is the key character that Enter produces,
        // so this matches a typed Enter on a focused button.
        if ((e.getSource() instanceof VoxButton) && (e.getKeyChar() == KeyEvent.VK_ENTER)) {
            acaoBotao((VoxButton) e.getSource());
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        controle = TocadorDaisy.instancia();
        // The two checks are independent. Tab only stops playback while a book is open, and Escape
        // closes the player whatever state it is in.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            controle.fecharTocador();
        }
        if ((e.getKeyCode() == KeyEvent.VK_TAB) && controle.haLivroAberto()) {
            controle.colocarEstadoParado(false);
        }
    }
// variável para controlar as chamadas do keyReleased do ControleEventos

    private static long ultimoEvento = 0;

    // A janela principal perdeu a ativação para uma janela do próprio programa.
    private boolean saiuParaDialogo = false;

    @Override
    public void keyReleased(KeyEvent e) {
        // A release whose getWhen() equals the last one handled is dropped, so a single release
        // that reaches this listener more than once runs its action once. The timestamp is static,
        // so every instance shares it.
        if (e.getWhen() == ControleEventos.ultimoEvento) {
            return;
        }
        ControleEventos.ultimoEvento = e.getWhen();

        TocadorDaisy controle = TocadorDaisy.instancia();
        // The branches compare only the key code and ignore modifiers, so Shift+S still calls
        // soletracao; each code matches at most one branch.
        int tecla = e.getKeyCode();

        if (tecla == KeyEvent.VK_F1) {
            // Keys that have a button on the main window go through acaoBotao with that window's
            // static button, so the button changes state as if it had been clicked.
            acaoBotao(WndPrincipal.btnHelp);
        }
        if (tecla == KeyEvent.VK_F9) {
            controle.atalhosWndPrincipal();
        }
        if (tecla == KeyEvent.VK_S) {
            controle.soletracao();
        }
        if (tecla == KeyEvent.VK_F3) {
            controle.pesquisarLivro(null);
        }
        if (tecla == KeyEvent.VK_C) {
            acaoBotao(WndPrincipal.btnConfig);
        }
        if (tecla == KeyEvent.VK_T) {
            acaoBotao(WndPrincipal.btnInfo);
        }
        if (tecla == KeyEvent.VK_I) {
            acaoBotao(WndPrincipal.btnListar);
        }
        if (tecla == KeyEvent.VK_A) {
            acaoBotao(WndPrincipal.btnAbrir);
        }
        if (tecla == KeyEvent.VK_B) {
            acaoBotao(WndPrincipal.btnBusca);
        }
        if (tecla == KeyEvent.VK_UP) {
            acaoBotao(WndPrincipal.btnRetrocede);
        }
        if (tecla == KeyEvent.VK_DOWN) {
            acaoBotao(WndPrincipal.btnAvanca);
        }
        if (tecla == KeyEvent.VK_LEFT) {
            acaoBotao(WndPrincipal.btnNivelAnterior);
        }
        if (tecla == KeyEvent.VK_RIGHT) {
            acaoBotao(WndPrincipal.btnProximoNivel);
        }
        if (tecla == KeyEvent.VK_L) {
            controle.listarMarcadores();
        }
        if (tecla == KeyEvent.VK_M) {
            controle.novoMarcador();
        }
        if (tecla == KeyEvent.VK_P) {
            controle.escolhePagina();
        }
        if (tecla == KeyEvent.VK_X) {
            controle.alterarPrefSom();
        }
        if (tecla == KeyEvent.VK_H) {
            controle.ajuda();
        }
        if (tecla == KeyEvent.VK_PAGE_UP) {
            // The first argument is true for Page Down and End, and the second is true for Home
            // and End.
            controle.pulaPagina(false, false);
        }
        if (tecla == KeyEvent.VK_PAGE_DOWN) {
            controle.pulaPagina(true, false);
        }
        if (tecla == KeyEvent.VK_HOME) {
            controle.pulaPagina(false, true);
        }
        if (tecla == KeyEvent.VK_END) {
            controle.pulaPagina(true, true);
        }
        // The pair covers both codes for the minus key position; the same pattern applies to
        // plus/equals, comma/less, period/greater and semicolon/colon.
        if ((tecla == KeyEvent.VK_MINUS) || (tecla == KeyEvent.VK_UNDERSCORE)) {
            controle.alterarVolume(false);
        }
        if ((tecla == KeyEvent.VK_PLUS) || (tecla == KeyEvent.VK_EQUALS)) {
            controle.alterarVolume(true);
        }
        if ((tecla == KeyEvent.VK_COMMA) || (tecla == KeyEvent.VK_LESS)) {
            controle.alterarVelocidadeSintetizado(false);
        }
        if ((tecla == KeyEvent.VK_PERIOD) || (tecla == KeyEvent.VK_GREATER)) {
            controle.alterarVelocidadeSintetizado(true);
        }
        if ((tecla == KeyEvent.VK_SEMICOLON) || (tecla == KeyEvent.VK_COLON)) {
            controle.alterarVelocidadeGravado(false);
        }
        // Only the slash raises the recorded-audio speed; it has no second key code.
        if (tecla == KeyEvent.VK_SLASH) {
            controle.alterarVelocidadeGravado(true);
        }

    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
        // A null opposite window means activation came from outside this application, such as the
        // first show. Returning from one of its own dialogs does not repeat the hints: under X11
        // the opposite is also null after a dialog is disposed, so the deactivation is checked too.
        if ((e.getOppositeWindow() == null) && !saiuParaDialogo) { // então é foco inicial da aplicação
            tocarRotuloWndPrincipal();
        }
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // Closing the window stops any sound still playing.
        audio.abortaAudio();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // The controller's encerrar() runs as soon as the user asks to close, before windowClosed.
        TocadorDaisy.instancia().encerrar();
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        // For example, when focus moves from the main window to a dialog, the opposite window is
        // that dialog, so this becomes true. After the dialog closes, windowActivated sees a null
        // opposite window but a true flag and stays silent. Leaving for another application sets
        // the flag false, so coming back plays the hints.
        saiuParaDialogo = (e.getOppositeWindow() != null);
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
        // Minimizing stops audio; restoring the window does not restart it.
        audio.abortaAudio();
    }

    @Override
    public void windowOpened(WindowEvent e) {
        // The first focus goes to the open button when the window first appears.
        WndPrincipal.btnAbrir.requestFocus();
    }
}
