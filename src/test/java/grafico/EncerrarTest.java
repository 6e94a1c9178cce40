package grafico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static grafico.Robo.*;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import daisy.LivroDTB;

import org.junit.Test;

/**
 * Fechar a janela grava as configurações e a posição de leitura do livro.
 */
public class EncerrarTest {

	@Test
	public void fecharGravaConfiguracoesEPosicao() throws Exception {
		inicia();
		abreLivro();
		atalho(KeyEvent.VK_END);
		espera(() -> trecho().contains("cem anos"), "fim");
		WndPrincipal wnd = principal();
		// O que o fechamento da janela faz antes da saída (EXIT_ON_CLOSE) do programa.
		depois(() -> {
			for (java.awt.event.WindowListener l : wnd.getWindowListeners())
				l.windowClosing(new WindowEvent(wnd, WindowEvent.WINDOW_CLOSING));
		});
		File ctl = new File(LivroDTB.instancia().getDirLivro(), "contexto.ctl");
		espera(() -> ctl.exists(), "contexto.ctl");
		assertTrue(new File(home, "MecDaisy/mecdaisy.ctx").exists());
		String posicao = new String(Files.readAllBytes(ctl.toPath()), "UTF-8");
		Matcher m = Pattern.compile("<parAtual>([1-9][0-9]*)</parAtual>").matcher(posicao);
		assertTrue(posicao, m.find());
		// Reabrir o livro volta à posição gravada.
		LivroDTB.instancia().abrir();
		assertEquals(Integer.parseInt(m.group(1)), LivroDTB.instancia().getIndProxSentenca());
	}
}
