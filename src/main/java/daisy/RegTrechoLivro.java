/*
 * RegTrechoLivro pairs an optional RegParteTexto with page, footnote and audio data taken from a
 * RegPAR when the object is built. The text-based getters fall back to defaults when the text part
 * is null, and the audio getters return null when there is no audio.
 */
package daisy;

public class RegTrechoLivro {

    private int pagina;
    private boolean rodape;
    private boolean fimRodape;
    private RegAudio audio;
    private RegParteTexto texto;

    /**
     * rPar must not be null, or the first call on it throws NullPointerException; txt may be null.
     * The page and both footnote flags are read once here, so later changes to rPar do not reach
     * this object.
     */
    public RegTrechoLivro(RegParteTexto txt, RegPAR rPar) {
        this.texto = txt;
        this.audio = rPar.getAudio();
        this.pagina = rPar.getPagina();
        this.rodape = rPar.isRodape();
        this.fimRodape = rPar.isFimRodape();
    }

    /**
     * This returns true only when a text part exists and its type equals 1; any other type, or a
     * missing text part, gives false.
     */
    public boolean isCabecalho() {
        if ((texto == null)) {
            return false;
        } else {
            if (texto.getTipo() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isNumPagina() {
        return (texto != null ? texto.isPageNum() : false);
    }

    public boolean isImagem() {
        return (texto != null ? texto.isImg() : false);
    }

    public boolean temTexto() {
        if (texto != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without a text part the level and the order both fall back to 1, while the text and idRef
     * fall back to "".
     */
    public int getNivel() {
        return (texto != null ? texto.getNivel() : 1);
    }

    public int getOrdem() {
        return (texto != null ? texto.getOrdem() : 1);
    }

    public String getTexto() {
        return (texto != null ? texto.getTexto() : "");
    }

    public String getIdRef() {
        return (texto != null ? texto.getIdRef() : "");
    }
    
    /**
     * These three audio getters return null, not "", when no RegAudio was obtained from the
     * RegPAR.
     */
    public String getNomeArqAudio() {
        return (audio != null ? audio.getSrc() : null);
    }

    public String getInicioAudio() {
        return (audio != null ? audio.getClipBegin() : null);
    }
    
    public String getFimAudio()
    {
        return (audio !=null ? audio.getClipEnd() : null);
    }
    
    public int getPagina()
    {
        return this.pagina;
    }
    
    public RegParteTexto getRegParteTexto()
    {
        return this.texto;
    }
    
    /**
     * The footnote flags can be overwritten after construction, replacing the values read from the
     * RegPAR.
     */
    public void setRodape(boolean r)
    {
        this.rodape = r;
    }
    
    public boolean isRodape()
    {
        return this.rodape;
    }
    
    public void setFimRodape(boolean fr)
    {
        this.fimRodape = fr;
    }
    
    public boolean isFimRodape()
    {
        return this.fimRodape;
    }
}
