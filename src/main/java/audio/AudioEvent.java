package audio;

import java.awt.AWTEvent;

/**
 * Evento de fim (2000) ou de erro (2001) de um audio, postado na fila do AWT.
 */
public class AudioEvent extends AWTEvent
{
	private static final long serialVersionUID = 1L;

	private String msgErro;

	public AudioEvent(Object source, int id, String msg)
	{
		super(source, id);
		msgErro = msg;
	}

	public boolean completedOk()
	{
		return getID() == 2000;
	}

	public String getMsgErro()
	{
		return msgErro;
	}
}
