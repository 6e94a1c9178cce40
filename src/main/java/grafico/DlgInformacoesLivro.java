/*
 * Builds the lines for the book information dialog. Each line is a translated label and a value,
 * read from the open book, and the lines go to the list dialog with falaTudo set, so every line is
 * spoken when the dialog opens. The constructor returns only once the modal dialog has been
 * closed.
 */
package grafico;

import daisy.LivroDTB;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import main.Idioma;

/**
 * Mostra e fala as informações do livro aberto: título, autores, data, criador, editora, tempo
 * total, páginas, tópicos e níveis.
 */
public class DlgInformacoesLivro extends DlgLista {

	static final long serialVersionUID = 1L;

	public DlgInformacoesLivro(JFrame pai) {
		// informacoes() has to be static because its result is an argument to super, which runs
		// before this object exists.
		super(pai, "TIT_BOOKINFO", informacoes(), true);
	}

	private static List<String> informacoes() {
		LivroDTB livro = LivroDTB.instancia();
		Idioma idioma = Idioma.instancia();
		List<String> linhas = new ArrayList<String>();
		linhas.add(idioma.getString("ROT_TITLE") + ": " + livro.getTitulo());
		// The authors are joined with commas, so two authors become "A, B" and an empty collection
		// leaves only the label and ": ".
		linhas.add(idioma.getString("ROT_AUTHORS") + ": " + String.join(", ", livro.getAutores()));
		linhas.add(idioma.getString("ROT_DATE") + ": " + livro.getDataCriacao());
		linhas.add(idioma.getString("ROT_CREATOR") + ": " + livro.getCriador());
		linhas.add(idioma.getString("ROT_PUBLISHER") + ": " + livro.getEditor());
		linhas.add(idioma.getString("ROT_TOTALTIME") + ": " + livro.getTempoTotal());
		linhas.add(idioma.getString("ROT_PAGES") + ": " + livro.getPaginas());
		linhas.add(idioma.getString("ROT_TOPICS") + ": " + livro.getTopicos());
		linhas.add(idioma.getString("ROT_LEVELS") + ": " + livro.getNivelMax());
		return linhas;
	}
}
