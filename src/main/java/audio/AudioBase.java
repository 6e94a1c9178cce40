package audio;

import java.io.Serializable;

/**
 * Base dos tocadores. O estado e um so para todos (toca um de cada vez) e a thread de
 * GerenteAudio.run o segue: 0 parado, 1 enviando, 2 tocando, 3 terminou, 4 encerrado.
 */
public abstract class AudioBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static volatile int estado = 0;

	protected String whoIAm;
	protected int volume = 50;
	protected int velocidade = 50;

	public static int getEstado()
	{
		return estado;
	}

	public static void setEstado(int e)
	{
		estado = e;
	}

	public void setVolume(int volume)
	{
		this.volume = volume;
	}

	public void setVelocidade(int velocidade)
	{
		this.velocidade = velocidade;
	}

	public void abortar()
	{
		if (getEstado() == 2)
			setEstado(3);
	}

	public void encerrar() throws AudioException
	{
		abortar();
		setEstado(4);
	}

	protected void iniciar() throws AudioException
	{
	}

	protected void enviar() throws AudioException
	{
	}

	protected void testar() throws AudioException
	{
	}

	protected void finalizar() throws AudioException
	{
	}
}
