package audio;

/**
 * Entrada da fila para o trecho de um arquivo de som entre inicio e fim (tipo 3).
 */
class AudioGeralInfo extends AudioInfo
{
	public String nomeArquivo;
	public String inicio;
	public String fim;

	public AudioGeralInfo(String nomeArquivo, String inicio, String fim,
			AudioListener listener)
	{
		tipo = 3;
		this.nomeArquivo = nomeArquivo;
		this.inicio = inicio;
		this.fim = fim;
		this.listener = listener;
	}
}
