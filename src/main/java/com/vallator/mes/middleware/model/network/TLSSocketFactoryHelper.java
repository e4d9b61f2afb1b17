/*
 * Supplies the SSL socket factory, trust manager and host name verifier used for HTTPS, all tied
 * to the build channel from ChannelUtil. The one instance is built when the holder class is first
 * touched; its constructor reads a bundled CA certificate from the app assets, wraps it in
 * MyTrustManager and initialises a TLS SSLContext with it. Channel "pub", channel "sandbox" and
 * any other value each select their own certificate here and their own host in the verifier, so
 * the two must be changed together.
 */
package com.vallator.mes.middleware.model.network;

import android.content.Context;

import com.vallator.common.view.App;
import com.vallator.mes.mbap.network.ISSLSocketFactory;
import com.vallator.mes.middleware.util.ChannelUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TLSSocketFactoryHelper implements ISSLSocketFactory {

    private SSLSocketFactory mSslSocketFactory;
    private MyTrustManager mTrustManager;
    private SSLContext sslContext;
    private X509Certificate x509Certificate;
    /**
     * Asset file names; initSslSocketFactory picks one of the three by channel.
     */
    private static String TEST_CERTIFICATE_NAME = "ca.crt";
    private static String PUB_TEST_CERTIFICATE_NAME = "pub_sanbox.pem";
    private static String CERTIFICATE_NAME = "DigiCertCA.crt";

    /**
     * Accepts exactly one host name per channel, and only when the platform's default verifier
     * finds that name in the session's certificate. The comparison is case-sensitive, and
     * wildcards and other hosts are rejected.
     */
    private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                return false;
            }
            // The channel is read again on every verify call rather than cached.
            if ("pub".equals(ChannelUtil.getChannel())) {
                return hostname.equals("app-public.example");
            }
            if ("sandbox".equals(ChannelUtil.getChannel())) {
                return hostname.equals("app-staging.example");
            }
            return hostname.equals("app-internal.example");
        }
    };

    private TLSSocketFactoryHelper() {
        initSslSocketFactory();
    }


    /**
     * On any exception the stack trace is printed and construction still completes, so fields
     * assigned after the failing step, such as mSslSocketFactory, stay null and their getters
     * return null.
     */
    private void initSslSocketFactory() {
        try {
            sslContext = SSLContext.getInstance("TLS");
            if ("pub".equals(ChannelUtil.getChannel())) {
                x509Certificate = readCert(App.getAppContext(), CERTIFICATE_NAME);
            } else if ("sandbox".equals(ChannelUtil.getChannel())) {
                x509Certificate = readCert(App.getAppContext(), PUB_TEST_CERTIFICATE_NAME);
            } else {
                x509Certificate = readCert(App.getAppContext(), TEST_CERTIFICATE_NAME);
            }
            // Kept in a field so getTrustManager returns the same object the SSLContext was
            // initialised with.
            mTrustManager = new MyTrustManager(x509Certificate);
            sslContext.init(null, new TrustManager[]{mTrustManager}, new SecureRandom());
            mSslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder class is initialised on first access, so the certificate is read during the first
     * call, and JVM class initialisation runs that only once even across threads.
     */
    public static TLSSocketFactoryHelper getInstance() {
        return TLSSocketFactoryHelperHolder.instance;
    }


    /**
     * Returns null when the asset cannot be opened or parsed; once opened, the stream is closed
     * whatever the parse outcome, and errors from close are ignored.
     */
    private static X509Certificate readCert(Context context, String certName) {
        X509Certificate cert = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(certName);
        } catch (IOException e) {
            e.printStackTrace();
            return cert;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) cf.generateCertificate(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                }
            }
        }
        return cert;
    }


    @Override
    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    @Override
    public SSLSocketFactory getSslSocketFactory() {
        return mSslSocketFactory;
    }

    @Override
    public MyTrustManager getTrustManager() {
        return mTrustManager;
    }

    // 仅信任内置证书签发的服务端证书链
    private static final class MyTrustManager implements X509TrustManager {
        /**
         * The CA read from assets; null if readCert failed.
         */
        X509Certificate cert;

        MyTrustManager(X509Certificate cert) {
            this.cert = cert;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // A fresh empty KeyStore holding only cert under alias "ca" is built on every check,
            // and the factory's trust managers validate the chain against it, so a server chain
            // passes only when it leads to that one certificate. Any failure, including the
            // delegate's own CertificateException, is rethrown wrapped in a new
            // CertificateException.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null);
                keyStore.setCertificateEntry("ca", cert);
                factory.init(keyStore);
                TrustManager[] trustManagers = factory.getTrustManagers();
                // Every manager from the factory must accept the chain; the first rejection jumps
                // to the catch.
                for (TrustManager trustManager : trustManagers) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            } catch (Exception e) {
                throw new CertificateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Holds the single instance, created when this class is first loaded.
     */
    public static class TLSSocketFactoryHelperHolder {
        public static TLSSocketFactoryHelper instance = new TLSSocketFactoryHelper();
    }
}
