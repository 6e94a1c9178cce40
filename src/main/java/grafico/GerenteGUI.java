package grafico;

import daisy.DaisyFileException;
import daisy.LivroDTB;

import java.awt.Color;
import java.io.File;

import main.Contexto;

import renvaNix.VoxBookChooser;
import renvaNix.VoxInputBox;
import renvaNix.VoxWarning;
import renvaNix.VoxYesNoCancel;

/**
 * Ponto central para acesso à GUI. Todo o acesso à interface gráfica
 * deve ser feito via essa classe. Dessa forma, a classe de negócio
 * não precisa conhecer os detalhes de implementação da 
 * interface gráfica.
 *
 */
public class GerenteGUI {
	private static GerenteGUI instancia = null;
	/**
	 * Field initializers run before the constructor body, so the context and the main window
	 * already exist when it runs.
	 */
	private Contexto contexto = Contexto.instancia();
	private WndPrincipal wndPrincipal = new WndPrincipal(this);

	private GerenteGUI() {
		// Passing null centers the window on the screen. This is done before setVisible so the
		// window first appears already in place.
		wndPrincipal.setLocationRelativeTo(null);
		wndPrincipal.setVisible(true);
	}

	public static GerenteGUI instancia() {
		// Only the first call builds and shows the main window. Later calls reuse it.
		if(instancia == null) {
			instancia = new GerenteGUI();
		}

		return instancia;
	}

	/**
	 * Exibe o diálogo de ajuda do tocador.
	 */
	public void dlgAjuda() {
		new DlgAjudaTocador(this.wndPrincipal);
	}

	/**
	 * Exibe o diálogo de ajuda geral.
	 */
	public void dlgAjudaGeral(){
		new DlgAjudaGeral(this.wndPrincipal);
	}

	/**
	 * Exibe o índice do livro para permitir escolha
	 * de um capítulo.
	 */
	public void dlgIndiceLivro() {
		new DlgIndiceLivro(this.wndPrincipal);
	}

	/**
	 * Exibe o diálogo de configurações gerais.
	 */
	public void dlgConfigGeral() {
		new DlgConfigGeral(this.wndPrincipal);
	}

	/**
	 * Exibe diálogo para criar um novo marcador.
	 */
	public void dlgNovoMarcador() {
		new DlgIncluiMarcador(this.wndPrincipal);
	}

	/**
	 * Exibe o diálogo para o usuário informar a página
	 * para a qual deseja ir.
	 */
	public void dlgEscolhePagina() {
		new DlgEscolhePagina(this.wndPrincipal);
	}

	/**
	 * Exibe o diálogo para pesquisar texto.
	 */
	public void dlgPesquisarTexto() {
		new DlgPesquisarTexto(this.wndPrincipal);
	}
	
	/**
	 * Exibe o diálogo de informações do livro.
	 */
	public void dlgInformacoesLivro() {
		new DlgInformacoesLivro(this.wndPrincipal);
	}

	/**
	 * Exibe o diálogo para listagem dos marcadores.
	 */
	public void dlgListarMarcadores() {
		new DlgSelecMarcador(this.wndPrincipal);
	}

	/**
	 * Exibe diálogo de ajuda dos atalhos
	 * do vox tocador.
	 */
	public void dlgAtalhosWndPrincipal() {
		new DlgAtalhosWndPrincipal(wndPrincipal);
	}

	/**
	 * Exibe um diálogo de aviso com a mensagem recebida.
	 * @param mensagem	A mensagem de aviso.
	 */
	public void dlgAlerta(String mensagem) {
		new VoxWarning(wndPrincipal, mensagem);
	}
	
	/**
	 * Exibe um diálogo de aviso com mensagem e título recebidos
	 * pelo parâmetro.
	 * @param titulo	O título da mensagem de aviso.
	 * @param msg	A mensagem a ser exibida.
	 */
	public void dlgAlerta(String titulo, String msg) {
		new VoxWarning(wndPrincipal, titulo, msg);
	}

	/**
	 * Exibe um diálogo de aviso com a mensagem recebida e retorna a seleção do usuário.
	 * @param pergunta	A mensagem de aviso.
	 * @return true se o usuário especificar <i>sim</i> na mensagem de aviso, ou false
	 * caso contrário será retornado.
	 */
	public boolean dlgYesNo(String pergunta) {
		VoxYesNoCancel dlg = new VoxYesNoCancel(wndPrincipal, pergunta, false);
		return dlg.showDialog();
	}

	/**
	 * Exibe um diálogo de entrada de texto para o usuário.
	 * @param mensagem	A mensagem (não utilizada).
	 * @return	O texto digitado pelo usuário.
	 */
	public String dlgInputBox(String mensagem) {
		VoxInputBox dlg = new VoxInputBox("", "");
		return dlg.showDialog();
	}

