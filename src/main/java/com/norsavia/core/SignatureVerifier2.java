/*
 * Checks the installed app package against an expected X509 certificate. verifyCertificate opens
 * the package file with jar verification on and reads every file entry outside one skipped name
 * prefix so that its signers are known. Each entry's certificate set must match the first one's.
 * Only then are the certificates from PackageManager's signature list compared with the argument,
 * returning 0 on a match, -15 when verification or certificate loading fails, and -16 when nothing
 * matches or the argument is null.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class SignatureVerifier2 {

	private final Context context;
	private static final String tag = SignatureVerifier2.class.getSimpleName();
	private static final byte[] encodedData = {31,-59,62,-39,82,-4,-11,-6,12,-73,-14,76,-1,-81,75,0,1,-15,-71,82,-4,-11,-6,12,-37,-7,7,32,-5,-15,8,-9,6,4,-85,85,-16,9,-14,-74,45,31,-13,7,-29,-2,-9,-46,63,3,12,-17,11,-84,-10,13,-21,-22,26,3,-10,-25,32,-5,-15,8,-9,6,4,-85,85,-16,9,-14,-74,45,31,-13,7,-29,-2,-9,-34,-14,82,-4,5,-65,-28};
	private static int marker = 0b11110010;

	public SignatureVerifier2(Context ctx) {
		context = ctx;
	}

	/**
	 * Returns the installed package's sourceDir path, or null when the package lookup fails.
	 */
	private String getApkPath() {
		PackageManager packageManager = context.getPackageManager();

		String str = null;
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);

			str = appInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Any RuntimeException or IOException from reading an entry becomes null, which
	 * verifyAllEntries treats as a failed check.
	 */
	private Certificate[] safeLoadCertificates(JarFile jaream, JarEntry je, byte[] buffer) {
		try {
			return readEntryCertificates(jaream, je, buffer);
		} catch (RuntimeException e) {
			return (Certificate[]) null;
		} catch (IOException e) {
			return (Certificate[]) null;
		}
	}

	// Decodes a string from the encoded table
	private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
		// Builds lengthSeed + 4 bytes starting at 32 + valueSeed; each next byte adds the table
		// byte read from index 62 - offsetSeed onward, plus 2. For example, seeds (35, 24, 48)
		// give 28 bytes read from index 27.
		byte[] result = new byte[lengthSeed + 4];
		int index = (encodedData == null) ? 62 - offsetSeed + 1 : 62 - offsetSeed;
		int value = (encodedData == null) ? 32 + valueSeed + result.length - 1 + 2 : 32 + valueSeed;
		int pos = 0;
		do {
			result[pos++] = (byte) value;
			if (pos == (result.length)) break;
			int test = encodedData[index++];
			value = test + value + 2;
		} while (true);
		return new String(result, 0).intern();
	}

	private boolean verifyAllEntries(JarFile jar) {
		Certificate[] prevCerts = null;
		// One 8 KB buffer is reused across all entries, since the bytes read are discarded.
		byte[] buffer = new byte[8192];
		Enumeration entries = jar.entries();
		while (entries.hasMoreElements()) {
			JarEntry je = (JarEntry) entries.nextElement();
			if (!je.isDirectory()) {
				// Entries under the decoded prefix are neither read nor compared.
				if (!je.getName().startsWith(decodeString(encodedData[30],encodedData[86],encodedData[40]))) {
					Certificate[] navCerts = safeLoadCertificates(jar, je, buffer);
					// An unsigned entry (getCertificates gives null) or a read failure fails the
					// whole check.
					if (navCerts == null) {
						return false;
					}
					if (prevCerts != null) {
						for (int i = 0; i < prevCerts.length; i++) {
							boolean bFound = false;

							for (int j = 0; j < navCerts.length; j++) {
								if ((prevCerts[i] != null) && (prevCerts[i].equals(navCerts[j]))) {
									bFound = true;
									break;
								}
							}
							// Each reference certificate must appear in the entry's set, and the
							// sizes must match: reference {A,B} passes against {B,A} but fails
							// against {A} or {A,C}.
							if ((!bFound) || (prevCerts.length != navCerts.length)) {
								return false;
							}
						}
						// The first entry's certificates remain the reference set
						navCerts = prevCerts;
					}
					// Because of the reassignment above, prevCerts stays the first entry's set for
					// every later comparison.
					prevCerts = navCerts;
				}
			}
		}
		return true;
	}

	private Certificate[] readSignatureCertificates() {
		try {

			// GET_SIGNATURES returns the signing certificates as encoded bytes, each parsed below
			// by a factory whose type name is built at run time.
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);

			Signature[] signatures = pkgInfo.signatures;

			ArrayList arrayList = new ArrayList();

			CertificateFactory cf = CertificateFactory.getInstance(decodeString(38, encodedData[15], encodedData[15]|0x38));

			for (Signature s : signatures) {
				byte[] signatureByte = s.toByteArray();
				InputStream inputStream = new ByteArrayInputStream(signatureByte);

				X509Certificate certificate = (X509Certificate) cf.generateCertificate(inputStream);
				arrayList.add(certificate);
			}
			// One unparsable signature discards the whole list and returns null.
			return (Certificate[]) arrayList.toArray(new Certificate[arrayList.size()]);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return (Certificate[]) null;
		} catch (CertificateException e) {
			return (Certificate[]) null;
		}
	}

	private Certificate[] readEntryCertificates(JarFile jaream, JarEntry je, byte[] buffer) throws IOException {
		// Up to 10 attempts; only ArithmeticException is retried and logged at info level. The
		// tenth is logged as an error and rethrown, and safeLoadCertificates then turns it into
		// null.
		for (int i = 0; i < 10; i++) {
			try {
				InputStream is = null;
				try {
					is = new BufferedInputStream(jaream.getInputStream(je));
					// The entry must be read to its end first, because JarFile only verifies an
					// entry and reports its signers once its stream is fully consumed.
					while (is.read(buffer, 0, buffer.length) != -1) {
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}
				Certificate[] certs = je.getCertificates();
				return certs;
			} catch (ArithmeticException e) {
				if (i + 1 == 10) {
					Log.e(tag,decodeString(35,24,48)+ i +decodeString(58,-encodedData[51],encodedData[15]));
					throw e;
				}
				Log.i(tag, decodeString(encodedData[15], (encodedData[15])|0x18, (encodedData[15]|0x18)<<1) + i);
			}
		}
		return (Certificate[]) null;
	}

	public int verifyCertificate(X509Certificate certificate) {
		boolean good = false;

		try {
			// The true flag turns on signature checking while entries are read.
			JarFile jar = new JarFile(getApkPath(), true);

			good = verifyAllEntries(jar);
			if (jar != null) {
				jar.close();
			}
		} catch (IOException e) {
		}

		if (good) {
			Certificate[] signatureCertificates = readSignatureCertificates();

			// A missing or empty signature list counts as a failure too.
			if ((signatureCertificates == null) || (signatureCertificates.length == 0)) {
				return -15;
			}

			// A null argument falls through to -16 even when verification passed.
			if (certificate != null) {
				for (Certificate cert : signatureCertificates) {
					if (cert.equals(certificate)) {
						return 0;
					}
				}

				return -16;
			}
		} else {
			return -15;
		}

		return -16;
	}
}
