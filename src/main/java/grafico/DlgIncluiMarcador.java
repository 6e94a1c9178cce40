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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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

import renvaNix.VoxAjuda;
import renvaNix.VoxButton;
import renvaNix.VoxComponent;
import renvaNix.VoxFactory;
import renvaNix.VoxFoco;
import renvaNix.VoxList;
import renvaNix.VoxTextArea;
import renvaNix.VoxTextField;

public class DlgIncluiMarcador extends JDialog implements ActionListener, KeyListener, MouseListener, FocusListener
{
	static final long serialVersionUID = 1L;
	private GerenteAudio audio;
	private Idioma idioma;
	private String titulo;
	private VoxButton btOk, btCancel;
	private VoxTextField txNome;
	private VoxTextArea txComent;
	private boolean abrindoJanela;
	
	/**
	 * Contrutor da classe DlgIncluiMarcador. Cria a janela para inclusão de um marcador
	 * 
	 * @param pai Janela mãe, usada para representar este diálogo modalmente
	 */
	public DlgIncluiMarcador(JFrame pai)
	{
		// Modal parent, so the dialog blocks input to this frame.
		super(pai);
        abrindoJanela=true;
        audio = GerenteAudio.instancia();
        idioma = Idioma.instancia();
		this.setSize(new Dimension(500,400));//tamanho janela
        // A null reference centres the dialog on the screen rather than on the parent.
        this.setLocationRelativeTo(null);
		titulo = idioma.getString("TIT_ADDMARC");
		this.setTitle(titulo);
		Container principal = this.getContentPane();
		principal.setBackground(Contexto.instancia().getBackColor());
        principal.setLayout(new BoxLayout(principal, BoxLayout.Y_AXIS));

        JPanel pnNome = VoxFactory.painelFundoAzul();
        pnNome.setLayout(new BoxLayout(pnNome, BoxLayout.X_AXIS));
        pnNome.setAlignmentX(Component.RIGHT_ALIGNMENT);
        pnNome.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel lbNome = VoxFactory.labelBranco(idioma.getString("LBL_NAME") + ": ");
        lbNome.setFocusable(false);
        pnNome.add(lbNome);
        
		txNome = new VoxTextField("TIT_NAMEMARC");
		Dimension dimTxPag = new Dimension(480, 40);
		txNome.setPreferredSize(dimTxPag);
		txNome.setMinimumSize(dimTxPag);
		txNome.setMaximumSize(dimTxPag);
		txNome.setFocusable(true);
		txNome.addKeyListener(this);
		txNome.addFocusListener(this);
		pnNome.add(txNome);
        
		JPanel pnComent = VoxFactory.painelFundoAzul();
		pnComent.setLayout(new BorderLayout());
		pnComent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JLabel lbComent = VoxFactory.labelBranco(idioma.getString("LBL_COMENT") + ": ");
		lbComent.setFocusable(false);
		pnComent.add(lbComent, BorderLayout.NORTH);
		// No key or focus listener is added to the panels or labels, so Tab handling only sees the
		// two text fields and the two buttons.
		txComent = new VoxTextArea("TIT_COMENTMARC");
		txComent.setFocusable(true);
		txComent.addKeyListener(this);
		txComent.addFocusListener(this);
		pnComent.add(txComent, BorderLayout.CENTER);

        JPanel pnBotoes = VoxFactory.painelFundoAzul();
        pnBotoes.setLayout(new BoxLayout(pnBotoes,BoxLayout.LINE_AXIS));
        pnBotoes.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        pnBotoes.add(Box.createHorizontalGlue());
        // botões
        btOk = new VoxButton("ok", "BT_ADD");
        btOk.addActionListener(this);
        btOk.addKeyListener(this);
        pnBotoes.add(btOk);
        pnBotoes.add(Box.createRigidArea(new Dimension(20,0)));
        btCancel = new VoxButton("cancel", "BT_CANCEL");
        btCancel.addActionListener(this);
        btCancel.addKeyListener(this);
        pnBotoes.add(btCancel);
        // adiciona tudo
        principal.add(pnNome);
        principal.add(pnComent);
        principal.add(pnBotoes);
		// Closing from the window frame only disposes; no bookmark is added and audio is not
		// aborted on that path.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.addWindowFocusListener(new WindowAdapter() 
		{
			// Queues the title and the Tab hint, then lets txNome speak itself; abrindoJanela
			// stops focusGained from announcing the same field twice.
			public void windowGainedFocus(WindowEvent e) 
			{
        		poeRotuloFilaAudio();
        		txNome.requestFocus();
        		txNome.toca();
			}
			public void windowLostFocus(WindowEvent e) 
			{
				if(e.getOppositeWindow() == null)
				{
					audio.abortaAudio();
				}
			}
		}
		);//fim window listener
        // Modal: setVisible blocks until dispose, so all listeners must be attached before it.
        this.setModal(true);
		this.setVisible(true);
	}

	/**
	 * Envia os rótulos relativos ao formulário para a fila de áudio. Usado para evitar repetição de código
	 */
	private void poeRotuloFilaAudio()
	{
		audio.poeSomCodFilaInterf("TIT_ADDMARC");
	    audio.poeSomCodFilaInterf("ROT_TAB");
	}//fim poeRotuloFilaAudio
	
	/**
	 * Trata as ações de clique de botão e eventos equivalentes, como o pressionar do ENTER.
	 * 
	 * Este método recebe um botão como parâmetro e verifica o nome deste para identificar a ação a ser efetuada.<br>
	 * É expansível! Qualquer nova ação girada por um botão (componente VoxButton), deve ser implementada aqui e o método
	 * deve ser chamado no listener. Por exemplo, em actionPerformed, keyTyped, keyPressed, etc.
	 *  
	 * @param botao Botão, que gerou a ação.
	 */
	private void acaoBotao(VoxButton botao)
	{
		if(botao.getNome().equals("ok"))
		{
			TocadorDaisy controle=TocadorDaisy.instancia();
			// Name and comment are passed as typed, with no check for empty text.
			controle.incluirMarcador(txNome.getText(),txComent.getText());
			dispose();
			audio.abortaAudio();
		}
		else if(botao.getNome().equals("cancel"))
		{
			dispose();
			audio.abortaAudio();
		}
	}//fim acaoBotao
	
	/*
	 * Métodos relativos a ActionListener
	 */
	
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() instanceof VoxButton)
		{
			acaoBotao((VoxButton)e.getSource());
		}
	}

	/*
	 * Métodos relativos a KeyListener
	 */

	public void keyTyped(KeyEvent e)
	{
		// Enter arrives as the '\n' character, which has the same value as VK_ENTER, so the
		// button's own action runs on Enter.
		if(e.getKeyChar() == KeyEvent.VK_ENTER && e.getSource() instanceof VoxButton)
		{
			acaoBotao((VoxButton)e.getSource());
		}
	}
	
	public void keyPressed(KeyEvent e) 
	{
		// Escape from any of the four listened components cancels: it closes and aborts audio;
		// this branch comes first, so the later Escape branch never runs.
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE) 
		{
		    Component c = (Component) e.getSource();
		    if (c instanceof VoxComponent)
		    {
		        acaoBotao(btCancel);
		    }
		} 
        else if(e.getKeyCode() == KeyEvent.VK_F1 && e.getModifiersEx()!=KeyEvent.CTRL_DOWN_MASK)
        {
            // The title is spoken before the help under the key "DlgIncluiMarcador" is played.
            audio.falaSintInterf(idioma.getString("TIT_ADDMARC"));
            VoxAjuda.tocarAjuda("DlgIncluiMarcador");
        }
        else if (e.getKeyCode()==KeyEvent.VK_ESCAPE) 
	    {
	        acaoBotao(btCancel);
	    } 
        else if (e.getKeyCode()==KeyEvent.VK_TAB) 
	    {
	        VoxComponent component = btCancel;
	        VoxComponent voxC = (VoxComponent) e.getSource();
	        // Exact mask match: only Shift+Tab moves backwards; Tab with Shift plus another
	        // modifier counts as forward.
	        if (e.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK) 
	        {
	            if (voxC instanceof VoxList) 
	            {
	                component = btCancel;
	            } 
	            else 
	            {
	                component = (VoxComponent) VoxFoco.anterior(voxC);
	            }
	        } 
	        else 
	        {
	            // Forward wrap depends on the button's label being exactly "Cancelar"; any other
	            // label passes focus to VoxFoco.proximo.
	            if (voxC instanceof VoxButton && ((VoxButton) voxC).getRotulo().equals("Cancelar")) 
	            {
	                component = txNome;
	            } 
	            else 
	            {
	                component = (VoxComponent) VoxFoco.proximo(voxC);
	            }
	        }
	        ((Component) component).requestFocus();
	        if (component instanceof VoxComponent) 
	        {
	            component.toca();
	        }
	    }
	}

	public void keyReleased(KeyEvent e) 
	{
	}

	/*
	 * Métodos relativos a MouseListener
	 */

	public void mouseClicked(MouseEvent e) 
	{
	}

	public void mouseEntered(MouseEvent e) 
	{
	}

	public void mouseExited(MouseEvent e) 
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e) 
	{
	}
	
	/**
	 * @return Título do Diálogo
	 */
	public String getTitulo() 
	{
		return titulo;
	}
	
	/*
	 * Métodos relativos a FocusListener
	 */

	public void focusGained(FocusEvent e) 
	{
		// txNome announces itself only after the first gain, because the window focus handler
		// already made it speak; txComent always announces.
		if (e.getSource().equals(txNome))
        	{
        	    if(!abrindoJanela)
        	    {
        	        // Caret moved to the start so that the text is read and edited from its
        	        // beginning.
        	        txNome.setCaretPosition(0);
        	    	audio.poeSomCodFilaInterf(txNome.getCodRotulo());
        		audio.poeSomMsgFilaInterf(txNome.getText());
        		audio.tocaFilaInterf();
        	    }
        	    else
        	    {
                abrindoJanela=false;    
        	    }       
        	}
        	if (e.getSource().equals(txComent))
        	{
        		txComent.setCaretPosition(0);
        		audio.poeSomCodFilaInterf(txComent.getCodRotulo());
        		audio.poeSomMsgFilaInterf(txComent.getText());
        		audio.tocaFilaInterf();
        	}
	}

	public void focusLost(FocusEvent e) 
	{
	}
	
}
