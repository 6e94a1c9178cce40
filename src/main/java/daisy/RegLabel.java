package daisy;

/**
 * Rótulo do NCX (docTitle, docAuthor, navLabel): texto e áudio, cada um nulo quando falta.
 */
public class RegLabel {

	private String texto;
	private RegAudio audio;

	public RegLabel(String texto, RegAudio audio) {
		this.texto = texto;
		this.audio = audio;
	}

	public String getTexto() {
		return texto;
	}

	public RegAudio getAudio() {
		return audio;
	}
}
