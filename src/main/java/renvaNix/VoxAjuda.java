package renvaNix;

import audio.GerenteAudio;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import main.Contexto;

/**
 * Fala os textos de ajuda de Configs/messages/ajuda2.xml, um elemento
 * &lt;texto chave="..."&gt; por chave, dentro de &lt;ajuda&gt;; o texto vai numa linha só.
 */
public class VoxAjuda {

	public static void tocarAjuda(String chave) {
		try {
			NodeList textos = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(Contexto.instancia().getNomeArqAjuda())).getElementsByTagName("texto");
			for (int i = 0; i < textos.getLength(); i++) {
				Element texto = (Element) textos.item(i);
				if (texto.getAttribute("chave").equals(chave)) {
					GerenteAudio audio = GerenteAudio.instancia();
					audio.poeSomMsgFilaInterf(texto.getTextContent().trim().replaceAll("\\s+", " "));
					audio.tocaFilaInterf();
					return;
				}
			}
		} catch (Exception e) {
			System.out.println("Sem ajuda para " + chave + ": " + e.getMessage());
		}
	}
}
