package audio;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * Toca um arquivo de som inteiro (efeitos, mensagens gravadas) pelo javax.sound.sampled,
 * convertido para PCM de 16 bits. Cada testar() escreve um pedaco, para que abortar() pare logo.
 * A velocidade (50 normal) muda a taxa de saida; o volume (0..100) usa o ganho da linha.
 */
public class AudioWave extends AudioBase
{
	private static final long serialVersionUID = 1L;

	private static AudioWave instancia = null;

	private transient AudioInputStream entrada;
	private transient SourceDataLine linha;
	private byte[] buffer;
	private long restante; // bytes que faltam tocar
	private long escrito; // bytes ja escritos na linha
	private double bytesPorMs;
	private long inicioToque;
	private double escala; // volume aplicado nas amostras quando a linha nao tem ganho

	protected AudioWave()
	{
		whoIAm = "WAVE";
	}

	public static AudioWave instancia()
	{
		if (instancia == null)
			instancia = new AudioWave();
		return instancia;
	}

	public void reproduzir(String arq) throws AudioException
	{
		abrir(arq, 0, 0);
	}

	/**
	 * Abre o arquivo e a linha e passa ao estado 2. fimMs 0 toca ate o fim do arquivo.
	 */
	protected void abrir(String arq, long inicioMs, long fimMs) throws AudioException
	{
		try
		{
			entrada = AudioSystem.getAudioInputStream(new File(arq));
			AudioFormat f = entrada.getFormat();
			AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
			entrada = AudioSystem.getAudioInputStream(pcm, entrada);
			double bytesSrcPorMs = pcm.getFrameRate() * pcm.getFrameSize() / 1000.0;
			long quadro = pcm.getFrameSize();
			entrada.skip((long) (inicioMs * bytesSrcPorMs) / quadro * quadro);
			restante = fimMs > 0 ? (long) ((fimMs - inicioMs) * bytesSrcPorMs) / quadro * quadro
					: Long.MAX_VALUE;

			float taxa = (float) (pcm.getSampleRate() * Math.pow(2, (velocidade - 50) / 50.0));
			AudioFormat saida = new AudioFormat(taxa, 16, pcm.getChannels(), true, false);
			linha = AudioSystem.getSourceDataLine(saida);
			linha.open(saida);
			escala = volume / 100.0;
			if (linha.isControlSupported(FloatControl.Type.MASTER_GAIN))
			{
				FloatControl ganho = (FloatControl) linha.getControl(FloatControl.Type.MASTER_GAIN);
				ganho.setValue((float) Math.max(ganho.getMinimum(), 20 * Math.log10(escala)));
				escala = 1;
			}
			buffer = new byte[pcm.getFrameSize() * 1024];
			bytesPorMs = taxa * pcm.getFrameSize() / 1000.0;
			escrito = 0;
			linha.start();
			inicioToque = System.currentTimeMillis();
		}
		catch (Exception e)
		{
			throw new AudioException("AE_FILEERROR", 20, arq + ": " + e.getMessage());
		}
		setEstado(2);
	}

	@Override
	protected void testar() throws AudioException
	{
		try
		{
			// o dispositivo pode nao seguir o tempo real: escreve no maximo 200 ms adiante
			long adiante = (long) (escrito / bytesPorMs) - (System.currentTimeMillis() - inicioToque);
			if (adiante > 200)
			{
				GerenteAudio.instancia().dorme(Math.min(adiante - 200, 50));
				return;
			}
			int n = restante > 0 ? entrada.read(buffer, 0, (int) Math.min(buffer.length, restante)) : -1;
			if (n > 0)
			{
				if (escala != 1)
					for (int i = 0; i + 1 < n; i += 2)
					{
						int amostra = (int) (((buffer[i + 1] << 8) | (buffer[i] & 0xff)) * escala);
						buffer[i] = (byte) amostra;
						buffer[i + 1] = (byte) (amostra >> 8);
					}
				linha.write(buffer, 0, n);
				escrito += n;
				restante -= n;
			}
			else if (adiante > 0) // acabou o arquivo: espera o fim do tempo do trecho
				GerenteAudio.instancia().dorme(Math.min(adiante, 50));
			else
			{
				// o dispositivo em arquivo ja consumiu tudo; drain nele demora o tamanho do buffer
				if (linha.getLongFramePosition() * linha.getFormat().getFrameSize() < escrito)
					linha.drain();
				setEstado(3);
			}
		}
		catch (Exception e)
		{
			throw new AudioException("AE_FILEERROR", 21, e.getMessage());
		}
	}

	@Override
	protected void finalizar()
	{
		if (linha != null)
			linha.close();
		linha = null;
		try
		{
			if (entrada != null)
				entrada.close();
		}
		catch (Exception e)
		{
		}
		entrada = null;
	}
}
