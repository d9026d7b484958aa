// Replacement for the ad SDK's config server (not to be had): serves the ad config kept in
// config.json beside it, to the app whose package it names, with the server time; another
// package gets code 403. Run: ConfigServer [port] (default 8085, the port of the yun_config_url
// setting).
package configserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds an HTTP server to loopback only, so it answers just this machine, and answers POSTs to
 * /config with the ad config.
 */
public final class ConfigServer {
    public static final String CONFIG_FILE = "stubs/configserver/config.json";
    private final HttpServer server;

    /**
     * Serves the given config ({"package_name": ..., "yun_data": {...}}) on 127.0.0.1 at the port
     * (0: any free one).
     */
    public ConfigServer(String config, int port) throws IOException, JSONException {
        JSONObject json = new JSONObject(config);
        String packageName = json.getString("package_name");
        // A missing package_name or yun_data makes these org.json calls throw, so the constructor
        // fails before any port is bound.
        JSONObject data = json.getJSONObject("yun_data");
        // The backlog of 0 leaves the queue length to the system default. Port 0 picks a free
        // port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", exchange -> {
            Map<String, String> params = new HashMap<>();
            try (InputStream in = exchange.getRequestBody()) {
                // Reads the body as form-encoded pairs: "package_name=a&x" gives {package_name:
                // a}, because the pair without '=' is skipped. A pair with an empty name is also
                // skipped, and a repeated name keeps its last value.
                for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject reply = new JSONObject();
            try {
                // An absent package_name gives null here, so the request gets the 403 reply.
                if (packageName.equals(params.get("package_name"))) {
                    reply.put("code", 200).put("server_time", System.currentTimeMillis()).put("yun_data", data);
                } else {
                    reply.put("code", 403).put("msg", "unknown app");
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The HTTP status stays 200 even for an unknown app, because the 403 is carried in the
            // JSON code field.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static ConfigServer fromFile(int port) throws IOException, JSONException {
        // The relative path is resolved against the working directory.
        return new ConfigServer(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8), port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges still running.
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("config server at " + fromFile(args.length > 0 ? Integer.parseInt(args[0]) : 8085).url());
    }
}
