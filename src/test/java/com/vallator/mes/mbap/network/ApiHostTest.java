/*
 * Checks where the app's addresses come from, and one TLS rule. The first test saves a server
 * setting and reads the plain host, the web page host and the Retrofit base URL, first from the
 * full-address preference and then from separate IP and port preferences. Api.getInstance() is
 * asked again after each change, so a client still holding the old address fails. The second test
 * gives the TLS helper's hostname verifier a session whose only certificate was not issued for the
 * checked name.
 */
package com.vallator.mes.mbap.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.network.TLSSocketFactoryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The server address of every request and page (JOBS §5) comes from the saved settings, and a
 * changed setting is used by the very next request.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHostTest {

    @Test
    public void requestsAndPagesFollowTheSavedServerSetting() {
        SharedPreferencesUtils.setParam(App.getAppContext(), "URL_ENABLE", true);
        MBapApp.setUrl("127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080", MyApplication.getHost());
        assertEquals("http://127.0.0.1:8080/mobilev2", MyApplication.getWebHost());
        // Unlike the host, the Retrofit base URL keeps its trailing slash.
        assertEquals("http://127.0.0.1:8080/", Api.getInstance().retrofit.baseUrl().toString());

        // With URL_ENABLE off, the address is built from the IP and port preferences instead, so
        // only the port tells the two settings apart.
        SharedPreferencesUtils.setParam(App.getAppContext(), "URL_ENABLE", false);
        MBapApp.setIp("127.0.0.1");
        MBapApp.setPort("9090");
        assertEquals("http://127.0.0.1:9090", MyApplication.getHost());
        assertEquals("http://127.0.0.1:9090/", Api.getInstance().retrofit.baseUrl().toString());
    }

    /** The pub build's server name, answered with a public CA's certificate for another name. */
    @Test
    public void serverNameMustMatchTheServersCertificate() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store; its first
        // accepted issuer serves as the peer certificate.
        factory.init((KeyStore) null);
        Certificate other = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0];
        // Only getPeerCertificates gives a value; every other SSLSession method answers null.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SSLSession.class},
                (proxy, method, args) -> method.getName().equals("getPeerCertificates") ? new Certificate[]{other} : null);
        assertFalse(TLSSocketFactoryHelper.getInstance().getHostnameVerifier().verify("app-public.example", session));
    }
}
