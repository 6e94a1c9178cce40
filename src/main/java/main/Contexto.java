/*
 * Keeps the application's settings in one shared instance, created on the first call to
 * instancia(), and builds file paths for the current operating system. Settings live in a
 * VarsContexto object (contextoAtual) that the getters and setters read and write directly.
 * carregaArquivo fills it from the XML properties file in the MecDaisy folder, or else from an
 * older serialized file. gravaArquivo writes it back to the XML file. guardaEstado and
 * recuperaEstado take a snapshot and restore it. Resource paths are written with backslashes and
 * passed through caminho to get the separator for the detected system.
 */
package main;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class Contexto implements Serializable {
	private static final long serialVersionUID = 1L; 

	/**
	 * Layout of the older serialized settings file that carregaArquivoAntigo reads and
	 * obterVarsAntigas copies field by field. Its fields and serialVersionUID must stay as they
	 * are, or readObject throws an InvalidClassException; that is an IOException, so the old file
	 * is then skipped. Its single prefsom value is copied into both somInterf and somLivro.
	 */
	private class Variaveis implements Cloneable, Serializable {
		private static final long serialVersionUID = 1L;
		String lingua = "pt-BR";

		int volume = 50;
		int velocidadeSintetizado = 50;
		int velocidadeGravado = 50;
		int prefsom = PREFSOM_SINTETIZADO;
		int vozSint = -1;
		
		boolean ecoDigitacao = true;
		int tamFonte = 36;
		/**
		 * The defaults come from the COR table: index 0 is "FFFF80" and index 7 is "000080".
		 */
		String corFundo = getCor(0);
		String corTexto = getCor(7);
		String corFundoDestaque = getCor(12);
		String corTextoDestaque = getCor(1);
		boolean exibePagina = true;
		boolean exibeNotaRodape = true;

		String dirUltimo = System.getProperty("user.dir");
		
		public Variaveis clone() throws CloneNotSupportedException {
			return (Variaveis) super.clone();
		}
	}

	/**
	 * The live settings. These initial values stay in effect when no file is loaded, and for each
	 * optional key that obterProperties does not find.
	 */
	private class VarsContexto implements Cloneable, Serializable {
		private static final long serialVersionUID = 2L;
		String lingua = "pt-BR";
		String skin = "Contrastante";
		/**
		 * With the table below, the GUI default is index 36, "404080" (roxo escuro) background,
		 * with index 10, "FFFFFF" (branco) text.
		 */
		String corFundoGUI = Contexto.getCor(36);
		String corTextoGUI = Contexto.getCor(10);
	
		int volume = 50;
		int velocidadeSintetizado = 50;
		int velocidadeGravado = 50;
		/**
		 * Both fields hold one of the PREFSOM_* constants, which the tocarSom*, som*Sintetizado
		 * and som*Gravado helpers test.
		 */
		int somInterf = PREFSOM_SINTETIZADO;
		int somLivro = PREFSOM_SINTETIZADO;
		int vozSint = -1;
		
		boolean ecoDigitacao = true;
		int tamFonte = 36;
		/**
		 * Book defaults: index 33, "000000", for the background; 10, "FFFFFF", for the text; 7,
		 * "000080", for the highlight background; and 1, "FFFF00", for the highlight text.
		 */
		String corFundo = Contexto.getCor(33);
		String corTexto = Contexto.getCor(10);
		String corFundoDestaque = Contexto.getCor(7);
		String corTextoDestaque = Contexto.getCor(1);
		boolean exibePagina = true;
		boolean exibeNotaRodape = true;

		boolean usaEfeitos = true;
		/**
		 * Indexed by the EFEITO_* constants; the text "nenhum" is what usaEfeito treats as no
		 * effect set.
		 */
		String efeitoSom[] = { "nenhum", "nenhum", "nenhum", "nenhum" };

		String dirUltimo = System.getProperty("user.dir");
		/**
		 * dirPref and nickPref are parallel lists: obterProperties appends to both for each index,
		 * and montarProperties reads both at the same index. Only the first 10 entries are saved.
		 */
		ArrayList<String> dirPref = new ArrayList<String>();
		ArrayList<String> nickPref = new ArrayList<String>();

		public VarsContexto clone() throws CloneNotSupportedException {
			// O vetor e as listas são copiados, para que recuperaEstado desfaça as mudanças neles
			VarsContexto copia = (VarsContexto) super.clone();
			copia.efeitoSom = efeitoSom.clone();
			copia.dirPref = new ArrayList<String>(dirPref);
			copia.nickPref = new ArrayList<String>(nickPref);
			return copia;
		}
	}
	
	/**
	 * Created on the first call to instancia(); every later call returns the same object.
	 */
	private static Contexto instancia = null;
	
	/**
	 * Holds a Properties object only while carregaArquivo or gravaArquivo runs; both set it back
	 * to null at the end.
	 */
	Properties props;
	
	public static final int SISTEMA_LINUX = 0;
	public static final int SISTEMA_WINDOWS = 1;
	
	public static final int PREFSOM_SEMSOM = 0;
	public static final int PREFSOM_SINTETIZADO = 1;
	public static final int PREFSOM_GRAVADO = 2;
	
	public static final int EFEITO_PAGINA = 0;
	public static final int EFEITO_NOTA = 1;
	public static final int EFEITO_MARCA = 2;
	public static final int EFEITO_IMAGEM = 3;
	/**
	 * Property keys in the same order as EFEITO_PAGINA..EFEITO_IMAGEM (0 to 3), so properEft[i] is
	 * always paired with efeitoSom[i].
	 */
	private final String properEft[]={"pageEft","noteEft","markEft","imgEft"};
	
	/**
	 * Each entry is six hex digits of RGB, a space, then the color's name; getCor and getNomeCor
	 * split it at character 6.
	 */
	public static final String COR[] = {
			"FFFF80 amarelo claro", "FFFF00 amarelo médio", "FFC000 amarelo escuro", 
			"C0FF00 amarelo limão", "C0FFFF azul bebê", "80C0FF azul claro",
			"0000FF azul médio", "000080 azul escuro", "000040 azul muito escuro", 
			"FFFFC0 bege", "FFFFFF branco", "C00040 carmim", "80FFFF ciano claro", 
			"00FFFF ciano médio", "008080 ciano escuro", "004040 ciano muito escuro", 
			"C0C0C0 cinza claro", "808080 cinza médio", "404040 cinza escuro", 
			"FFC080 laranja claro", "FF8040 laranja médio", "FF4000 laranja escuro", 
			"FF0080 lilás", "FFC0FF magenta claro", "FF00FF magenta médio", "800080 magenta escuro", "400040 magenta muito escuro",				
			"C08000 marrom claro", "804000 marrom médio", "400000 marrom escuro", "C0C000 oliva claro",
			"808000 oliva médio", "404000 oliva escuro", "000000 preto", "FFC0C0 rosa", 
			"8080C0 roxo claro","404080 roxo escuro", "40FFC0 turquesa", "C0FFC0 verde bebê", 
			"00FF00 verde claro", "00C000 verde médio", "008000 verde escuro", "004000 verde muito escuro", 
			"80FF00 verde limão", "FF8080 vermelho claro", "FF0000 vermelho médio", "800000 vermelho escuro", 
			"8000FF violeta"};
	
	/**
	 * For example, getCor(0) returns "FFFF80" and getNomeCor(0) returns " amarelo claro", with the
	 * leading space kept. An index outside 0..47 throws ArrayIndexOutOfBoundsException.
	 */
	static public String getCor(int c){
		return COR[c].substring(0, 6);
	}
	static public String getNomeCor(int c){
		return COR[c].substring(6);
	}
	/**
	 * Parses the hex text as a 24-bit RGB value, so "404080" becomes red 0x40, green 0x40 and blue
	 * 0x80. Text that is not hex throws NumberFormatException.
	 */
	public static Color getColor(String c){
		return new Color(Integer.parseInt(c, 16));
	}
	/**
	 * The search options are kept outside VarsContexto, so they are neither saved to the file nor
	 * undone by recuperaEstado.
	 */
	private boolean pesqSensivel = false;
	private boolean pesqFrente = true;
	private String pesqTexto = "";
	
	/**
	 * Chooses the separator used by caminho, separador and the extraiCaminho family of methods.
	 */
	private int sistema; // 0 - linux; 1 - windows
	private VarsContexto contextoAtual = new VarsContexto();
	/**
	 * The snapshot taken by guardaEstado; it stays null until guardaEstado is first called.
	 */
	private VarsContexto contextoSalvo = null;
	/**
	 * Filled only when the old serialized file is read.
	 */
	private Variaveis contextoAntigo;
	
	public boolean getPesqSensivel(){
		return pesqSensivel;
	}
	public void setPesqSensivel(boolean s){
		pesqSensivel = s;
	}
	public boolean getPesqFrente(){
		return pesqFrente;
	}
	public void setPesqFrente(boolean s){
		pesqFrente = s;
	}
	public String getPesqTexto(){
		return pesqTexto;
	}
	public void setPesqTexto(String t){
		pesqTexto = t;
	}
		
	private Contexto() {
		// The check ignores case, so any os.name containing "windows" counts as Windows. Every
		// other system, macOS included, is treated as Linux.
		if (System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") != -1)
			sistema = SISTEMA_WINDOWS;
		else
			sistema = SISTEMA_LINUX;
	}
	
	public static Contexto instancia() {
		if (instancia == null)
			instancia = new Contexto();
		return instancia;
	}
	
	// 0 - linux; 1 - windows
	public int getSistema() {
		return sistema;
	}
	
	// 0 - linux; 1 - windows
	public void setSistema(int sistema) {
		this.sistema = sistema;
	}

	public String getLingua() {
		return contextoAtual.lingua;
	}

	public void setLingua(String l) {
		contextoAtual.lingua = l;
	}

	public String getSkin() {
		return contextoAtual.skin;
	}

	public void setSkin(String s) {
		contextoAtual.skin = s;
	}

	public String getCorFundoGUI() {
		return contextoAtual.corFundoGUI;
	}

	public void setCorFundoGUI(String cf) {
		contextoAtual.corFundoGUI = cf;
	}

	public String getCorTextoGUI() {
		return contextoAtual.corTextoGUI;
	}

	public void setCorTextoGUI(String ct) {
		contextoAtual.corTextoGUI = ct;
	}
	/**
	 * Turns the stored hex text into a Color through getColor, at each call.
	 */
	public Color getBackColor(){
		return getColor(contextoAtual.corFundoGUI);
	}
	public Color getForeColor(){
		return getColor(contextoAtual.corTextoGUI);
	}
	public int getTamFonte() {
		return contextoAtual.tamFonte;
	}

	public void setTamFonte(int t) {
		contextoAtual.tamFonte = t;
	}

	public String getCorFundo() {
		return contextoAtual.corFundo;
	}

	public void setCorFundo(String cf) {
		contextoAtual.corFundo = cf;
	}

	public String getCorTexto() {
		return contextoAtual.corTexto;
	}

	public void setCorTexto(String ct) {
		contextoAtual.corTexto = ct;
	}

	public String getCorFundoDestaque() {
		return contextoAtual.corFundoDestaque;
	}

	public void setCorFundoDestaque(String c) {
		contextoAtual.corFundoDestaque = c;
	}

	public String getCorTextoDestaque() {
		return contextoAtual.corTextoDestaque;
	}

	public void setCorTextoDestaque(String c) {
		contextoAtual.corTextoDestaque = c;
	}

	public boolean getEcoDigitacao() {
		return contextoAtual.ecoDigitacao;
	}

	public void setEcoDigitacao(boolean e) {
		contextoAtual.ecoDigitacao = e;
	}

	public boolean getExibePagina() {
		return contextoAtual.exibePagina;
	}

	public void setExibePagina(boolean b) {
		contextoAtual.exibePagina = b;
	}

	public boolean getExibeNotaRodape() {
		return contextoAtual.exibeNotaRodape;
	}

	public void setExibeNotaRodape(boolean b) {
		contextoAtual.exibeNotaRodape = b;
	}

	public int getVolume() {
		return contextoAtual.volume;
	}

	public void setVolume(int v) {
		contextoAtual.volume = v;
	}

	public int getVelocidadeSintetizado() {
		return contextoAtual.velocidadeSintetizado;
	}

	public void setVelocidadeSintetizado(int v) {
		contextoAtual.velocidadeSintetizado = v;
	}
	
	public int getVelocidadeGravado(){
		return contextoAtual.velocidadeGravado;
	}
	public void setVelocidadeGravado(int v){
		contextoAtual.velocidadeGravado = v;
	}

	public int getVozSint() {
		return contextoAtual.vozSint;
	}

	public void setVozSint(int v) {
		contextoAtual.vozSint = v;
	}

	public int getSomInterf() {
		return contextoAtual.somInterf;
	}

	public void setSomInterf(int p) {
		contextoAtual.somInterf = p;
	}

	public int getSomLivro() {
		return contextoAtual.somLivro;
	}

	public void setSomLivro(int p) {
		contextoAtual.somLivro = p;
	}

	public String getDirUltimo() {
		return contextoAtual.dirUltimo;
	}

	public void setDirUltimo(String u) {
		contextoAtual.dirUltimo = u;
	}

	/**
	 * Returns the live list, so changes made through it change the current settings at once.
	 * guardaEstado copies the list, so a snapshot keeps its own entries.
	 */
	public ArrayList<String> getDirPref() {
		return contextoAtual.dirPref;
	}

	/**
	 * Stores the list passed in, not a copy.
	 */
	public void setDirPref(ArrayList<String> r) {
		contextoAtual.dirPref = r;
	}

	public ArrayList<String> getNickPref() {
		return contextoAtual.nickPref;
	}

	public void setNickPref(ArrayList<String> r) {
		contextoAtual.nickPref = r;
	}
		
	/**
	 * True for any value other than PREFSOM_SEMSOM, which means both synthesized and recorded
	 * sound.
	 */
	public boolean tocarSomInterf() {
		if (contextoAtual.somInterf != PREFSOM_SEMSOM)
			return true;
		return false;
	}
	
	public boolean somInterfSintetizado(){
		if (contextoAtual.somInterf == PREFSOM_SINTETIZADO)
			return true;
		return false;
	}
	
	public boolean somInterfGravado(){
		if (contextoAtual.somInterf == PREFSOM_GRAVADO)
			return true;
		return false;
	}
	
	public boolean tocarSomLivro() {
		if (contextoAtual.somLivro != PREFSOM_SEMSOM)
			return true;
		return false;
	}
	
	public boolean somLivroSintetizado(){
		if (contextoAtual.somLivro == PREFSOM_SINTETIZADO)
			return true;
		return false;
	}
	
	public boolean somLivroGravado(){
		if (contextoAtual.somLivro == PREFSOM_GRAVADO)
			return true;
		return false;
	}
	
	public boolean getUsaEfeitos(){
		return contextoAtual.usaEfeitos;
	}
	
	public void setUsaEfeitos(boolean b){
		contextoAtual.usaEfeitos = b;
	}
	
	/**
	 * e must be one of EFEITO_* (0 to 3); any other index throws ArrayIndexOutOfBoundsException.
	 */
	public boolean usaEfeito(int e){
		return !contextoAtual.efeitoSom[e].equals("nenhum");		
	}

	public String arqEfeitoSom(int e){
		return contextoAtual.efeitoSom[e];
	}

	public void setEfeitoSom(int e, String s){
		contextoAtual.efeitoSom[e]=s;
	}
	
	/**
	 * replaceAll takes regular expressions: "\\\\" is the pattern for one backslash, and in the
	 * replacement it also gives one backslash. For example, "Configs\images\" becomes
	 * "Configs/images/" on Linux, and on Windows the reverse swap is made.
	 */
	public String caminho(String path) {
		if (sistema == SISTEMA_LINUX)
			path = path.replaceAll("\\\\", "/");
		else
			path = path.replaceAll("/", "\\\\");
		return path;
	}
	
	public String separador(){
		if (sistema == SISTEMA_LINUX)
			return "/";
		else
			return "\\";		
	}
	
	public String extraiCaminho(String nome){
		// Only the current system's separator is searched, so a path should go through caminho
		// first.
		int p = nome.lastIndexOf(separador());
		// For example, "/home/u/livro.xml" gives "/home/u/", keeping the trailing separator; a
		// name with no separator gives "".
		return (p != -1) ? nome.substring(0, p+1) : "";
	}
	
	public String extraiNomeArq(String nome){
		int p = nome.lastIndexOf(separador());
		// For the same example this gives "livro.xml"; with no separator the whole name is
		// returned.
		return (p != -1) ? nome.substring(p+1, nome.length()) : nome;
	}
	
	public String extraiNomeArqSemExtensao(String nome){
		int pos = nome.lastIndexOf(separador());
		// The directory part is removed first, so a dot in a folder name is never taken for the
		// extension.
		String nomeArq = (pos != -1) ? nome.substring(pos+1, nome.length()) : nome;
		pos = nomeArq.lastIndexOf(".");
		// Only the last dot counts: "a/b.tar.gz" gives "b.tar".
		return (pos != -1) ? nomeArq.substring(0, pos) : nomeArq;
	}

	public String criaSubDir(String caminho, String nome) {
		// The pieces are joined with a backslash and then converted, so the result uses the
		// current system's separator.
		String nomeDir = caminho(caminho + "\\" + nome);
		File dir = new File(nomeDir);
		try {
			// A plain file with the same name also leads to mkdir, which creates only the last
			// folder level. The path is returned whether or not mkdir succeeds; only a
			// SecurityException makes it return the parent caminho.
			if (!dir.exists() || !dir.isDirectory())
				dir.mkdir();
		} catch (SecurityException e) {
			nomeDir = caminho;
		}
		return nomeDir;
	}
	public String criaSubDirUsuario(String n){
		return criaSubDir(getDirUsuario(), n);
	}
	public String criaSubDirMecDaisy(String n){
		return criaSubDir(getDirMecDaisy(), n);
	}
	//=============== Caminhos =================//
	public String getDirUsuario() {
		return System.getProperty("user.home");		
	}
	public String getDirTmp() {		
		// On Linux this is always "/tmp"; on Windows it is a tmp folder under the user's home,
		// created if missing.
		return (sistema == SISTEMA_LINUX) ? "/tmp" : criaSubDirUsuario("tmp");
	}
	public String getDirMeusLivros() {
		// Each call checks for the folder and creates it if needed.
		return criaSubDirUsuario("Livros");
	}
	public String getDirMecDaisy(){
		// Used by carregaArquivoNovo and gravaArquivo, so each load or save makes sure this folder
		// exists first.
		return criaSubDirUsuario("MecDaisy");
		//DirUsuario/MecDaisy
	}
	public String getDirImagem() {
		// These Configs paths are relative, so when opened as files they resolve against the
		// process working directory.
		return caminho("Configs\\images\\");
	}
	public String getDirAudio() {
		// Depends on the language setting: "pt-BR" gives Configs/sounds/pt-BR/ on Linux.
		return caminho("Configs\\sounds\\"+getLingua()+"\\");
	}
	public String getDirEfeitos() {
		return caminho("Configs\\sounds\\effects\\");
	}
	public String getDirAjuda() {
		return caminho("Configs\\help\\"+getLingua()+"\\");
	}
	public String getDirMensagem() {
		return caminho("Configs\\messages\\"+getLingua()+"\\");
	}
	public String getNomeArqAtalhos(){
		return caminho("Configs\\messages\\atalhos.xml");
	}
	public String getNomeArqAjuda(){
		return caminho("Configs\\messages\\ajuda2.xml");
	}
	public String getNomeArqDTD(String n){
		// The inner caminho converts n so that extraiNomeArq finds the current separator. For
		// example, "x\y\book.dtd" becomes "Configs/DTD/book.dtd" on Linux.
		n = caminho("Configs\\DTD\\" + extraiNomeArq(caminho(n)));
		return n;
	}
	//======= Imagens, sons, audio e mensagens =============//
	
	public String getNomeArqImgBotao(String n) {
		// The skin name is a subfolder: with the default skin, n = "abrir" gives
		// Configs/images/Contrastante/abrir.png on Linux.
		return caminho(getDirImagem() +getSkin()+"\\"+n+".png");
	}
	public String getNomeArqImagem(String n) {
		return caminho(getDirImagem() + n + ".gif");
	}
	public String getNomeArqAudio(String n) {
		return caminho(getDirAudio() + n + ".wav");
	}
	public String getNomeArqEfeito(String n){
		return caminho(getDirEfeitos()+n+".wav");
	}
	public String getNomeArqMensagem(String n) {
		return caminho(getDirMensagem() + n + ".properties");
	}
	
	private boolean carregaArquivoAntigo() {
		// The old file sits directly in the user's home and is named after the login name:
		// md_<user.name>.ctx.
		String nomeArq = caminho(getDirUsuario() + "\\md_" + System.getProperty("user.name") + ".ctx");
		File arq = new File(nomeArq);
		if (!arq.exists())
			return false;
		// Um arquivo que não se lê (danificado ou de outro formato) fica sem efeito
		try (FileInputStream fis = new FileInputStream(nomeArq);
				ObjectInputStream inp = new ObjectInputStream(fis)) {
			contextoAntigo = (Variaveis) inp.readObject();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Copies only the fields both layouts share. The GUI colors, skin, effects and favorite
	 * folders keep their defaults.
	 */
	private void obterVarsAntigas() {
		contextoAtual.lingua = contextoAntigo.lingua;
		contextoAtual.volume = contextoAntigo.volume;
		contextoAtual.velocidadeSintetizado = contextoAntigo.velocidadeSintetizado;
		contextoAtual.velocidadeGravado = contextoAntigo.velocidadeGravado;
		contextoAtual.somInterf = contextoAntigo.prefsom;
		contextoAtual.somLivro = contextoAntigo.prefsom;
		contextoAtual.vozSint = contextoAntigo.vozSint;
		contextoAtual.ecoDigitacao = contextoAntigo.ecoDigitacao;
		contextoAtual.tamFonte = contextoAntigo.tamFonte;
		contextoAtual.corFundo = contextoAntigo.corFundo;
		contextoAtual.corTexto = contextoAntigo.corTexto;
		contextoAtual.corFundoDestaque = contextoAntigo.corFundoDestaque;
		contextoAtual.corTextoDestaque = contextoAntigo.corTextoDestaque;
		contextoAtual.exibePagina = contextoAntigo.exibePagina;
		contextoAtual.exibeNotaRodape = contextoAntigo.exibeNotaRodape;
		contextoAtual.dirUltimo = contextoAntigo.dirUltimo;
	}

	private boolean carregaArquivoNovo(){
		// The current settings file, in the XML format of Properties.storeToXML, inside the
		// MecDaisy folder.
		String nomeArq = caminho(getDirMecDaisy() + "\\mecdaisy.ctx");
		File arq = new File(nomeArq);
		if (!arq.exists())
			return false;
		try {
			props.loadFromXML(new FileInputStream(arq));
			return true;
		} catch (InvalidPropertiesFormatException e) {			
			System.out.println("Arquivo de Contexto com formato inválido");
			return false;
		} catch (FileNotFoundException e){
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;			
		}		
	}
	
	/**
	 * The keys read with Integer.parseInt or equals must be present; a missing one throws an
	 * exception that leaves carregaArquivo. The later keys are optional.
	 */
	private void obterProperties(){
		String prp, val;
		contextoAtual.lingua = props.getProperty("language");
		contextoAtual.volume = Integer.parseInt(props.getProperty("volume"));
		contextoAtual.velocidadeSintetizado = Integer.parseInt(props.getProperty("sintSpeed"));
		contextoAtual.velocidadeGravado = Integer.parseInt(props.getProperty("recdSpeed"));
		//Suporte a versoes anteriores
		prp = props.getProperty("soundPref");
		if(prp!=null){			
			contextoAtual.somInterf = Integer.parseInt(prp);
			contextoAtual.somLivro = Integer.parseInt(prp);
			System.out.println("passou aqui na entrada " + prp);
		}
		//Novo settings
		else{
			contextoAtual.somInterf = Integer.parseInt(props.getProperty("sndInterf"));
			contextoAtual.somLivro = Integer.parseInt(props.getProperty("sndBook"));
		}
		contextoAtual.vozSint = Integer.parseInt(props.getProperty("voice"));
		contextoAtual.ecoDigitacao = props.getProperty("echoType").equals("Y");
		contextoAtual.tamFonte = Integer.parseInt(props.getProperty("fontSize"));
		contextoAtual.corFundo = props.getProperty("bkgColor");
		contextoAtual.corTexto = props.getProperty("txtColor");
		contextoAtual.corFundoDestaque = props.getProperty("bkgHighL");
		contextoAtual.corTextoDestaque = props.getProperty("txtHighL");
		contextoAtual.exibePagina = props.getProperty("showPage").equals("Y");
		contextoAtual.exibeNotaRodape = props.getProperty("showNote").equals("Y");
		contextoAtual.dirUltimo = props.getProperty("lastDir");
		
		// Stops at the first missing dirPrefN, reading at most 10. The matching nickPrefN is
		// appended even when it is null, which keeps the two lists the same length.
		for(int i=0; i<10; i++){
			prp = props.getProperty("dirPref"+i);
			if(prp==null) break;
			contextoAtual.dirPref.add(prp);
			prp = props.getProperty("nickPref"+i);
			contextoAtual.nickPref.add(prp);			
		}
		
		prp = props.getProperty("effects");
		if(prp!=null)
			contextoAtual.usaEfeitos = prp.equals("Y");
		for(int i=0; i<properEft.length; i++){
			prp = props.getProperty(properEft[i]);
			if(prp!=null)
				contextoAtual.efeitoSom[i] = prp;
		}
		
		val = props.getProperty("skins");
		if (val != null) contextoAtual.skin = val;
		val = props.getProperty("foreGUI");
		if (val != null) contextoAtual.corTextoGUI = val;
		val = props.getProperty("backGUI");
		if (val != null) contextoAtual.corFundoGUI = val;
	}
	/**
	 * The XML file has priority; the old serialized file is tried only when the XML file is
	 * missing or could not be read. On failure of both, the current values stay as they were.
	 */
	public void carregaArquivo() {		
		props = new Properties();		
		if (carregaArquivoNovo())
			obterProperties();
		else if(carregaArquivoAntigo())
			obterVarsAntigas();
		props = null;		
	}

	/**
	 * Writes the keys that obterProperties reads, using sndInterf and sndBook (never soundPref),
	 * plus "version".
	 */
	private void montarProperties(){
		props.setProperty("language",contextoAtual.lingua);
		props.setProperty("volume",String.valueOf(contextoAtual.volume));
		props.setProperty("sintSpeed",String.valueOf(contextoAtual.velocidadeSintetizado));
		props.setProperty("recdSpeed",String.valueOf(contextoAtual.velocidadeGravado));
		props.setProperty("sndInterf",String.valueOf(contextoAtual.somInterf));
		props.setProperty("sndBook",String.valueOf(contextoAtual.somLivro));
		props.setProperty("voice",String.valueOf(contextoAtual.vozSint));
		props.setProperty("echoType",contextoAtual.ecoDigitacao?"Y":"N");
		props.setProperty("fontSize",String.valueOf(contextoAtual.tamFonte));
		props.setProperty("bkgColor",contextoAtual.corFundo);
		props.setProperty("txtColor",contextoAtual.corTexto);
		props.setProperty("bkgHighL",contextoAtual.corFundoDestaque);
		props.setProperty("txtHighL",contextoAtual.corTextoDestaque);
		props.setProperty("showPage",contextoAtual.exibePagina?"Y":"N");
		props.setProperty("showNote",contextoAtual.exibeNotaRodape?"Y":"N");
		props.setProperty("lastDir",contextoAtual.dirUltimo);
		
		// The cap of 10 matches the reading loop. nickPref is read at each dirPref index, so it
		// must be at least as long.
		for(int i=0; i<Math.min(10, contextoAtual.dirPref.size()); i++){			
			props.setProperty("dirPref"+i, contextoAtual.dirPref.get(i));
			props.setProperty("nickPref"+i, contextoAtual.nickPref.get(i));
		}
		
		props.setProperty("effects", contextoAtual.usaEfeitos?"Y":"N");
		for(int i=0; i<properEft.length; i++)
			props.setProperty(properEft[i], contextoAtual.efeitoSom[i]);
		
		props.setProperty("skins", contextoAtual.skin);
		props.setProperty("foreGUI", contextoAtual.corTextoGUI);
		props.setProperty("backGUI", contextoAtual.corFundoGUI);
		props.setProperty("version", getRevisao());
	}
	/**
	 * Overwrites mecdaisy.ctx. An IOException is only printed, and props is cleared either way.
	 */
	public void gravaArquivo() {
		props = new Properties();
		String nomeArq = caminho(getDirMecDaisy()+"\\mecdaisy.ctx");
		try {
			montarProperties();
			try (FileOutputStream fos = new FileOutputStream(nomeArq)) {
				props.storeToXML(fos, "MECDaisy Settings");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		props = null;
	}
	/**
	 * The snapshot owns its own list and array copies (see VarsContexto.clone), so later changes
	 * to the current settings leave it unchanged.
	 */
	public void guardaEstado() {
		try {
			// VarsContexto.clone also copies dirPref, nickPref and the efeitoSom array, so the
			// snapshot does not share them with the current state.
			contextoSalvo = contextoAtual.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	public void recuperaEstado() {
		// The snapshot object itself becomes the current state. Later changes therefore alter the
		// snapshot too, and a second restore without a new guardaEstado does not bring back the
		// earlier values.
		contextoAtual = contextoSalvo;
	}
	
	public String getRevisao(){
		// Written as the "version" property by montarProperties; obterProperties never reads it
		// back.
		return "655";
	}
}
