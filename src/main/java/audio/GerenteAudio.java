/*
 * Coordinates all audio output through one manager object and one worker thread. Request methods
 * abort whatever is queued or playing, append AudioInfo entries to a synchronized queue and notify
 * the worker. run takes entries one at a time and drives the chosen player through the shared
 * AudioBase state: 0 waits for the queue, 1 and 2 call the player, 3 finalizes it and 4 exits.
 * Entries flagged avisaFinal end by posting an AudioEvent to the AWT event queue, and processEvent
 * hands it to the listener. The poe* methods stage entries in prepFila, and tocarFila moves them
 * into the queue as one batch.
 */
package audio;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.Contexto;
import main.Idioma;
import main.TocadorDaisy;

public class GerenteAudio extends Component implements Runnable
{
	private static final long serialVersionUID = 1L;

	private static GerenteAudio instancia = null;

	private Contexto contexto;
	private Idioma idioma;
	private AudioBase audioAtual;
	private AudioMudo tocadorMudo;
	private AudioWave tocadorWave;
	private AudioNormalizado tocadorGeral;
	private AudioSintetizado sintetizador;
	private AudioListener listener;

	/**
	 * When true, the entry now playing posts an end or error event; abortaAudio clears it so an
	 * interrupted entry posts nothing.
	 */
	protected boolean avisaFimAudio;

	/**
	 * Entries waiting for the worker; the list's own monitor guards compound steps such as
	 * check-then-remove.
	 */
	private List<AudioInfo> filaAudio;

	// ================================================//

	private GerenteAudio()
	{
		contexto = Contexto.instancia();
		idioma = Idioma.instancia();

		avisaFimAudio = false;

		tocadorMudo = AudioMudo.instancia();
		tocadorWave = AudioWave.instancia();
		tocadorGeral = AudioNormalizado.instancia();
		sintetizador = AudioSintetizado.instancia();
		// inicia o sintetizador e abre a conexao de dados
		try
		{
			// A failure to start the synthesizer is only printed, and the manager still starts.
			// SISTEMA_WINDOWS selects the Windows default voice.
			sintetizador.iniciarSintetizador(contexto.getSistema() == Contexto.SISTEMA_WINDOWS);
		}
		catch (AudioException e)
		{
			e.printStackTrace();
		}

		tocadorWave.setVolume(contexto.getVolume());
		tocadorGeral.setVolume(contexto.getVolume());
		sintetizador.setVolume(contexto.getVolume());

		tocadorMudo.setVelocidade(contexto.getVelocidadeSintetizado());
		tocadorWave.setVelocidade(contexto.getVelocidadeGravado());
		tocadorGeral.setVelocidade(contexto.getVelocidadeGravado());
		sintetizador.setVelocidade(contexto.getVelocidadeSintetizado());

		audioAtual = null;
		AudioBase.setEstado(0);

		filaAudio = Collections.synchronizedList(new ArrayList<AudioInfo>());

		enableEvents(2000L);
		enableEvents(2001L);
	}

	public static GerenteAudio instancia()
	{
		// The first call builds the manager and starts its worker thread, which runs until the
		// state becomes 4.
		if (instancia == null)
		{
			instancia = new GerenteAudio();
			new Thread(instancia).start();
		}
		return instancia;
	}

	// ================================================//

	private boolean filaAudioVazia()
	{
		synchronized (filaAudio)
		{
			return (filaAudio.size() == 0);
		}
	}

	public void abortaAudio()
	{
		synchronized (filaAudio)
		{
			// With pending entries dropped, the worker finds the queue empty after the current
			// player stops, and waits again.
			filaAudio.clear();
		}

		synchronized (this)
		{
			notify();
		} // desbloqueia a espera na fila
		// Cleared before the abort so the stopped entry's state-3 pass posts no end event.
		avisaFimAudio = false;
		AudioBase atual = audioAtual; // a thread do audio pode anula-lo entre o teste e a chamada
		if (atual != null)
			atual.abortar();
	}

	// ================================================//

	private void falaSintetizada(boolean toca, String texto)
	{
		// Each request replaces anything queued or playing; when toca is false the call only stops
		// the current audio.
		abortaAudio();
		if (toca)
		{
			synchronized (filaAudio)
			{
				filaAudio.add(new AudioSintetizadoInfo(texto));
			}
			synchronized (this)
			{
				notify();
			} // desbloqueia a espera
		}
	}

