/*
 * Hostname verifier that stores a CertificateChecker but decides each check by passing the
 * hostname and session to the platform's default HttpsURLConnection verifier, captured once when
 * the class loads.
 */
package com.norsavia.core;

import com.dorrarex.components.certificatechecker.CertificateChecker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AcceptAllHostnameVerifier implements HostnameVerifier {
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	final CertificateChecker checker;

	public AcceptAllHostnameVerifier(CertificateChecker checker) {
		this.checker = checker;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
