/*
 * DefaultHttpClient whose connection manager is built from an HttpClientConfig. It registers a
 * plain scheme on port 80 and, when the keystore loads, a TLS scheme on the config's port that
 * uses that keystore as its trust store with strict hostname checks. DefaultHttpClient creates the
 * manager lazily on first use, so the keystore is read then, not in the constructor. If loading
 * fails, the default manager from the superclass is used instead.
 */
package com.norsavia.core;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class TlsHttpClient extends DefaultHttpClient
{
	final HttpClientConfig	config;

	private static final byte[]			encodedTable	= new byte[] { 8, 108, 2, 21, 5, 4, 8, -4, -8, 8, -4, -8, -1	};
	private static int					keyOffset		= 245;

	// Decodes a string from the encoded table.
	private static String decode(final int magicNumber, final int magicNumber2, final int magicNumber3)
	{
		// Length is magicNumber2+3 and the first value is 38*magicNumber3+66. The index starts at
		// 8 - magicNumber and advances before each read, so the first entry read is at 9 -
		// magicNumber; each later value adds the entry plus 4.
		int length = magicNumber2 + 3;
		int index = 8 - magicNumber;
		int value = magicNumber3 * 38 + 66;
		byte[] table = encodedTable;
		byte[] out = new byte[length];
		int last = length - 1;
		int pos;
		if (table == null)
		{
			pos = -1;
			value = value + last + 4;
		} else {
			pos = -1;
		}
		while (true)
		{
			pos++;
			out[pos] = (byte) value;
			index++;
			if (pos == last)
			{
				return new String(out, 0);
			}
			value = table[index] + value + 4;
		}
	}

	public TlsHttpClient(HttpClientConfig config)
	{
		super();
		this.config = config;
	}

	private SSLSocketFactory loadSocketFactory()
	{
		SSLSocketFactory factory;
		try
		{
			// The keystore type name comes from decode; an unknown type throws, and the catch
			// below handles it.
			KeyStore trusted = KeyStore.getInstance(decode(encodedTable[4], encodedTable[4] - 5, encodedTable[4] - 5).intern());
			InputStream inputStream = config.keystoreSource.openStream();
			try
			{
				// The stream is closed in finally even when load fails, for example on a wrong
				// password or format.
				trusted.load(inputStream, config.password);
			} finally
			{
				inputStream.close();
			}
			factory = new SSLSocketFactory(trusted);
			// Strict checking requires the server certificate's name to match the host, with a
			// wildcard covering only one label.
			factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		} catch (Exception e)
		{
			// Any failure yields null, which makes the caller fall back to the superclass manager.
			e.printStackTrace();
			factory = null;
		}
		return factory;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager()
	{
		SchemeRegistry schemes = new SchemeRegistry();
		// The scheme name comes from decode; plain sockets on port 80.
		schemes.register(new Scheme(decode((int) (encodedTable[5] - 1), -encodedTable[12], -encodedTable[12]).intern(), PlainSocketFactory.getSocketFactory(), 80));
		SSLSocketFactory sslSocketFactory = loadSocketFactory();
		ClientConnectionManager connectionManager;
		if (sslSocketFactory == null)
		{
			// On fallback the registry built above is not used; the superclass manager brings its
			// own default schemes.
			connectionManager = super.createClientConnectionManager();
		} else {
			schemes.register(new Scheme(decode((int) (encodedTable[12] + 1), (int) encodedTable[2], -encodedTable[12]).intern(), sslSocketFactory, config.port));
			// SingleClientConnManager keeps one connection at a time, which matches HttpTask
			// running one request at a time.
			connectionManager = new SingleClientConnManager(getParams(), schemes);
		}
		return connectionManager;
	}
}
