package audio;

/**
 * Erro de um tocador: codigo da mensagem (traduzido pelo Idioma) e numero do erro.
 */
public class AudioException extends Exception
{
	private static final long serialVersionUID = 1L;

	private String codMsg;
	private int numero;

	public AudioException(String codMsg, int numero, String msg)
	{
		super(msg);
		this.codMsg = codMsg;
		this.numero = numero;
	}

	public int getNumeroErro()
	{
		return numero;
	}

	public String getCodMsgErro()
	{
		return codMsg;
	}
}
