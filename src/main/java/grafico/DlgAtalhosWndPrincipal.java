package grafico;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilderFactory;

import main.Contexto;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Lista das teclas de atalho da janela principal, lida de Configs/messages/atalhos.xml
 * (elementos atalho com o atributo tecla e o texto da ação).
 */
public class DlgAtalhosWndPrincipal extends DlgLista {

	static final long serialVersionUID = 1L;

	public DlgAtalhosWndPrincipal(JFrame pai) {
		super(pai, "TIT_SHORTCUTS", leAtalhos(), false);
	}

	private static List<String> leAtalhos() {
		List<String> linhas = new ArrayList<String>();
		try {
			NodeList atalhos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(Contexto.instancia().getNomeArqAtalhos()))
					.getElementsByTagName("atalho");
			for (int i = 0; i < atalhos.getLength(); i++) {
				Element atalho = (Element) atalhos.item(i);
				linhas.add(atalho.getAttribute("tecla") + ": " + atalho.getTextContent().trim());
			}
		} catch (Exception e) {
			// Sem o arquivo a lista fica vazia.
			e.printStackTrace();
		}
		return linhas;
	}
}
