package audio;

/**
 * Leitor mudo (som do livro desligado): nao toca nada, so espera o tempo que a fala levaria,
 * maior com o texto e menor com a velocidade (50 normal).
 */
public class AudioMudo extends AudioBase
{
	private static final long serialVersionUID = 1L;

	private static AudioMudo instancia = null;

	private long fim;

	private AudioMudo()
	{
		whoIAm = "MUDO";
	}

	public static AudioMudo instancia()
	{
		if (instancia == null)
			instancia = new AudioMudo();
		return instancia;
	}

	public void fala(String texto)
	{
		// cerca de 65 ms por letra na velocidade 50; o dobro de rapido em 100, metade em 0
		fim = System.currentTimeMillis()
				+ (long) (texto.length() * 65 / Math.pow(2, (velocidade - 50) / 50.0));
		setEstado(2);
	}

	@Override
	protected void testar()
	{
		long resta = fim - System.currentTimeMillis();
		if (resta <= 0)
			setEstado(3);
		else
		{
			try
			{
				GerenteAudio.instancia().dorme(Math.min(resta, 50));
			}
			catch (InterruptedException ie)
			{
			}
		}
	}
}
