/*
 * X509 trust manager that wraps the platform default one, which the constructor creates once.
 * Client checks and accepted issuers go straight to the default manager. Server checks first run
 * its validation, then require the first CN in the leaf certificate's subject to equal the host
 * configuration's TLS_SERVER_CN property.
 */
package navbuilder.sdk;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class ServerCertTrustManager implements X509TrustManager {
    private HostConfig2 config;
    private X509TrustManager delegate;

    ServerCertTrustManager(HostConfig2 config) throws SecurityException {
        this.config = config;
        this.delegate = createDefaultTrustManager();
    }

    private static X509TrustManager createDefaultTrustManager() throws SecurityException {
        TrustManagerFactory factory;
        try {
            factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new SecurityException(new StringBuffer().append("KSE: ").append(e).toString());
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityException(new StringBuffer().append("NSAE: ").append(e).toString());
        }

        TrustManager[] trustManagers = factory.getTrustManagers();
        // Any result other than exactly one X509TrustManager, including none, throws
        // SecurityException.
        if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
            return (X509TrustManager) trustManagers[0];
        } else {
            throw new SecurityException("more than one trust manager");
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Chain validation runs first, so an invalid chain fails before the name is looked at.
        this.delegate.checkServerTrusted(chain, authType);
        X509Certificate certificate = chain[0];
        LinkedList commonNames = new LinkedList();
        String subject = certificate.getSubjectX500Principal().toString();

        // Splits the subject on commas and keeps the text after each "CN=", so "CN=host1, O=Org"
        // gives ["host1"]; only the first name found is compared.
        StringTokenizer tokenizer = new StringTokenizer(subject, ",");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            int cnIndex = token.indexOf("CN=");
            if (cnIndex >= 0) {
                commonNames.add(token.substring(cnIndex + "CN=".length()));
            }
        }

        String[] names = null;
        if (!commonNames.isEmpty()) {
            names = new String[commonNames.size()];
            commonNames.toArray(names);
        }

        String expected = this.config.getProperty("TLS_SERVER_CN");
        // Fails when the property is missing or empty, when no CN was found, or when the first CN
        // differs; the match is exact and case-sensitive.
        if (expected == null || "".equals(expected) || names == null || names.length <= 0 || !expected.equals(names[0])) {
            throw new CertificateException("NBI - server CN check failed");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
