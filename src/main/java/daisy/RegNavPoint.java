package daisy;

/**
 * Ponto de navegação do NCX: nível (1 = topo), rótulo e o PAR para onde aponta.
 */
public class RegNavPoint {

	private int nivel;
	private RegLabel label;
	private RegPAR content;

	public RegNavPoint(int nivel, RegLabel label, RegPAR content) {
		this.nivel = nivel;
		this.label = label;
		this.content = content;
	}

	public int getNivel() {
		return nivel;
	}

	public RegPAR getContent() {
		return content;
	}

	public String getTextoLabel() {
		return label.getTexto();
	}

	public RegAudio getAudioLabel() {
		return label.getAudio();
	}
}
