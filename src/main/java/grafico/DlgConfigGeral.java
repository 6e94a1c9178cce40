/*
 * Builds a two-column grid of labels with combos and check boxes, each filled from the current
 * Contexto values, and shows it as a modal dialog that blocks in the constructor until closed.
 * Contexto's state is saved first. OK copies every choice back into Contexto, sets the voice on
 * GerenteAudio and writes the settings file. Cancel, Escape and the window's close button all go
 * through the cancel branch, which restores the saved state. Every field speaks itself when it
 * gains focus, and Tab is routed to VoxFoco.
 */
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
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.Contexto;
import main.Idioma;

import renvaNix.VoxButton;
import renvaNix.VoxCombo;
import renvaNix.VoxComponent;
import renvaNix.VoxFactory;
import renvaNix.VoxFoco;

/**
 * Diálogo modal das configurações gerais. Abre guardando o estado do contexto; OK aplica as
 * escolhas e grava o arquivo de configurações, Cancelar recupera o estado guardado.
 */
public class DlgConfigGeral extends JDialog implements ActionListener, KeyListener, FocusListener {

	static final long serialVersionUID = 1L;

	/**
	 * First item of each effect list; choosing it stores this name as the effect.
	 */
	private static final String NENHUM = "nenhum";

	private GerenteAudio audio = GerenteAudio.instancia();
	private Idioma idioma = Idioma.instancia();
	private Contexto contexto = Contexto.instancia();
	private JPanel pnCampos;
	private VoxCombo cmbCorTexto, cmbCorFundo, cmbCorTextoDestaque, cmbCorFundoDestaque;
	private VoxCombo cmbTamFonte, cmbSomInterf, cmbSomLivro, cmbVoz, cmbSkin;
	private VoxCombo cmbCorTextoGUI, cmbCorFundoGUI;
	/**
	 * Index i matches rotEfeito[i], contexto.arqEfeitoSom(i) and contexto.setEfeitoSom(i), so the
	 * four lists must keep the same order.
	 */
	private VoxCombo cmbEfeito[] = new VoxCombo[4];
	private JCheckBox chkEco, chkPagina, chkRodape, chkEfeitos;
	private VoxButton btOk, btCancel, btTestarVoz;

