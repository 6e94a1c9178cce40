package grafico;

import audio.GerenteAudio;

import daisy.LivroDTB;
import daisy.RegAudio;
import daisy.RegNavPoint;
import daisy.RegPAR;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.Contexto;
import main.Idioma;
import main.TocadorDaisy;

import renvaNix.VoxAjuda;
import renvaNix.VoxButton;
import renvaNix.VoxComponent;
import renvaNix.VoxFactory;
import renvaNix.VoxList;

public class DlgIndiceLivro extends JDialog implements ActionListener, KeyListener, MouseListener
{
	static final long serialVersionUID = 1L;
	private LivroDTB livro;
	private List<RegNavPoint> listNav;
	private GerenteAudio audio;
	private Idioma idioma;
    private VoxList lstIdx;
	private VoxButton btOk, btCancel;

	public DlgIndiceLivro(JFrame pai)
	{
		super(pai);
		Contexto contexto = Contexto.instancia();
        GerenteGUI gerente = GerenteGUI.instancia();
		livro = LivroDTB.instancia();
		// Index rows, their labels and their audio clips are all built from this list in the same
		// order, so a list index is also a listNav index.
		listNav = livro.getListaNavPoint();
		audio = GerenteAudio.instancia();
		idioma = Idioma.instancia();
		this.setSize(new Dimension(750,550));
        this.setLocationRelativeTo(null);
		this.setTitle(idioma.getString("TIT_BOOKINDEX"));
		Container principal = this.getContentPane();
        principal.setBackground(contexto.getBackColor());
        
        JPanel pnEstrutura = VoxFactory.painelFundoAzul();
        pnEstrutura.setLayout(new BorderLayout());
        pnEstrutura.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        lstIdx = montaIndiceLivro();
        lstIdx.addKeyListener(this);
        lstIdx.addMouseListener(this);
        lstIdx.setBackground(gerente.toColor(contexto.getCorFundo()));
        lstIdx.setForeground(gerente.toColor(contexto.getCorTexto()));
        lstIdx.setFont(VoxFactory.fontBase(contexto.getTamFonte()));
        lstIdx.setSelectionBackground(gerente.toColor(contexto.getCorFundoDestaque()));
        lstIdx.setSelectionForeground(gerente.toColor(contexto.getCorTextoDestaque()));
        JScrollPane jScroll = new JScrollPane(lstIdx);
        pnEstrutura.add(jScroll,BorderLayout.CENTER);
        
        //Implementa a barra de botões
	    JPanel pnBotoes = VoxFactory.painelFundoAzul();
	    pnBotoes.setLayout(new BoxLayout(pnBotoes,BoxLayout.LINE_AXIS));
	    pnBotoes.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    pnBotoes.add(Box.createHorizontalGlue());
        
        // botões
        btOk = new VoxButton("ok", "BT_OK");
        btOk.addActionListener(this);
        btOk.addKeyListener(this);
        pnBotoes.add(btOk);
        pnBotoes.add(Box.createRigidArea(new Dimension(20,0)));
        btCancel = new VoxButton("cancel", "BT_CANCEL");
        btCancel.addActionListener(this);
        btCancel.addKeyListener(this);
        pnBotoes.add(btCancel);
		// The content pane keeps its default BorderLayout, so these constraints place the list
		// above the buttons.
		principal.add(pnEstrutura, BorderLayout.CENTER);
		principal.add(pnBotoes, BorderLayout.PAGE_END);
		
	    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    this.addWindowFocusListener(new WindowAdapter() 
		{
			public void windowGainedFocus(WindowEvent e) 
			{
				// Only announces; focus is not moved, so the component that receives it is left to
				// Swing.
				tocarRotulo();
			}
			public void windowLostFocus(WindowEvent e) 
			{
				// Cala o diálogo só se ele ainda está na tela e o foco saiu do programa; fechado,
				// não corta o trecho da entrada escolhida.
				if(e.getOppositeWindow() == null && isDisplayable())
				{
					audio.abortaAudio();
				}
			}
		}
		);//fim window listener
	    this.setModal(true);
		this.setVisible(true);
	}
	
    private void tocarRotulo()
    {
        audio.poeSomCodFilaInterf("TIT_BOOKINDEX");
        audio.poeSomCodFilaInterf("ROT_UPDOWN");
        audio.tocaFilaInterf();
    }


