package com.vallator.mes.mbap.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS settings Api gives its HTTP client: socket factory, the trust manager behind it and
 * the host name check.
 */
public interface ISSLSocketFactory {

    HostnameVerifier getHostnameVerifier();

    SSLSocketFactory getSslSocketFactory();

    /**
     * Api uses it only together with getSslSocketFactory(), both non-null.
     */
    X509TrustManager getTrustManager();
}
