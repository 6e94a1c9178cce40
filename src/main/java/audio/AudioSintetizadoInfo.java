package audio;

/**
 * Entrada da fila para o sintetizador (tipo 1).
 */
class AudioSintetizadoInfo extends AudioInfo
{
	public String sentenca;

	public AudioSintetizadoInfo(String texto)
	{
		this(texto, null);
	}

	public AudioSintetizadoInfo(String texto, AudioListener listener)
	{
		tipo = 1;
		sentenca = texto;
		this.listener = listener;
	}
}
