package grafico;

import audio.GerenteAudio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import main.Contexto;

import renvaNix.VoxFactory;

/**
 * Diálogo modal que mostra a mensagem enquanto tarefaLonga() roda em outra thread. A
 * construtora só retorna quando a tarefa termina e o diálogo fecha.
 */
public abstract class DlgProgresso extends JDialog {

	static final long serialVersionUID = 1L;

	private String msgErro = "";

	public DlgProgresso(JFrame pai, final String mensagem) {
		super(pai);
		setTitle(mensagem);
		setSize(new Dimension(400, 120));
		setLocationRelativeTo(null);
		// Não se fecha o diálogo no meio da tarefa.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		Container principal = getContentPane();
		principal.setBackground(Contexto.instancia().getBackColor());
		JPanel painel = VoxFactory.painelFundoAzul();
		painel.setLayout(new BorderLayout(10, 10));
		painel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JLabel lbMensagem = VoxFactory.labelBranco(mensagem);
		painel.add(lbMensagem, BorderLayout.CENTER);
		JProgressBar barra = new JProgressBar();
		barra.setIndeterminate(true);
		painel.add(barra, BorderLayout.PAGE_END);
		principal.add(painel);

		// A tarefa começa só com o diálogo já aberto, para que o dispose do fim nunca chegue antes
		// do setVisible.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				GerenteAudio audio = GerenteAudio.instancia();
				audio.poeSomMsgFilaInterf(mensagem);
				audio.tocaFilaInterf();
				new Thread() {
					@Override
					public void run() {
						try {
							tarefaLonga();
						} finally {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									dispose();
								}
							});
						}
					}
				}.start();
			}
		});

		setModal(true);
		setVisible(true);
	}

	protected abstract void tarefaLonga();

	public void setMsgErro(String msg) {
		msgErro = msg;
	}

	public String getMsgErro() {
		return msgErro;
	}
}
