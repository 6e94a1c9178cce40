/*
 * Queue entry of type 2 naming a wave file for AudioWave.
 */
package audio;

class AudioWaveInfo extends AudioInfo
{
	public String nomeArquivo;

	public AudioWaveInfo(String nomeArquivo)
	{
		tipo = 2;
		this.nomeArquivo = nomeArquivo;
		listener = null;
	}
}
