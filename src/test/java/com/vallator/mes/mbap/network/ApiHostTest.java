package com.vallator.mes.mbap.network;

import static org.junit.Assert.assertEquals;

import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.middleware.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("http://127.0.0.1:8080/", Api.getInstance().retrofit.baseUrl().toString());

        SharedPreferencesUtils.setParam(App.getAppContext(), "URL_ENABLE", false);
        MBapApp.setIp("127.0.0.1");
        MBapApp.setPort("9090");
        assertEquals("http://127.0.0.1:9090", MyApplication.getHost());
        assertEquals("http://127.0.0.1:9090/", Api.getInstance().retrofit.baseUrl().toString());
    }
}
