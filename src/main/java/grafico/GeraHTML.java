package grafico;

import main.Contexto;
import main.Idioma;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import renvaNix.VoxFactory;

/**
 * Classe com metodos especificos para gerar os varios tipos de tag HTML
 * 
 */
public class GeraHTML {
	/**
	 * Created on the first call to instancia and reused after that.
	 */
	private static GeraHTML instancia = null;
	/**
	 * This is static, so one path is shared by every caller. When it is empty, img src values are
	 * written without a directory prefix.
	 */
	private static String caminhoArquivo = "";
	private Contexto contexto;

	// construtora
	// singleton
	private GeraHTML() {
		contexto = Contexto.instancia();
	}

	public static GeraHTML instancia() {
		if (instancia == null)
			instancia = new GeraHTML();
		return instancia;
	}

	public String getCaminhoArquivo() {
		return caminhoArquivo;
	}

	public void setCaminhoArquivo(String path) {
		caminhoArquivo = path;
	}

	// ========================================================================
	//
	// Metodos para ajustar texto
	//
	// ========================================================================

	public String tiraMaiorMenor(String str) {
		// Applied to text node values; only the angle brackets are replaced.
		return str.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The ampersand must be replaced first, or the entities added by the later replacements would
	 * be escaped again: with "&" last, "<" would end up as "&amp;lt;". Quotes are escaped because
	 * attribute values are written inside single quotes.
	 */
	private String codificaAtributo(String str) {
		return str.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&#39;")
				.replace("\"", "&quot;");
	}

	/**
	 * Contexto gives the colors as hex digits without '#', which is added here.
	 */
	private String estiloCor() {
		return "background-color: #" + contexto.getCorFundo() + "; "
				+ "color: #" + contexto.getCorTexto() + "; ";
	}

	private String estiloDestaque() {
		return "background-color: #" + contexto.getCorFundoDestaque() + "; "
				+ "color: #" + contexto.getCorTextoDestaque() + "; ";
	}

	private String estiloFonte() {
		return estiloFonte(contexto.getTamFonte());
	}

	private String estiloFonte(int tam) {
		return "font-family: " + VoxFactory.fontName + "; " + "font-size: "
				+ tam + "pt; ";
	}

	/**
	 * Gera no HTML DIV estilizado
	 * 
	 * @param str
	 *            texto do no
	 * @return div com o texto
	 */
	public String geraDiv(String str) {
		return "<div style='" + estiloCor() + estiloFonte() + "'>" + str
				+ "</div>";
	}

	/**
	 * Gera no HTML P
	 * 
	 * @param str
	 *            texto do no
	 * @return paragrafo estilizado
	 */
	public String geraP(String str) {
		return "<p style='" + estiloCor() + estiloFonte()
				+ "text-align: justify; '>" + str + "</p>";
	}

	/**
	 * Gera no HTML Hn
	 * 
	 * @param nivel
	 *            nivel no h
	 * @param str
	 *            texto
	 * @return titulo estilizado
	 */
	public String geraHn(int nivel, String str) {
		// tam is an int, so each compound multiplication truncates back to an int. With a base
		// size of 14, h1 gets 25 (from 25.2) and h6 gets 8 (from 8.4). Level 4 and any level
		// outside 1 to 6 keep the base size.
		int tam = contexto.getTamFonte();
		switch (nivel) {
		case 1:
			tam *= 1.8;
			break;
		case 2:
			tam *= 1.5;
			break;
		case 3:
			tam *= 1.2;
			break;

		case 5:
			tam *= .8;
			break;
		case 6:
			tam *= .6;
			break;
		}
		System.out.println("<h" + nivel + " style='" + estiloCor()
				+ estiloFonte(tam) + " text-align: justify; '>" + str + "</h"
				+ nivel + ">");
		return "<h" + nivel + " style='" + estiloCor() + estiloFonte(tam)
				+ " text-align: justify; '>" + str + "</h" + nivel + ">";
	}

	/**
	 * Gera no HTML um texto de destaque com cores destacadas
	 * 
	 * @param str
	 *            texto do no
	 * @return string
	 */
	public String geraDestaque(String str) {
		return "<span style='" + estiloDestaque() + "'>" + str + "</span>";
	}

	/**
	 * Gera no HTML uma img
	 * 
	 * @param src
	 *            nome jpg da img
	 * @return tag img com src
	 */
	public String geraImg(String src) {
		return "<img src='file:" + src + "'>";
	}

	/**
	 * Abertura do html
	 * 
	 * @return HTML de abertura
	 */
	public String geraAbertura() {
		return "<html><body topmargin='0'><center><img width='700' height='460' src='file:"
				+ contexto.getNomeArqImagem("mecdaisy")
				+ "'></center></body></html>";
	}

	/**
	 * Expande as tags table O No passado eh soh para descobrir o border
	 * 
	 * @param nivel
	 *            nivel do hn
	 * @param no
	 *            no em execucao (tag table)
	 * @param parte
	 *            no destacado
	 * @return html expandido
	 */
	public String expandeTable(int nivel, Node no, Node parte) {
		// Only the border attribute is carried over; any other table attributes are dropped.
		Element elem = (Element) no;
		String nomeTag = elem.getNodeName();
		return "<" + nomeTag + " border='"
				+ codificaAtributo(elem.getAttribute("border")) + "'>"
				+ expandeFilhos(nivel, no, parte) + "</" + nomeTag + ">";
	}

	/**
	 * Expande as tags linegroup
	 * 
	 * @param nivel
	 *            nivel do hn
	 * @param no
	 *            no em execucao (tag linegroup)
	 * @param parte
	 *            no destacado
	 * @return html expandido
	 */

	public String expandeLineGroup(int nivel, Node no, Node parte) {
		String texto = "<div>";

		// Each line child is followed by a line break, while other element children are expanded
		// without one. Text placed directly under the linegroup is not copied.
		NodeList lstLine = no.getChildNodes();
		if (lstLine != null && lstLine.getLength() > 0) {
			for (int i = 0; i < lstLine.getLength(); i++) {
				Node noFilho = lstLine.item(i);
				if (noFilho.getNodeType() == Node.ELEMENT_NODE) {
					String nomeTag = noFilho.getNodeName();
					if (nomeTag.equals("line"))
						texto += expandeFilhos(nivel, noFilho, parte)
								+ "<br/>";
					else
						texto += expandeFilhos(nivel, noFilho, parte);
				}
			}
		}
		texto += "</div>";
		return texto;
	}

	/**
	 * Expande as tags poem, tratando os linegroup
	 * 
	 * @param nivel
	 *            nivel do hn
	 * @param no
	 *            no em execucao (tag poem)
	 * @param parte
	 *            no destacado
	 * @return html expandido
	 */
	public String expandePoem(int nivel, Node no, Node parte) {
		String texto = "";

		// The poem gets no wrapper of its own, and only its element children are expanded.
		NodeList lstPoemChild = no.getChildNodes();
		if (lstPoemChild != null && lstPoemChild.getLength() > 0) {
			for (int i = 0; i < lstPoemChild.getLength(); i++) {
				Node noFilho = lstPoemChild.item(i);
				if (noFilho.getNodeType() == Node.ELEMENT_NODE) {
					String nomeTag = noFilho.getNodeName();
					if (nomeTag.equals("linegroup")) {
						texto += expandeLineGroup(nivel, noFilho, parte);
					} else {
						texto += expandeFilhos(nivel, noFilho, parte);
					}
				}
			}
		} else {
			return texto;
		}
		return texto;
	}

	/**
	 * Expande as tags list
	 * 
	 * @param nivel
	 *            nivel do hn
	 * @param no
	 *            no em execucao (tag list)
	 * @param parte
	 *            no destacado
	 * @return html expandido
	 */

	public String expandeList(int nivel, Node no, Node parte) {
		String texto = "";

		NodeList lstLi = no.getChildNodes();
		if (lstLi != null && lstLi.getLength() > 0) {
			for (int i = 0; i < lstLi.getLength(); i++) {
				Node noFilho = lstLi.item(i);
				if (noFilho.getNodeType() == Node.ELEMENT_NODE) {
					String nomeTag = noFilho.getNodeName();
					// A list heading hd becomes a heading of the current level, and li emits only
					// its content. Other children keep their tag name but lose their attributes.
					// The list itself produces no wrapper.
					if (nomeTag.equals("hd"))
						nomeTag = "h" + nivel;
					// li nao tem tag propria na saida
					if (!nomeTag.equals("li"))
						texto += "<" + nomeTag + ">";
					texto += expandeFilhos(nivel, noFilho, parte);
					if (!nomeTag.equals("li"))
						texto += "</" + nomeTag + ">";
				}
			}
		} else {
			return texto;
		}
		return texto;
	}

	/**
	 * Expande as tags de um no que tem filhos
	 * 
	 * @param nivel
	 *            nivel do hn
	 * @param no
	 *            no em execucao
	 * @param parte
	 *            no destacado
	 * @return html expandido
	 */
	public String expandeFilhos(int nivel, Node no, Node parte) {
		String texto = "";

		NodeList lstNodes = no.getChildNodes();
		if (lstNodes != null && lstNodes.getLength() > 0) {
			for (int i = 0; i < lstNodes.getLength(); i++) {
				Node noFilho = lstNodes.item(i);
				// The highlight is chosen by identity with parte. Because expandeTags calls back
				// into this method, the node is found at any depth. Only element and text nodes
				// produce output.
				if (noFilho == parte) {
					texto += "<span style='" + estiloDestaque() + "'>";
				}

				if (noFilho.getNodeType() == Node.ELEMENT_NODE) {
					texto += expandeTags(nivel, noFilho, parte);
				} else if (noFilho.getNodeType() == Node.TEXT_NODE) {
					texto += tiraMaiorMenor(noFilho.getNodeValue());
				}
				if (noFilho == parte) {
					texto += "</span>";
				}
			}
		} else
			// nao possui filhos
			return texto;

		return texto;
	}

	/**
	 * Expande as tags
	 * 
	 * @param nivel
	 *            nivel do hn
	 * @param no
	 *            no em execucao
	 * @param parte
	 *            no destacado
	 * @return html expandido
	 */
	public String expandeTags(int nivel, Node no, Node parte) {
		String texto = "";
		String atributos = "";
		Element elemImg;
		String nomeTag;
		nomeTag = no.getNodeName();

		// Nodes with children are mapped by tag name: doctitle and covertitle render as h1, author
		// and docauthor render as h2, and hd uses the caller's level.
		if (no.hasChildNodes()) {
			if (nomeTag.equals("list"))
				texto += expandeList(nivel, no, parte);

			else if (nomeTag.equals("poem"))
				texto += expandePoem(nivel, no, parte);

			else if (nomeTag.equals("table"))
				texto += expandeTable(nivel, no, parte);
			else if (nomeTag.equals("pagenum")) {
				// When page display is off, the page number is dropped together with its content.
				if (contexto.getExibePagina())
					texto += geraP(Idioma.instancia().getString("ROT_PAGE")
							+ " " + expandeFilhos(nivel, no, parte));
			} else if (nomeTag.equals("p")) {
				texto += geraP(expandeFilhos(nivel, no, parte));
			} else if (nomeTag.equals("hd")) // generico
				texto += geraHn(nivel, expandeFilhos(nivel, no, parte));
			else if (nomeTag.equals("h1") || nomeTag.equals("doctitle")
					|| nomeTag.equals("covertitle"))
				texto += geraHn(1, expandeFilhos(nivel, no, parte));
			else if (nomeTag.equals("h2") || nomeTag.equals("author")
					|| nomeTag.equals("docauthor"))
				texto += geraHn(2, expandeFilhos(nivel, no, parte));
			else if (nomeTag.equals("h3"))
				texto += geraHn(3, expandeFilhos(nivel, no, parte));
			else if (nomeTag.equals("h4"))
				texto += geraHn(4, expandeFilhos(nivel, no, parte));
			else if (nomeTag.equals("h5"))
				texto += geraHn(5, expandeFilhos(nivel, no, parte));
			else if (nomeTag.equals("h6"))
				texto += geraHn(6, expandeFilhos(nivel, no, parte));
			else if (nomeTag.equals("noteref"))
				texto += "<sup>" + expandeFilhos(nivel, no, parte) + "</sup>";
			else if (nomeTag.equals("imggroup"))
				// a caption estara dentro
				texto += expandeFilhos(nivel, no, parte);
			else if (nomeTag.equals("caption")) {
				texto += "<div>";
				texto += expandeFilhos(nivel, no, parte);
				texto += "</div>";
			} else {
				// Unknown tags are copied by name without their attributes.
				texto += "<" + nomeTag + ">";// generico
				texto += expandeFilhos(nivel, no, parte);
				texto += "</" + nomeTag + ">";
			}
		}
		// ---------------------------------------
		// nao possui filhos
		// ---------------------------------------
		else {
			if (nomeTag.equals("img")) {
				elemImg = (Element) no;
				String largura = elemImg.getAttribute("width");
				String altura = elemImg.getAttribute("height");
				// With caminhoArquivo "livro" and src "fig1.jpg", this yields
				// src='file:livro/fig1.jpg'. Width and height are added only when they are
				// non-empty.
				atributos = "src=" + "'file:";
				if (caminhoArquivo.length() > 0)
					atributos += codificaAtributo(caminhoArquivo) + "/";
				atributos += codificaAtributo(elemImg.getAttribute("src"))
						+ "' ";
				if (largura.length() > 0)
					atributos += " width='" + codificaAtributo(largura) + "' ";
				if (altura.length() > 0)
					atributos += " height='" + codificaAtributo(altura) + "' ";

			}
			// A caption with no children produces nothing.
			if (nomeTag.equals("caption")) {
				return texto;//descarta caption sozinha
			}

			// Other childless elements become self-closing tags; for example, a br gives "<br />",
			// since atributos stays empty for it.
			texto += "<" + nomeTag + " " + atributos + "/>";
		}
		return texto;
	}
}
