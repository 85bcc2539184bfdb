// Stands in for the app's server (POST /user!request.action, /grade!request.action,
// /basedata!request.action: form field "data" = {"method","token","userid","params"}) and for the
// chat server behind the IM SDK stand-in (POST /im/<op> with JSON bodies), on loopback only.
// State starts from data.json and every answer is computed from it and the request;
// POST /stand-in/reset reloads it.
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandInServer {

    static final Path DEFAULT_DATA = Paths.get("stubs", "server", "data.json");

    private static StandInServer running;

    private final HttpServer http;
    private final int port;
    private final Path dataFile;
    private ServerState state;

    private StandInServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.state = ServerState.load(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /**
     * A handle on the server that another copy of this class already runs on the port (each
     * Robolectric sandbox loads its own copy): reset() asks it over HTTP.
     */
    private StandInServer(int port) {
        this.http = null;
        this.port = port;
        this.dataFile = null;
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: any free port) and returns the running one on later
     * calls with the same port or 0. A port that a stand-in server already serves (another class
     * loader's copy) gives a handle on that one, reset.
     */
    public static synchronized StandInServer start(int port) {
        if (running != null) {
            if (port != 0 && port != running.port()) {
                throw new IllegalStateException("stand-in server already runs on port " + running.port());
            }
            return running;
        }
        try {
            running = new StandInServer(port, DEFAULT_DATA);
        } catch (BindException e) {
            StandInServer other = new StandInServer(port);
            other.reset();
            running = other;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start on port " + port, e);
        }
        return running;
    }

    public int port() {
        return port;
    }

    /** Reloads data.json: tokens, sessions and every change made by calls are gone. */
    public synchronized void reset() {
        try {
            if (http == null) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/stand-in/reset").openConnection();
                c.setRequestMethod("POST");
                if (c.getResponseCode() != 200) {
                    throw new IOException("no stand-in server on port " + port);
                }
            } else {
                state = ServerState.load(dataFile);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path data = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        synchronized (StandInServer.class) {
            running = new StandInServer(port, data);
        }
        System.out.println("stand-in server on http://127.0.0.1:" + running.port() + " (data " + data + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int httpCode = 200;
        String answer;
        synchronized (this) {
            if (!"POST".equals(ex.getRequestMethod())) {
                httpCode = 405;
                answer = "{}";
            } else if (path.equals("/user!request.action") || path.equals("/grade!request.action")
                    || path.equals("/basedata!request.action")) {
                answer = new AppApi(state).answer(formField(body, "data")).toString();
            } else if (path.equals("/stand-in/reset")) {
                reset();
                answer = "{}";
            } else if (path.startsWith("/im/")) {
                answer = new ChatApi(state).answer(path.substring(4), body).toString();
            } else {
                httpCode = 404;
                JsonObject o = new JsonObject();
                o.addProperty("error", "no such path: " + path);
                answer = o.toString();
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpCode, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
