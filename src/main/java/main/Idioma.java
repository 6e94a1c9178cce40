package main;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Textos das mensagens na língua do contexto, lidos de Configs/messages/<língua>/mensagens.properties.
 */
public class Idioma {

	private static Idioma instancia = null;

	private Properties mensagens;
	private String lingua;

	private Idioma() {
		carregaMensagens();
	}

	public static Idioma instancia() {
		if (instancia == null)
			instancia = new Idioma();
		return instancia;
	}

	private void carregaMensagens() {
		Contexto contexto = Contexto.instancia();
		lingua = contexto.getLingua();
		mensagens = new Properties();
		try (Reader arq = new InputStreamReader(new FileInputStream(contexto.getNomeArqMensagem("mensagens")),
				StandardCharsets.UTF_8)) {
			mensagens.load(arq);
		} catch (IOException e) {
			System.out.println("Sem arquivo de mensagens: " + e.getMessage());
		}
	}

	/**
	 * Um código sem texto volta como está, e assim um texto já pronto passa sem mudança.
	 */
	public String getString(String cod) {
		if (!lingua.equals(Contexto.instancia().getLingua()))
			carregaMensagens();
		return mensagens.getProperty(cod, cod);
	}

	/**
	 * O nome do arquivo gravado com a mensagem, ou null quando não há gravação.
	 */
	public String verificaWav(String cod) {
		String nomeArq = Contexto.instancia().getNomeArqAudio(cod);
		return new File(nomeArq).exists() ? nomeArq : null;
	}
}
