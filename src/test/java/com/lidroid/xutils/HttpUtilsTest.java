/*
 * Checks how HttpUtils delivers a GET result to its callback, against an embedded JDK HttpServer
 * on a free local port. One context answers 200 with a fixed XML body and the other answers 404
 * with no body. get() sends the request and then polls until onSuccess has filled result or
 * onFailure has filled failure. Each test then asserts which of those two fields was set.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wallet XML download: the body reaches onSuccess, an error status reaches onFailure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String result;
    private HttpException failure;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, so runs never collide. A backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/seConfigure.xml", exchange -> {
            byte[] body = "<config version=\"2\"/>".getBytes(StandardCharsets.UTF_8);
            // Sending the exact length lets the client read exactly the body's bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.createContext("/missing.xml", exchange -> {
            // A length of -1 means no body follows, so the exchange is closed right away.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void get(String path) throws InterruptedException {
        // The actual port is read back from the server because it was chosen at bind time.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                failure = error;
            }
        });
        // The wait gives up after 10 s, so a callback that never fires ends in failed asserts
        // rather than a hung test.
        long end = System.currentTimeMillis() + 10000;
        while (result == null && failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling the main looper runs the tasks posted to it; without this, a callback posted
            // there would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bodyReachesOnSuccess() throws Exception {
        get("/seConfigure.xml");
        assertEquals("<config version=\"2\"/>", result);
        assertNull(failure);
    }

    @Test
    public void errorStatusReachesOnFailure() throws Exception {
        get("/missing.xml");
        // JUnit makes a new instance for each test, so result still being null shows that
        // onSuccess never ran.
        assertNull(result);
        assertEquals(404, failure.getExceptionCode());
    }
}