	public void falaSintInterf(String texto)
	{
		// The interface and book variants differ only in which context flag allows sound.
		falaSintetizada(contexto.tocarSomInterf(), texto);
	}

	public void falaSintLivro(String texto)
	{
		falaSintetizada(contexto.tocarSomLivro(), texto);
	}

	// ================================================//

	private void tocarWave(boolean toca, String nomeArq)
	{
		abortaAudio();
		if (toca)
		{
			synchronized (filaAudio)
			{
				filaAudio.add(new AudioWaveInfo(nomeArq));
			}
			synchronized (this)
			{
				notify();
			} // desbloqueia a espera
		}
	}

	public void tocaWaveInterf(String nomeArq)
	{
		tocarWave(contexto.tocarSomInterf(), nomeArq);
	}

	public void tocaWaveLivro(String nomeArq)
	{
		tocarWave(contexto.tocarSomLivro(), nomeArq);
	}

	// ================================================//

	private void tocarAudio(boolean toca, String texto)
	{
		abortaAudio();
		if (toca)
		{
			synchronized (filaAudio)
			{
				// Flagged with setAvisaFinal, so the end or error of this speech posts an event.
				AudioSintetizadoInfo as = new AudioSintetizadoInfo(texto, null);
				as.setAvisaFinal();
				filaAudio.add(as);
			}
			synchronized (this)
			{
				notify();
			} // desbloqueia a espera
		}
	}

	public void tocaAudioInterf(String texto)
	{
		tocarAudio(contexto.tocarSomInterf(), texto);
	}

	public void tocaAudioLivro(String texto)
	{
		tocarAudio(contexto.tocarSomLivro(), texto);
	}

	// ================================================//

	private void tocarAudio(boolean toca, String nomeArq, String inicio,
			String fim)
	{
		abortaAudio();
		if (toca)
		{
			synchronized (filaAudio)
			{
				// A general-player entry whose inicio and fim go to AudioNormalizado.reproduzir,
				// flagged to post an event.
				AudioGeralInfo ag = new AudioGeralInfo(nomeArq, inicio, fim, null);
				ag.setAvisaFinal();
				filaAudio.add(ag);
			}
			synchronized (this)
			{
				notify();
			} // desbloqueia a espera
		}
	}

	public void tocaAudioInterf(String nomeArq, String inicio, String fim)
	{
		tocarAudio(contexto.tocarSomInterf(), nomeArq, inicio, fim);
	}

	public void tocaAudioLivro(String nomeArq, String inicio, String fim)
	{
		tocarAudio(contexto.tocarSomLivro(), nomeArq, inicio, fim);
	}

	// ================================================//

	public void tocarMudo(String texto)
	{
		// Queues whatever the sound flags say, so the mute player still runs and the listener
		// still gets its end event.
		abortaAudio();
		synchronized (filaAudio)
		{
			AudioMudoInfo as = new AudioMudoInfo(texto, null);
			as.setAvisaFinal();
			filaAudio.add(as);
		}
		synchronized (this)
		{
			notify();
		} // desbloqueia a espera
	}

	// ================================================//

	public void tocarEfeito(int efeito)
	{
		String arq = contexto.arqEfeitoSom(efeito);
		// "nenhum" marks an effect with no sound file, and in that case the current audio keeps
		// playing.
		if (!arq.equals("nenhum"))
		{
			abortaAudio();
			synchronized (filaAudio)
			{
				filaAudio.add(new AudioWaveInfo(contexto.getNomeArqEfeito(arq)));
			}
			synchronized (this)
			{
				notify();
			} // desbloqueia a espera
		}
	}

	// ================================================//

	private void porSomCodFila(boolean toca, boolean gravado, String codMsg)
	{
		if (toca)
		{
			// A recorded wave for the message code is used when recordings are chosen and one
			// exists. Otherwise the text is spoken, or it goes to the mute player when sound is
			// off. Nothing plays until tocaFilaInterf or tocaFilaLivro runs.
			if (gravado)
			{
				String arqWav = idioma.verificaWav(codMsg);
				if (arqWav != null)
				{
					poeArqWavFila(arqWav, "0", "0");
					return;
				}
			}
			poeFalaSintFila(idioma.getString(codMsg));
		}
		else
			poeMudoFila(idioma.getString(codMsg));
	}

	public void poeSomCodFilaInterf(String codMsg)
	{
		porSomCodFila(contexto.tocarSomInterf(), contexto.somInterfGravado(),
				codMsg);
	}

