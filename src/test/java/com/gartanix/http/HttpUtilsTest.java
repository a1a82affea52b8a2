/*
 * Checks HttpUtils' get and JSON post against a local MockWebServer. The response body or parsed
 * JSON must reach the success listener, and the server must record the method, path, content type
 * and sent JSON. HttpUtils is a shared instance, so tearDown resets its state by reflection.
 * Volley delivers results on the main looper, and await keeps idling that looper until a listener
 * fires or time runs out.
 */
package com.gartanix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilsTest {
    private MockWebServer server;
    private HttpUtils http;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port. server.url builds the request addresses with
        // that port, so none is hard-coded.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        http = HttpUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stops the shared instance's queue and drops the instance, so no later test gets it. */
    @After
    public void tearDown() throws Exception {
        // The field names mQueue and mInstance must match HttpUtils. After a rename,
        // getDeclaredField throws NoSuchFieldException and the test fails in teardown.
        Field queue = HttpUtils.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(http)).stop();
        Field instance = HttpUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The target is null because mInstance is static.
        instance.set(null, null);
        server.shutdown();
    }

    /** Volley delivers on the main looper: run it until the listener has been called. */
    private static <T> T await(AtomicReference<T> result, AtomicReference<Exception> error) throws Exception {
        // After the ten-second limit, the assertNotNull below fails with "no response" instead of
        // the loop running on.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets Volley's network thread progress before the looper is idled
            // again.
            Thread.sleep(10);
        }
        if (error.get() != null) {
            // An error passed to the error listener is rethrown, so the test fails with Volley's
            // cause.
            throw error.get();
        }
        assertNotNull("no response", result.get());
        return result.get();
    }

    @Test
    public void getDeliversTheBodyAndJsonPostSendsAndParsesJson() throws Exception {
        // The charset in the header lets the non-ASCII body decode to the same text that is
        // expected back.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody("版本 2.1"));
        AtomicReference<String> text = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        http.get(server.url("/myinf/get?sn=1").toString(), text::set, error::set);

        assertEquals("版本 2.1", await(text, error));
        RecordedRequest get = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", get.getMethod());
        assertEquals("/myinf/get?sn=1", get.getPath());

        // The same error reference is reused. It is still null because the GET succeeded.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"code\":0,\"data\":{\"id\":7}}"));
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        http.post(server.url("/report").toString(), new JSONObject().put("name", "room 1").put("count", 2),
                reply::set, error::set);

        JSONObject json = await(reply, error);
        assertEquals(0, json.getInt("code"));
        assertEquals(7, json.getJSONObject("data").getInt("id"));
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        // startsWith allows a charset suffix after the media type.
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
        // The sent body is parsed rather than compared as text, so key order and spacing do not
        // matter.
        JSONObject sent = new JSONObject(post.getBody().readUtf8());
        assertEquals("room 1", sent.getString("name"));
        assertEquals(2, sent.getInt("count"));
    }
}
