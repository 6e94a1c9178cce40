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

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.Contexto;
import main.Idioma;

import renvaNix.VoxButton;
import renvaNix.VoxFactory;
import renvaNix.VoxTextArea;

/**
 * Esta classe implementa a janela para exibição de um texto
 */

public class DlgExibeTexto extends JDialog implements KeyListener, ActionListener,FocusListener
{
	/**
	 * Only the dialog itself is serialised; the listeners and singletons it holds are rebuilt in
	 * the constructor.
	 */
	private static final long serialVersionUID = -5807186519904009274L;
	private VoxButton btFechar;
	private VoxTextArea caixaTexto;
	private String texto, cdTituloJanela, cdRotuloTexto;
	private boolean abrindoJanela;
    private GerenteAudio audio; 
	private GerenteGUI gerenteGui;
	private Idioma idioma = Idioma.instancia();
	private Contexto contexto = Contexto.instancia();

	/**
	* 
	* Construtor da classe
	* @param pai
	* @param codTituloJanela
	* @param txt
	* @param codRotuloTexto
	*/
	public DlgExibeTexto(JFrame pai,String codTituloJanela,String txt,String codRotuloTexto)
	{
		super(pai);
        audio = GerenteAudio.instancia();
    	gerenteGui = GerenteGUI.instancia();
    	// Set before any focus event so that the first focusGained on the text area does not queue
    	// its label again, since windowGainedFocus already announces it.
    	abrindoJanela=true;
		texto = txt;
		cdRotuloTexto = codRotuloTexto;
        cdTituloJanela=codTituloJanela;
		initGui();
        this.addKeyListener(this);
        // Registered before setVisible, because a modal setVisible does not return until the
        // dialog is closed.
        this.addWindowFocusListener(new WindowAdapter() 
        {
			public void windowGainedFocus(WindowEvent e) 
			{
	        	tocarRotulo();
	        	caixaTexto.requestFocus();
	        	caixaTexto.setCaretPosition(0);
			}
			public void windowLostFocus(WindowEvent e) 
			{
	            // A null opposite window means focus left for a window outside this application,
	            // so audio stops only then and not when focus moves between its own windows.
	            if (e.getOppositeWindow() == null)
	            {
	                audio.abortaAudio();
	            }
			}
		}
		);
		// Fechar pela moldura da janela faz o mesmo que o botão fechar: cala e descarta o diálogo.
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				acaoBotao(btFechar);
			}
		});
		this.setFocusable(true);
		this.setModal(true);
		// Modal: this call blocks until dispose, so the constructor returns only after the dialog
		// closes.
		this.setVisible(true);
	}
	
	/**
	  * Envia rótulo da caixa de atualiza comentário para a fila de áudio
	  *
	  */
	 private void tocarRotulo()
	 {
		// Spoken in this order: the window title, the fixed comment label, then the whole text.
		audio.poeSomCodFilaInterf(cdTituloJanela);
	 	audio.poeSomCodFilaInterf("ROT_SETCOMENT");
	 	audio.poeSomMsgFilaInterf(caixaTexto.getText());
	 	audio.tocaFilaInterf(); 
    }

	  /**
	   * Inicializa os componentes gráficos do diálogo. 
	   *
	   */
	  private void initGui()
	  {
		idioma = Idioma.instancia();
	  	this.setSize(new Dimension(500,600));
		this.setTitle(idioma.getString(cdTituloJanela));
		Container principal = this.getContentPane();
		principal.setBackground(contexto.getBackColor());
		principal.setLayout(new BoxLayout(principal, BoxLayout.Y_AXIS));
        principal.setFocusable(false);
		
		JPanel painelTexto = VoxFactory.painelFundoAzul();
		painelTexto.setLayout(new BorderLayout());
		painelTexto.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		principal.add(painelTexto);

		caixaTexto = new VoxTextArea(cdRotuloTexto);
	    caixaTexto.addKeyListener(this);
	    caixaTexto.addFocusListener(this);
        // Read-only, so Enter and Tab typed in the area reach keyPressed instead of editing the
        // text.
        caixaTexto.setEditable(false);
        JScrollPane scroller = new JScrollPane(caixaTexto);
        painelTexto.add(scroller);
        caixaTexto.setBackground(gerenteGui.toColor(contexto.getCorFundo()));
        caixaTexto.setForeground(gerenteGui.toColor(contexto.getCorTexto()));
        caixaTexto.setFont(VoxFactory.fontBase(contexto.getTamFonte()));
        caixaTexto.setText(texto);

        JPanel painelInferior = VoxFactory.painelFundoAzul();
		principal.add(painelInferior);
        
		btFechar = new VoxButton("cancel", "BT_CLOSE");
		btFechar.addActionListener(this);
		btFechar.addKeyListener(this);
		btFechar.addFocusListener(this);

		painelInferior.add(btFechar);
	 }

	  /**
	   * Trata as ações de clique de botão e eventos equivalentes, como o pressionar do ENTER.
	   *
	   * Este método recebe um botão como parâmetro e verifica o nome deste para identificar a ação a ser efetuada.<br>
	   * É expansível! Qualquer nova ação girada por um botão (componente VoxButton), deve ser implementada aqui e o método
	   * deve ser chamado no listener. Por exemplo, em actionPerformed, keyTyped, keyPressed, etc.
	   *
	   * @param botao Botão, que gerou a ação.
	   */
	  public void acaoBotao(VoxButton botao)
	  {
		  if(botao.getNome().equals("cancel"))
		  {
			  audio.abortaAudio();
			  dispose();
		  }
	  }

	  // MÉTODOS DE KEYLISTENER

	public void keyPressed(KeyEvent e) 
	{
		// Escape closes from either the text area or the button.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
		{
			acaoBotao(btFechar);
		}
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Enter closes only when pressed on the button; Enter inside the text area does
			// nothing here.
			if(e.getSource() instanceof VoxButton)
			{
				acaoBotao(btFechar);
			} 
		}
        // The modifier test is an exact mask match, so only Ctrl+F1 alone is excluded;
        // Ctrl+Shift+F1 still speaks the hint.
        if(e.getKeyCode() == KeyEvent.VK_F1 && e.getModifiersEx()!=KeyEvent.CTRL_DOWN_MASK)
        {
            audio.falaSintInterf(idioma.getString("ROT_ESCWINDOW"));
        }
		if(e.getKeyCode() == KeyEvent.VK_TAB)
		{
			// Tab from the button wraps focus back to the text area and announces it, so focus
			// cycles between just these two.
			Component componenteAtual = (Component)e.getSource();
			if(componenteAtual instanceof VoxButton)
			{
				caixaTexto.requestFocus();
				caixaTexto.toca();
			}
		}
	}

	public void keyReleased(KeyEvent e) 
	{
	}

	public void keyTyped(KeyEvent e) 
	{
	}
	
	// MÉTODOS DE ACTIONLISTENER
	
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() instanceof VoxButton)
		{
			acaoBotao((VoxButton)e.getSource());
		} 
	}

	// MÉTODOS DE FOCUSLISTENER

	public void focusGained(FocusEvent e) 
	{
		if(e.getSource() instanceof VoxButton)
		{
			VoxButton botao=(VoxButton)e.getSource();
			botao.toca();
		} 
		if (e.getSource().equals(caixaTexto))
		{
			// The first focus gain happens while the window opens and is skipped only once; after
			// that, every return to the area re-reads its label and text.
			if(!abrindoJanela)
			{
				caixaTexto.setCaretPosition(0);
				audio.poeSomCodFilaInterf(caixaTexto.getCodRotulo());
				audio.poeSomMsgFilaInterf(caixaTexto.getText());
				audio.tocaFilaInterf();
			}
			else
			{
				abrindoJanela = false;
			}
		}
	}

	public void focusLost(FocusEvent e) 
	{
	}
	
}
