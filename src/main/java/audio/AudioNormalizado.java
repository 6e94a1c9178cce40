package audio;

/**
 * Toca o trecho de um arquivo de som do livro entre dois valores de relogio do SMIL
 * ("npt=1.5s", "0:00:01.500", "00:01.5", "1.5s", "500ms"); "0","0" e o arquivo inteiro.
 */
public class AudioNormalizado extends AudioWave
{
	private static final long serialVersionUID = 1L;

	private static AudioNormalizado instancia = null;

	private AudioNormalizado()
	{
		whoIAm = "NORMALIZADO";
	}

	public static AudioNormalizado instancia()
	{
		if (instancia == null)
			instancia = new AudioNormalizado();
		return instancia;
	}

	public void reproduzir(String arq, String inicio, String fim) throws AudioException
	{
		long ini, fin;
		try
		{
			ini = tempoMs(inicio);
			fin = tempoMs(fim);
		}
		catch (NumberFormatException e)
		{
			throw new AudioException("AE_FILEERROR", 22, arq + ": " + e.getMessage());
		}
		abrir(arq, ini, fin);
	}

	static long tempoMs(String t)
	{
		t = t.trim();
		if (t.startsWith("npt="))
			t = t.substring(4);
		if (t.endsWith("ms"))
			return Math.round(Double.parseDouble(t.substring(0, t.length() - 2)));
		if (t.endsWith("s"))
			t = t.substring(0, t.length() - 1);
		// relogio h:m:s ou m:s, ou so segundos
		double seg = 0;
		for (String parte : t.split(":"))
			seg = seg * 60 + Double.parseDouble(parte);
		return Math.round(seg * 1000);
	}
}
