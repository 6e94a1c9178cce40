package daisy;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * O arquivo DTBook em uso. Ao abrir, cada elemento guarda sua posição no documento ("ordem"),
 * que numera os blocos de texto, e o atributo id passa a servir a getElementById.
 */
public class EstruturaXML extends EstruturaBase {

	public boolean estaCarregado(String file) {
		return file.equals(nomeArquivo);
	}

	public boolean abrir(String file) throws DaisyFileException {
		clear();
		parseFile(file);
		NodeList lst = dom.getElementsByTagName("*");
		for (int i = 0 ; i < lst.getLength() ; i++) {
			Element elem = (Element) lst.item(i);
			elem.setUserData("ordem", i, null);
			if (elem.hasAttribute("id"))
				elem.setIdAttribute("id", true);
		}
		nomeArquivo = file;
		return true;
	}

	public RegParteTexto getSentenca(String id) {
		Element elem = dom.getElementById(id);
		return (elem != null ? new RegParteTexto(elem, extraiTexto(elem)) : null);
	}

	public void clear() {
		nomeArquivo = null;
		dom = null;
	}
}
