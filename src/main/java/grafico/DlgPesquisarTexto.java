package grafico;

import audio.GerenteAudio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import main.Contexto;
import main.Idioma;
import main.TocadorDaisy;

import renvaNix.VoxButton;
import renvaNix.VoxCombo;
import renvaNix.VoxComponent;
import renvaNix.VoxFactory;
import renvaNix.VoxFoco;
import renvaNix.VoxTextField;

/**
 * Diálogo modal para pesquisar um texto no livro: o texto, se diferencia maiúsculas e a direção.
 * Quando acha, o tocador fecha o diálogo e lê a partir dali; quando não acha, avisa e o diálogo
 * fica aberto.
 */
public class DlgPesquisarTexto extends JDialog implements ActionListener, KeyListener, FocusListener {

	static final long serialVersionUID = 1L;

	private GerenteAudio audio = GerenteAudio.instancia();
	private Idioma idioma = Idioma.instancia();
	private Contexto contexto = Contexto.instancia();
	private VoxTextField tfTexto;
	private JCheckBox chkSensivel;
	private VoxCombo cmbDirecao;
	private VoxButton btOk, btCancel;
	private boolean abrindoJanela = true;

	public DlgPesquisarTexto(JFrame pai) {
		super(pai);
		audio.abortaAudio();
		setSize(new Dimension(450, 220));
		setLocationRelativeTo(null);
		setTitle(idioma.getString("TIT_SEARCH"));
		Container principal = getContentPane();
		principal.setBackground(contexto.getBackColor());

		JPanel pnCampos = VoxFactory.painelFundoAzul();
		pnCampos.setLayout(new GridLayout(0, 2, 5, 5));
		pnCampos.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		tfTexto = new VoxTextField("LBL_SEARCHTEXT");
		tfTexto.setText(contexto.getPesqTexto());
		registra(tfTexto);
		pnCampos.add(VoxFactory.labelBranco(idioma.getString("LBL_SEARCHTEXT")));
		pnCampos.add(tfTexto);

		chkSensivel = new JCheckBox(idioma.getString("LBL_CASESENS"), contexto.getPesqSensivel());
		chkSensivel.addActionListener(this);
		registra(chkSensivel);
		pnCampos.add(VoxFactory.labelBranco(""));
		pnCampos.add(chkSensivel);

		DefaultComboBoxModel<String> direcoes = new DefaultComboBoxModel<String>();
		direcoes.addElement(idioma.getString("OPT_FORWARD"));
		direcoes.addElement(idioma.getString("OPT_BACKWARD"));
		cmbDirecao = new VoxCombo(direcoes, "LBL_DIRECTION");
		cmbDirecao.setSelectedIndex(contexto.getPesqFrente() ? 0 : 1);
		registra(cmbDirecao);
		pnCampos.add(VoxFactory.labelBranco(idioma.getString("LBL_DIRECTION")));
		pnCampos.add(cmbDirecao);

		JPanel pnBotoes = VoxFactory.painelFundoAzul();
		btOk = new VoxButton("ok", "BT_SEARCH");
		btOk.addActionListener(this);
		registra(btOk);
		pnBotoes.add(btOk);
		btCancel = new VoxButton("cancel", "BT_CANCEL");
		btCancel.addActionListener(this);
		registra(btCancel);
		pnBotoes.add(btCancel);

		principal.add(pnCampos, BorderLayout.CENTER);
		principal.add(pnBotoes, BorderLayout.PAGE_END);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				audio.poeSomCodFilaInterf("TIT_SEARCH");
				audio.poeSomCodFilaInterf("ROT_TAB");
				tfTexto.requestFocus();
				tfTexto.toca();
			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// Cala o diálogo só se ele ainda está na tela e o foco saiu do programa; fechado,
				// não corta o trecho achado que o tocador já pôs na fila.
				if (e.getOppositeWindow() == null && isDisplayable())
					audio.abortaAudio();
			}
		});

		setModal(true);
		setVisible(true);
	}

	private void registra(JComponent c) {
		c.addKeyListener(this);
		c.addFocusListener(this);
		c.setFocusTraversalKeysEnabled(false);
	}

	public void focarTexto() {
		tfTexto.requestFocus();
	}

	/**
	 * OK passa as escolhas ao contexto e pede a pesquisa; quem fecha o diálogo é o tocador, e só
	 * quando acha o texto.
	 */
	private void acaoBotao(VoxButton botao) {
		if (botao.getNome().equals("ok")) {
			audio.abortaAudio();
			contexto.setPesqTexto(tfTexto.getText());
			contexto.setPesqSensivel(chkSensivel.isSelected());
			contexto.setPesqFrente(cmbDirecao.getSelectedIndex() == 0);
			TocadorDaisy.instancia().pesquisarLivro(this);
		} else if (botao.getNome().equals("cancel")) {
			audio.abortaAudio();
			dispose();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof VoxButton)
			acaoBotao((VoxButton) e.getSource());
		else if (e.getSource() == chkSensivel)
			DlgConfigGeral.falaCheck(chkSensivel);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			acaoBotao(btCancel);
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter num botão aciona o botão; em qualquer outro campo pesquisa.
			if (e.getSource() instanceof VoxButton)
				acaoBotao((VoxButton) e.getSource());
			else
				acaoBotao(btOk);
		} else if (e.getKeyCode() == KeyEvent.VK_F1) {
			audio.poeSomCodFilaInterf("TIT_SEARCH");
			audio.poeSomCodFilaInterf("ROT_SEARCHHELP");
			audio.tocaFilaInterf();
		} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
			VoxFoco.passaFoco(e);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void focusGained(FocusEvent e) {
		// O primeiro foco do campo de texto já foi anunciado pela abertura da janela.
		if (abrindoJanela && e.getSource() == tfTexto) {
			abrindoJanela = false;
			return;
		}
		if (e.getSource() instanceof VoxComponent)
			((VoxComponent) e.getSource()).toca();
		else if (e.getSource() instanceof JCheckBox)
			DlgConfigGeral.falaCheck((JCheckBox) e.getSource());
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
