package audio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import main.Contexto;

public class AudioSintetizado extends AudioBase
{
	private static final long serialVersionUID = 1L;
	
	private static AudioSintetizado instancia = null;
	
	/**
	 * One voice from the server's list; its index in vozes is the voice number used by setVoz,
	 * encontraVoz and the saved context setting.
	 */
	private class Voz
	{
		protected int SAPI;
		protected int id;
		protected String name;
		protected String sinth;
		protected String locale;
		protected String gender;
	};

	private Socket socket;
	private PrintWriter outChannel;
	private BufferedReader inChannel;
	private List<Voz> vozes;
	private int vozAtual;
	private boolean formatoAntigo;

	private AudioSintetizado()
	{
		whoIAm = "SINTETIZADOR";
		socket = null;
		inChannel = null;
		outChannel = null;
		vozes = new ArrayList<Voz>();
		vozAtual = 0;
		volume = 50;
		velocidade = 50;
	}

	public static AudioSintetizado instancia()
	{
		if (instancia == null)
			instancia = new AudioSintetizado();
		return instancia;
	}

	public int getVoz()
	{
		return vozAtual;
	}

	private void ajustarVolume()
	{
		// Maps volume to steps of 5 around 50, with integer division truncating toward zero: 50
		// gives 0, 100 gives 10, 57 gives 1 and 43 gives -1.
		int vol = (volume - 50) / 5;
		outChannel.println("~V " + vol);
	}

	private void ajustarVelocidade()
	{
		int vel = (velocidade - 50) / 5;
		outChannel.println("~R " + vel);
	}

	public void setVoz(int n)
	{
		if ((n > -1) && (n < vozes.size()))
		{
			Voz v = vozes.get(n);
			if (formatoAntigo)
			{
				outChannel.println("~S " + v.SAPI + " " + v.id);
			}
			else
			{
				// Sends the voice name, plus its synthesizer field when present, then waits for
				// one reply line and discards it; a failed read keeps the previous vozAtual.
				outChannel.print("~S " + v.name);
				if (v.sinth != null)
					outChannel.print(" " + v.sinth);
				outChannel.println();
				if (!formatoAntigo)
				{
					try
					{
						aguardaCanal();
						inChannel.readLine();
					}
					catch (Exception e)
					{
						return;
					}
				}
			}
			vozAtual = n;
		}
	}

	public List<String> getListaVozes()
	{
		List<String> lista = new ArrayList<String>();
		for (int i = 0; i < vozes.size(); i++)
		{
			Voz v = vozes.get(i);
			lista.add(v.name + " (" + v.sinth + ")");
		}
		return lista;
	}

	// ================================================//

	public int encontraVoz(String nome)
	{
		for (int i = 0; i < vozes.size(); i++)
		{
			Voz v = vozes.get(i);
			// Case-sensitive substring match that returns the first matching index, or -1 when no
			// voice matches.
			if (v.name.contains(nome))
				return i;
		}
		return -1;
	}

	// ================================================//

	private void obterVozes() throws IOException, AudioException
	{
		outChannel.println("~?");
		for (;;)
		{
			aguardaCanal();
			String msg = inChannel.readLine();
			if (msg.equals("."))
				return;
			if (formatoAntigo)
			{
				Pattern rexp = Pattern.compile(" ");
				// Limit 3 keeps spaces inside the name: "1 2 My Voice" gives SAPI 1, id 2 and name
				// "My Voice".
				String[] parte = rexp.split(msg, 3);
				Voz voz = new Voz();

				voz.SAPI = Integer.parseInt(parte[0]);
				voz.id = Integer.parseInt(parte[1]);
				voz.name = parte[2];
				voz.sinth = "SAPI_" + voz.id;
				voz.locale = "pt-br";
				voz.gender = "female";
				vozes.add(voz);
			}
			else
			{
				Pattern rexp = Pattern.compile(";");
				// Limit 4 leaves any further semicolons in the gender field: "A;B;pt-br;female"
				// fills name, synth, locale and gender.
				String[] parte = rexp.split(msg, 4);
				Voz voz = new Voz();
				voz.SAPI = 3;
				voz.id = 1;
				voz.name = parte[0];
				voz.sinth = parte[1];
				voz.locale = parte[2];
				voz.gender = parte[3];
				vozes.add(voz);
			}
		}
	}

	private void aguardaCanal() throws AudioException
	{
		try
		{
			// Polls every 200 ms with no time limit until input is ready; an interrupt or read
			// error becomes error 10.
			while (!inChannel.ready())
				Thread.sleep(200);
		}
		catch (Exception e)
		{
			throw new AudioException("AE_SINTERROR", 10, e.getMessage());
		}
	}

