/*
 * A modal Swing dialog lets the user browse folders by keyboard, mouse and audio cues and pick a
 * book, which is a folder holding a .opf file. A caller runs showOpenFile or showSaveFile; each
 * builds its buttons, then lays out the window, lists the start folder and blocks until the dialog
 * is disposed. After that, arquivoSelecionado and getNomeArquivoSelecionado report the choice. The
 * shared state is the caminhoAtual text field, which always ends with the separator, because
 * selected list names are appended to it. Other shared state is anterior, the sibling entries used
 * when going up, and the favorites, kept in two parallel lists that are mirrored to Contexto and
 * to the combo model.
 */
package renvaNix;

import audio.GerenteAudio;

import grafico.GerenteGUI;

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
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import main.Contexto;
import main.Idioma;

/**
 * Handles its own action, key, selection, mouse and focus events, and each handler routes by event
 * source.
 */
public class VoxBookChooser extends JDialog implements ActionListener, KeyListener,ListSelectionListener,MouseListener, FocusListener {

	private static final long serialVersionUID = 1L;
	private File diretorioLivros;
	private VoxList lista_dirs;
	private String arqSelecionado;
	private VoxTextArea caminhoAtual;
	private VoxButton btOkDir,btCancelDir, btAddPreferido, btDirSuperior; 
	private VoxButton btOk, btCancel;
	/**
	 * Holds the last path the dialog accepted; btCancelDir and a failed btOkDir write it back into
	 * the field.
	 */
	private String diretorioAtual; //usado para reverter o caminhoAtual
	private VoxCombo cbPreferidos;
	/**
	 * These two lists run in parallel: the nickname at index i names the folder at index i, and
	 * index 0 is a fixed first entry that atualizaPreferidos never shifts.
	 */
	ArrayList <String> diretoriosPreferidos= new ArrayList <String>();
	ArrayList <String> apelidosPreferidos = new ArrayList <String>();
	private DefaultComboBoxModel model;
	/**
	 * Entries for the folders beside the current one, in the same "name suffix" form the list
	 * shows, or root names at the top.
	 */
	ArrayList <String> anterior;
	/**
	 * Message key of the spoken label; it is played when the window gains focus and on F1.
	 */
	private String rotulo;
	private Boolean jaFalou;
	/**
	 * Becomes true only in abreLivro; the cancel path sets it back to false.
	 */
	private boolean nomeFoiSelecionado;
	private GerenteAudio audio=GerenteAudio.instancia();
	private Idioma idioma =Idioma.instancia();
	private Contexto contexto=Contexto.instancia();
	/**
	 * True from init until the path field first gains focus, so that first focus records the path
	 * without speaking it.
	 */
	private boolean abrindoJanela;
	
	
	/**
	 * When Contexto holds no favorites, the books folder is seeded as entry 0 with the nickname
	 * "Livros", so the list is never empty afterwards.
	 */
	public VoxBookChooser() {
		apelidosPreferidos=contexto.getNickPref();
		diretoriosPreferidos=contexto.getDirPref();
		if (diretoriosPreferidos.size()==0){
			diretoriosPreferidos.add(0,contexto.getDirMeusLivros());
			contexto.setDirPref(diretoriosPreferidos);
			apelidosPreferidos.add(0,"Livros");
			contexto.setNickPref(apelidosPreferidos);
		}
		jaFalou=false;
		nomeFoiSelecionado=false;
		diretorioLivros=diretorioInicial();
	}
	
	/**
	 * Uses the books folder if it exists on disk and falls back to the user's folder otherwise.
	 */
	private File diretorioInicial(){
		File dirInicial;
	    	dirInicial= new File(contexto.getDirMeusLivros());
	    	if (!dirInicial.exists()) 
	    		dirInicial= new File(contexto.getDirUsuario());
	return dirInicial;
    }

	/**
	 * Is only meaningful after the modal dialog has closed, and is true only if a book was opened.
	 */
	public boolean arquivoSelecionado (){
		return nomeFoiSelecionado; 
	}

	/**
	 * The buttons must be built before init, because montaGUI places btOk and btCancel in the
	 * content panel.
	 */
	public void showOpenFile (){
		botoesAbrir();
		init (diretorioLivros);
		rotulo="ROT_OPENFILE";
		this.setTitle(idioma.getString ("TIT_OPENFILE"));
		this.setVisible(true);
	}

