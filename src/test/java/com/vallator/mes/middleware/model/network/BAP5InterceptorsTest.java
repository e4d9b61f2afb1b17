/*
 * Checks the interceptors on the app's HTTP client against a JDK HttpServer on a free local port.
 * The server records the Authorization header of each request and answers one fixed JSON body.
 * setUp points the app's URL preference at that server and stores an access token. The test turns
 * the app log on, calls appLogEnable and pumps the main looper until the answer arrives. It then
 * checks the header built from the token and the single database row the request left. tearDown
 * turns the log off again and stops the server.
 */
package com.vallator.mes.middleware.model.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.NetworkDataEntity;
import com.vallator.mes.middleware.util.NetworkDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The interceptors MyApplication.onCreate gives the app's HTTP client: every request carries the
 * stored token, and with the app log on, each request leaves one row with its path and answer code.
 */
@RunWith(RobolectricTestRunner.class)
public class BAP5InterceptorsTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the atomic holder.
     */
    private final AtomicReference<String> authorization = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 keeps the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            // success is true, so the subscriber below stores true once the answer is parsed.
            byte[] body = "{\"success\":true,\"msg\":\"\",\"data\":{\"appLogEnable\":true}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact body length is announced before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // URL_ENABLE true makes the client use the full "url" preference, which carries the
        // server's chosen port.
        SharedPreferencesUtils.setParam(app, "URL_ENABLE", true);
        SharedPreferencesUtils.setParam(app, "url", "http://127.0.0.1:" + server.getAddress().getPort());
        // The token is stored as JSON; the header expected below joins tokenType and accessToken
        // with a space, giving "Bearer abc123".
        SharedPreferencesUtils.setParam(app, "ACCESS_TOKEN", "{\"accessToken\":\"abc123\",\"tokenType\":\"Bearer\"}");
    }

    @After
    public void tearDown() {
        // The flag is static, so it is reset here to keep it from reaching other tests.
        NetworkDataManager.setIsAppLogEnable(false);
        server.stop(0);
    }

    @Test
    public void requestCarriesTokenAndIsLogged() {
        // Logging is switched on before the request, so the interceptor writes a row for it.
        NetworkDataManager.setIsAppLogEnable(true);
        AtomicBoolean answered = new AtomicBoolean();
        MiddlewareHttpClient.appLogEnable().subscribe(entity -> answered.set(entity.success));
        // At most 100 rounds of about 20 ms, roughly two seconds, each idling the main looper so
        // that work posted to it runs.
        for (int i = 0; i < 100 && !answered.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("the answer reached the caller", answered.get());
        assertEquals("Bearer abc123", authorization.get());

        List<NetworkDataEntity> rows = MyApplication.dao().getNetworkDataEntityDao().loadAll();
        // Exactly one row: the request made above is the only request the client sends in this
        // test.
        assertEquals(1, rows.size());
        // The row keeps only the request path, without scheme, host or port.
        assertEquals("/healthcode/app/appLogEnable", rows.get(0).getUrl());
        assertEquals(200, rows.get(0).getResponse());
        // The end date shows the row was completed once the answer arrived.
        assertNotNull(rows.get(0).getEndDate());
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt is restored so the thread's interrupted state is not lost.
            Thread.currentThread().interrupt();
        }
    }
}