	public void poeSomCodFilaLivro(String codMsg)
	{
		porSomCodFila(contexto.tocarSomLivro(), contexto.somLivroGravado(),
				codMsg);
	}

	// ================================================//

	private void porSomMsgFila(boolean toca, String msg)
	{
		if (toca)
			poeFalaSintFila(msg);
		else
			poeMudoFila(msg);
	}

	public void poeSomMsgFilaInterf(String msg)
	{
		porSomMsgFila(contexto.tocarSomInterf(), msg);
	}

	public void poeSomMsgFilaLivro(String msg)
	{
		porSomMsgFila(contexto.tocarSomLivro(), msg);
	}

	// ================================================//

	public void encerrarAudio()
	{
		try
		{
			// The players are stopped in order inside one try, so an AudioException from one skips
			// those after it. The synthesizer's encerrar sets state 4, which ends the worker.
			tocadorMudo.encerrar();
			tocadorWave.encerrar();
			tocadorGeral.encerrar();
			sintetizador.encerrar();
		}
		catch (AudioException e)
		{
		}
	}

	// ================================================//

	private void pegaNovoAudio() throws AudioException
	{
		AudioInfo audio;
		synchronized (filaAudio)
		{
			// The empty check and the removal run under one lock, so no other thread can take or
			// clear the entry in between.
			if (filaAudioVazia())
				return;
			audio = filaAudio.remove(0);
		}
		avisaFimAudio = audio.avisaFinal;
		// Only entries marked avisaFinal post end and error events, to TocadorDaisy. The listener
		// is kept for an event already posted and not yet handled.
		if (avisaFimAudio)
			listener = TocadorDaisy.instancia();
		// tipo selects the player: 0 mute, 1 synthesizer, 2 wave, 3 general. audioAtual is set
		// before the call so later states drive that player; any other tipo starts nothing,
		// leaving state 0.
		switch (audio.tipo)
		{
		case 0:
			AudioMudoInfo audioM = (AudioMudoInfo) audio;
			audioAtual = tocadorMudo;
			tocadorMudo.fala(audioM.sentenca);
			break;
		case 1:
			AudioSintetizadoInfo audioS = (AudioSintetizadoInfo) audio;
			audioAtual = sintetizador;
			sintetizador.fala(audioS.sentenca);
			break;
		case 2:
			AudioWaveInfo audioW = (AudioWaveInfo) audio;
			audioAtual = tocadorWave;
			tocadorWave.reproduzir(audioW.nomeArquivo);
			break;
		case 3:
			AudioGeralInfo audioG = (AudioGeralInfo) audio;
			audioAtual = tocadorGeral;
			tocadorGeral.reproduzir(audioG.nomeArquivo, audioG.inicio,
					audioG.fim);
			break;
		}
	}

	public void dorme(long tempo) throws InterruptedException
	{
		synchronized (this)
		{
			// Waits on the same monitor the request methods notify, so a new request ends the
			// pause early.
			wait(tempo);
		}
	}

	// ================================================//

	@Override
	public void run()
	{
		for (;;)
		{
			try
			{
				switch (AudioBase.getEstado())
				{
				case 0:
					// Re-checks after each wakeup, because abortaAudio notifies even when it
					// leaves the queue empty. The check holds the monitor, so a notify that
					// follows a new entry cannot come before the wait.
					synchronized (this) // espera uma nova
					{
						while (filaAudioVazia())
							try
							{
								wait(); // fila nao vazia
							}
							catch (InterruptedException ie)
							{
							}
					}
					pegaNovoAudio();
					break;

				case 1:
					// States 1 and 2 call the current player again on each pass until it moves the
					// state on.
					audioAtual.enviar();
					break;

				case 2:
					audioAtual.testar();
					break;

				case 3:
					// The finished player is dropped before going idle, and an end event with an
					// empty message is posted only for a flagged entry.
					audioAtual.finalizar();
					audioAtual = null;
					AudioBase.setEstado(0);
					if (avisaFimAudio)
					{
						disparaAudioEvent(2000, "");
					}
					break;

				case 4:
					return;

				}
			}
			catch (AudioException ae)
			{
				// Any failure clears the player and returns to idle, and finalizar is skipped when
				// the state was already 3. A flagged entry posts event 2001: the error number in
				// parentheses, a newline, then the localized text.
				if (AudioBase.getEstado() != 3)
				{
					try
					{
						audioAtual.finalizar();
					}
					catch (AudioException e)
					{
					}
				}
				audioAtual = null;
				AudioBase.setEstado(0);
				if (avisaFimAudio)
				{
					String msg = "(" + ae.getNumeroErro() + ")\n"
							+ idioma.getString(ae.getCodMsgErro());
					disparaAudioEvent(2001, msg);
				}
			}
		}
	}