	public void showSaveFile (){
		botoesSalvar();
		init (diretorioLivros);
		rotulo="ROT_SAVEFILE";
		this.setTitle(idioma.getString ("TIT_SAVEFILE"));
		this.setVisible(true);
	}

	/**
	 * Builds a fresh list and GUI on each call, then fills the list with the start folder's
	 * subfolders. It also gives the path field a trailing separator and fills anterior with the
	 * start folder's siblings.
	 */
	private void init (File diretorioInicial){
		abrindoJanela=true;
		lista_dirs = new VoxList (new DefaultListModel(), idioma.getString("LBL_DIR"));
		montaGUI();
		exibeConteudo(diretorioInicial);
		anterior = new ArrayList<String> ();
		caminhoAtual.setText(diretorioInicial.getPath());
		String txCaminhoAtual=caminhoAtual.getText();
		if (!txCaminhoAtual.equals("")){
			// A trailing separator is needed because exibeAbaixo and abreLivro build paths as
			// field text plus item name.
			if (!txCaminhoAtual.endsWith(contexto.separador()))
				caminhoAtual.setText(txCaminhoAtual+contexto.separador());
			File camAtual = new File (caminhoAtual.getText());
			File pai = camAtual.getParentFile();
			if (pai.exists()) populaAnterior(camAtual);
		}
		this.addMouseListener(this);
	}

	public String getRotulo(){
		return rotulo;
	}

	public Boolean getJaFalou (){
		return jaFalou;
	}

	public void setJaFalou(Boolean falou){
		jaFalou=falou;
	}
	
