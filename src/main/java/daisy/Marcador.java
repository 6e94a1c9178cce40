/*
 * Marcador holds a bookmark-style record: a name, a comment text, an integer order and a RegPAR
 * reference, all set at construction and later replaceable through setters. It keeps no logic of
 * its own, so any caller may change any field at any time.
 */
package daisy;

public class Marcador {
    
    private String nome;
    private String comentario;
    private int ordemPar;
    private RegPAR referencia;
    
    /**
     * The arguments are stored as given, without checks, so null strings or a null reference pass
     * straight through to the getters.
     */
    public Marcador(String nom, String coment, int ordem, RegPAR ref)
    {
        this.nome = nom;
        this.comentario = coment;
        this.ordemPar = ordem;
        this.referencia = ref;
    }
    
    public String getNome()
    {
        return this.nome;
    }
    
    public void setNome(String nom)
    {
        this.nome = nom;
    }
    
    public String getComentario()
    {
        return this.comentario;
    }
    
    public void setComentario(String coment)
    {
        this.comentario = coment;
    }
    
    public int getOrdemPar()
    {
        return this.ordemPar;
    }
    
    public void setOrdemPar(int ordem)
    {
        this.ordemPar = ordem;
    }
    
    public RegPAR getReferencia()
    {
        return this.referencia;
    }
    
    public void setReferencia(RegPAR ref)
    {
        this.referencia = ref;
    }
}