	// ================================================//

	private void disparaAudioEvent(int tipo, String msg)
	{
		// postEvent only queues the event, so the listener callbacks run later on the AWT event
		// thread, not on the worker.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new AudioEvent(this, tipo, msg));
	}

	@Override
	public void processEvent(AWTEvent evt)
	{
		if (evt instanceof AudioEvent)
		{
			AudioEvent ae = (AudioEvent) evt;
			// The listener is the one pegaNovoAudio set for the last flagged entry.
			if (ae.completedOk())
				listener.fimDeFala(ae);
			else
				listener.erroAudio(ae);
		}
	}

	// ================================================//

	public void beep()
	{
		if (contexto.tocarSomInterf())
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}

	// ================================================//

	public int getVozSintetizada()
	{
		return sintetizador.getVoz();
	}

	// ================================================//

	public void setVozSintetizada(int voz)
	{
		sintetizador.setVoz(voz);
	}

	// ================================================//

	public void testarVoz(int voz, String txt)
	{
		sintetizador.testarVoz(voz, txt);
	}

	// ================================================//

	public List<String> getListaVozSintetizada()
	{
		return sintetizador.getListaVozes();
	}

	// ================================================//

	public void setVelocidadeSintetizado(int veloc)
	{
		// The mute player's pace follows the synthesized speed.
		tocadorMudo.setVelocidade(veloc);
		sintetizador.setVelocidade(veloc);
	}

	// ================================================//

	public void setVelocidadeGravado(int veloc)
	{
		tocadorWave.setVelocidade(veloc);
		tocadorGeral.setVelocidade(veloc);
	}

	// ================================================//

	public void setVolume(int volume)
	{
		tocadorWave.setVolume(volume);
		tocadorGeral.setVolume(volume);
		sintetizador.setVolume(volume);
	}

	// ================================================//

	// fila de audio
	private List<AudioInfo> prepFila = new ArrayList<AudioInfo>();

	// ==========================

	public void poeFalaSintFila(String texto)
	{
		// Staged entries carry no end flag; tocarFila flags only the last one.
		prepFila.add(new AudioSintetizadoInfo(texto, null));
	}

	// ==========================

	public void poeArqWavFila(String arq, String inic, String fim)
	{
		prepFila.add(new AudioGeralInfo(arq, inic, fim, null));
	}

	// ==========================

	public void poeMudoFila(String texto)
	{
		prepFila.add(new AudioMudoInfo(texto, null));
	}

	// ==========================

	public void poeEfeitoFila(int efeito)
	{
		// Needs effects enabled overall and for this effect, and "nenhum" means there is no file.
		if (contexto.getUsaEfeitos() && contexto.usaEfeito(efeito))
		{
			String arq = contexto.arqEfeitoSom(efeito);
			if (!arq.equals("nenhum"))
			{
				poeArqWavFila(contexto.getNomeArqEfeito(arq), "0", "0");
			}
		}
	}

	// ==============================

	private void tocarFila(boolean toca)
	{
		abortaAudio();
		if (toca)
		{
			int tamFila = prepFila.size();
			if (tamFila > 0)
			{
				// Only the batch's last entry is flagged, so three staged entries post a single
				// end event, after the third.
				AudioInfo ultimo = prepFila.get(tamFila - 1);
				ultimo.setAvisaFinal();
				ultimo.listener = null;
				// The whole batch is appended under one lock, so the worker sees it complete and
				// in order.
				synchronized (filaAudio)
				{
					for (int i = 0; i < tamFila; i++)
						filaAudio.add(prepFila.get(i));
				}
				synchronized (this)
				{
					notify();
				} // desbloqueia a espera
			}
		}
		// With sound off the staged entries are dropped too, so they do not play with the next
		// batch.
		prepFila.clear();
	}

	// ==========================

	public void tocaFilaInterf()
	{
		tocarFila(contexto.tocarSomInterf());
	}

	// ==========================

	public void tocaFilaLivro()
	{
		// Book playback passes true without checking the book sound flag; the poeSom*Fila methods
		// already chose mute or audible entries when staging.
		tocarFila(true);
	}

}