	/**
	 * Because setModal(true) is called at the end, setVisible(true) in the show methods does not
	 * return until dispose runs in abreLivro or in the cancel path.
	 */
	public void montaGUI(){
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(new Dimension(750,500));
		this.setLocationRelativeTo(null);
		Container principal = this.getContentPane();
		principal.setLayout(new BorderLayout());
		principal.setBackground(contexto.getBackColor());
		JPanel pnSuperior= VoxFactory.painelFundoAzul();
		pnSuperior.setLayout(new BoxLayout(pnSuperior,BoxLayout.Y_AXIS));
		principal.add(pnSuperior,BorderLayout.NORTH);
		JPanel pnDir= VoxFactory.painelFundoAzul();
		pnDir.setLayout(new BorderLayout());
		pnSuperior.add(pnDir);
		pnDir.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		JLabel lbDiretorio=VoxFactory.labelBranco(idioma.getString ("LBL_PASTA"));
		lbDiretorio.setFocusable(false);
		pnDir.add(lbDiretorio,BorderLayout.NORTH);
		JPanel  painel_diretorio =VoxFactory.painelFundoAzul();
		painel_diretorio.setLayout(new BoxLayout( painel_diretorio, BoxLayout.X_AXIS));
		caminhoAtual= new VoxTextArea ("ROT_PASTA");
		caminhoAtual.setMinimumSize(new Dimension(600,100));
		caminhoAtual.setPreferredSize(new Dimension(600,100));
		caminhoAtual.addFocusListener(this);
		caminhoAtual.addKeyListener(this);
		painel_diretorio.add(caminhoAtual);
		JPanel pnDirBotoes= VoxFactory.painelFundoAzul();
		pnDirBotoes.setLayout(new BoxLayout(pnDirBotoes,BoxLayout.Y_AXIS));
		btOkDir= new VoxButton ("ok","BT_OK");
		btOkDir.addActionListener(this);
		btOkDir.addKeyListener(this);
		pnDirBotoes.add(btOkDir);
		pnDirBotoes.add(Box.createRigidArea(new Dimension(0,5)));
		btCancelDir= new VoxButton("cancel","BT_CANCEL");
		btCancelDir.addActionListener(this);
		btCancelDir.addKeyListener(this);
		pnDirBotoes.add(btCancelDir);
		painel_diretorio.add(Box.createRigidArea(new Dimension (10,10)));
		painel_diretorio.add(pnDirBotoes);
		pnDir.add(painel_diretorio,BorderLayout.CENTER);
		JPanel pnPreferidos=VoxFactory.painelFundoAzul();
		pnPreferidos.setLayout(new BorderLayout());
		pnSuperior.add(pnPreferidos);
		pnPreferidos.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		JLabel lbPreferidos=VoxFactory.labelBranco(idioma.getString ("LBL_RECENTES"));
		lbPreferidos.setFocusable(false);
		pnPreferidos.add(lbPreferidos,BorderLayout.NORTH);
		JPanel painel_comboPref=VoxFactory.painelFundoAzul();
		painel_comboPref.setLayout(new BoxLayout(painel_comboPref,BoxLayout.X_AXIS));
		// The combo holds every nickname plus one placeholder at the end, so the placeholder's
		// index equals the number of favorites. atualizaCbPreferidos relies on this.
		model=new DefaultComboBoxModel(apelidosPreferidos.toArray());
		model.addElement("escolha preferido"); // item falso
		cbPreferidos = new VoxCombo(model,"ROT_RECENTES");
		cbPreferidos.addActionListener(this);
		cbPreferidos.addKeyListener(this);
		cbPreferidos.setPreferredSize(new Dimension(600,30));
		cbPreferidos.setMinimumSize(new Dimension(600,30));
		painel_comboPref.add(cbPreferidos);
		painel_comboPref.add(Box.createRigidArea(new Dimension(10,10)));
		painel_comboPref.add(Box.createRigidArea(new Dimension(40,0)));
		pnPreferidos.add(painel_comboPref, BorderLayout.CENTER);
		JPanel pnConteudoDir=VoxFactory.painelFundoAzul();
		pnConteudoDir.setLayout(new BorderLayout());
		pnConteudoDir.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		principal.add(pnConteudoDir,BorderLayout.CENTER);
		JLabel lbConteudo=VoxFactory.labelBranco(idioma.getString ("LBL_CONTEUDO"));
		lbConteudo.setFocusable(false);
		pnConteudoDir.add(lbConteudo,BorderLayout.NORTH);
		JPanel painel_lista_conteudo= VoxFactory.painelFundoAzul();
		painel_lista_conteudo.setLayout(new BoxLayout(painel_lista_conteudo,BoxLayout.X_AXIS));
		lista_dirs.setSize(400,300);
		lista_dirs.setMinimumSize(new Dimension (400,300));
		lista_dirs.addListSelectionListener(this);
		lista_dirs.addKeyListener(this);
		lista_dirs.addMouseListener(this);
		lista_dirs.clearSelection();
		JScrollPane scroll_pn = new JScrollPane (lista_dirs);
		painel_lista_conteudo.add(scroll_pn);
		JPanel painel_conteudo_botoes=VoxFactory.painelFundoAzul();
		painel_conteudo_botoes.setLayout(new BoxLayout (painel_conteudo_botoes,BoxLayout.Y_AXIS));
		btAddPreferido=new VoxButton("mais","BT_PREFERIDO");
		btAddPreferido.addActionListener(this);
		btAddPreferido.addKeyListener(this);
		painel_conteudo_botoes.add(btAddPreferido);
		painel_conteudo_botoes.add(Box.createRigidArea(new Dimension(0,5)));
		btDirSuperior= new VoxButton ("volta","BT_ACIMA");
		btDirSuperior.addActionListener(this);
		btDirSuperior.addKeyListener(this);
		painel_conteudo_botoes.add(btDirSuperior);
		painel_conteudo_botoes.add(Box.createRigidArea(new Dimension(0,5)));
		painel_conteudo_botoes.add(btOk);
		painel_conteudo_botoes.add(Box.createRigidArea(new Dimension(0,5)));
		painel_conteudo_botoes.add(btCancel);
		pnConteudoDir.add(Box.createRigidArea(new Dimension (10,10)));
		painel_lista_conteudo.add(Box.createRigidArea(new Dimension (10,10)));
		painel_lista_conteudo.add(painel_conteudo_botoes);
		pnConteudoDir.add(painel_lista_conteudo,BorderLayout.CENTER);
		this.addKeyListener(this);
		this.addWindowFocusListener(new WindowAdapter() {
	        // On each window focus the path field takes focus and the dialog label is spoken.
	        public void windowGainedFocus(WindowEvent e) {
	        	caminhoAtual.requestFocus();
	        	tocaRotulo();
	        }
			@Override
			public void windowLostFocus(WindowEvent e) {
				// A null opposite window means focus left for another application, so the queued
				// audio is stopped.
				if(e.getOppositeWindow()==null) audio.abortaAudio();
			}
	    });
		this.setFocusable(true);
		setModal(true);
	}
	