	public void iniciarSintetizador(boolean isWindows) throws AudioException
	{
		Contexto contexto = Contexto.instancia();

		formatoAntigo = false;
		try
		{
			// The server is expected on port 1955 of this machine, and its first line is printed
			// and then discarded.
			socket = new Socket("localhost", 1955);
			inChannel = new BufferedReader(new InputStreamReader(socket
					.getInputStream()));
			outChannel = new PrintWriter(new OutputStreamWriter(socket
					.getOutputStream()), true);
			aguardaCanal();
			String msg = inChannel.readLine();
			System.out.println(msg);
			obterVozes();
		}
		catch (IOException e)
		{
			fecharConexao();
			throw new AudioException("AE_SINTERROR", 11, e.getMessage());
		}
		catch (AudioException e)
		{
			fecharConexao();
			throw e;
		}

		String nomeVozDefault;
		if (isWindows)
			nomeVozDefault = "Raquel";
		else
			nomeVozDefault = "Liane";
		if (formatoAntigo)
			outChannel.println("~U 1");
		else
		{
			outChannel.println("~R 2");
			outChannel.println("~P 0");
			outChannel.println("~V 10");
		}
		// A saved voice above 0 within the list is used. A larger one falls back to the platform's
		// default name, then to voice 0: saved 5 with 3 voices gives -1, then encontraVoz, then 0
		// if nothing matches.
		int numVoz = contexto.getVozSint();
		if (numVoz > 0)
		{
			if (numVoz < vozes.size())
				setVoz(numVoz);
			else
				numVoz = -1;
		}
		if (numVoz < 0)
			numVoz = encontraVoz(nomeVozDefault);
		if (numVoz < 0)
			numVoz = 0;
		setVoz(numVoz);
		contexto.setVozSint(vozAtual);
	}

	public void fala(String texto) throws AudioException
	{
		// Sem servidor de fala (iniciarSintetizador falhou) o erro volta pela fila de audio.
		if (outChannel == null)
			throw new AudioException("AE_SINTERROR", 11, "sem servidor de fala");
		// Text starting with '~' gets a leading space so the line is not taken as a command. Text
		// without final punctuation gets a period, so "Hello" is sent as "Hello.".
		String strSaida = texto.trim();
		if (strSaida.length() > 0)
		{
			if (strSaida.charAt(0) == '~')
				strSaida = " " + strSaida;
			char ultimo = strSaida.charAt(strSaida.length() - 1);
			if (".,!?;:".indexOf(ultimo) == -1)
				strSaida = strSaida + "."; // acrescenta . no final
		}
		ajustarVolume();
		ajustarVelocidade();
		outChannel.println(strSaida);
		setEstado(2);
	}

	private boolean terminouFala() throws AudioException
	{
		outChannel.println("~I"); // envia codigo de teste
		aguardaCanal();
		try
		{
			String terminou = inChannel.readLine();
			// A reply of "0" means speech has ended; any other reply counts as still speaking.
			return terminou.equals("0");
		}
		catch (IOException e)
		{
			throw new AudioException("AE_SINTERROR", 12, e.getMessage());
		}
	}

	@Override
	public void abortar()
	{
		// Only speech in progress is aborted, and state 3 lets the manager's loop finalize it.
		if (getEstado() == 2)
		{
			outChannel.println("~B"); // envia codigo de aborto
			setEstado(3);
		}
	}

	@Override
	public void encerrar()
	{
		if (outChannel != null)
		{
			if (getEstado() == 2)
				outChannel.println("~B"); // envia codigo de aborto
			outChannel.println("~Q"); // envia codigo de quit
			fecharConexao();
		}
		setEstado(4);
	}

	private void fecharConexao()
	{
		try
		{
			if (socket != null)
				socket.close(); // fecha tambem o leitor e o escritor
		}
		catch (IOException e)
		{
		}
	}

	@Override
	protected void iniciar()
	{
	}

	@Override
	protected void enviar()
	{
	}

	@Override
	protected void testar() throws AudioException
	{
		try
		{
			// Waits up to 50 ms on the manager's monitor, so a new request's notify cuts the pause
			// short, then polls once.
			GerenteAudio.instancia().dorme(50);
			if (terminouFala())
				setEstado(3);
		}
		catch (InterruptedException ie)
		{
			throw new AudioException("AE_SINTERROR", 13, ie.getMessage());
		}
	}

	@Override
	protected void finalizar()
	{
	}

	public void testarVoz(int voz, String frase)
	{
		// Speaks a sample synchronously on the caller's thread and swallows errors. When no voice
		// switch happened, vozSalva stays -1, which setVoz ignores as out of range.
		int vozSalva = -1;
		if (voz != vozAtual)
		{
			vozSalva = vozAtual;
			setVoz(voz);
		}
		try
		{
			fala(frase);
			while (getEstado() == 2)
				testar();
		}
		catch (AudioException e)
		{
		}
		if (vozAtual != vozSalva)
			setVoz(vozSalva);
	}

}
