/*
 * Fetches the ad config. requestConfig picks the server URL; then, on a background thread, post
 * form-encodes the params, sends them and returns the reply body, which ConfigResponse parses. The
 * result, success or any exception, is posted back to the callback on the main looper. One shared
 * instance serves all requests.
 */
package com.valtevio.ad.ydadlib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valtevio.ad.ydadlib.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the device and app facts to the config server off the main thread and hands the parsed
 * reply to the callback on the main thread.
 */
public final class ConfigClient {
    private static final ConfigClient instance = new ConfigClient();
    /**
     * There is one worker thread, so config requests run one at a time in the order they were
     * made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The config server's URL; when null, the setting R.string.yun_config_url is used.
     */
    public volatile String url;

    private ConfigClient() {
    }

    public static ConfigClient instance() {
        return instance;
    }

    public void requestConfig(Context context, Map<String, String> params, Callback callback) {
        // The URL is read once, on the calling thread; changing url afterwards affects only later
        // requests.
        String target = url != null ? url : context.getString(R.string.yun_config_url);
        executor.execute(() -> {
            try {
                ConfigResponse response = new ConfigResponse(post(target, params));
                mainHandler.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                // Network errors, HTTP-status errors and JSON parse errors are all caught here, so
                // each request ends in exactly one callback.
                mainHandler.post(() -> callback.onFailure(e));
            }
        });
    }

    private static String post(String target, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            // A null value is sent as an empty field: {a=null, b="x y"} gives a=&b=x+y, with the
            // pairs in the map's iteration order.
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            // Ten-second limits on connecting and on each read mean a stalled server ends in
            // onFailure rather than a worker waiting without end.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 is a failure; a 500 reply, for example, becomes
            // IOException("HTTP 500") without the body being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Bytes are copied until read returns -1 at the end of the stream, and the whole
                // body is then decoded as UTF-8.
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // The connection is disconnected both on success and after any thrown error.
            connection.disconnect();
        }
    }
}
