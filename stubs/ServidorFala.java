// Substituto do servidor de fala externo que o audio.AudioSintetizado usa em localhost:1955.
// Fala o mesmo protocolo de linhas (saudacao, ~? ~S ~R ~P ~V ~I ~B ~Q, texto) e entrega a fala
// ao espeak-ng (pacote Debian) com a voz, velocidade, tom e volume pedidos. Cada fala e escrita
// na saida padrao como "FALA: texto"; "~I" so responde "0" depois do tempo de fala.
// Uso: java stubs/ServidorFala.java  (normalmente iniciado por stubs/ambiente.sh)

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

public class ServidorFala
{
	// vozes do espeak-ng em portugues: nome, lingua, genero (pt-br primeiro)
	static List<String[]> vozes = new ArrayList<String[]>();

	public static void main(String[] args) throws Exception
	{
		Process p = new ProcessBuilder("espeak-ng", "--voices=pt").start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		r.readLine(); // cabecalho
		String lin;
		while ((lin = r.readLine()) != null)
		{
			String[] c = lin.trim().split("\\s+");
			if (c[4].startsWith("mb/")) // as vozes mbrola pedem outro programa
				continue;
			String[] voz = { c[3], c[1], c[2].endsWith("F") ? "female" : "male" };
			if (c[1].equals("pt-br"))
				vozes.add(0, voz);
			else
				vozes.add(voz);
		}
		ServerSocket servidor = new ServerSocket(1955, 50, InetAddress.getLoopbackAddress());
		diz("ServidorFala escutando na porta 1955");
		for (;;)
		{
			Socket s = servidor.accept();
			new Thread(() -> new ServidorFala().atende(s)).start();
		}
	}

	static synchronized void diz(String msg)
	{
		System.out.println(msg);
		System.out.flush();
	}

	// estado de um cliente
	String voz = vozes.get(0)[1];
	int veloc = 0, tom = 0, vol = 0; // -10..10
	Process fala = null;
	Clip clip = null;
	long fim = 0; // instante em que a fala atual termina

	void atende(Socket s)
	{
		try (s)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream()), true);
			out.println("ServidorFala (substituto com espeak-ng)");
			String lin;
			while ((lin = in.readLine()) != null)
			{
				String[] c = lin.split(" ");
				switch (lin.startsWith("~") ? c[0] : "")
				{
				case "~?":
					for (String[] v : vozes)
						out.println(v[0] + ";espeak-ng;" + v[1] + ";" + v[2]);
					out.println(".");
					break;
				case "~S":
					for (String[] v : vozes)
						if (c.length > 1 && v[0].equals(c[1]))
							voz = v[1];
					out.println("OK");
					break;
				case "~R":
					veloc = Integer.parseInt(c[1]);
					break;
				case "~P":
					tom = Integer.parseInt(c[1]);
					break;
				case "~V":
					vol = Integer.parseInt(c[1]);
					break;
				case "~I":
					synchronized (this)
					{
						out.println(System.currentTimeMillis() >= fim ? "0" : "1");
					}
					break;
				case "~B":
					aborta();
					break;
				case "~Q":
					aborta();
					return;
				default:
					fala(lin.trim());
				}
			}
			aborta();
		}
		catch (Exception e)
		{
			diz("cliente: " + e);
		}
	}

	synchronized void aborta()
	{
		if (fala != null)
			fala.destroy();
		fala = null;
		if (clip != null)
			clip.close();
		clip = null;
		fim = 0;
	}

	void fala(String texto) throws Exception
	{
		aborta();
		diz("FALA: " + texto);
		long inicio = System.currentTimeMillis();
		Process p = new ProcessBuilder("espeak-ng", "--stdout", "-v", voz,
				"-s", String.valueOf((int) (175 * Math.pow(2, veloc / 10.0))),
				"-p", String.valueOf(50 + 5 * tom), "-a", String.valueOf(100 + 10 * vol)).start();
		p.getOutputStream().write(texto.getBytes("UTF-8")); // pela entrada: o texto pode comecar com '-'
		p.getOutputStream().close();
		synchronized (this)
		{
			fala = p;
			fim = Long.MAX_VALUE;
		}
		new Thread(() -> {
			try
			{
				byte[] wav = p.getInputStream().readAllBytes();
				int taxa = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(24);
				Clip c = null;
				try
				{
					c = AudioSystem.getClip();
					c.open(new AudioFormat(taxa, 16, 1, true, false), wav, 44, wav.length - 44);
					c.start();
				}
				catch (Exception e) // sem dispositivo de som: so o tempo conta
				{
				}
				synchronized (this)
				{
					if (fala == p)
					{
						clip = c;
						fim = inicio + (wav.length - 44) * 1000L / (taxa * 2);
					}
					else if (c != null)
						c.close();
				}
			}
			catch (Exception e)
			{
				synchronized (this)
				{
					if (fala == p)
						fim = 0;
				}
			}
		}).start();
	}
}
