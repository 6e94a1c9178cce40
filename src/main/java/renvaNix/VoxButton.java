package renvaNix;

import audio.GerenteAudio;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

import main.Contexto;
import main.Idioma;

/**
 * Botão que fala o seu rótulo. O nome identifica a ação para quem trata o botão; a imagem
 * Configs/images/<skin>/<nome>.png aparece ao lado do rótulo quando existe.
 */
public class VoxButton extends JButton implements VoxComponent {

	private static final long serialVersionUID = 1L;
	// Botão que mostra a marca de ativado
	private static VoxButton ativado;
	private String nome;
	private String codRotulo;

	public VoxButton(String nome, String codRotulo) {
		this.nome = nome;
		this.codRotulo = codRotulo;
		exibeRotulo();
		VoxFoco.falaAoGanharFoco(this);
	}

	private void exibeRotulo() {
		String arqImagem = Contexto.instancia().getNomeArqImgBotao(nome);
		setText(getRotulo());
		setIcon(new File(arqImagem).exists() ? new ImageIcon(arqImagem) : null);
	}

	public String getNome() {
		return nome;
	}

	public String getRotulo() {
		return Idioma.instancia().getString(codRotulo);
	}

	/**
	 * Marca este botão como o último acionado, com uma borda na cor do texto da interface.
	 */
	public void setBotaoAtivado() {
		if (ativado != null)
			ativado.setBorder(UIManager.getBorder("Button.border"));
		setBorder(BorderFactory.createLineBorder(Contexto.instancia().getForeColor(), 3));
		ativado = this;
	}

	/**
	 * Troca play por stop e vice-versa: nome, rótulo e imagem.
	 */
	public void reverte() {
		if (nome.equals("play")) {
			nome = "stop";
			codRotulo = "BT_STOP";
		} else {
			nome = "play";
			codRotulo = "BT_PLAY";
		}
		exibeRotulo();
	}

	public void toca() {
		GerenteAudio audio = GerenteAudio.instancia();
		audio.poeSomCodFilaInterf(codRotulo);
		audio.tocaFilaInterf();
		VoxFoco.falou(this);
	}
}
