package audio;

/**
 * Quem recebe o fim ou o erro de um audio da fila (entradas com avisaFinal).
 */
public interface AudioListener
{
	public void fimDeFala(AudioEvent e);

	public void erroAudio(AudioEvent e);
}
