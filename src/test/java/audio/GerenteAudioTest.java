/*
 * Tests the audio queue the way the player uses it. End and error events arrive on the AWT queue,
 * where a queue pushed in setup records each AudioEvent and any runtime exception thrown during
 * dispatch. Before each test, a wait for silence keeps audio left over from the previous test out
 * of the results. leTrecho queues a book passage for the current sound preference and measures the
 * time until its end event.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import main.Contexto;
import main.Idioma;
import main.TocadorDaisy;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A fila de audio como o tocador a usa: os eventos de fim e de erro chegam ao TocadorDaisy pela
 * fila do AWT, onde sao anotados. Roda com stubs/ambiente.sh (servidor de fala e som em arquivo).
 */
public class GerenteAudioTest
{
	static final String CLIPE = "livro-exemplo/audio/s2.wav"; // 2,288 s

	static LinkedBlockingQueue<AudioEvent> eventos = new LinkedBlockingQueue<AudioEvent>();
	static LinkedBlockingQueue<RuntimeException> errosEventos = new LinkedBlockingQueue<RuntimeException>();
	static Contexto contexto;
	static GerenteAudio audio;
	static TocadorDaisy tocador;

	@BeforeClass
	public static void inicia() throws Exception
	{
		// Anything the program stores under the home directory goes to a fresh temporary directory
		// instead.
		System.setProperty("user.home", Files.createTempDirectory("audio").toString());
		contexto = Contexto.instancia();
		contexto.carregaArquivo();
		// Each AudioEvent is recorded before normal dispatch, and each RuntimeException is kept
		// and then rethrown, so tests can check both events and handler failures.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue()
		{
			@Override
			protected void dispatchEvent(AWTEvent e)
			{
				if (e instanceof AudioEvent)
					eventos.add((AudioEvent) e);
				try
				{
					super.dispatchEvent(e);
				}
				catch (RuntimeException ex)
				{
					errosEventos.add(ex);
					throw ex;
				}
			}
		});
		// Builds the player on the event dispatch thread and waits for it to finish; the recording
		// queue is already in place at that point.
		SwingUtilities.invokeAndWait(() -> tocador = TocadorDaisy.instancia());
		audio = GerenteAudio.instancia();
	}

	/** Espera a janela se calar (estado 0 por um segundo) e esquece os eventos dela. */
	@Before
	public void esperaSilencio() throws Exception
	{
		// Polls every 50 ms. Twenty zero readings in a row make one second of quiet, and any
		// nonzero reading resets the count. The 600-iteration cap stops the wait after about 30 s
		// of sleeping.
		for (int quieto = 0, i = 0; quieto < 20 && i < 600; i++)
		{
			Thread.sleep(50);
			quieto = AudioBase.getEstado() == 0 ? quieto + 1 : 0;
		}
		// Drops events from earlier audio so the next poll sees only this test's events.
		eventos.clear();
	}

	/** Toca o trecho como TocadorDaisy.tocarTrecho e devolve o tempo ate o fimDeFala. */
	long leTrecho(String texto, String fim) throws Exception
	{
		long t = System.currentTimeMillis();
		// The three branches follow the sound preferences: a recorded clip, synthesised speech, or
		// the mute player, which still takes time in proportion to the text.
		if (contexto.tocarSomLivro())
		{
			if (contexto.somLivroGravado())
				audio.poeArqWavFila(CLIPE, "0:00:00.000", fim);
			else
				audio.poeFalaSintFila(texto);
		}
		else
			audio.poeMudoFila(texto);
		audio.tocaFilaLivro();
		// Waits up to 20 s for the end event; null means no event arrived.
		AudioEvent e = eventos.poll(20, TimeUnit.SECONDS);
		assertNotNull(e);
		assertTrue(e.completedOk());
		return System.currentTimeMillis() - t;
	}

	@Test
	public void teclaXPassaPelosTresModosEOTrechoChegaAoFim() throws Exception
	{
		audio.setVelocidadeSintetizado(50);
		audio.setVelocidadeGravado(50);
		contexto.setSomLivro(Contexto.PREFSOM_SEMSOM);
		// Each call moves to the next sound mode. Starting from PREFSOM_SEMSOM, the test expects
		// synthesised, then recorded, then back to 0.
		tocador.alterarPrefSom();
		assertTrue(contexto.somLivroSintetizado());
		String frase = "Primeiro trecho lido pelo servidor de fala";
		assertTrue(leTrecho(frase, null) > 1000); // "~I" so da 0 depois do tempo de fala
		assertTrue(new String(Files.readAllBytes(new java.io.File("/tmp/servidor-fala.log").toPath()),
				"UTF-8").contains("FALA: " + frase + "."));

		tocador.alterarPrefSom();
		assertTrue(contexto.somLivroGravado());
		// The clip plays from its start to 1.2 s, so the elapsed time must be at least 1200 ms and
		// under 2000 ms.
		long t = leTrecho(null, "npt=1.2s");
		assertTrue(t >= 1200 && t < 2000);

		tocador.alterarPrefSom();
		assertEquals(0, contexto.getSomLivro());
		assertTrue(leTrecho("Trecho lido sem som, so com a pausa", null) >= 2000); // 35 letras
	}

	@Test
	public void filaDaInterfaceSemSomNaoFicaParaOLivro() throws Exception
	{
		int somInterf = contexto.getSomInterf();
		contexto.setSomInterf(Contexto.PREFSOM_SEMSOM);
		audio.poeSomMsgFilaInterf("Uma mensagem da interface que ninguem ouviu"); // mudo: 2,8 s
		audio.tocaFilaInterf();
		contexto.setSomInterf(somInterf);
		contexto.setSomLivro(Contexto.PREFSOM_SEMSOM);
		// Once the interface is muted, its 2.8 s pause must not delay the book queue, so a
		// two-letter passage has to end within one second.
		assertTrue(leTrecho("ab", null) < 1000);
	}

	@Test
	public void fimDoTrechoChegaComOutroSomJaTocando() throws Exception
	{
		// A thread de eventos ocupada: o fim do trecho espera nela enquanto a interface fala.
		SwingUtilities.invokeLater(() -> {
			try
			{
				Thread.sleep(1500);
			}
			catch (InterruptedException e)
			{
			}
		});
		// The book passage is queued while the event thread is blocked for 1.5 s. Its end event
		// therefore waits there, and meanwhile falaSintInterf starts interface speech at 700 ms.
		audio.poeMudoFila("ab");
		audio.tocaFilaLivro();
		Thread.sleep(700);
		audio.falaSintInterf("Pronto");
		AudioEvent e = eventos.poll(10, TimeUnit.SECONDS);
		assertNotNull(e);
		// An empty invokeAndWait flushes the event queue, so any exception from handling the end
		// event is already in errosEventos.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(e.completedOk());
		assertNull(errosEventos.poll());
	}

	@Test
	public void abortaAudioParaOTrechoSemEventoDeFim() throws Exception
	{
		// After the abort, the state must return to 0 and no end event may arrive within 3 s.
		audio.poeArqWavFila(CLIPE, "0", "0");
		audio.tocaFilaLivro();
		Thread.sleep(300);
		assertEquals(2, AudioBase.getEstado());
		audio.abortaAudio();
		Thread.sleep(200);
		assertEquals(0, AudioBase.getEstado());
		assertNull(eventos.poll(3, TimeUnit.SECONDS));
	}

	@Test
	public void arquivoFaltandoChegaAErroAudio() throws Exception
	{
		audio.poeArqWavFila("livro-exemplo/audio/falta.wav", "0", "0");
		audio.tocaFilaLivro();
		AudioEvent e = eventos.poll(10, TimeUnit.SECONDS);
		assertNotNull(e);
		assertEquals(2001, e.getID());
		assertEquals("(20)\n" + Idioma.instancia().getString("AE_FILEERROR"), e.getMsgErro());
		// Parado, fora da leitura do livro, o erro nao abre aviso: sem servidor de fala o aviso
		// falharia ao falar e abriria outro.
		SwingUtilities.invokeAndWait(() -> {});
		// After the queue is flushed, no dialog may be showing.
		for (Window w : Window.getWindows())
			assertFalse(w instanceof Dialog && w.isShowing());
	}

	@Test
	public void volumeEVelocidadeChegamAosTocadores() throws Exception
	{
		contexto.setVolume(50);
		tocador.alterarVolume(true);
		// Volume 50 raised once becomes 55 in every player, and synthesised speed 50 lowered once
		// becomes 45, so each step is 5. Recorded speed 90 raised twice stops at 100, not 110.
		assertEquals(55, AudioWave.instancia().volume);
		assertEquals(55, AudioNormalizado.instancia().volume);
		assertEquals(55, AudioSintetizado.instancia().volume);

		contexto.setVelocidadeSintetizado(50);
		tocador.alterarVelocidadeSintetizado(false);
		assertEquals(45, AudioMudo.instancia().velocidade);
		assertEquals(45, AudioSintetizado.instancia().velocidade);

		contexto.setVelocidadeGravado(90);
		tocador.alterarVelocidadeGravado(true);
		tocador.alterarVelocidadeGravado(true);
		assertEquals(100, AudioWave.instancia().velocidade);
		contexto.setSomLivro(Contexto.PREFSOM_GRAVADO);
		long t = leTrecho(null, "0:00:02"); // dobro da velocidade: 1 s
		assertTrue(t >= 1000 && t < 1600);
	}
}
