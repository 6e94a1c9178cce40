/*
 * Opens a DAISY talking book from its package file and holds it as one shared instance that drives
 * reading, navigation, bookmarks and search. abrir resets state, then parses the package and reads
 * its metadata. It builds the SMIL list from the spine and fills file names from the manifest,
 * then opens each SMIL with the shared PAR and footnote lists and opens the NCX. It then
 * back-fills page and navigation indices and restores the saved position and bookmarks. All
 * reading moves go through two indices into lisTodosPAR: proxSentenca, the next PAR to deliver,
 * and inicioTrecho, the first PAR of the block last delivered.
 */
package daisy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import main.Contexto;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LivroDTB extends EstruturaBase {

	/**
	 * Created on first call to instancia() and reused afterwards; opening another book goes
	 * through clear() on this same object.
	 */
	private static LivroDTB instancia = null;
	private String nomeArqNCX;
	private List<RegBookRef> lisArqXML;
	/**
	 * Kept in spine order, so reading order follows it; each record starts with only the itemref
	 * id, and carregaNomeArqs later sets its file name from the manifest.
	 */
	private List<RegBookRef> lisArqSMIL;
	/**
	 * Every PAR of the book in reading order; an index into this list is the position used by the
	 * cursor, bookmarks, searches and page or level jumps.
	 */
	private List<RegPAR> lisTodosPAR;
	private List<RegPAR> lisTodosRodape;
	private List<Marcador> lisMarcadores;
	private EstruturaXML estXML;
	private EstruturaNCX estNCX;

	/**
	 * Ranges from 0 to lisTodosPAR.size(); the value equal to the size means everything has been
	 * delivered.
	 */
	private int proxSentenca;
	/**
	 * File names from the package are appended to this string directly, as in
	 * caminhoLivro+nomeArqNCX.
	 */
	private String caminhoLivro;
	/**
	 * Holds dc:Identifier, or dc:Title when the identifier text is empty; getDirLivro turns it
	 * into the folder that stores the reading context.
	 */
	private String uniIdent;
	private String dataCriacao;
	private String criador;
	private String editor;
	private String tempoTotal;

	/**
	 * All lists and estXML are created here, so clear() can empty them without null checks; estNCX
	 * stays null until carregaArquivos.
	 */
	private LivroDTB() {
		proxSentenca = 0;
		nomeArqNCX = null;
		caminhoLivro = "";
		uniIdent = "";
		setNomeArquivo(null);
		setNomeArqNCX(null);
		setLisArqSMIL(new ArrayList<RegBookRef>());
		setLisArqXML(new ArrayList<RegBookRef>());
		lisTodosPAR = new ArrayList<RegPAR>();
		lisTodosRodape = new ArrayList<RegPAR>();
		estXML = new EstruturaXML();
		estNCX = null;
		lisMarcadores = new ArrayList<Marcador>();
	}

	public static LivroDTB instancia() {
		if (instancia == null)
			instancia = new LivroDTB();
		return instancia;
	}

	public String getNomeArqNCX() {
		return nomeArqNCX;
	}

	public void setNomeArqNCX(String n) {
		nomeArqNCX = n;
	}

	public List<RegBookRef> getLisArqSMIL() {
		return lisArqSMIL;
	}

	public void setLisArqSMIL(List<RegBookRef> l) {
		lisArqSMIL = l;
	}

	public List<RegBookRef> getLisArqXML() {
		return lisArqXML;
	}

	public void setLisArqXML(List<RegBookRef> l) {
		lisArqXML = l;
	}

	public List<RegPAR> getLisTodosPAR() {
		return lisTodosPAR;
	}

	public void setLisTodosPAR(List<RegPAR> l) {
		lisTodosPAR = l;
	}

	public void addLisTodosPAR(List<RegPAR> l) {
		lisTodosPAR.addAll(l);
	}

	public List<RegPAR> getLisTodosRodape() {
		return lisTodosRodape;
	}

	public void setLisTodosRodape(List<RegPAR> l) {
		lisTodosRodape = l;
	}

	public void addLisTodosRodape(List<RegPAR> l) {
		lisTodosRodape.addAll(l);
	}

	public EstruturaXML getEstXML() {
		return estXML;
	}

	public void setEstXML(EstruturaXML estXML) {
		this.estXML = estXML;
	}

	public int getIndProxSentenca() {
		return proxSentenca;
	}

	public void setIndProxSentenca(int p) {
		proxSentenca = p;
	}
	public String getDataCriacao() {
		return dataCriacao;
	}

	public String getCriador() {
		return criador;
	}

	public String getEditor() {
		return editor;
	}

	public String getTempoTotal() {
		return tempoTotal;
	}

	/**
	 * Like the other NCX getters below, this dereferences estNCX, which is only set once
	 * carregaArquivos has run, and clear() sets it back to null.
	 */
	public int getNivelMax() {
		return estNCX.getDepth();
	}

	public int getPaginas() {
		return estNCX.getLstPages().size();
	}

	public int getTopicos() {
		return estNCX.getLstNavPt().size();
	}

	public String getTitulo() {
		return estNCX.getTitle().getTexto();
	}

	public List<String> getAutores() {
		List<String> autores = new ArrayList<String>();
		List<RegLabel> lista = estNCX.getAuthors();
		for (int i = 0; i < lista.size(); i++)
			autores.add(lista.get(i).getTexto());
		return autores;
	}

	public String getDirLivro() {
		// Depends on uniIdent, so the folder is only meaningful after carregaMetaDataOPF has run
		// for the current book.
		return Contexto.instancia().criaSubDirMecDaisy(nomeDirLivro(uniIdent));
	}

	// O identificador vira um único nome de pasta, sem separadores nem referência à pasta pai
	private static String nomeDirLivro(String id) {
		if (id == null)
			return id;
		// Example: "urn/a\b" becomes "urn_a_b", so the identifier can never add path levels.
		String nome = id.replace('/', '_').replace('\\', '_');
		// A name that is exactly "." or ".." becomes "_" or "__"; dots inside longer names, such
		// as "a..b", are kept.
		if (nome.equals(".") || nome.equals(".."))
			nome = nome.replace('.', '_');
		return nome;
	}

	public boolean estaAberto() {
		// clear() leaves nomeArquivo untouched, so this still reports true after clear() once a
		// file name has been set.
		if (nomeArquivo != null)
			return true;
		else
			return false;
	}

	public void clear() {
		// Does not reset inicioTrecho or the metadata strings dataCriacao, criador, editor and
		// tempoTotal; those are overwritten only when carregaMetaDataOPF finds the elements again.
		proxSentenca = 0;
		nomeArqNCX = null;

		caminhoLivro = "";
		uniIdent = "";
		lisArqXML.clear();
		lisArqSMIL.clear();
		lisTodosPAR.clear();
		lisTodosRodape.clear();
		estXML.clear();
		estNCX = null;
		lisMarcadores.clear();
	}

	public boolean abrir() throws DaisyFileException {
		Contexto contexto = Contexto.instancia();
		// The order of steps matters: names need the parsed package, file loading needs the names,
		// and carregaContextoLivro indexes lisTodosPAR, so it must come last.
		clear();
		caminhoLivro = contexto.extraiCaminho(nomeArquivo);
		
		
		File dirLivro = new File(caminhoLivro);
		// The parent of the book directory is stored as the last used folder.
		String caminhoDirLivro = dirLivro.getParent();
		contexto.setDirUltimo(caminhoDirLivro);

		System.out.println("Vou chamar ParseFile");
		// A failed parse ends with false; later failures throw DaisyFileException, because
		// carregaArquivos only returns true or throws.
		if (!parseFile(getNomeArquivo()))
			return false;

		System.out.println("Vou carregar NomeArqs");
		carregaNomeArqs();
		System.out.println("Vou carregar Arquivos");
		if (!carregaArquivos())
			return false;

		carregaContextoLivro();
		return true;
	}

	private void carregaMetaDataOPF(Element pkg) throws DaisyFileException {
		// Takes the first metadata element and requires dc:Identifier in it, throwing otherwise;
		// within each group only the first element is read.
		NodeList nodeLst = pkg.getElementsByTagName("metadata");
		if ((nodeLst != null) && (nodeLst.getLength() > 0)) {
			Element metadata = (Element) nodeLst.item(0);
			NodeList lstIdentifier = metadata.getElementsByTagName("dc:Identifier");
			if ((lstIdentifier != null) && (lstIdentifier.getLength() > 0)) {
				uniIdent = extraiTexto(lstIdentifier.item(0));
				// Sem identificador, o título serve para identificar o livro
				if (uniIdent.length() == 0) {
					lstIdentifier = metadata.getElementsByTagName("dc:Title");
					if ((lstIdentifier != null) && (lstIdentifier.getLength() > 0))
						uniIdent = extraiTexto(lstIdentifier.item(0));
					else
						throw new DaisyFileException("Daisy: Arquivo OPF inválido, sem Title!");
				}
				nodeLst = metadata.getElementsByTagName("dc:Date");
				if (nodeLst != null)
					dataCriacao = extraiTexto(nodeLst.item(0));
				nodeLst = metadata.getElementsByTagName("dc:Creator");
				if (nodeLst != null)
					criador = extraiTexto(nodeLst.item(0));
				nodeLst = metadata.getElementsByTagName("dc:Publisher");
				if (nodeLst != null)
					editor = extraiTexto(nodeLst.item(0));
				nodeLst = metadata.getElementsByTagName("meta");
				// Only the first meta element named dtb:totalTime counts; the loop stops as soon
				// as it is found.
				if (nodeLst != null) {
					for (int i = 0 ; i < nodeLst.getLength() ; i++) {
						Element meta = (Element) nodeLst.item(i);
						if (meta.getAttribute("name").equals("dtb:totalTime")) {
							tempoTotal = meta.getAttribute("content");
							break;
						}
					}
				}
			} else
				throw new DaisyFileException("Daisy: Arquivo OPF inválido, sem identifier!");
		} else
			throw new DaisyFileException("Daisy: Arquivo OPF inválido, sem metadata!");
	}

	private void carregaNomeArqs() throws DaisyFileException {
		// Works in two passes. itemref elements create the SMIL records in reading order, then
		// manifest items fill in names by id. Example: spine s1,s2 and manifest item id s2 with
		// href b.smil gives record s2 the name b.smil.
		Element packageElem = dom.getDocumentElement();
		carregaMetaDataOPF(packageElem);
		NodeList lstItemRef = packageElem.getElementsByTagName("itemref");
		if ((lstItemRef != null) && (lstItemRef.getLength() > 0)) {
			RegBookRef reg;
			for (int i = 0 ; i < lstItemRef.getLength() ; i++) {
				Element elem = (Element) lstItemRef.item(i);
				reg = new RegBookRef(elem.getAttribute("idref"));
				lisArqSMIL.add(reg);
			}
		} else
			throw new DaisyFileException("Daisy: Arquivo OPF inválido, sem spine/itemref!");

		NodeList lstItem = packageElem.getElementsByTagName("item");
		if ((lstItem != null) && (lstItem.getLength() > 0)) {
			for (int i = 0 ; i < lstItem.getLength() ; i++) {
				Element elem = (Element) lstItem.item(i);
				String href = elem.getAttribute("href");
				String idManifest = elem.getAttribute("id");
				String mediaType = elem.getAttribute("media-type");
				// Only three media types are handled and other items are skipped; a second NCX
				// item, or a SMIL item whose id is not in the spine, makes the book invalid.
				if (mediaType.equals("application/x-dtbncx+xml")) {
					if (getNomeArqNCX() != null)
						throw new DaisyFileException("Daisy: Arquivo OPF inválido, Mais de um arquivo NCX!");					
					setNomeArqNCX(href);
				} else if (mediaType.equals("application/x-dtbook+xml")) {
					RegBookRef reg = new RegBookRef(idManifest);
					reg.setNome(href);
					lisArqXML.add(reg);
				} else if (mediaType.equals("application/smil")) {
					RegBookRef reg = buscaSmilPorId(idManifest);
					if (reg != null)
						reg.setNome(href);
					else
						throw new DaisyFileException("Daisy: Arquivo OPF inválido, Smil " + idManifest + " não encontrado no spine!");
				}
			}
			// These checks run only after the whole manifest has been read, so the order of items
			// in the manifest does not matter.
			if (getNomeArqNCX() == null)
				throw new DaisyFileException("Daisy: Livro inválido, sem arquivo NCX!");
			if (lisArqSMIL.size() == 0)
				throw new DaisyFileException("Daisy: Livro inválido, sem arquivo SMIL!");
			return;
		}
		throw new DaisyFileException("Daisy: Arquivo OPF inválido, sem manifest/item!");
	}

	private RegBookRef buscaSmilPorId(String id) {
		// Linear search that returns the first record with an equal id, or null when none matches.
		RegBookRef reg = null;
		for (int i = 0 ; i < lisArqSMIL.size() ; i++) {
			reg = lisArqSMIL.get(i);
			if (reg.getId().equals(id))
				return reg;
		}
		return null;
	}

	private boolean carregaArquivos() throws DaisyFileException {
		RegBookRef reg;
		for (int i = 0 ; i < lisArqSMIL.size() ; i++) {
			reg = lisArqSMIL.get(i);
			// Each SMIL gets a new structure that shares lisTodosPAR and lisTodosRodape, so PARs
			// are gathered in spine order.
			EstruturaSMIL estSMIL = new EstruturaSMIL(lisTodosPAR, lisTodosRodape);
			System.out.println("Vou abrir SMIL " + reg.getNome());
			estSMIL.abrir(caminhoLivro, reg);
		}

		System.out.println("Vou abrir NCX " + nomeArqNCX);
		estNCX = new EstruturaNCX();
		if (!estNCX.abrir(caminhoLivro+nomeArqNCX))
			throw new DaisyFileException("Daisy: Erro ao abrir arquivo " + nomeArqNCX + "!");

		// -1 means no page or navigation point has been seen yet; PARs before the first marked one
		// keep -1.
		int pag = -1;
		int nav = -1;
		
		// Propaga a última página e o último ponto de navegação para os PARs sem referência própria
		for (int i = 0 ; i < lisTodosPAR.size() ; i++) {
			// Forward fill example: page indices [0,-1,-1,1,-1] become [0,0,0,1,1], so every PAR
			// knows the page it falls on.
			RegPAR rPar = lisTodosPAR.get(i);
			if (rPar.getIndLstPage() > -1)
				pag = rPar.getIndLstPage();
			else
				rPar.setIndLstPage(pag);
			if (rPar.getIndLstNavPt() > -1)
				nav = rPar.getIndLstNavPt();
			else
				rPar.setIndLstNavPt(nav);
		}
		System.out.println("Fim de carregar arquivos");
		return true;
	}


	public RegPAR getRegPAR(String smilRef) {
		// Stops at the first SMIL whose name equals the file part of the reference and asks that
		// record for the PAR; returns null when no SMIL name matches.
		RegPAR rPar = null;
		Referencia ref = new Referencia(smilRef);
		RegBookRef reg;
		for (int i = 0 ; i < lisArqSMIL.size() ; i++) {
			reg = lisArqSMIL.get(i);
			if (reg.getNome().equals(ref.getNomeArq())) {
				rPar = reg.getRegPAR(ref.getRefArq());
				break;
			}
		}
		return rPar;
	}

	public void inicioTexto() {
		// Returns both indices to the first PAR, so the next proximoTrecho starts the book over.
		proxSentenca = 0;
		inicioTrecho = 0;
	}

	public RegParteTexto getParte(int p) throws DaisyFileException {
		RegParteTexto parte;

		RegPAR rPar = lisTodosPAR.get(p);
		// Um PAR sem texto não tem parte: quem pesquisa ou volta o pula
		if (rPar.getRefTexto() == null)
			return null;
		// Text files load on demand: estXML opens a file only when the PAR points to one that is
		// not loaded yet, and a missing file or sentence id throws.
		if (!estXML.estaCarregado(caminhoLivro+rPar.getNomeArqTexto()))
			if (!estXML.abrir(caminhoLivro+rPar.getNomeArqTexto()))
				throw new DaisyFileException("Daisy: Não pude abrir xml " + caminhoLivro + rPar.getNomeArqTexto());
		parte = estXML.getSentenca(rPar.getRefTexto());
		if (parte == null)
			throw new DaisyFileException("Daisy: Não achei sentenca " + rPar.getRefTexto());
		return parte;
	}

	private RegTrechoLivro getTrecho(int p) throws DaisyFileException {
		RegParteTexto parte = null;
		RegTrechoLivro trecho;

		// Unlike getParte, this still yields a record for a PAR without text, pairing a null part
		// with the PAR.
		RegPAR rPar = lisTodosPAR.get(p);
		if (!estXML.estaCarregado(caminhoLivro+rPar.getNomeArqTexto()))
			if (!estXML.abrir(caminhoLivro+rPar.getNomeArqTexto()))
				throw new DaisyFileException("Daisy: Não pude abrir xml " + caminhoLivro + rPar.getNomeArqTexto());

		if (rPar.getRefTexto() != null) {
			parte = estXML.getSentenca(rPar.getRefTexto());
			if (parte == null)
				throw new DaisyFileException("Daisy: Não achei sentenca " + rPar.getRefTexto());
		}
		trecho = new RegTrechoLivro(parte, rPar);
		return trecho;
	}

	/**
	 * Trecho numbers handed to callers are offsets from this index.
	 */
	private int inicioTrecho;

	public int indiceParAtual(int trechoAtual) {
		// Example: a block starting at PAR 40 with trechoAtual 3 gives PAR 43.
		return trechoAtual+inicioTrecho;
	}
	
	public boolean temMarcador(int trechoAtual) {
		int p = indiceParAtual(trechoAtual);
		System.out.println("Ind PAR = " + p);
		// Guards against an index past the last PAR, which can happen when the offset runs beyond
		// the block.
		if (p >= lisTodosPAR.size())
			return false;
		
		System.out.println("TEM MARCADOR = " + lisTodosPAR.get(p).temMarcador());
		return lisTodosPAR.get(p).temMarcador();
	}

	// Junta em lista os trechos seguintes de mesma ordem; um cabeçalho encerra o bloco
	public boolean proximoTrecho(List<RegTrechoLivro> lista) throws DaisyFileException {
		// Appends to lista without clearing it and returns false only when the cursor is already
		// at the end. Example: starting at 10 with orders 5,5,5,7 and no heading, PARs 10 to 12
		// are added and the cursor becomes 13.
		int ordem = -1;
		RegTrechoLivro trecho;
		int i;

		System.out.println("PROXIMO TEXTO - Atual = " + proxSentenca);

		if (proxSentenca >= lisTodosPAR.size())
			return false;
		inicioTrecho = proxSentenca;

		i = proxSentenca;
		while (i < lisTodosPAR.size()) {
			trecho = getTrecho(i);
			if (trecho == null)
				return false;
			if (ordem == -1)
				ordem = trecho.getOrdem();
			else if (ordem != trecho.getOrdem())
				break;
			lista.add(trecho);

			// A heading is added and then closes the block, even if the next PAR has the same
			// order.
			if (trecho.isCabecalho()) {
				System.out.println("Atual(" + proxSentenca + ") -> " + trecho.getTexto());
				proxSentenca++;
				System.out.println("Proximo(" + proxSentenca + ")");
				break;
			} else {
				System.out.println("Atual(" + proxSentenca + ") -> " + trecho.getTexto());
				proxSentenca++;
				System.out.println("Proximo(" + proxSentenca + ")");
			}
			i++;
		}
		return true;
	}

	public List<RegNavPoint> getListaNavPoint() {
		return estNCX.getLstNavPt();
	}

	public List<RegPageTarget> getListaPaginas() {
		return estNCX.getLstPages();
	}

	public void voltaUmParagrafo() throws DaisyFileException {
		// Three phases: step back one PAR to learn its order, walk back over the rest of that
		// paragraph, then walk back through the previous paragraph and step forward once. Example:
		// orders [1,1,2,2,2,3,3,3] with cursor 8 leave the cursor at 2. A PAR without text stops
		// the walk where it is.
		RegParteTexto parte;
		if (proxSentenca > 0) {
			System.out.println("Voltar - atual = " + proxSentenca);
			if ((parte = getParte(--proxSentenca)) == null)
				return;
			int ordem = parte.getOrdem();
			System.out.println("Voltar Inicio - atual = " + proxSentenca + " - Ordem = " + ordem +
					" - Texto = " + parte.getTexto());
			while (proxSentenca > 0) {
				if ((parte = getParte(--proxSentenca)) == null)
					return;
				System.out.println("Voltar laco1 - atual = " + proxSentenca + " - Ordem = " + parte.getOrdem() + 
						" - Texto = " + parte.getTexto());
				if (ordem != parte.getOrdem())
					break;
			}
			System.out.println("Voltar laco1 Sai - atual = " + proxSentenca);
			// Reaching the first PAR during the first walk means there is no earlier paragraph, so
			// the cursor stays at 0.
			if (proxSentenca == 0)
				return;
			ordem = parte.getOrdem();
			System.out.println("Voltar laco2 Ordem = " + ordem);
			while (proxSentenca > 0) {
				if ((parte = getParte(--proxSentenca)) == null)
					return;
				System.out.println("Voltar laco2 - atual = " + proxSentenca + " - Ordem = " + parte.getOrdem() + 
						" - Texto = " + parte.getTexto());
				if (ordem != parte.getOrdem()) {
					proxSentenca++;
					break;
				}
			}
			System.out.println("Voltar laco2 Sai - atual = " + proxSentenca);
		}
	}

	public void voltaInicioParagrafo() throws DaisyFileException {
		// Moves the cursor to the first PAR of the paragraph that holds the PAR just before it.
		// Example: orders [1,1,2,2,2,3,3,3] with cursor 8 give 5. If no order change is found, the
		// cursor ends at 0.
		RegParteTexto parte;
		if (proxSentenca > 0) {
			System.out.println("Voltar - atual = " + proxSentenca);
			if ((parte = getParte(--proxSentenca)) == null)
				return;
			int ordem = parte.getOrdem();
			System.out.println("Voltar Inicio - atual = " + proxSentenca + " - Ordem = " + ordem +
					" - Texto = " + parte.getTexto());
			while (proxSentenca > 0) {
				if ((parte = getParte(--proxSentenca)) == null)
					return;
				System.out.println("Voltar laco1 - atual = " + proxSentenca + " - Ordem = " + parte.getOrdem() + 
						" - Texto = " + parte.getTexto());
				if (ordem != parte.getOrdem()) {
					proxSentenca++;
					break;
				}
			}
			System.out.println("Voltar laco1 Sai - atual = " + proxSentenca);
		}
	}

	public void avancaUmaSentenca() {
		// Capped at the list size, the same end value that proximoTrecho reports as finished.
		if (proxSentenca < lisTodosPAR.size())
			proxSentenca++;
	}

	// Insere mantendo a lista ordenada pela posição do PAR
	public int incluiMarcadorNaLista(Marcador marca) {
		// New marks go after existing ones with an equal ordemPar. Example: [3,8,8,12] plus a mark
		// at 8 inserts at index 3 and returns 3.
		int p = 0;
		while ((p < lisMarcadores.size()) && (lisMarcadores.get(p).getOrdemPar() <= marca.getOrdemPar()))
			p++;
		lisMarcadores.add(p, marca);
		return p;
	}

	public boolean removeMarcadorDaLista(int ind) {
		// Out-of-range indices return false instead of throwing.
		if ((ind >= 0) && (ind < lisMarcadores.size())) {
			if (lisMarcadores.remove(ind) != null)
				return true;
			else
				return false;
		} else
			return false;
	}
	
	public boolean removeMarcadorDaLista(Marcador marca) {
		// Matching uses Marcador equality through List.remove(Object).
		return lisMarcadores.remove(marca);
	}
	
	public void incluiMarcador(String nome, String coment, int indTrecho) throws DaisyFileException {
		// indTrecho counts from 1 within the displayed block: the cursor rewinds to the block
		// start only to compute the position and is then restored. Example: block 10 to 12 with
		// cursor 13 and indTrecho 2 marks PAR 11.
		int guardaPos = proxSentenca;
		voltaInicioParagrafo();
		int pos = proxSentenca + indTrecho - 1;

		RegPAR parAtual = lisTodosPAR.get(pos);
		Marcador marca = new Marcador(nome, coment, pos, parAtual);
		proxSentenca = guardaPos;
		incluiMarcadorNaLista(marca);
		System.out.println("Marcador " + pos);
		parAtual.setTemMarcador(true);
		System.out.println("Marcador " + pos + "  -- Tem = " + lisTodosPAR.get(pos).temMarcador());
		// Each new mark rewrites the whole context file at once.
		salvaContextoLivro(indTrecho);
	}

	public List<Marcador> getLisMarcadores() {
		return lisMarcadores;
	}

	public void carregaContextoLivro() {

		// With no readable context file, reading starts at the first PAR with no bookmarks.
		proxSentenca = 0;

		Contexto contexto = Contexto.instancia();
		String nomeArq = contexto.caminho(getDirLivro() + "\\contexto.ctl");

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document ctxLivro;
		try	{
			File arq = new File(nomeArq);
			// This parser feature rejects any DOCTYPE, so the context file cannot pull in DTDs or
			// external entities.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			ctxLivro = db.parse(arq);
		} catch (FileNotFoundException e) {
			System.out.println("Sem contexto do livro");
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		NodeList lisFilhos = ctxLivro.getElementsByTagName("parAtual");
		if (lisFilhos.getLength() > 0) {
			try {
				// A value that is not a number falls back to the first PAR.
				proxSentenca = Integer.parseInt(extraiTexto(lisFilhos.item(0)));
			} catch (NumberFormatException e) {
				proxSentenca = 0;
			}
		}

		NodeList lisMar = ctxLivro.getElementsByTagName("marca");
		int numPar = 0;
		String strComent = "";
		String strNome = "";
		Marcador marca;
		Node no;
		
		for (int i = 0 ; i < lisMar.getLength() ; i++) {
			lisFilhos = lisMar.item(i).getChildNodes();
			for (int nf = 0 ; nf < lisFilhos.getLength() ; nf++) {
				no = lisFilhos.item(nf);
				if (no.getNodeName().equals("nome"))
					strNome = extraiTexto(no);
				else if (no.getNodeName().equals("par")) {
					try {
						numPar = Integer.parseInt(extraiTexto(no));
					} catch (NumberFormatException e) {
						numPar = 0;
					}
				} else if (no.getNodeName().equals("comentario"))
					strComent = extraiTexto(no);				
			}
			// numPar indexes lisTodosPAR directly, which is why this runs only after all SMIL
			// files are loaded.
			RegPAR parAtual = lisTodosPAR.get(numPar);
			marca = new Marcador(strNome, strComent, numPar, parAtual);
			parAtual.setTemMarcador(true);
			System.out.println("Marcador " + numPar + "  -- Tem = " + lisTodosPAR.get(numPar).temMarcador());
			incluiMarcadorNaLista(marca);			
		}
	}

	private static String escapaXml(String s) {
		// Only the three characters that matter in element text are escaped; for example, "a<b" is
		// written as "a&lt;b".
		if (s == null)
			return s;
		// "&" must be replaced first. Otherwise the "&" inside "&lt;" would be escaped again,
		// turning "<" into "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void salvaContextoLivro(int indTrecho) {
		// Does nothing for a closed book; IO errors are printed, not thrown, so callers never see
		// a failed save.
		Contexto contexto = Contexto.instancia();
		if (!estaAberto())
			return;

		try {
            String nomeArq = contexto.caminho(getDirLivro() + "\\contexto.ctl");
			FileOutputStream fos = new FileOutputStream(nomeArq);
			PrintWriter saida = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));
			saida.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			saida.println("<contexto>");
			saida.println("<atual>");
			// The element layout here, parAtual plus marca with nome, par and comentario, is
			// exactly what carregaContextoLivro reads back.
			saida.println("<parAtual>" + indiceParAtual(indTrecho) + "</parAtual>");
			saida.println("</atual>");
			saida.println("<marcadores>");
			for (int i = 0 ; i < lisMarcadores.size() ; i++) {
				Marcador marca = lisMarcadores.get(i);
				saida.println("<marca>");
				saida.println("<nome>" + escapaXml(marca.getNome()) + "</nome>");
				saida.println("<par>" + marca.getOrdemPar() + "</par>");
				saida.println("<comentario>" + escapaXml(marca.getComentario()) + "</comentario>");
				saida.println("</marca>");
			}
			saida.println("</marcadores>");
			saida.println("</contexto>");
			saida.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean comparaTexto(RegParteTexto parte, String procurado, boolean sensivel) {
		String texto;

		// A null part, meaning a PAR with no text, never matches; otherwise the test is plain
		// substring containment, with both sides upper-cased when the search is not
		// case-sensitive.
		if (parte != null) {
			texto = parte.getTexto();
			if (!sensivel)
			{
				procurado = procurado.toUpperCase();
				texto = texto.toUpperCase();
			}
			if (texto.indexOf(procurado) > -1)
				return true;
		}
		return false;
	}

	public int pesquisarTexto(int posTrecho) throws DaisyFileException {
		// Reads the search text and options from Contexto, finds the current PAR the same way
		// incluiMarcador does, then scans from the next PAR forward or from the previous PAR
		// backward. Example: block start 10 and posTrecho 3 give posAtual 12, and a forward scan
		// begins at 13.
		Contexto contexto = Contexto.instancia();
		String texto = contexto.getPesqTexto();
		boolean sensivel = contexto.getPesqSensivel();
		boolean frente = contexto.getPesqFrente();

		int guardaAtual = getIndProxSentenca();
		System.out.println("PES Prox = " + guardaAtual);
		voltaInicioParagrafo();
		int pos;
		int posAtual = getIndProxSentenca()+posTrecho-1;
		
		System.out.println("PES PosAtual = " + posAtual);
		
		if (frente) {
			pos = posAtual+1;
			while (pos < getLisTodosPAR().size()) {
				if (comparaTexto(getParte(pos), texto, sensivel))
					break;
				pos++;
			}
		}
		else {
			pos = posAtual-1;
			while (pos > -1) {
				if (comparaTexto(getParte(pos), texto, sensivel))
					break;
				pos--;
			}
		}
		// Não encontrado: restaura a posição anterior
		if ((pos < 0) || (pos >= getLisTodosPAR().size())) {
			// On a miss the result is -1 and the cursor is restored; on a hit the cursor stays at
			// the paragraph start set by voltaInicioParagrafo.
			pos = -1;
			setIndProxSentenca(guardaAtual);
		}
		return pos;
	}

	public boolean ehUltimoTrechoLivro(int t) {
		if (t == getLisTodosPAR().size()-1)
			return true;
		else
			return false;
	}

	public int getPosPulaPag(int indPag) throws DaisyFileException {
		int posicao;

		// The position is computed first; the message keys are thrown only when the jump leaves
		// the book while the reading state is already at its start or end.
		posicao = getPosDiretoPag(indPag);
		if ((indPag < 0) && (inicioTrecho == 0))
			throw new DaisyFileException("ROT_BOOKBEGIN");
		else if ((indPag >= estNCX.getLstPages().size()) && (proxSentenca >= getLisTodosPAR().size()))
			throw new DaisyFileException("ROT_BOOKEND");
		return posicao;
	}

	public int getPosDiretoPag(int indPag) {
		// A page below zero maps to the first PAR and one past the list to the last PAR. Example:
		// 5 pages and indPag 7 give size-1. Otherwise indexOf returns -1 when the page content is
		// not in the PAR list.
		List<RegPageTarget> lista = estNCX.getLstPages();
		int posicao;
		if (indPag < 0)
			posicao = 0;
		else if (indPag < lista.size()) {
			RegPAR reg = lista.get(indPag).getContent();
			posicao = getLisTodosPAR().indexOf(reg);
		} else
			posicao = getLisTodosPAR().size()-1;
		return posicao;
	}

	public int saltaNivel(boolean frente, int profundidade) throws DaisyFileException {
		// Starts from the navigation point of the PAR last read, filled in by carregaArquivos, and
		// searches in the chosen direction for the nearest point whose level is at most
		// profundidade. Example: levels [1,2,2,1], current point 1, going forward with depth 1
		// selects point 3.
		int indNav;
		int posicao;
		RegNavPoint reg;
		RegPAR rPar;
		List<RegNavPoint> lista = estNCX.getLstNavPt();

		if ((!frente) && (inicioTrecho == 0))
			throw new DaisyFileException("ROT_BOOKBEGIN");
		else if ((frente) && (proxSentenca >= getLisTodosPAR().size()))
			throw new DaisyFileException("ROT_BOOKEND");
		// This is the last PAR already consumed, capped at the final PAR; before any PAR is read
		// it is the first PAR.
		int ultimo = proxSentenca-1;
		if (ultimo >= getLisTodosPAR().size())
			ultimo  = getLisTodosPAR().size()-1;
		if (ultimo < 0)
			ultimo = 0;
		rPar = getLisTodosPAR().get(ultimo);
		indNav = rPar.getIndLstNavPt();

		// Procura o próximo (ou anterior) ponto de navegação com nível até a profundidade pedida
		if (frente) {
			indNav++;
			while (indNav < lista.size()) {
				if (lista.get(indNav).getNivel() <= profundidade)
					break;
				indNav++;
			}
		} else {
			indNav--;
			while (indNav > -1) {
				if (lista.get(indNav).getNivel() <= profundidade)
					break;
				indNav--;
			}
		}
		// Running off the start maps to the first PAR and off the end to the last PAR, so a jump
		// never returns an index outside the list.
		if (indNav < 0)
			posicao = 0;
		else if (indNav < lista.size()) {
			reg = lista.get(indNav);
			posicao = getLisTodosPAR().indexOf(reg.getContent());
		} else			
			posicao = getLisTodosPAR().size()-1;
		return posicao;
	}
}
