package daisy;

/**
 * Um par do SMIL: o texto (arquivo e id no DTBook) e o primeiro trecho de áudio. Os índices de
 * página e de ponto de navegação começam em -1 (nenhum).
 */
public class RegPAR {

	private String nomeArqTexto;
	private String refTexto;
	private RegAudio audio;
	private int indLstPage;
	private int indLstNavPt;
	private boolean marcador;
	private boolean rodape;
	private boolean fimRodape;

	public RegPAR(String srcTexto, RegAudio audio, boolean rodape) {
		if (srcTexto != null) {
			Referencia ref = new Referencia(srcTexto);
			nomeArqTexto = ref.getNomeArq();
			refTexto = ref.getRefArq();
		}
		this.audio = audio;
		this.rodape = rodape;
		indLstPage = -1;
		indLstNavPt = -1;
		marcador = false;
		fimRodape = false;
	}

	public String getNomeArqTexto() {
		return nomeArqTexto;
	}

	public String getRefTexto() {
		return refTexto;
	}

	public RegAudio getAudio() {
		return audio;
	}

	public int getIndLstPage() {
		return indLstPage;
	}

	public void setIndLstPage(int i) {
		indLstPage = i;
	}

	public int getIndLstNavPt() {
		return indLstNavPt;
	}

	public void setIndLstNavPt(int i) {
		indLstNavPt = i;
	}

	// Página a partir de 1; 0 é nenhuma
	public int getPagina() {
		return indLstPage+1;
	}

	public boolean temMarcador() {
		return marcador;
	}

	public void setTemMarcador(boolean m) {
		marcador = m;
	}

	public boolean isRodape() {
		return rodape;
	}

	public boolean isFimRodape() {
		return fimRodape;
	}

	public void setFimRodape(boolean f) {
		fimRodape = f;
	}
}
