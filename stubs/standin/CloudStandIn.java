/*
 * Serves sign-in and relay on the loopback address once start has bound the port, and stop needs a
 * prior start; each instance makes its own token, and a relayed call goes to the bridge URL plus
 * the last path segment, with the bridge's status and body passed back.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud sign-in service and relay, for tests only. POST /login checks one account
 * and answers a token and the one bridge; POST /api/ilight/v2/iLightCommand and /iLightRequest check
 * the bearer token and the AirStreamDeviceUId header and forward the body unchanged to the bridge.
 */
public class CloudStandIn {
    private final String email;
    private final String password;
    private final String deviceUId;
    private final String deviceName;
    private final String bridgeUrl;
    private final String accessToken = UUID.randomUUID().toString();
    private HttpServer server;

    /** bridgeUrl is the bridge stand-in's base URL, e.g. "http://127.0.0.1:8080". */
    public CloudStandIn(String email, String password, String deviceUId, String deviceName, String bridgeUrl) {
        this.email = email;
        this.password = password;
        this.deviceUId = deviceUId;
        this.deviceName = deviceName;
        this.bridgeUrl = bridgeUrl;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", this::login);
        server.createContext("/api/ilight/v2/iLightCommand", this::relay);
        server.createContext("/api/ilight/v2/iLightRequest", this::relay);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            if (!email.equals(body.optString("Email")) || !password.equals(body.optString("Password"))) {
                reply(exchange, 401, new byte[0]);
                return;
            }
            JSONObject device = new JSONObject();
            device.put("AirStreamDeviceUId", deviceUId);
            device.put("DeviceName", deviceName);
            JSONObject result = new JSONObject();
            result.put("AccessToken", accessToken);
            result.put("UserId", 1);
            result.put("Devices", new JSONArray().put(device));
            reply(exchange, 200, result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply(exchange, 400, new byte[0]);
        }
    }

    private void relay(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (!("Bearer " + accessToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, new byte[0]);
            return;
        }
        if (!deviceUId.equals(exchange.getRequestHeaders().getFirst("AirStreamDeviceUId"))) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        HttpURLConnection conn = (HttpURLConnection) new URL(bridgeUrl + path.substring(path.lastIndexOf('/'))).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body);
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        reply(exchange, status, in == null ? new byte[0] : readAll(in));
        conn.disconnect();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