	/**
	 * Queues the label for rotulo and plays the interface queue.
	 */
	private void tocaRotulo(){
		audio.poeSomCodFilaInterf(rotulo);
		audio.tocaFilaInterf();
	}

	private void botoesAbrir(){
		btOk=new VoxButton ("ok","BT_OPEN");
		btOk.addActionListener(this);
		btOk.addKeyListener(this);
		btCancel= new VoxButton ("cancel","BT_CANCEL");
		btCancel.addActionListener(this);
		btCancel.addKeyListener(this);
	}

	private void botoesSalvar(){
		btOk=new VoxButton ("ok","BT_SAVE");
		btOk.addActionListener(this);
		btOk.addKeyListener(this);
		btCancel= new VoxButton ("cancel","BT_CANCEL");
		btCancel.addActionListener(this);
		btCancel.addKeyListener(this);
	}

	/**
	 * Looks inside the folder in arqSelecionado, which abreLivro sets to a full path. It returns
	 * the first .opf file that listFiles gives, or null when there is none or the folder cannot be
	 * listed.
	 */
	public File getNomeArquivoSelecionado(){
		File f;
		f=new File (arqSelecionado);
		FilenameFilter filtroOPF = new FilenameFilter (){
			public boolean accept(File dir,String name){return name.endsWith(".opf");}
		};
		File[]  subDir;
		subDir = f.listFiles(filtroOPF);
		if ((subDir != null) && (subDir.length > 0)) return subDir[0];
		else return null;
	}

	/**
	 * Descends into the list item at indice. The new path is the field text plus the item name
	 * without its suffix. anterior becomes that folder's siblings, and the list shows its
	 * subfolders.
	 */
	protected void exibeAbaixo(int indice){ //exibe diretorios abaixo do caminhoAtual
		File arquivoSelecionado;
		if (caminhoAtual.getText()==null){
			anterior.clear();
			arquivoSelecionado= new File (lista_dirs.getModel().getElementAt(indice).toString());
			File [] f = File.listRoots();
			for (int i=0;i<f.length;i++) anterior.add(f[i].getName());
		}
		else{
		String inicioCaminho = caminhoAtual.getText();
		// For example, with the field at "/home/u/" and the item "Docs" plus the folder suffix,
		// the new folder is "/home/u/Docs".
		arquivoSelecionado = new File(inicioCaminho+extraiSufixo(lista_dirs.getModel().getElementAt(indice).toString()));
		populaAnterior(arquivoSelecionado);
		}
			caminhoAtual.setText(arquivoSelecionado.getPath());
			if (!caminhoAtual.getText().endsWith(contexto.separador()) && caminhoAtual.getText()!=""){
				caminhoAtual.setText(caminhoAtual.getText()+contexto.separador());
			}
			exibeConteudo(arquivoSelecionado);
			// Moves the combo to the favorite for this folder, or to the placeholder when it is
			// not a favorite.
			atualizaCbPreferidos(arquivoSelecionado);
		diretorioAtual=caminhoAtual.getText();
	}

	/**
	 * Lists only subdirectories. Each is tagged with the book suffix if it holds a .opf file, and
	 * with the folder suffix otherwise. A folder that cannot be listed leaves the list empty.
	 */
	private void exibeConteudo(File arquivoSelecionado){ //diretório selecionado
		limpaModels();
		File[] arquivosAbaixo = arquivoSelecionado.listFiles();
		if (arquivosAbaixo!=null){
			for (int i=0;i < arquivosAbaixo.length; i++){
				if (arquivosAbaixo[i].isDirectory()){
					if (ehLivro(arquivosAbaixo[i])){
						((DefaultListModel) lista_dirs.getModel()).addElement(arquivosAbaixo[i].getName()+ " "+idioma.getString("TIPO_LIVRO"));
					}
					else{
						((DefaultListModel) lista_dirs.getModel()).addElement(arquivosAbaixo[i].getName()+" "+idioma.getString("TIPO_PASTA"));
					}
				}
			}
		}
		// Copies whatever the path field holds right now, which is the value later restored by
		// btCancelDir.
		diretorioAtual=caminhoAtual.getText();
	}