	public DlgConfigGeral(JFrame pai) {
		super(pai);
		// The snapshot must be taken before anything can change, because the cancel branch
		// restores exactly this state.
		contexto.guardaEstado();
		setSize(new Dimension(700, 760));
		setLocationRelativeTo(null);
		setTitle(idioma.getString("TIT_CONFIG"));
		Container principal = getContentPane();
		principal.setBackground(contexto.getBackColor());

		pnCampos = VoxFactory.painelFundoAzul();
		pnCampos.setLayout(new GridLayout(0, 2, 5, 3));
		pnCampos.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		cmbCorTexto = comboCor("LBL_CORTEXTO", contexto.getCorTexto());
		cmbCorFundo = comboCor("LBL_CORFUNDO", contexto.getCorFundo());
		cmbCorTextoDestaque = comboCor("LBL_CORTEXTODEST", contexto.getCorTextoDestaque());
		cmbCorFundoDestaque = comboCor("LBL_CORFUNDODEST", contexto.getCorFundoDestaque());

		// Sizes 8 to 72 in steps of 2 (8 + 2 * 32 = 72). A current size outside this list, such as
		// 9, leaves the combo unselected, and aplica then keeps the size unchanged.
		String tamanhos[] = new String[33];
		for (int i = 0; i < tamanhos.length; i++)
			tamanhos[i] = String.valueOf(8 + 2 * i);
		cmbTamFonte = combo("LBL_TAMFONTE", tamanhos, String.valueOf(contexto.getTamFonte()));

		// The item order is the stored value: index 0 no sound, 1 synthesized, 2 recorded. The
		// value is read back with getSelectedIndex in aplica.
		String sons[] = { idioma.getString("OPT_SEMSOM"), idioma.getString("OPT_SINTETIZADO"),
				idioma.getString("OPT_RECAUDIO") };
		cmbSomInterf = combo("LBL_SOMINTERF", sons, sons[contexto.getSomInterf()]);
		cmbSomLivro = combo("LBL_SOMLIVRO", sons, sons[contexto.getSomLivro()]);

		List<String> vozes = audio.getListaVozSintetizada();
		// Passing null leaves the combo unselected; the saved voice index is applied only when it
		// falls inside the list.
		cmbVoz = combo("LBL_VOZ", vozes.toArray(new String[0]), null);
		if (contexto.getVozSint() >= 0 && contexto.getVozSint() < vozes.size())
			cmbVoz.setSelectedIndex(contexto.getVozSint());
		btTestarVoz = new VoxButton("testar", "BT_TESTVOICE");
		btTestarVoz.addActionListener(this);
		registra(btTestarVoz);
		// An empty label fills the left cell so the button stays in the right column of the grid.
		pnCampos.add(VoxFactory.labelBranco(""));
		pnCampos.add(btTestarVoz);

		chkEco = check("LBL_ECO", contexto.getEcoDigitacao());
		chkPagina = check("LBL_EXIBEPAGINA", contexto.getExibePagina());
		chkRodape = check("LBL_EXIBERODAPE", contexto.getExibeNotaRodape());
		chkEfeitos = check("LBL_USAEFEITOS", contexto.getUsaEfeitos());

		// Os efeitos são os .wav da pasta de efeitos, sem a extensão; "nenhum" é nenhum som.
		String arqs[] = new File(contexto.getDirEfeitos()).list();
		// File.list gives null when the folder is missing or cannot be read, and an empty list
		// keeps the code below working. Sorting makes the order alphabetical; for example
		// "page.wav" becomes the item "page". Only names ending in lowercase ".wav" are kept.
		if (arqs == null)
			arqs = new String[0];
		Arrays.sort(arqs);
		List<String> efeitos = new ArrayList<String>();
		efeitos.add(NENHUM);
		for (String arq : arqs)
			if (arq.endsWith(".wav"))
				efeitos.add(arq.substring(0, arq.length() - 4));
		String rotEfeito[] = { "LBL_EFEITOPAGINA", "LBL_EFEITONOTA", "LBL_EFEITOMARCA", "LBL_EFEITOIMAGEM" };
		for (int i = 0; i < cmbEfeito.length; i++)
			cmbEfeito[i] = combo(rotEfeito[i], efeitos.toArray(new String[0]), contexto.arqEfeitoSom(i));

		// Cada pasta de Configs/images é um conjunto de ícones dos botões.
		File pastas[] = new File(contexto.getDirImagem()).listFiles();
		List<String> skins = new ArrayList<String>();
		// listFiles can also return null; then the skin combo is empty and aplica leaves the skin
		// unchanged.
		if (pastas != null)
			for (File pasta : pastas)
				if (pasta.isDirectory())
					skins.add(pasta.getName());
		cmbSkin = combo("LBL_SKIN", skins.toArray(new String[0]), contexto.getSkin());

		cmbCorTextoGUI = comboCor("LBL_CORTEXTOGUI", contexto.getCorTextoGUI());
		cmbCorFundoGUI = comboCor("LBL_CORFUNDOGUI", contexto.getCorFundoGUI());

		JPanel pnBotoes = VoxFactory.painelFundoAzul();
		btOk = new VoxButton("ok", "BT_OK");
		btOk.addActionListener(this);
		registra(btOk);
		pnBotoes.add(btOk);
		btCancel = new VoxButton("cancel", "BT_CANCEL");
		btCancel.addActionListener(this);
		registra(btCancel);
		pnBotoes.add(btCancel);

		principal.add(new JScrollPane(pnCampos), BorderLayout.CENTER);
		principal.add(pnBotoes, BorderLayout.PAGE_END);

		// With DO_NOTHING_ON_CLOSE set below, the window's close button only closes the dialog
		// through this cancel path, so the saved state is always restored.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				acaoBotao(btCancel);
			}
		});
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				// Only the title and the Tab hint are queued here. Moving the focus to the first
				// combo fires focusGained, which speaks that field.
				audio.poeSomCodFilaInterf("TIT_CONFIG");
				audio.poeSomCodFilaInterf("ROT_TAB");
				cmbCorTexto.requestFocus();
			}

			@Override
			public void windowLostFocus(WindowEvent e) {
				// Speech stops only when the focus leaves for another application; the opposite
				// window is then null.
				if (e.getOppositeWindow() == null)
					audio.abortaAudio();
			}
		});

		setModal(true);
		setVisible(true);
	}

	/**
	 * Fala o texto da caixa de marcar e se ela está marcada.
	 */
	static void falaCheck(JCheckBox chk) {
		// Package-visible and static so it can speak any check box. Here it is called on a click
		// through actionPerformed and on focus through focusGained.
		GerenteAudio audio = GerenteAudio.instancia();
		audio.poeSomMsgFilaInterf(chk.getText());
		audio.poeSomCodFilaInterf(chk.isSelected() ? "ROT_CHECKED" : "ROT_UNCHECKED");
		audio.tocaFilaInterf();
	}

	private void registra(JComponent c) {
		c.addKeyListener(this);
		c.addFocusListener(this);
		// Disabling traversal keys lets Tab reach keyPressed, which hands it to VoxFoco.passaFoco.
		c.setFocusTraversalKeysEnabled(false);
	}

	/**
	 * Põe na grade o rótulo e um combo com os itens, selecionando o item atual (nenhum quando
	 * não está na lista).
	 */
	private VoxCombo combo(String codRotulo, String itens[], String atual) {
		DefaultComboBoxModel<String> modelo = new DefaultComboBoxModel<String>(itens);
		VoxCombo cmb = new VoxCombo(modelo, codRotulo);
		// indexOf returns -1 for null or an absent value, and setSelectedIndex(-1) leaves nothing
		// selected. aplica treats that as "keep the current value".
		cmb.setSelectedIndex(Arrays.asList(itens).indexOf(atual));
		registra(cmb);
		pnCampos.add(VoxFactory.labelBranco(idioma.getString(codRotulo)));
		pnCampos.add(cmb);
		return cmb;
	}

	private VoxCombo comboCor(String codRotulo, String cor) {
		// Item i is the name of Contexto.getCor(i). corEscolhida depends on this when it turns the
		// selected index back into a colour. For example, if cor equals getCor(3) ignoring case,
		// nomes[3] is selected, and keeping it stores getCor(3) again.
		String nomes[] = new String[Contexto.COR.length];
		String atual = null;
		for (int i = 0; i < nomes.length; i++) {
			nomes[i] = Contexto.getNomeCor(i).trim();
			if (Contexto.getCor(i).equalsIgnoreCase(cor))
				atual = nomes[i];
		}
		return combo(codRotulo, nomes, atual);
	}

	private JCheckBox check(String codRotulo, boolean marcado) {
		JCheckBox chk = new JCheckBox(idioma.getString(codRotulo), marcado);
		// The action listener makes each toggle speak the new state through falaCheck.
		chk.addActionListener(this);
		registra(chk);
		pnCampos.add(VoxFactory.labelBranco(""));
		pnCampos.add(chk);
		return chk;
	}

	/**
	 * A cor escolhida no combo, ou a atual quando nada foi escolhido.
	 */
	private String corEscolhida(VoxCombo cmb, String atual) {
		int i = cmb.getSelectedIndex();
		// Relies on the combo index matching the Contexto.COR index, as built in comboCor.
		return (i < 0) ? atual : Contexto.getCor(i);
	}

	private void aplica() {
		contexto.setCorTexto(corEscolhida(cmbCorTexto, contexto.getCorTexto()));
		contexto.setCorFundo(corEscolhida(cmbCorFundo, contexto.getCorFundo()));
		contexto.setCorTextoDestaque(corEscolhida(cmbCorTextoDestaque, contexto.getCorTextoDestaque()));
		contexto.setCorFundoDestaque(corEscolhida(cmbCorFundoDestaque, contexto.getCorFundoDestaque()));
		contexto.setCorTextoGUI(corEscolhida(cmbCorTextoGUI, contexto.getCorTextoGUI()));
		contexto.setCorFundoGUI(corEscolhida(cmbCorFundoGUI, contexto.getCorFundoGUI()));
		// The item text is the size itself, so "14" is stored as 14.
		if (cmbTamFonte.getSelectedIndex() >= 0)
			contexto.setTamFonte(Integer.parseInt((String) cmbTamFonte.getSelectedItem()));
		contexto.setSomInterf(cmbSomInterf.getSelectedIndex());
		contexto.setSomLivro(cmbSomLivro.getSelectedIndex());
		if (cmbVoz.getSelectedIndex() >= 0) {
			contexto.setVozSint(cmbVoz.getSelectedIndex());
			// The chosen voice is also given to GerenteAudio, not only stored in Contexto.
			audio.setVozSintetizada(cmbVoz.getSelectedIndex());
		}
		contexto.setEcoDigitacao(chkEco.isSelected());
		contexto.setExibePagina(chkPagina.isSelected());
		contexto.setExibeNotaRodape(chkRodape.isSelected());
		contexto.setUsaEfeitos(chkEfeitos.isSelected());
		for (int i = 0; i < cmbEfeito.length; i++)
			if (cmbEfeito[i].getSelectedIndex() >= 0)
				contexto.setEfeitoSom(i, (String) cmbEfeito[i].getSelectedItem());
		if (cmbSkin.getSelectedIndex() >= 0)
			contexto.setSkin((String) cmbSkin.getSelectedItem());
	}

	private void acaoBotao(VoxButton botao) {
		// Buttons are told apart by the name given at construction: "ok", "cancel" or "testar". OK
		// applies the choices before writing the file, so the file gets the new values.
		if (botao.getNome().equals("ok")) {
			audio.abortaAudio();
			aplica();
			contexto.gravaArquivo();
			dispose();
		} else if (botao.getNome().equals("cancel")) {
			audio.abortaAudio();
			// Undoes every change made since guardaEstado in the constructor.
			contexto.recuperaEstado();
			dispose();
		} else if (botao.getNome().equals("testar")) {
			// The test speaks with the selected voice but stores nothing in Contexto.
			if (cmbVoz.getSelectedIndex() >= 0)
				audio.testarVoz(cmbVoz.getSelectedIndex(), idioma.getString("ROT_TESTVOICE"));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof VoxButton)
			acaoBotao((VoxButton) e.getSource());
		else if (e.getSource() instanceof JCheckBox)
			falaCheck((JCheckBox) e.getSource());
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// Escape cancels from any field, the same as the Cancel button.
			acaoBotao(btCancel);
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter num botão aciona o botão; em qualquer outro campo confirma.
			if (e.getSource() instanceof VoxButton)
				acaoBotao((VoxButton) e.getSource());
			else
				acaoBotao(btOk);
		} else if (e.getKeyCode() == KeyEvent.VK_F1) {
			audio.poeSomCodFilaInterf("TIT_CONFIG");
			audio.poeSomCodFilaInterf("ROT_CONFIGHELP");
			audio.tocaFilaInterf();
		} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
			// Tab never moves focus on its own, because every registered field disables traversal
			// keys.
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
		// Fields that are VoxComponent speak themselves through toca; check boxes speak their text
		// and whether they are checked.
		if (e.getSource() instanceof VoxComponent)
			((VoxComponent) e.getSource()).toca();
		else if (e.getSource() instanceof JCheckBox)
			falaCheck((JCheckBox) e.getSource());
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
