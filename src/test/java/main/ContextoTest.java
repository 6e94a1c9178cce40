/*
 * Tests the settings singleton under a temporary home, set before first use: a damaged old-format
 * file leaves the defaults in place, and recuperaEstado undoes changes made after guardaEstado.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * As configurações: o arquivo antigo lido no início e o estado que o Cancelar das configurações
 * recupera.
 */
public class ContextoTest {

	private static File home;

	@BeforeClass
	public static void pastaUsuario() throws Exception {
		home = Files.createTempDirectory("contexto").toFile();
		System.setProperty("user.home", home.getPath());
	}

	@Test
	public void arquivoAntigoDanificadoFicaSemEfeito() throws Exception {
		File antigo = new File(home, "md_" + System.getProperty("user.name") + ".ctx");
		Files.write(antigo.toPath(), "não é um contexto".getBytes("UTF-8"));
		Contexto ctx = Contexto.instancia();
		ctx.carregaArquivo();
		// 50 is the default volume, kept when the old file cannot be read.
		assertEquals(50, ctx.getVolume());
	}

	@Test
	public void recuperaEstadoDesfazEfeitosEPreferidos() {
		Contexto ctx = Contexto.instancia();
		ctx.guardaEstado();
		ctx.setEfeitoSom(Contexto.EFEITO_PAGINA, "bip");
		ctx.getDirPref().add(home.getPath());
		// Restores the snapshot, undoing the sound effect and the favorite folder added after it.
		ctx.recuperaEstado();
		assertEquals("nenhum", ctx.arqEfeitoSom(Contexto.EFEITO_PAGINA));
		assertEquals(0, ctx.getDirPref().size());
	}
}