	/**
	 * Compares paths ignoring case. With no match, the loop ends at i ==
	 * diretoriosPreferidos.size(); with 3 favorites that is index 3, the placeholder.
	 */
	private void atualizaCbPreferidos (File arquivoSelecionado){
		int i;
		String caminhoSelecionado=arquivoSelecionado.getPath();
		for (i=0;i<diretoriosPreferidos.size();i++){
			if ((diretoriosPreferidos.get(i)).toUpperCase().equals (caminhoSelecionado.toUpperCase())){
				break;
			}
		}
		cbPreferidos.setSelectedIndex(i);	
	}

	/**
	 * Strips the type tag by cutting a fixed number of characters: 12 for a folder item and 8 for
	 * a book item. A 20-character folder item therefore becomes substring(0,8). Text with neither
	 * suffix, such as a root, is returned unchanged.
	 */
	private String extraiSufixo(String caminhoComSufixo){
		int posicao;
		if (caminhoComSufixo.endsWith (idioma.getString("TIPO_PASTA")))
			posicao=caminhoComSufixo.length()-12;
		else if (caminhoComSufixo.endsWith(idioma.getString ("TIPO_LIVRO")))
			posicao=caminhoComSufixo.length()-8;
		else {
			posicao=caminhoComSufixo.length();
		}
		return caminhoComSufixo.substring(0,posicao);
	}

	/**
	 * A folder counts as a book when it directly contains at least one name ending in ".opf"; a
	 * folder that cannot be listed counts as not a book.
	 */
	private boolean ehLivro (File diretorio){
		boolean eLivro=true;
		FilenameFilter filtroOPF = new FilenameFilter (){
			public boolean accept(File dir,String name){return name.endsWith(".opf");}
		};
		File[]  subDir;
		subDir = diretorio.listFiles(filtroOPF);
		if ((subDir == null) || (subDir.length == 0)) eLivro = false;
		return eLivro;
	}
	
	/**
	 * Goes up one level. At a root, where getParentFile is null, the field is cleared and the list
	 * shows the file-system roots. Otherwise the field becomes the parent path with a separator,
	 * and the list and anterior are refilled for it.
	 */
	protected void exibeAcima(){
		limpaModels();
		//popula lista_dirs com diretórios ao lado do atual
		for (int i=0;i<anterior.size(); i++) ((DefaultListModel) lista_dirs.getModel()).addElement(anterior.get(i));	
			File camAtual = new File (caminhoAtual.getText());
			File novoCaminho = camAtual.getParentFile();
			if (novoCaminho==null){ //locais extremos
				caminhoAtual.setText("");
				File[] f = File.listRoots();
				((DefaultListModel) lista_dirs.getModel()).removeAllElements();
				for (int i=0;i<f.length;i++) ((DefaultListModel) lista_dirs.getModel()).addElement(f[i]);
			}
			else{
				caminhoAtual.setText(novoCaminho.getPath());
				populaAnterior(novoCaminho);
				if (!caminhoAtual.getText().endsWith(contexto.separador())) caminhoAtual.setText(caminhoAtual.getText()+contexto.separador());
				exibeConteudo(novoCaminho);
			}
		
		// Selects the first entry so the list always has a selection after moving up, unless it is
		// empty.
		if (((DefaultListModel) lista_dirs.getModel()).size()>0) lista_dirs.setSelectedIndex(0);
		diretorioAtual=caminhoAtual.getText();
		// The combo is synced only when a real parent folder was reached.
		if (novoCaminho!=null) atualizaCbPreferidos(novoCaminho);
	}

