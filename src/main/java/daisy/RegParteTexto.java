package daisy;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Uma parte do texto (o elemento apontado por um PAR) e o bloco que a contém, que é desenhado com
 * a parte em destaque: a lista, tabela ou poema mais externo que a envolve, ou senão o parágrafo,
 * título, número de página ou grupo de imagem mais próximo.
 */
public class RegParteTexto {

	private static final String BLOCOS = " p h1 h2 h3 h4 h5 h6 hd doctitle docauthor covertitle author pagenum imggroup ";
	private static final String ENVOLVENTES = " list table poem ";
	private static final String CABECALHOS = " h1 h2 h3 h4 h5 h6 hd doctitle ";

	private Element nodeParte;
	private Element nodeBloco;
	private String texto;
	private int nivel;

	public RegParteTexto(Element parte, String texto) {
		nodeParte = parte;
		this.texto = texto;
		nivel = 1;
		Element proximo = null;
		Element envolvente = null;
		for (Node no = parte; no instanceof Element; no = no.getParentNode()) {
			String nome = " " + no.getNodeName() + " ";
			if ((proximo == null) && BLOCOS.contains(nome))
				proximo = (Element) no;
			if (ENVOLVENTES.contains(nome))
				envolvente = (Element) no;
			if ((nivel == 1) && no.getNodeName().matches("level[1-6]"))
				nivel = no.getNodeName().charAt(5) - '0';
		}
		nodeBloco = (envolvente != null ? envolvente : (proximo != null ? proximo : parte));
	}

	public Element getNodeParte() {
		return nodeParte;
	}

	public Element getNodeBloco() {
		return nodeBloco;
	}

	// Igual para todas as partes de um bloco: a posição do bloco no documento
	public int getOrdem() {
		return (Integer) nodeBloco.getUserData("ordem");
	}

	// 1 para um título, que forma um bloco sozinho
	public int getTipo() {
		return (CABECALHOS.contains(" " + nodeBloco.getNodeName() + " ") ? 1 : 0);
	}

	public int getNivel() {
		return nivel;
	}

	public String getTexto() {
		return texto;
	}

	public boolean isPageNum() {
		return nodeParte.getNodeName().equals("pagenum");
	}

	public boolean isImg() {
		return nodeParte.getNodeName().equals("img");
	}

	public String getIdRef() {
		return nodeParte.getAttribute("id");
	}
}
