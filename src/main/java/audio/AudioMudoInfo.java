package audio;

/**
 * Entrada da fila para o leitor mudo (tipo 0).
 */
class AudioMudoInfo extends AudioInfo
{
	public String sentenca;

	public AudioMudoInfo(String texto, AudioListener listener)
	{
		tipo = 0;
		sentenca = texto;
		this.listener = listener;
	}
}