	/**
	 * Fills anterior with the subfolders of the folder's parent, tagged as in exibeConteudo, or
	 * with the root names when there is no parent.
	 */
	private void populaAnterior (File diretorio){
		anterior.clear();
		if (diretorio.getParentFile()!=null){
			File [] diretorioESeusIrmaos=diretorio.getParentFile().listFiles();
			if (diretorioESeusIrmaos==null) return; // pasta que nao se pode listar
			for (int i=0;i<diretorioESeusIrmaos.length;i++){
				if(diretorioESeusIrmaos[i].isDirectory()){
					if (ehLivro(diretorioESeusIrmaos[i])) anterior.add(diretorioESeusIrmaos[i].getName()+" "+idioma.getString("TIPO_LIVRO"));
					else anterior.add(diretorioESeusIrmaos[i].getName()+" "+idioma.getString ("TIPO_PASTA"));
				}
			}
		}
		else{
			File []f=File.listRoots();
			for (int i=0;i<f.length;i++) anterior.add(f[i].getName());
		}
	} 
	
	/**
	 * Returns the lowercased text after the last dot, for example "Livro.OPF" gives "opf". It
	 * returns "" when there is no dot, when the dot is the first character (".opf") or when it is
	 * the last character.
	 */
	public String extensao(File f){
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		if (i > 0 &&  i < s.length() - 1){
			ext = s.substring(i+1).toLowerCase();
		}
		else {
			ext="";
		}
		return ext;
	}
	
	private void limpaModels (){
		((DefaultListModel) lista_dirs.getModel()).removeAllElements();
	}
	
	/**
	 * Puts the nickname at position 1, under the fixed entry 0. A known nickname is moved there
	 * with its new folder, and its old combo item is removed first.
	 */
	private void atualizaPreferidos(String apelido, String pasta){
		if (apelidosPreferidos.contains(apelido)) {
			int indice=apelidosPreferidos.indexOf(apelido);
			apelidosPreferidos.remove(apelido);
			apelidosPreferidos.add(1,apelido);
			diretoriosPreferidos.remove(indice);
			diretoriosPreferidos.add(1,pasta);
			model.removeElementAt(indice); // volta abaixo no indice 1, sem repetir no combo
		}
		else {
			// Caps the lists at 10 entries. At 10 favorites, entry 9 is dropped before the new one
			// is inserted, so the count stays at 10.
			if (diretoriosPreferidos.size()>9) {
				diretoriosPreferidos.remove(9);
				apelidosPreferidos.remove(9);	}
			
			diretoriosPreferidos.add(1,pasta);
			apelidosPreferidos.add(1,apelido);
		}
		contexto.setDirPref(diretoriosPreferidos);
		contexto.setNickPref(apelidosPreferidos);
		// 11 combo items means 10 favorites plus the placeholder. Dropping index 9 before
		// inserting at 1 keeps 11 items, with the placeholder still last.
		if (model.getSize()==11) model.removeElementAt(9);
		cbPreferidos.insertItemAt(apelido, 1);
	}

	/**
	 * btOk only opens a book; a selected folder, or no selection, is ignored. After any button the path field is
	 * made to end with the separator, because names are appended to it directly.
	 */
	public void acaoBotao (VoxButton botao) {
		if (botao.equals(btOk)){
			int indice=lista_dirs.getSelectedIndex();
			// indice is -1 when nothing is selected.
			if (indice > -1 && lista_dirs.getModel().getElementAt(indice).toString().endsWith(idioma.getString("TIPO_LIVRO"))) abreLivro(indice);
		}
		else if (botao.equals(btCancel)) {
			nomeFoiSelecionado=false;
			audio.abortaAudio();
			this.dispose();
		}
		else if (botao.equals(btAddPreferido)){ 
			novoPreferido();
		}
		else if (botao.equals(btDirSuperior)) exibeAcima();
		else if (botao.equals(btOkDir)){
			// Accepts a typed path only if it exists. It then refreshes the list, the siblings and
			// the combo, and records the path as the last good one.
			File diretorioInformado = new File(caminhoAtual.getText());
			if (diretorioInformado.exists()){
				exibeConteudo(diretorioInformado);
				populaAnterior(diretorioInformado);
				atualizaCbPreferidos(diretorioInformado);
				diretorioAtual=caminhoAtual.getText();
			}
			else{
				GerenteGUI.instancia().dlgAlerta ("MSG_CANTOPENDIRECTORY");
				// A path that does not exist is replaced by the last accepted path after the
				// alert.
				caminhoAtual.setText(diretorioAtual);
			}
		}
		else if (botao.equals(btCancelDir)){
			// Does nothing while no path has been recorded yet.
			if (diretorioAtual!="") caminhoAtual.setText(diretorioAtual);
		}
		if (!caminhoAtual.getText().endsWith(contexto.separador())){
			caminhoAtual.setText(caminhoAtual.getText()+contexto.separador());
		}
	}
	
