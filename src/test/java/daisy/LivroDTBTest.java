/*
 * Opens the sample book before each test and checks what LivroDTB reads from it: metadata, the
 * order and grouping of passages, paragraph and level jumps, page positions, text search and
 * bookmarks. A position is the index of the next PAR to read, and bloco reads one group of
 * passages the way the player does. Each test reopens the book and calls inicioTexto so it starts
 * from the beginning whatever earlier tests did. copiaLivro builds altered copies for cases the
 * sample does not contain.
 */
package daisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import main.Contexto;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * O livro de exemplo (livro-exemplo/) lido pelo LivroDTB como o tocador o usa.
 */
public class LivroDTBTest {

	private LivroDTB livro;

	@BeforeClass
	public static void pastaUsuario() throws Exception {
		// O contexto do livro vai para ~/MecDaisy/<identificador>/contexto.ctl
		System.setProperty("user.home", Files.createTempDirectory("mecdaisy").toString());
	}

	@Before
	public void abreLivro() throws DaisyFileException {
		// The file name must be set before abrir, and inicioTexto puts the reading position at the
		// start.
		livro = LivroDTB.instancia();
		livro.setNomeArquivo(new File("livro-exemplo/livro.opf").getAbsolutePath());
		assertTrue(livro.abrir());
		livro.inicioTexto();
	}

	/**
	 * Cópia do texto do livro de exemplo (sem o áudio) numa pasta temporária, com parte1.smil
	 * alterado; devolve a pasta.
	 */
	public static File copiaLivro(UnaryOperator<String> parte1) throws Exception {
		// Only the text and SMIL files are copied; the audio folder is left out.
		File dir = Files.createTempDirectory("livro").toFile();
		for (String nome : new String[] { "livro.opf", "livro.ncx", "livro.xml", "parte1.smil", "parte2.smil" })
			Files.copy(new File("livro-exemplo", nome).toPath(), new File(dir, nome).toPath());
		File smil = new File(dir, "parte1.smil");
		// The operator receives parte1.smil as UTF-8 text, and its result is written back as
		// UTF-8. For example, the search test removes one text element this way.
		Files.write(smil.toPath(), parte1.apply(new String(Files.readAllBytes(smil.toPath()), "UTF-8")).getBytes("UTF-8"));
		return dir;
	}

	private List<RegTrechoLivro> bloco() throws DaisyFileException {
		List<RegTrechoLivro> lista = new ArrayList<RegTrechoLivro>();
		// proximoTrecho appends the next block to the list; an empty list marks the end of the
		// book.
		livro.proximoTrecho(lista);
		return lista;
	}

	@Test
	public void abrir() {
		assertEquals("O Rio e a Cidade", livro.getTitulo());
		assertEquals("[Ana Souza]", livro.getAutores().toString());
		assertEquals("Projeto MecDaisy", livro.getEditor());
		assertEquals(3, livro.getPaginas());
		assertEquals(2, livro.getNivelMax());
		assertEquals(4, livro.getTopicos());
		assertEquals(23, livro.getLisTodosPAR().size());
		assertEquals(2, livro.getListaNavPoint().get(1).getNivel());
		assertEquals("O barco", livro.getListaNavPoint().get(1).getTextoLabel());
	}

	@Test
	public void leEmOrdem() throws DaisyFileException {
		// Um título sai sozinho; as frases de um parágrafo saem juntas
		String tamanhos = "";
		List<List<RegTrechoLivro>> blocos = new ArrayList<List<RegTrechoLivro>>();
		List<RegTrechoLivro> b;
		// Each digit added to tamanhos is one block's size, so the expected string records sixteen
		// blocks in order. Reading stops at the first empty block.
		while ((b = bloco()).size() > 0) {
			blocos.add(b);
			tamanhos += b.size();
		}
		assertEquals("1111222112211212", tamanhos);
		assertTrue(blocos.get(0).get(0).isCabecalho());
		assertTrue(blocos.get(2).get(0).isNumPagina());
		assertEquals(1, blocos.get(2).get(0).getPagina());
		RegTrechoLivro s1 = blocos.get(4).get(0);
		assertEquals("O rio nasce na serra.", s1.getTexto());
		assertEquals("Suas águas descem frias e claras.", blocos.get(4).get(1).getTexto());
		assertFalse(s1.isCabecalho());
		assertEquals("audio/s1.wav", s1.getNomeArqAudio());
		assertEquals("0:00:00.000", s1.getInicioAudio());
		assertEquals("p", s1.getRegParteTexto().getNodeBloco().getNodeName());
		assertEquals("sent", s1.getRegParteTexto().getNodeParte().getNodeName());
		// A nota de rodapé
		assertFalse(blocos.get(5).get(1).isRodape());
		// The note's first passage is marked as a footnote but not as its end; the second passage
		// is the end.
		assertTrue(blocos.get(6).get(0).isRodape());
		assertFalse(blocos.get(6).get(0).isFimRodape());
		assertTrue(blocos.get(6).get(1).isFimRodape());
		// O segundo nível, na página 2, e a imagem com a legenda
		assertEquals(2, blocos.get(7).get(0).getNivel());
		assertTrue(blocos.get(10).get(0).isImagem());
		assertEquals("Um barco no rio.", blocos.get(10).get(1).getTexto());
		assertEquals(2, blocos.get(10).get(1).getPagina());
		assertEquals("npt=0.000s", blocos.get(15).get(0).getInicioAudio());
	}

