/*
 * Coordinates playback of a DAISY book between the book model, the audio manager and the GUI
 * manager, all obtained as singletons. The player holds the passages of one paragraph in
 * lisTrechos, which the book fills, and a cursor proxTrecho to the next passage to play. Play,
 * skip and rewind commands move this cursor, and when it runs past either end the buffer is
 * refilled from the neighbouring paragraph. Each passage is queued as recorded audio, synthesized
 * speech or silent text according to the context preferences. The audio manager's end-of-speech
 * callback then either stops or plays the next passage, depending on the current mode.
 */
package main;

import audio.AudioEvent;
import audio.AudioListener;
import audio.GerenteAudio;

import daisy.DaisyFileException;
import daisy.LivroDTB;
import daisy.RegParteTexto;
import daisy.RegTrechoLivro;

import grafico.DlgEscolhePagina;
import grafico.DlgPesquisarTexto;
import grafico.GeraHTML;
import grafico.GerenteGUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TocadorDaisy implements AudioListener {

	/**
	 * Created on the first call to instancia() and reused afterwards.
	 */
	private static TocadorDaisy instancia = null;
	
	private GerenteGUI gerente;
	private GerenteAudio audio;

	private Contexto contexto;

	private Idioma idioma;

	private LivroDTB livro;

	/**
	 * Modes: stopped, continuous (fimDeFala plays the next passage each time one ends), and
	 * paragraph (one passage plays, then the player stops).
	 */
	final static int MODO_PARADO = 0;
	final static int MODO_CONTINUO = 1;
	final static int MODO_PARAGRAFO = 2;

	private int modoAtual = MODO_PARADO; 
	
	private String nomeArqLivro;
	
	private String caminhoLivro;
	
	/**
	 * False from the moment tocarTrechoLivro queues a passage until fimDeFala reports its end;
	 * reverteEstadoContinuo uses it to replay a passage that was cut short.
	 */
	private boolean terminouFala;
	
	/**
	 * Page of the passage last shown, set in preparaTags; pulaPagina treats it minus one as a page
	 * index, and it is 0 right after a book is opened.
	 */
	private int paginaAtual;
	
	/**
	 * Index in lisTrechos of the next passage to play. It may equal the list size, meaning the
	 * paragraph is used up and obterTrechoAtual must load the next one.
	 */
	private int proxTrecho; 
	
	private List<RegTrechoLivro> lisTrechos;
	
	
	
	private TocadorDaisy() {
		gerente = GerenteGUI.instancia();
		contexto = Contexto.instancia();
		livro = LivroDTB.instancia();

		terminouFala = true;
		idioma = Idioma.instancia();
		audio = GerenteAudio.instancia();
		nomeArqLivro = "";
		caminhoLivro = "";
		paginaAtual  = 0;
		proxTrecho   = 0;
		lisTrechos = new ArrayList<RegTrechoLivro>();
	}
	public static TocadorDaisy instancia()
	{
		if (instancia == null) 
			instancia = new TocadorDaisy();
		return instancia;
	}

	public String getNomeArqLivro() {
		return nomeArqLivro;
	}

	
	public String getCaminhoLivro() {
		return caminhoLivro;
	}

	/**
	 * With an empty list and index 0, the next obterTrechoAtual call finds proxTrecho >= size and
	 * asks the book for a fresh paragraph at its current position.
	 */
	public void inicializaTrecho() {
		proxTrecho = 0;
		lisTrechos.clear();
	}

	/**
	 * In continuous mode, each finished passage starts the next one; any other mode drops to
	 * stopped.
	 */
	@Override
	public void fimDeFala(AudioEvent e)	{	
		terminouFala = true;

		if (modoAtual != MODO_CONTINUO) { 
			modoAtual = MODO_PARADO;
			gerente.setLayoutModoParado();
		} else 
			tocarTrechoLivro(MODO_CONTINUO);
	}
	
	@Override
	public void erroAudio(AudioEvent e) {
		System.out.println("Erro Audio: " + e.getMsgErro());
		// Só o erro de um trecho do livro é avisado: o aviso fala pela interface, e sem servidor de
		// fala cada aviso falharia e abriria outro, sem fim.
		boolean lendo = modoAtual != MODO_PARADO;
		modoAtual = MODO_PARADO;
		gerente.setLayoutModoParado();
		if (lendo)
			gerente.dlgAlerta("MSG_AUDIOERROR", e.getMsgErro());
	}


	/**
	 * Reloads the previous paragraph's passages and points the cursor at its last one, so a rewind
	 * can cross a paragraph boundary.
	 */
	public void posicionaFimDoUltimoParagrafo() throws DaisyFileException {
		inicializaTrecho();
   	   livro.voltaUmParagrafo();
   	   livro.proximoTrecho(lisTrechos);
   	   proxTrecho = lisTrechos.size()-1;
	}

	
	/**
	 * Passing true also drops the buffer, so the next play reloads from the book; passing false
	 * keeps the cursor so playback resumes where it stopped.
	 */
	public void colocarEstadoParado(boolean inicializa) {
		modoAtual = MODO_PARADO;
		audio.abortaAudio();
		if (inicializa) inicializaTrecho();
		gerente.setLayoutModoParado();
	}

	/**
	 * Acts as a toggle: while playing it stops and keeps the position; while stopped it plays one
	 * passage.
	 */
	public void reverteEstadoParagrafo() {
		if (modoAtual != MODO_PARADO) {
			colocarEstadoParado(false);
			System.out.println("REVERTE PARAGRAFO");
		} else 	tocarTrechoLivro(MODO_PARAGRAFO);
	}

	public void reverteEstadoContinuo() {
		
  
 		System.out.println("REVERTE ENTRA Atual = " + livro.getIndProxSentenca() 
                + " prox = " + proxTrecho);
		if (modoAtual != MODO_PARADO) {
			colocarEstadoParado(false);
			System.out.println("REVERTE CONTINUO");
		} else {
			// The cursor already points past the passage that was interrupted, so stepping back
			// one replays that passage from its start.
			if (!terminouFala) recuaTrechos(1);
			System.out.println("REVERTE TOCA Atual = " + livro.getIndProxSentenca() 
					           + " prox = " + proxTrecho);
			tocarTrechoLivro(MODO_CONTINUO);	
			System.out.println("REVERTE FIM Atual = " + livro.getIndProxSentenca() 
	                           + " prox = " + proxTrecho);

		}
	}
	
	
	/**
	 * Plays the passage at the cursor in paragraph mode, cutting off any audio still playing.
	 */
	public void avancaSentenca() {
		System.out.println("AVANCA ENTRA Atual = " + livro.getIndProxSentenca() 
                + " prox = " + proxTrecho);
		if (modoAtual != MODO_PARADO)
			audio.abortaAudio();	

		tocarTrechoLivro(MODO_PARAGRAFO);
		System.out.println("AVANCA FIM Atual = " + livro.getIndProxSentenca() 
                + " prox = " + proxTrecho);
	}

	


	/**
	 * Moves the cursor back numTrechos passages. When that would go below 0, it moves instead to
	 * the last passage of the previous paragraph, whatever numTrechos is. For example, cursor 3
	 * with 2 gives 1, while cursor 1 with 2 gives the previous paragraph's last passage. Hidden
	 * page numbers and hidden footnote passages are then passed over one step at a time by
	 * recursion, each queuing its cue sound.
	 */
	public void recuaTrechos(int numTrechos) {
		try {
			if (proxTrecho < numTrechos)
				posicionaFimDoUltimoParagrafo();
			else proxTrecho -= numTrechos;
			
			RegTrechoLivro trecho = lisTrechos.get(proxTrecho);
			
			if (trecho.isNumPagina() && (!contexto.getExibePagina())) {
				audio.poeEfeitoFila(Contexto.EFEITO_PAGINA);			
				recuaTrechos(1);
			}

			if (!contexto.getExibeNotaRodape()) {
				if (trecho.isRodape()) {
					if (trecho.isFimRodape()) audio.poeEfeitoFila(Contexto.EFEITO_NOTA);
					recuaTrechos(1);
				}		  	  
			}
  				   	  	   	    		
		} catch(DaisyFileException e) {
			// Reached when the book cannot load the previous paragraph.
			gerente.dlgAlerta("MSG_CANTBACKP");
		}
	}


	public void recuaSentenca() {
		System.out.println("RECUA Entra Atual = " + livro.getIndProxSentenca() 
                + "  prox = " + proxTrecho);
		
		if (!haLivroAberto()) {
			gerente.dlgAlerta("MSG_NOBOOKLOADED");
			return;
		}
		
		colocarEstadoParado(false);

		// The cursor sits one past the passage just played, so two steps reach the one before it.
		// For example, after playing passage 4 the cursor is 5, this sets it to 3, and passage 3
		// plays.
		recuaTrechos(2); 

		System.out.println("RECUA TOCA Atual = " + livro.getIndProxSentenca() 
                + "  prox = " + proxTrecho);

		tocarTrechoLivro(MODO_PARAGRAFO);
		
		System.out.println("RECUA FIM Atual = " + livro.getIndProxSentenca() 
                + "  prox = " + proxTrecho);

				
	}

	public void abrirLivro() {
		// The buffer is cleared so that no passages from a previous book survive.
		colocarEstadoParado(true);

		String nomeArq = gerente.dlgAbrirArquivoOPF(".");
		if (nomeArq == null) {
			gerente.dlgAlerta("MSG_NOFILESELECTED");
			return;
		} 

		File arq = new File (nomeArq);
		nomeArqLivro = arq.getName();
		caminhoLivro = arq.getParent();

		GeraHTML.instancia().setCaminhoArquivo(caminhoLivro);

		livro.setNomeArquivo(nomeArq);
		
		// The dialog returns an error text, which is empty on success.
		String erro = gerente.dlgProgressoAbrirLivro(idioma.getString("PROG_OPENBOOK"));

		if (erro.equals("")) {
			gerente.setNivel(livro.getNivelMax());
			paginaAtual = 0;
			inicializaTrecho();
			// Starts continuous playback at the book's current sentence index.
			tocaPosicao(livro.getIndProxSentenca(),true);

		} else {
			gerente.dlgAlerta("MSG_CANTOPENBOOK");
			livro.setNomeArquivo(null);
		}
	}

	public boolean haLivroAberto() {
		return livro.estaAberto();
	}

	/**
	 * If the passage at pos is a hidden page number, the following passage is shown instead, and
	 * "" is returned when no passage follows. As a side effect it updates paginaAtual and the page
	 * shown in the GUI, then returns the HTML built by GeraHTML for the passage's block and part.
	 */
	public String preparaTags(int pos) {
		String texto = "";
		RegTrechoLivro trecho = lisTrechos.get(pos);
		if (trecho == null) return "";
		
		if (trecho.isNumPagina() && (!contexto.getExibePagina())) {
			trecho = (pos+1 < lisTrechos.size()) ? lisTrechos.get(pos+1) : null;
			if (trecho == null) return "";
		}
		
		paginaAtual = trecho.getPagina();
		gerente.setPagina(paginaAtual);

		RegParteTexto parte = trecho.getRegParteTexto();
		texto = GeraHTML.instancia().
		expandeTags(parte.getNivel(),
				parte.getNodeBloco(),  
				parte.getNodeParte());

		return texto;
	}

	
	/**
	 * Always queues the page cue. When page numbers are shown, it announces "page N" by recording,
	 * synthesis or silent text; otherwise it queues a silent blank. It then starts the queue.
	 */
	public void tocarNumPagina(RegTrechoLivro trecho) {
		audio.poeEfeitoFila(Contexto.EFEITO_PAGINA);

		if (contexto.getExibePagina()) {
			if (contexto.tocarSomLivro()) {
				if (contexto.somLivroGravado()) 
					audio.poeArqWavFila(caminhoLivro + "/" + trecho.getNomeArqAudio(),
							trecho.getInicioAudio(), 
							trecho.getFimAudio());
						
				else audio.poeFalaSintFila(idioma.getString("ROT_PAGE") + " "
								  + trecho.getTexto());
			} else audio.poeMudoFila(idioma.getString("ROT_PAGE") + " "
								  + trecho.getTexto());
				 
		} else audio.poeMudoFila(" ");

		audio.tocaFilaLivro();			
	}

	
	/**
	 * No recording exists for the image label, so both sound preferences use synthesis, and silent
	 * mode shows the label as text.
	 */
	public void tocarImagem(RegTrechoLivro trecho) {
	    audio.poeEfeitoFila(Contexto.EFEITO_IMAGEM);
		if (contexto.tocarSomLivro()) {
			   audio.poeFalaSintFila(idioma.getString("ROT_IMAGE"));
		} else audio.poeMudoFila(idioma.getString("ROT_IMAGE"));  
		audio.tocaFilaLivro();
	}

	
	/**
	 * Page numbers and images have their own handlers. Other passages use the wav segment given by
	 * the passage's start and end, synthesized text, or silent text.
	 */
	public void tocarParteLivro(RegTrechoLivro trecho)  {

		if (trecho.isNumPagina()) {
			tocarNumPagina(trecho);
			return;
		}

		if (trecho.isImagem()) {
			tocarImagem(trecho);
			return;
		}

		if (contexto.tocarSomLivro()) {
			if (contexto.somLivroGravado()) 
				audio.poeArqWavFila(caminhoLivro + "/" + trecho.getNomeArqAudio(),
						trecho.getInicioAudio(), 
						trecho.getFimAudio());					
			else audio.poeFalaSintFila(trecho.getTexto());
		} else audio.poeMudoFila(trecho.getTexto());
		audio.tocaFilaLivro();
	}


	public void tocarFimLivro() {
		// Setting stopped mode first keeps fimDeFala from chaining another passage after the end
		// announcement.
		modoAtual = MODO_PARADO;
		audio.tocaAudioLivro(idioma.getString("ROT_BOOKEND"));
	}

	/**
	 * Returns the passage at the cursor, loading the next paragraph when the buffer is used up. It
	 * returns null at the end of the book, after announcing it, or on a read error, after an alert
	 * and with the mode set to stopped.
	 */
	private RegTrechoLivro obterTrechoAtual() {
		RegTrechoLivro trecho;
		
		 try {
	    	   if (proxTrecho >= lisTrechos.size()) {
	    		   inicializaTrecho();
	    		   if (!livro.proximoTrecho(lisTrechos)) {
	    		   	    tocarFimLivro();
	    		   	    return null;
	    		   }
	    	   }
	    	   
	    	   trecho = lisTrechos.get(proxTrecho);
		} catch (DaisyFileException e) {
			gerente.dlgAlerta("MSG_CANTPLAYPB");
			modoAtual = MODO_PARADO;
			trecho = null;
		}
		return trecho;
	}
	
	
	public void tocarTrechoLivro(int modo) {
		
		if (!livro.estaAberto()) {
			gerente.setLayoutModoParado();
			gerente.dlgAlerta("MSG_NOBOOKLOADED");
			return;
		}

		if (modo == MODO_CONTINUO)
			gerente.setLayoutModoContinuo();
		else if (modo == MODO_PARAGRAFO)
			gerente.setLayoutModoParagrafo();
	    // The mode is set before any passage is fetched, because fimDeFala reads it to decide
	    // whether to continue.
	    modoAtual = modo;
	    
	    RegTrechoLivro trecho = obterTrechoAtual();
	    if (trecho == null) return;
	    

		// A hidden page number is replaced by the next passage, leaving only its cue sound.
		if (trecho.isNumPagina() && (!contexto.getExibePagina())) {
			audio.poeEfeitoFila(Contexto.EFEITO_PAGINA);
			proxTrecho++;
			trecho = obterTrechoAtual();
			if (trecho == null) return;
		}
	    
	    if (trecho.isRodape()) {
	    	audio.poeEfeitoFila(Contexto.EFEITO_NOTA);
			// When footnotes are hidden, all consecutive footnote passages are skipped, with a
			// single cue queued for the whole note.
			if (!contexto.getExibeNotaRodape()) {
				do {
					proxTrecho++;
					trecho = obterTrechoAtual();
					if (trecho == null) return;
				 } while (trecho.isRodape());
			}
	    }
	   	    
	    // The text is shown before the increment, so preparaTags receives the index of the passage
	    // about to play.
	    gerente.exibirTexto(preparaTags(proxTrecho));

	    if (livro.temMarcador(proxTrecho)) { 
	    	audio.poeEfeitoFila(Contexto.EFEITO_MARCA);
	    }

        // The cursor moves past the passage before its audio starts, which is why the rewind
        // methods subtract from it.
        proxTrecho++;
	    
	    terminouFala = false;
	    tocarParteLivro(trecho);

	    // With footnotes shown, an end-of-note sound is queued after the footnote's last passage.
	    if (contexto.getExibeNotaRodape()) {
	    	if (trecho.isFimRodape()) {
	    		audio.poeSomCodFilaLivro("ROT_RODAPEEND");
	    	}	    	
	    }
  	}

    
	/**
	 * Text of the passage last played (cursor minus one, clamped at 0), or "" when the buffer is
	 * empty.
	 */
	public String getSentencaAtual() {
		String sentencaAtual = "";
  	    int p = proxTrecho-1;
  	    if (p < 0) p = 0; 
  	    if (lisTrechos.size() > 0) {
  	    	  RegTrechoLivro trecho = lisTrechos.get(p);
  	    	  sentencaAtual = trecho.getTexto();
  	    }
  	    return sentencaAtual;
	}

	public void indiceLivro() {
		if (haLivroAberto()) {
			colocarEstadoParado(false);
			gerente.dlgIndiceLivro();
		} else gerente.dlgAlerta("MSG_NOBOOKLOADED"); 

	}
	
	
	public void configGeral() {
		colocarEstadoParado(false);
		gerente.dlgConfigGeral();
	}
	
		
	public void pesquisarTexto() {
		if (haLivroAberto()) {
			colocarEstadoParado(false);
			gerente.dlgPesquisarTexto();
		} else gerente.dlgAlerta("MSG_NOBOOKLOADED"); 

	}
	
	
	
	public void atalhosWndPrincipal() {
		colocarEstadoParado(false);
		gerente.dlgAtalhosWndPrincipal();
	}
	
	
	public void ajuda() {
		colocarEstadoParado(false);
		gerente.dlgAjuda();
	}

	public void ajudaGeral() {
		colocarEstadoParado(false);
		gerente.dlgAjudaGeral();
	}
	
	public void soletracao() {
		if (haLivroAberto()) {
			colocarEstadoParado(false);
			gerente.dlgSoletracao(getSentencaAtual());
		} else gerente.dlgAlerta("MSG_NOBOOKLOADED"); 
	}
	
	
	public void novoMarcador() {
		if (haLivroAberto()) {
			colocarEstadoParado(false);
			gerente.dlgNovoMarcador();
		} else gerente.dlgAlerta("MSG_NOBOOKLOADED"); 
	}
	
	
	
	public void listarMarcadores() {
		if (haLivroAberto()) {
			colocarEstadoParado(false);
			gerente.dlgListarMarcadores();
		} else gerente.dlgAlerta("MSG_NOBOOKLOADED"); 
  		
	}
	
	
   /**
    * Moves the book to posicao, rewinds it to the start of that paragraph, and sets the cursor to
    * the offset of posicao within it. For example, posicao 57 in a paragraph starting at 54 gives
    * proxTrecho 3, and after the buffer loads from 54, index 3 is sentence 57.
    */
   public void tocaPosicao(int posicao, boolean continuo) {
 	   livro.setIndProxSentenca(posicao);
 	   try {
		livro.voltaInicioParagrafo();
		proxTrecho = posicao - livro.getIndProxSentenca();
		livro.proximoTrecho(lisTrechos);	
	} catch (DaisyFileException e) {
		e.printStackTrace();
		// Sem o parágrafo da posição não há o que tocar: avisa e para
		gerente.dlgAlerta("MSG_CANTPLAYPB");
		colocarEstadoParado(true);
		return;
	}
  	  tocarTrechoLivro(continuo ? MODO_CONTINUO : MODO_PARAGRAFO);
   }

   
	public void incluirMarcador(String nome,String coment) {
		try {
			// Stores the cursor value, which is one past the passage last played.
			livro.incluiMarcador(nome,coment,proxTrecho);
		} catch (DaisyFileException e) {
			gerente.dlgAlerta("MSG_CANTSTATECONT");
		}
	}
	
	
		
	/**
	 * Cycles the preference: silent goes to synthesized, synthesized to recorded, and recorded to
	 * silent.
	 */
	public void alterarPrefSom() { 

		if (!contexto.tocarSomLivro()) {
			contexto.setSomLivro(Contexto.PREFSOM_SINTETIZADO);
		}
		else {
			if (contexto.somLivroSintetizado())
				contexto.setSomLivro(Contexto.PREFSOM_GRAVADO);
			else
				contexto.setSomLivro(Contexto.PREFSOM_SEMSOM);	
		}
	}
	
	
	/**
	 * Steps by 5 within 0 to 100, so 98 raised gives 100. At a limit the value does not change,
	 * and nothing is sent to the audio manager.
	 */
	public void alterarVolume(boolean aumentar) {
		int volume = contexto.getVolume();
 	  
		if (aumentar)
			volume = Math.min(volume+5, 100);
		else
			volume = Math.max(volume-5, 0);
		
		if (volume != contexto.getVolume()) {
			contexto.setVolume(volume);			        	      	    
		    audio.setVolume(volume);
		}		  		
	}

	
	/**
	 * Same 5-step, 0 to 100 rule as the volume, applied to the synthesized speech rate.
	 */
	public void alterarVelocidadeSintetizado(boolean aumentar) {
		int velocidade = contexto.getVelocidadeSintetizado();
 	  
		if (aumentar)
			velocidade = Math.min(velocidade+5, 100);
		else
			velocidade = Math.max(velocidade-5, 0);
		
		if (velocidade != contexto.getVelocidadeSintetizado()) {
			contexto.setVelocidadeSintetizado(velocidade);			        	      	    
		    audio.setVelocidadeSintetizado(velocidade);
		}		  		
	}
	
	
	
	/**
	 * Same rule again, applied to the recorded audio rate.
	 */
	public void alterarVelocidadeGravado(boolean aumentar) {
		int velocidade = contexto.getVelocidadeGravado();
 	  
		if (aumentar)
			velocidade = Math.min(velocidade+5, 100);
		else
			velocidade = Math.max(velocidade-5, 0);
		
		if (velocidade != contexto.getVelocidadeGravado()) {
			contexto.setVelocidadeGravado(velocidade);			        	      	    
		    audio.setVelocidadeGravado(velocidade);
		}		  		
	}
	
	
	public void pesquisarLivro(DlgPesquisarTexto dialogo) {
		if (contexto.getPesqTexto().equals("")) {
			gerente.dlgAlerta("MSG_NOTEXT");
			return;
		}
			 
	   	try {
	   		// Searches forward from the cursor; -1 means no match.
	   		int achou = livro.pesquisarTexto(proxTrecho);
	   		if (achou > -1) {
	   			if (dialogo != null) dialogo.dispose();
	   			audio.abortaAudio();
     			inicializaTrecho();
	   			// A match plays from the found position in paragraph mode, after the old buffer
	   			// has been cleared.
	   			tocaPosicao(achou, false);
	   			
	   		} else {
	   			gerente.dlgAlerta("MSG_TEXTNOTFOUND");
	   			if (dialogo != null) dialogo.focarTexto();
	   		}
	   	} catch (DaisyFileException e) {
			gerente.dlgAlerta("ROT_ERRO", ": " + e.getMessage());
		}
	 }

	public void escolhePagina()
	{
		 if (haLivroAberto()) {
			 if (livro.getListaPaginas().size() == 0) {
				 gerente.dlgAlerta("MSG_NOBOOKPAGE");
			 } else {
				   colocarEstadoParado(false);
				   gerente.dlgEscolhePagina();
			}
		} else gerente.dlgAlerta("MSG_NOBOOKLOADED"); 		 
	}
	
	/**
	 * pag is a 1-based page number. Text that does not parse becomes -1 and is rejected along with
	 * anything outside 1 to the number of pages, and a valid page is converted to an index with
	 * nPag-1.
	 */
	public void posicionaPagLivro(DlgEscolhePagina dialogo, String pag)	{
			if (pag.equals("")) {
				gerente.dlgAlerta("MSG_NOPAGE");
				return;
			}
			
			int nPag;
			
			try	{ nPag = Integer.parseInt(pag); } 
			catch (Exception e)	{ nPag = -1; }
			
		  	 if ((nPag < 1) || (nPag > livro.getListaPaginas().size())) { 
		  		
				dialogo.focarTexto();
		  		gerente.dlgAlerta("MSG_INVALIDPAGE"); 
				return;
			 }
		  		   
			dialogo.dispose();
			colocarEstadoParado(false);
		    int posicao = livro.getPosDiretoPag(nPag-1);
			inicializaTrecho();
	        tocaPosicao(posicao,false);
		
	 }
   
	public void pulaPagina(boolean frente, boolean tudo)
	{
		 if (!haLivroAberto()) {
			gerente.dlgAlerta("MSG_NOBOOKLOADED"); 
			return;
		 } 
		 
		 colocarEstadoParado(false);
		 
		 int indPag;
		 // A full jump uses index size (past the last page) or -1 (before the first page).
		 // Otherwise it moves from the current page's index; for example, page 5 is index 4, so
		 // forward gives index 5, which is page 6.
		 if (tudo)
			 indPag = frente ? livro.getListaPaginas().size() : -1;
		 else {
			 indPag = paginaAtual-1;
			 indPag += (frente ? 1 : -1);
		 }
		 
		 try {
			 int posicao = livro.getPosPulaPag(indPag);
			 inicializaTrecho();
			 tocaPosicao(posicao, false);

			 // Landing on the book's last passage also queues the end-of-book announcement.
			 if (livro.ehUltimoTrechoLivro(posicao)) tocarFimLivro();
		
		 } catch (DaisyFileException e) {
			 gerente.dlgAlerta(e.getMessage());
		 }
	}
   
   public void saltaNivel(boolean avancar)	{
	   if (!haLivroAberto()) {
			gerente.dlgAlerta("MSG_NOBOOKLOADED"); 
			return;
	   }	
	    
	   colocarEstadoParado(false);
	   try	{
	     // The level to jump by is the one currently selected in the GUI.
	     int posicao = livro.saltaNivel(avancar,gerente.getNivel());        	
	     inicializaTrecho();
	     tocaPosicao(posicao, false);
	        
	     if (livro.ehUltimoTrechoLivro(posicao)) {
	    	   tocarFimLivro();
	     }
	   }
	   catch (DaisyFileException e) {
           gerente.dlgAlerta(e.getMessage()); 
	   }
   }
   
   
   public void informacoesLivro() {
		if (haLivroAberto()) {
			colocarEstadoParado(false);
			gerente.dlgInformacoesLivro();
		} else gerente.dlgAlerta("MSG_NOBOOKLOADED"); 
	}
	
   public void encerrar()   {
	   audio.abortaAudio();
	   contexto.gravaArquivo();
	   if (haLivroAberto()) {
		   // Saves the position of the passage last played, clamped at 0, so that position can be
		   // restored later.
		   int p = proxTrecho-1;
		   if (p < 0) p = 0; 
			livro.salvaContextoLivro(p);	
	   }
       audio.encerrarAudio();
   }
  
	public void fecharTocador()	{
		if (haLivroAberto())
			colocarEstadoParado(false);
		 
		 // The program exits only if the user confirms; otherwise the player remains stopped.
		 if (gerente.dlgYesNo(Idioma.instancia().getString("MSG_EXIT"))) {
			encerrar();
			System.exit(0); 
		 }
	}

	

	
	/**
	 * Início do programa: lê as configurações gravadas e cria o tocador, que abre a janela principal.
	 */
	public static void main(String[] args) {
		Contexto.instancia().carregaArquivo();
		instancia();
	}
}
