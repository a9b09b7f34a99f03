/*
 * Holds the host, port, keystore source and keystore password for one connection target, and
 * builds a per-request HttpContext that carries a credentials provider. createClient passes this
 * object to TlsHttpClient, which reads port, password and keystoreSource directly through their
 * package-private fields.
 */
package com.norsavia.core;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientConfig
{
	private static final byte[]	encodedTable	= new byte[] { 80, -61, -46, -48, -13, -1, 3, 65, -52, -21, 0, 11, 57, -54, -16, 12, 0, -2, -10, -7, 10, 7, -12, -8, 69, -68, -3, 2,
			-8, 12, 4, -2, -14									};
	private static int			keyOffset		= 13;

	// Decodes a string from the encoded table.
	private static String decode(final int magicNumber, final int magicNumber2, final int magicNumber3)
	{
		// Output length is magicNumber*3+30 and the first byte is magicNumber3*3+104; each later
		// byte is the previous byte minus the table entry at index, minus one. Every byte becomes
		// one char whose high byte is zero.
		int length = magicNumber * 3 + 30;
		byte[] table = encodedTable;
		int value = magicNumber3 * 3 + 104;
		int start = 4 - magicNumber2 * 2;
		byte[] out = new byte[length];
		int index;
		int pos;
		if (table == null)
		{
			index = start;
			index++;
			value = -value + start - 1;
			pos = 0;
		} else {
			index = start;
			pos = 0;
		}
		while (true)
		{
			int next = pos + 1;
			out[pos] = (byte) value;
			if (next == length)
			{
				return new String(out, 0);
			}
			byte delta = table[index];
			index++;
			value = -delta + value - 1;
			pos = next;
		}
	}

	private String	host;
	int				port;
	char[]			password;
	StreamSource	keystoreSource;

	public HttpClientConfig(final String host, final int port, final StreamSource keySource, final char[] pass)
	{
		this.keystoreSource = keySource;
		this.password = pass;
		this.port = port;
		this.host = host;
	}

	public HttpContext createContext()
	{
		// Port -1 makes the scope match any port on this host.
		final AuthScope authScope = new AuthScope(this.host, -1);
		// Both user name and password are empty strings.
		final UsernamePasswordCredentials userPassCredential = new UsernamePasswordCredentials("", "");
		final CredentialsProvider credsProvider = new BasicCredentialsProvider();
		credsProvider.setCredentials(authScope, userPassCredential);
		final HttpContext context = new BasicHttpContext();
		// Every argument is table entry 10, which is 0, so decode builds 30 chars and starts
		// reading the table at index 4; the interned result is the attribute key.
		context.setAttribute(decode(encodedTable[10], encodedTable[10], encodedTable[10]).intern(), credsProvider);
		return context;
	}

	public HttpClient createClient()
	{
		// Each call builds a new client; that client reads this config when it creates its
		// connection manager.
		return new TlsHttpClient(this);
	}
}
