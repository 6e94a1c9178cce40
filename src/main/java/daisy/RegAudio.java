/*
 * RegAudio holds an audio source name and the clip start and end positions, all kept as
 * uninterpreted strings.
 */
package daisy;

public class RegAudio {

    private String src;

    private String clipBegin;

    private String clipEnd;

    /**
     * An empty record starts with empty strings, not null, so its getters return "" until a setter
     * replaces them.
     */
    public RegAudio() {
        this.src = "";
        this.clipBegin = "";
        this.clipEnd = "";
    }

    public RegAudio(String s, String ini, String fim)
    {
        this.src = s;
        this.clipBegin = ini;
        this.clipEnd = fim;
    }


    public String getSrc() {
        return src;
    }

    public void setSrc(String s) {
        this.src = s;
    }

    public String getClipBegin() {
        return clipBegin;
    }

    public void setClipBegin(String ini) {
        this.clipBegin = ini;
    }

    public String getClipEnd() {
        return clipEnd;
    }

    public void setClipEnd(String fim) {
        this.clipEnd = fim;
    }
}
