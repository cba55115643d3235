/*
 * Delegates X.509 chain checks to the platform's default trust manager, which each instance looks
 * up once when its field is initialized. Both check methods go through requireSystemManager first.
 * It rejects the chain when no platform manager was found or the chain is null or empty.
 * getAcceptedIssuers gives an empty array when there is no platform manager.
 */
package navbuilder.sdk;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DefaultTrustManager implements X509TrustManager {
	/**
	 * Stays null when the lookup failed, so every later client or server check on this instance
	 * throws.
	 */
	private final X509TrustManager systemManager = findSystemManager();

	// Looks up the platform's default X.509 trust manager; null if none is available.
	private static X509TrustManager findSystemManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			factory.init((KeyStore) null);
			// The first X509TrustManager in the factory's list is used; if there is none, the
			// method falls through to return null.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// no usable trust manager; every chain is rejected below
		}
		return null;
	}

	private X509TrustManager requireSystemManager(X509Certificate[] certs) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("No trust manager available");
		}
		// An empty chain is refused here, before the platform manager is called.
		if (certs == null || certs.length == 0) {
			throw new CertificateException("Empty certificate chain");
		}
		return systemManager;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] certs,
			String authType) throws CertificateException {
		requireSystemManager(certs).checkClientTrusted(certs, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] certs,
			String authType) throws CertificateException {
		requireSystemManager(certs).checkServerTrusted(certs, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return systemManager == null ? new X509Certificate[0] : systemManager.getAcceptedIssuers();
	}
}
