/*
 * An X509TrustManager that hands every check to the platform's default X509 trust manager, which
 * is looked up once and kept in a static field shared by all instances. The boolean helpers wrap
 * those checks, and trustAllHosts installs an instance in a TLS SSLContext whose socket factory
 * becomes the HttpsURLConnection default.
 */
package com.norbetro.android.support.errors;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
	private static final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];

	private static X509TrustManager platformTrustManager;

	/**
	 * Synchronized so that concurrent first calls perform a single lookup. Initialising the
	 * factory with a null KeyStore loads the platform's default trusted CAs, and the first
	 * X509TrustManager found is kept. If the lookup fails, the field stays null and a
	 * CertificateException is thrown, so the next call tries again.
	 */
	private static synchronized X509TrustManager platformTrustManager()
			throws CertificateException {
		if (platformTrustManager == null) {
			try {
				TrustManagerFactory factory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						platformTrustManager = (X509TrustManager) tm;
						break;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			if (platformTrustManager == null) {
				throw new CertificateException("No X509TrustManager available");
			}
		}
		return platformTrustManager;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platformTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		platformTrustManager().checkServerTrusted(chain, authType);
	}

	/**
	 * Returns false for a null or empty chain without calling the platform check, and turns a
	 * rejection into false.
	 */
	public boolean isClientTrusted(X509Certificate[] cert) {
		if (cert == null || cert.length == 0) {
			return false;
		}
		try {
			// The auth type passed is the key algorithm of the first certificate, for example
			// "RSA".
			checkClientTrusted(cert, cert[0].getPublicKey().getAlgorithm());
			return true;
		} catch (CertificateException e) {
			return false;
		}
	}

	public boolean isServerTrusted(X509Certificate[] cert) {
		if (cert == null || cert.length == 0) {
			return false;
		}
		try {
			checkServerTrusted(cert, cert[0].getPublicKey().getAlgorithm());
			return true;
		} catch (CertificateException e) {
			return false;
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// When the platform manager can't be obtained, callers get an empty array instead of an
		// exception.
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			return EMPTY_CERTIFICATES;
		}
	}

	private static TrustManager[] trustManagers;

	/**
	 * The manager array is created on the first call and reused. Each call builds a new SSLContext
	 * and replaces the process-wide default HTTPS socket factory.
	 */
	public static void trustAllHosts() {
		
		// 第二个参数是信任其验证的处理的证书
		if (trustManagers == null) {
			trustManagers = new TrustManager[] { new TrustAllManager() };
		}

		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
}
