package daisy;

/**
 * Erro ao ler um livro; a mensagem é um texto ou um código de mensagem (ex. ROT_BOOKBEGIN).
 */
public class DaisyFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public DaisyFileException(String msg) {
		super(msg);
	}
}