	private void novoPreferido(){
		// Needs a list item selected. The folder name is the item without its type suffix (a
		// root has none), and the full path is caminhoAtual plus that name.
		if (lista_dirs.isSelectionEmpty()) return;
		String pasta=  lista_dirs.getModel().getElementAt(lista_dirs.getSelectedIndex()).toString();
		// A book cannot become a favorite folder, so the user only gets an alert.
		if (pasta.endsWith(idioma.getString("TIPO_LIVRO"))) GerenteGUI.instancia().dlgAlerta ("MSG_INVALIDDIRECTORY");
		else {
			pasta=extraiSufixo(pasta);
			pasta=caminhoAtual.getText()+pasta;
   			VoxInputBox input= new VoxInputBox (idioma.getString("ROT_DIRPREF"),idioma.getString("ROT_NAME"));
   			String apelido;
   			apelido=input.showDialog();
   			if (apelido!=null) atualizaPreferidos(apelido, pasta);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		if (event.getSource() instanceof VoxList){
			VoxList lista = ((VoxList) event.getSource());
			if (!(lista.isSelectionEmpty())){
				int indice = lista.getSelectedIndex();	
				// Stores just the bare name of the selected item, without path or tag. abreLivro
				// later replaces it with the full path.
				arqSelecionado =  extraiSufixo (lista.getModel().getElementAt(indice).toString());
				if (!caminhoAtual.getText().endsWith(contexto.separador())) caminhoAtual.setText(caminhoAtual.getText()+contexto.separador());
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof VoxButton) acaoBotao((VoxButton) e.getSource());
		else if (e.getSource().equals(cbPreferidos)){
			String selecionado= cbPreferidos.getSelectedItem().toString();
			// The placeholder has no folder. JComboBox also fires this event when
			// atualizaCbPreferidos selects an item, so a folder that is not a favorite stops here.
			if (selecionado.equals("escolha preferido")) return;
			// The nickname's index in apelidosPreferidos picks the matching folder from the
			// parallel list.
			int indiceFavorito=apelidosPreferidos.indexOf(selecionado);
			File favorito=new File (diretoriosPreferidos.get(indiceFavorito));
			if (favorito.exists()){
				// anterior is filled from the favorite's parent, then the field and list move to
				// the favorite itself.
				populaAnterior(favorito.getParentFile());
				caminhoAtual.setText(favorito.getPath());
				if (!caminhoAtual.getText().endsWith(contexto.separador())) caminhoAtual.setText(caminhoAtual.getText()+contexto.separador());
				exibeConteudo(favorito);
				diretorioAtual=caminhoAtual.getText();
			}
			else{
				GerenteGUI.instancia().dlgAlerta ("MSG_FILENOTFOUND");
			}
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		// Backspace goes up a level only while the list has focus. In the path field it keeps its
		// normal editing role.
		if (e.getKeyCode()==KeyEvent.VK_BACK_SPACE){
			if (e.getSource().equals(lista_dirs)) exibeAcima();
		}
		else if (e.getKeyCode()==KeyEvent.VK_F1){
			tocaRotulo();
			VoxAjuda.tocarAjuda("BookChooser");
		}
		else if (e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK && e.getKeyCode()==KeyEvent.VK_D){ //lê o caminho atual  
			if (caminhoAtual.getText().equals("")) audio.falaSintInterf(idioma.getString("MSG_NULLPATH"));
			else {
				audio.falaSintInterf(idioma.getString("MSG_ATUALPATH")+"."+caminhoAtual.getText());
			}
		}
		else if (e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK && e.getKeyCode()==KeyEvent.VK_C){
	    	lista_dirs.toca();
			lista_dirs.requestFocus();
	    }
		else if (e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK && e.getKeyCode()==KeyEvent.VK_P){
			cbPreferidos.toca();
			cbPreferidos.requestFocus();
	    }
		// Escape is checked apart from the chain above, so it cancels from any component that has
		// this listener.
		if (e.getKeyCode()==KeyEvent.VK_ESCAPE){ //cancela
			acaoBotao(btCancel);
		}
		// Tab focus is cycled by hand. Forward from btCancel wraps to the path field, and
		// Shift+Tab from the path field wraps to btCancel. The new focus owner is spoken if it is
		// a VoxComponent.
		if (e.getKeyCode()==KeyEvent.VK_TAB){ //gerencia foco dos componentes
			Component component=btCancel;
			VoxComponent voxC=(VoxComponent) e.getSource();
			if (e.getModifiersEx()==KeyEvent.SHIFT_DOWN_MASK){ 
				if (voxC.equals(caminhoAtual)) component=btCancel;
				else component=VoxFoco.anterior(voxC);
			}
			else{
				if (voxC.equals(btCancel)) component=caminhoAtual;
				else component=VoxFoco.proximo(voxC);
			}
			component.requestFocus();
			if (component instanceof VoxComponent) ((VoxComponent)component).toca();
		}
		else if ((e.getKeyCode() == KeyEvent.VK_PLUS || e.getKeyCode() == KeyEvent.VK_EQUALS)  && e.getSource().equals(lista_dirs)){
			novoPreferido(); //cria um novo diretório preferido com + ou = sobre o item selecionado
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {}

	@Override
	public void keyTyped(KeyEvent e) {
		if (e.getSource().equals(lista_dirs)){
			VoxList lista = ((VoxList) e.getSource());
			// Enter on a list item opens a book, or otherwise descends into the folder, the same
			// as a double click.
			if (!(lista.isSelectionEmpty()) && e.getKeyChar()=='\n'){
				int indice = lista.getSelectedIndex();	
				if (lista.getModel().getElementAt(indice).toString().endsWith(idioma.getString("TIPO_LIVRO"))) abreLivro(indice);
				else {
					exibeAbaixo(indice); // abre diretório para exibir conteúdo
				}
			}
		}
		if (e.getSource() instanceof VoxButton){
			if (e.getKeyChar()=='\n') acaoBotao((VoxButton) e.getSource());
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource().equals(lista_dirs)){
			// A double click acts only if there is a selection, and it uses the selected index
			// rather than the clicked position.
			if(e.getClickCount()>=2 && !lista_dirs.isSelectionEmpty()){
				int indice=lista_dirs.getSelectedIndex();	
				if (lista_dirs.getModel().getElementAt(indice).toString().endsWith(idioma.getString("TIPO_LIVRO"))) abreLivro(indice);
				else {
					exibeAbaixo(indice);
				}
			}
		}
		else if (e.getSource() instanceof VoxButton){
			VoxButton bt = (VoxButton) e.getSource();
			acaoBotao(bt);
		}
	}

	/**
	 * Ends the dialog with a choice: arqSelecionado becomes the field path plus the item name
	 * without its tag, the flag is set and the window is disposed.
	 */
	private void abreLivro (int indice){
		if (!caminhoAtual.getText().endsWith(contexto.separador())){
			caminhoAtual.setText(caminhoAtual.getText()+contexto.separador());
		}
		arqSelecionado=caminhoAtual.getText()+extraiSufixo (lista_dirs.getModel().getElementAt(indice).toString());
		nomeFoiSelecionado=true;
		audio.abortaAudio();
		this.dispose();
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void focusGained(FocusEvent e) {
		if (e.getSource().equals(caminhoAtual)){
			// After the first focus, the field speaks its label and the path from the start,
			// because the caret is moved to position 0.
			if (!abrindoJanela){
				diretorioAtual=caminhoAtual.getText();
				caminhoAtual.setCaretPosition(0);
				audio.poeSomCodFilaInterf(caminhoAtual.getCodRotulo());
				audio.poeSomMsgFilaInterf(caminhoAtual.getText());
				audio.tocaFilaInterf();
			}
			else {
				abrindoJanela=false;
				diretorioAtual=caminhoAtual.getText();
			}
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