	/**
	 * Fills the model and the VoxList's per-item labels and clips in two passes over listNav. Both
	 * passes must keep the same order and count, because item i's label and clip are looked up by
	 * its list index. An empty listNav gives an empty list.
	 */
	private VoxList montaIndiceLivro() 
	{
		DefaultListModel lista = new DefaultListModel();
		if(listNav.size() > 0)
	    {
	    	for(int i=0; i<listNav.size(); i++)
	    	{
	    		RegNavPoint navP = listNav.get(i);
	    		// Two spaces per level; a point at level 3 is shown with six leading spaces.
	    		String identac = repeat( "  ", navP.getNivel());
	    		if(navP.getTextoLabel() != null)
	    		{
	    			lista.addElement(identac + navP.getTextoLabel());
	    		}
	    		else
	    		{
	    			// Points without text show the OPT_RECAUDIO string, so row counts still match
	    			// listNav.
	    			lista.addElement(identac + idioma.getString("OPT_RECAUDIO"));	    			
	    		}//fim else
	    	}
	    }//fim if
	    VoxList vList = new VoxList(lista, idioma.getString("TIT_BOOKINDEX"));
	    //Implementa os rótulos e trechos de áudio de cada item do índice
	    if(listNav.size() > 0)
	    {
	    	for(int i=0; i<listNav.size(); i++)
	    	{
	    		RegNavPoint navP = listNav.get(i);
	    		// The first entry is announced as the title; every other one as its level, for
	    		// example "ROT_LEVEL 2".
	    		if(i == 0)
	    		{
	    			vList.addRotuloItem(idioma.getString("ROT_TITLE"));
	    		}//fim if
	    		else
	    		{
	    			vList.addRotuloItem(idioma.getString("ROT_LEVEL") + " " + navP.getNivel());
	    		}//fim else
	    		RegAudio regAudio = navP.getAudioLabel();
	    		if(regAudio != null)
	    		{
	    			vList.addTrechoWAV(regAudio.getSrc(), regAudio.getClipBegin(),regAudio.getClipEnd());
	    		}//fim if
	    		else
	    		{
	    			// An empty triple keeps the clips aligned with the rows when a point has no
	    			// audio.
	    			vList.addTrechoWAV("", "", "");
	    		}//fim else

	    	}//fim for
	    	return vList;
	    }//fim if
	    else
	    {
	    	return vList;
	    }//fim else
	    
	}
	/**
	 * Cria uma String com o texto c repetido i vezes em sequência.<br>
	 * 
	 * @param c Texto que será repetido
	 * @param i Número de repetições para o texto c 
	 * @return Uma String com c repetido i vezes
	 */
	private static String repeat(String c, int i)
	{
		// i of 0 or less returns "". For example, repeat("  ", 2) returns four spaces.
		String txt = "";
	    for(int j=0;j<i;j++)
	    {
	    	txt+=c;
	    }//fim for
	    return txt;
	}//fim repeat
	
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
			navegaPosicao();
		}
		else if(botao.getNome().equals("cancel"))
		{
			audio.abortaAudio();
			dispose();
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
		// Enter on the list jumps straight to the selected point, the same as pressing OK.
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
		{
			if(e.getSource() instanceof VoxButton)
			{
				acaoBotao((VoxButton)e.getSource());
			}
			else if(e.getSource() instanceof VoxList)
			{
				navegaPosicao();
			}
		}
	}
	
	public void keyPressed(KeyEvent e) 
	{
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
		{
			Component c = (Component) e.getSource();
			if (c instanceof VoxComponent)
			{
				acaoBotao(btCancel);
			}
		} 
        // No modifier check here, unlike the other dialogs; Ctrl+F1 also plays the help.
        if(e.getKeyCode() == KeyEvent.VK_F1)
        {
            audio.falaSintInterf(this.getTitle());
            VoxAjuda.tocarAjuda("dlgEstrutura");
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
		int clicks = e.getClickCount();
		// A double click (or more) on the list jumps straight to the clicked point; single clicks
		// only change the selection.
		if(clicks >= 2)
		{
			if(e.getSource() instanceof VoxList)
			{
				navegaPosicao();
			}
		}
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
	 * Does nothing while no item is selected; the index maps directly to listNav because the model
	 * was built from it in order.
	 */
	private void navegaPosicao()
	{
		if (lstIdx.getSelectedIndex() < 0)
			return;
		audio.abortaAudio();
	    dispose();
	    int selec= lstIdx.getSelectedIndex();
		RegPAR reg = listNav.get(selec).getContent();
		// The position is the PAR's index in the book's full PAR list, looked up with equals; it
		// is -1 if the PAR is not there.
		int posicao = livro.getLisTodosPAR().indexOf(reg);
		// The current excerpt is reset before playback jumps to the new position.
		TocadorDaisy.instancia().inicializaTrecho();
		TocadorDaisy.instancia().tocaPosicao(posicao, true);
	}

}
