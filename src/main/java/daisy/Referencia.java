package daisy;

/**
 * Separa uma referência "arquivo#id" em nome do arquivo e id dentro dele (null sem "#").
 */
public class Referencia {

	private String nomeArq;
	private String refArq;

	public Referencia(String ref) {
		int p = ref.indexOf('#');
		if (p != -1) {
			nomeArq = ref.substring(0, p);
			refArq = ref.substring(p+1);
		} else {
			nomeArq = ref;
			refArq = null;
		}
	}

	public String getNomeArq() {
		return nomeArq;
	}

	public String getRefArq() {
		return refArq;
	}
}
