package grafico;

import static org.junit.Assert.assertEquals;
import static grafico.Robo.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import daisy.LivroDTBTest;
import main.Contexto;

import org.junit.Test;

/**
 * Números de página e notas de rodapé ocultos nas configurações, num livro em que a página 2 vem
 * logo depois da nota: trecho a trecho, a leitura pula a nota e a página e segue.
 */
public class PaginaOcultaTest {

	@Test
	public void paginaOcultaDepoisDeNotaOculta() throws Exception {
		inicia();
		File copia = LivroDTBTest.copiaLivro(
				s -> s.replaceAll("(<par id=\"par_h2a\".*\n)(<par id=\"par_pg2\".*\n)", "$2$1"));
		File exemplo = new File(home, "Livros/exemplo");
		Files.delete(exemplo.toPath());
		Files.createSymbolicLink(exemplo.toPath(), copia.toPath());
		Contexto.instancia().setExibePagina(false);
		Contexto.instancia().setExibeNotaRodape(false);
		abreLivro();
		atalho(KeyEvent.VK_HOME);
		espera(() -> trecho().equals("O Rio e a Cidade"), "título");
		// Autora, capítulo 1 (a página 1 pulada), as quatro frases e, depois da nota, a página 2
		for (int i = 0; i < 8; i++)
			atalho(KeyEvent.VK_DOWN);
		espera(() -> trecho().equals("O barco"), "O barco");
		assertEquals("[]", erros.toString());
	}
}
