package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Sem conexao com o servidor de fala (iniciarSintetizador falhou), a fala volta como erro de
 * audio, que a fila trata, e o encerramento segue.
 */
public class AudioSintetizadoTest
{
	@Test
	public void semServidorFalaDaErroEEncerra() throws Exception
	{
		AudioSintetizado sintetizador = AudioSintetizado.instancia();
		try
		{
			sintetizador.fala("Ola");
			fail();
		}
		catch (AudioException e)
		{
			assertEquals("AE_SINTERROR", e.getCodMsgErro());
		}
		sintetizador.encerrar();
		assertEquals(4, AudioBase.getEstado());
	}
}
