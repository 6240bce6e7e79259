package com.cn.cylalix.tyjlsdk.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS trust of the SDK's requests: the certificates the application adds (assets/certs).
 * While none is added the system's trust applies.
 */
public class NetConfig {

    private static KeyStore keyStore;
    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;

    /**
     * Adds one X.509 certificate to the trusted set and closes the stream.
     */
    public static synchronized void addCertificate(InputStream is) {
        try {
            if (keyStore == null) {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A new KeyStore must be loaded before use, and loading from null starts it empty.
                keyStore.load(null, null);
            }
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(is);
            // The alias counts up (cert0, cert1, ...), so each added certificate gets its own
            // entry instead of replacing the previous one.
            keyStore.setCertificateEntry("cert" + keyStore.size(), cert);
            // Rebuilt on every add, so the trust manager covers all certificates added so far.
            // From the first add on, only these are trusted, not the system's.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new javax.net.ssl.TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // A stream that does not parse as a certificate leaves the previous trust manager and
            // factory in place.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The trust manager of the added certificates, or null while none is added. */
    public static synchronized X509TrustManager getTrustManager() {
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }
}
