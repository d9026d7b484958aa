/*
 * Checks how ConfigClient posts request parameters and decides between success and failure. Each
 * request runs against a throwaway local HTTP server that records the posted body and answers with
 * a chosen status and body. The callback's outcome is added to the same results list, so one list
 * holds the whole sequence the test asserts.
 */
package com.valtevio.ad.ydadlib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ConfigClientTest {
    /**
     * Gets two entries per request: the posted form body, added by the server thread, then "code
     * N" or "failure" from the callback.
     */
    private final List<String> results = new ArrayList<>();

    /** Requests the config from a server on this machine that answers with the status and body. */
    private void request(int status, String reply) throws Exception {
        // Port 0 lets the system pick a free port, so the test never clashes with a port already
        // in use.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is recorded before the reply is sent, so it always comes before the
            // callback's entry.
            results.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ConfigClient.instance().url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("model", "A & B");
        // A null value is still posted, as an empty value: the expected form ends "oaid=".
        params.put("oaid", null);
        int before = results.size();
        ConfigClient.instance().requestConfig(RuntimeEnvironment.getApplication(), params, new Callback() {
            @Override
            public void onSuccess(ConfigResponse response) {
                results.add("code " + response.getCode());
            }

            @Override
            public void onFailure(Throwable throwable) {
                results.add("failure");
            }
        });
        // The loop waits up to five seconds for this request's two entries and fails the test past
        // that.
        for (long end = System.nanoTime() + 5_000_000_000L; results.size() < before + 2; Thread.sleep(10)) {
            assertTrue(System.nanoTime() < end);
            // Robolectric runs main-looper tasks only when the looper is idled, so a result posted
            // there would never arrive without this call.
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
    }

    @Test
    public void paramsArePostedAsFormAndOnlyA200ReplyWithACodeSucceeds() throws Exception {
        String config = "{\"code\":200,\"yun_data\":{}}";
        request(200, config);
        // Any other status fails, even a 2xx one with a config in its body.
        request(202, config);
        request(200, "{\"yun_data\":{}}");
        // Encoding "A & B": spaces become "+" and "&" becomes "%26".
        String form = "model=A+%26+B&oaid=";
        assertEquals(Arrays.asList(form, "code 200", form, "failure", form, "failure"), results);
    }
}
