package daisy;

/**
 * Página da pageList do NCX: o PAR onde ela começa.
 */
public class RegPageTarget {

	private RegPAR content;

	public RegPageTarget(RegPAR content) {
		this.content = content;
	}

	public RegPAR getContent() {
		return content;
	}
}
