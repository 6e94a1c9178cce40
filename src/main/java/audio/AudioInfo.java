package audio;

/**
 * Entrada da fila de audio. tipo: 0 mudo, 1 sintetizado, 2 wave, 3 trecho de arquivo.
 */
abstract class AudioInfo
{
	public int tipo;
	public AudioListener listener;
	public boolean avisaFinal = false;

	public void setAvisaFinal()
	{
		avisaFinal = true;
	}
}
