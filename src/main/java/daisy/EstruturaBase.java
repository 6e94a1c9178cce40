package daisy;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import main.Contexto;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base dos leitores de arquivos XML do livro (OPF, NCX, SMIL e DTBook).
 */
public class EstruturaBase {

	protected String nomeArquivo;
	protected Document dom;

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String n) {
		nomeArquivo = n;
	}

	/**
	 * Lê o arquivo em dom. O factory não trata namespaces, então os nomes ficam como escritos
	 * ("dc:Identifier"). As DTDs vêm de Configs/DTD, nunca da rede; sem o arquivo local, segue sem
	 * DTD. Só retorna true: a falha vira DaisyFileException.
	 */
	public boolean parseFile(String nome) throws DaisyFileException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					File arq = new File(Contexto.instancia().getNomeArqDTD(systemId));
					if (arq.exists())
						return new InputSource(arq.toURI().toString());
					return new InputSource(new StringReader(""));
				}
			});
			dom = db.parse(new File(nome));
		} catch (Exception e) {
			throw new DaisyFileException("Daisy: Não pude ler o arquivo " + nome + " (" + e.getMessage() + ")");
		}
		return true;
	}

	/**
	 * O texto do nó, sem espaços nas pontas; um nó nulo dá "".
	 */
	protected String extraiTexto(Node no) {
		return (no != null ? no.getTextContent().trim() : "");
	}
}
