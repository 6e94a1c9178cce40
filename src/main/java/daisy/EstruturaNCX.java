package daisy;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lê o NCX: título, autores, pontos de navegação (em ordem de leitura) e páginas. Cada PAR
 * apontado recebe o índice do seu ponto de navegação ou página.
 */
public class EstruturaNCX extends EstruturaBase {

	private int depth;
	private RegLabel title;
	private List<RegLabel> authors;
	private List<RegNavPoint> lstNavPt;
	private List<RegPageTarget> lstPages;

	public EstruturaNCX() {
		depth = 0;
		authors = new ArrayList<RegLabel>();
		lstNavPt = new ArrayList<RegNavPoint>();
		lstPages = new ArrayList<RegPageTarget>();
	}

	public int getDepth() {
		return depth;
	}

	public RegLabel getTitle() {
		return title;
	}

	public List<RegLabel> getAuthors() {
		return authors;
	}

	public List<RegNavPoint> getLstNavPt() {
		return lstNavPt;
	}

	public List<RegPageTarget> getLstPages() {
		return lstPages;
	}

	public boolean abrir(String file) throws DaisyFileException {
		parseFile(file);
		setNomeArquivo(file);
		LivroDTB livro = LivroDTB.instancia();

		title = criaLabel((Element) dom.getElementsByTagName("docTitle").item(0));
		NodeList lst = dom.getElementsByTagName("docAuthor");
		for (int i = 0 ; i < lst.getLength() ; i++)
			authors.add(criaLabel((Element) lst.item(i)));

		// Em ordem de documento, cada navPoint vem antes dos que ele contém
		lst = dom.getElementsByTagName("navPoint");
		for (int i = 0 ; i < lst.getLength() ; i++) {
			Element elem = (Element) lst.item(i);
			int nivel = 1;
			for (Node no = elem.getParentNode(); no.getNodeName().equals("navPoint"); no = no.getParentNode())
				nivel++;
			if (nivel > depth)
				depth = nivel;
			RegPAR rPar = livro.getRegPAR(src(elem));
			if (rPar != null)
				rPar.setIndLstNavPt(i);
			lstNavPt.add(new RegNavPoint(nivel, criaLabel((Element) elem.getElementsByTagName("navLabel").item(0)), rPar));
		}

		lst = dom.getElementsByTagName("pageTarget");
		for (int i = 0 ; i < lst.getLength() ; i++) {
			RegPAR rPar = livro.getRegPAR(src((Element) lst.item(i)));
			if (rPar != null)
				rPar.setIndLstPage(i);
			lstPages.add(new RegPageTarget(rPar));
		}
		return true;
	}

	// O src do primeiro content: o do próprio elemento, que vem antes dos filhos
	private String src(Element elem) {
		Element content = (Element) elem.getElementsByTagName("content").item(0);
		return (content != null ? content.getAttribute("src") : "");
	}

	private RegLabel criaLabel(Element elem) {
		if (elem == null)
			return new RegLabel(null, null);
		Node texto = elem.getElementsByTagName("text").item(0);
		Element audio = (Element) elem.getElementsByTagName("audio").item(0);
		return new RegLabel(texto != null ? extraiTexto(texto) : null,
				audio != null ? new RegAudio(audio.getAttribute("src"),
						audio.getAttribute("clipBegin"), audio.getAttribute("clipEnd")) : null);
	}
}
