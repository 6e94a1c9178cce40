package daisy;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lê um arquivo SMIL e acrescenta seus PARs, na ordem de leitura, às listas do livro.
 */
public class EstruturaSMIL extends EstruturaBase {

	private List<RegPAR> lisTodos;
	private List<RegPAR> lisRodapes;

	public EstruturaSMIL(List<RegPAR> todos, List<RegPAR> rodapes) {
		lisTodos = todos;
		lisRodapes = rodapes;
	}

	public boolean abrir(String caminhoLivro, RegBookRef reg) throws DaisyFileException {
		parseFile(caminhoLivro + reg.getNome());
		setNomeArquivo(caminhoLivro + reg.getNome());

		NodeList lstPar = dom.getElementsByTagName("par");
		Element notaAnt = null;
		RegPAR parAnt = null;
		for (int i = 0 ; i < lstPar.getLength() ; i++) {
			Element par = (Element) lstPar.item(i);
			Element nota = buscaNota(par);
			Element texto = (Element) par.getElementsByTagName("text").item(0);
			Element audio = (Element) par.getElementsByTagName("audio").item(0);
			RegPAR rPar = new RegPAR(texto != null ? texto.getAttribute("src") : null,
					audio != null ? new RegAudio(audio.getAttribute("src"),
							audio.getAttribute("clipBegin"), audio.getAttribute("clipEnd")) : null,
					nota != null);
			// O PAR anterior foi o último da sua nota de rodapé
			if ((notaAnt != null) && (nota != notaAnt))
				parAnt.setFimRodape(true);
			lisTodos.add(rPar);
			if (nota != null)
				lisRodapes.add(rPar);

			reg.incluiRef(par.getAttribute("id"), rPar);
			if (texto != null)
				reg.incluiRef(texto.getAttribute("id"), rPar);
			// Um seq aponta para o seu primeiro PAR
			for (Node no = par.getParentNode(); no instanceof Element; no = no.getParentNode())
				reg.incluiRef(((Element) no).getAttribute("id"), rPar);
			notaAnt = nota;
			parAnt = rPar;
		}
		if (notaAnt != null)
			parAnt.setFimRodape(true);
		return true;
	}

	// O par ou o seq que o envolve marcado como nota de rodapé, ou null
	private Element buscaNota(Element par) {
		for (Node no = par; no instanceof Element; no = no.getParentNode()) {
			Element elem = (Element) no;
			if (elem.getAttribute("class").equals("note") || elem.getAttribute("customTest").equals("note"))
				return elem;
		}
		return null;
	}
}
