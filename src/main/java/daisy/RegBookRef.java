package daisy;

import java.util.HashMap;
import java.util.Map;

/**
 * Um arquivo do livro (id do manifest e nome). Para um SMIL, guarda o PAR de cada id que o NCX
 * pode apontar: o do par, o do seu text e o de um seq que o envolve (seu primeiro PAR).
 */
public class RegBookRef {

	private String id;
	private String nome;
	private Map<String, RegPAR> mapaPAR;

	public RegBookRef(String id) {
		this.id = id;
		nome = null;
		mapaPAR = new HashMap<String, RegPAR>();
	}

	public String getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String n) {
		nome = n;
	}

	// O primeiro PAR registrado com um id fica com ele
	public void incluiRef(String ref, RegPAR rPar) {
		if ((ref.length() > 0) && !mapaPAR.containsKey(ref))
			mapaPAR.put(ref, rPar);
	}

	public RegPAR getRegPAR(String ref) {
		return mapaPAR.get(ref);
	}
}