	/**
	 * Exibe o diálogo de soletrar texto.
	 * @param textoASoletrar	O texto para soletrar.
	 */
	public void dlgSoletracao(String textoASoletrar) {
		dlgExibeTexto("TIT_SPELL", textoASoletrar, "LBL_SPELLTEXT");
	}

	/**
	 * Exibe um diálogo com o título, o conteúdo e o rótulo recebidos pelos parâmetros.
	 * @param titulo	O título da janela de texto.
	 * @param textoASoletrar	O texto a ser exibido.
	 * @param rotulo	O rótulo antes do campo de texto.
	 */
	public void dlgExibeTexto(String titulo, String textoASoletrar, String rotulo) {
		new DlgExibeTexto(wndPrincipal, titulo, textoASoletrar, rotulo);
	}
	
	/**
	 * Exibe barra de progresso com o livro sendo aberto.
	 * @param mensagem	Mensagem a ser exibida na barra de progresso.
	 * @return	A mensagem de erro, se houver.
	 */
	public String dlgProgressoAbrirLivro(String mensagem) {
		DlgProgresso dlg = new DlgProgresso(this.wndPrincipal, mensagem) {
			/**
			 * Executa a tarefa longa: nesse caso, abrir o livro.
			 */
			@Override
			protected void tarefaLonga() {
				// Only DaisyFileException becomes an error message. Any other exception thrown by
				// abrir is not caught here.
				try {
					LivroDTB.instancia().abrir();
				} catch(DaisyFileException e) {
					setMsgErro(e.getMessage());
				}
			}
		};
		
		// The message is set only by a DaisyFileException in tarefaLonga.
		return dlg.getMsgErro();
	}

	/**
	 * Exibe um seletor de arquivo para o usuário escolher um arquivo OPF.
	 * @param inicial	O diretório inicial (não utilizado).
	 * @return	O arquivo selecionado pelo usuário.
	 */
	public String dlgAbrirArquivoOPF(String inicial) {
		VoxBookChooser dlg = new VoxBookChooser();
		dlg.showOpenFile();
		
		if(dlg.arquivoSelecionado()) {
			File selectedFile = dlg.getNomeArquivoSelecionado();
			if(selectedFile != null) {
				return contexto.caminho(selectedFile.getParent()+contexto.separador()+selectedFile.getName());
			}
		}
		
		// Returned when the user cancels or the chooser gives no file.
		return null;
	}

	/**
	 * Converte uma string em uma cor do tipo Color.
	 * @param cor	String para ser convertida em cor.
	 * @return	Uma nova cor.
	 */
	public Color toColor(String cor) {
		// Parses plain hexadecimal RGB with no prefix, so "FF0000" gives red. A "#" or any other
		// non-hex text throws NumberFormatException. Color(int) ignores bits above the low 24, so
		// the result is always opaque.
		return new Color(Integer.parseInt(cor, 16));
	}
	
	/**
	 * Exibe o texto recebido na janela principal do tocador, utilizando
	 * a cor de fundo predefinida pelo tocador.
	 * @param texto	Texto a ser exibido.
	 */
	public void exibirTexto(String texto) {
		// The background color string is read from the context and parsed on every call, so a
		// format error surfaces here, not when the setting is stored.
		wndPrincipal.exibirTexto(this.toColor(contexto.getCorFundo()), texto);
	}
	
	/**
	 * @see WndPrincipal.setLayoutModoContinuo()
	 */
	public void setLayoutModoContinuo() {
		wndPrincipal.setLayoutModoContinuo();
	}

	/**
	 * @see WndPrincipal.setLayoutModoParagrafo()
	 */
	public void setLayoutModoParagrafo() {
		wndPrincipal.setLayoutModoParagrafo();
	}

	/**
	 * @see WndPrincipal.setLayoutModoParado()
	 */
	public void setLayoutModoParado() {
		wndPrincipal.setLayoutModoParado();
	}

	/**
	 * @see WndPrincipal.setTxPagina()
	 */
	public void setPagina(int pagina) {
		String pag;
		// Zero and negative pages leave the page field empty instead of showing a number.
		if (pagina > 0){
			pag = Integer.toString(pagina);
		} else {
			pag = "";
		}
		wndPrincipal.setTxPagina(pag);
	}

	/**
	 * Atualiza o nível no combo box atrelado ao nível de leitura.
	 * @param nivel	O novo nível de leitura.
	 */
	public void setNivel(int nivel) {
		wndPrincipal.setCmbNivel(nivel);
	}
	
	/**
	 * Recebe o nível atual de leitura.
	 * @return	O nível atual de leitura.
	 */
	public int getNivel() {
		// The combo index is zero-based and reading levels start at 1, so index 0 gives level 1.
		// With no selection, getSelectedIndex returns -1, so this returns 0.
		return WndPrincipal.cmbNivel.getSelectedIndex() + 1;
	}
}