	@Test
	public void voltaParagrafo() throws DaisyFileException {
		for (int i = 0 ; i < 6 ; i++)
			bloco();
		// The first six blocks have sizes 1, 1, 1, 1, 2 and 2, so eight passages have been read
		// and the next index is 8.
		assertEquals(8, livro.getIndProxSentenca());
		// From 8, voltaInicioParagrafo goes back to 6, the start of the block just read.
		// voltaUmParagrafo from 8 goes to 4, the start of the previous block, which begins "O rio
		// nasce na serra."
		livro.voltaInicioParagrafo();
		assertEquals(6, livro.getIndProxSentenca());
		livro.setIndProxSentenca(8);
		livro.voltaUmParagrafo();
		assertEquals(4, livro.getIndProxSentenca());
		assertEquals("O rio nasce na serra.", bloco().get(0).getTexto());
	}

	@Test
	public void saltaNivel() throws DaisyFileException {
		// Antes do primeiro trecho, o salto para a frente vai ao primeiro capítulo.
		assertEquals(3, livro.saltaNivel(true, 1));
		// Jumping back from the start throws with the message ROT_BOOKBEGIN instead of returning a
		// position.
		try {
			livro.saltaNivel(false, 1);
			fail();
		} catch (DaisyFileException e) {
			assertEquals("ROT_BOOKBEGIN", e.getMessage());
		}
		for (int i = 0 ; i < 4 ; i++)
			bloco();
		// These jumps start after four one-passage blocks, with the next index at 4.
		assertEquals(17, livro.saltaNivel(true, 1));
		assertEquals(10, livro.saltaNivel(true, 2));
	}

	@Test
	public void pulaPagina() throws DaisyFileException {
		assertEquals(11, livro.getPosDiretoPag(1));
		assertEquals(22, livro.getPosDiretoPag(3));
		// A negative page jump at the start of the book throws ROT_BOOKBEGIN, just as a backward
		// level jump does.
		try {
			livro.getPosPulaPag(-1);
			fail();
		} catch (DaisyFileException e) {
			assertEquals("ROT_BOOKBEGIN", e.getMessage());
		}
	}

	@Test
	public void pesquisa() throws Exception {
		Contexto ctx = Contexto.instancia();
		// Reading one block puts the next index at 1, so the search starts after the first
		// heading.
		bloco();
		ctx.setPesqFrente(true);
		ctx.setPesqTexto("ponte");
		ctx.setPesqSensivel(false);
		// The case-insensitive search finds 19 and the case-sensitive one finds 20, so the text at
		// 19 matches only when case is ignored.
		assertEquals(19, livro.pesquisarTexto(1));
		ctx.setPesqSensivel(true);
		assertEquals(20, livro.pesquisarTexto(1));

		ctx.setPesqFrente(false);
		ctx.setPesqTexto("rio");
		livro.setIndProxSentenca(23);
		assertEquals(18, livro.pesquisarTexto(2));
		// Sem achar, a posição volta a ser a de antes
		ctx.setPesqTexto("nada disso");
		assertEquals(-1, livro.pesquisarTexto(1));
		assertEquals(21, livro.getIndProxSentenca());

		// Um PAR só com áudio (s7, sem texto) não interrompe a pesquisa
		File semTexto = copiaLivro(s -> s.replace("<text src=\"livro.xml#s7\"/>", ""));
		livro.setNomeArquivo(new File(semTexto, "livro.opf").getAbsolutePath());
		assertTrue(livro.abrir());
		livro.inicioTexto();
		bloco();
		ctx.setPesqFrente(true);
		ctx.setPesqTexto("ponte");
		// The case-sensitive setting from above is still active. The search still reaches 20, so
		// the PAR without text is passed over instead of ending the search.
		assertEquals(20, livro.pesquisarTexto(1));
	}

	@Test
	public void marcador() throws DaisyFileException {
		for (int i = 0 ; i < 5 ; i++)
			bloco();
		// The comment contains <, > and &, so the test checks that they survive saving and
		// reopening unchanged.
		livro.incluiMarcador("garça", "sobre a <ave> & o rio", 2);
		// The reopened position of 6 matches the 1+1+1+1+2 passages read before the bookmark was
		// added.
		livro.abrir();
		assertEquals(6, livro.getIndProxSentenca());
		assertEquals(1, livro.getLisMarcadores().size());
		Marcador m = livro.getLisMarcadores().get(0);
		assertEquals("garça", m.getNome());
		assertEquals("sobre a <ave> & o rio", m.getComentario());
		assertEquals(5, m.getOrdemPar());
		assertTrue(livro.getLisTodosPAR().get(5).temMarcador());
	}

	@Test(expected = DaisyFileException.class)
	public void livroInvalido() throws DaisyFileException {
		// A path to a file that does not exist makes abrir throw DaisyFileException.
		livro.setNomeArquivo(new File("livro-exemplo/nao-existe.opf").getAbsolutePath());
		livro.abrir();
	}
}
