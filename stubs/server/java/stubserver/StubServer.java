/*
 * Stand-in for the app's backend (the HTTP API that every screen calls, its image hosts and its
 * web pages). Plain Java on the JDK's HttpServer, bound to 127.0.0.1 on a free port, state in
 * memory (see State), started in-process by the tests and by the start class. The app reaches it
 * through the system property simkoong.server, which maps the scheme and host of every URL here;
 * routing looks at the path only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One server call: reads the request, changes the state, returns a JSONObject or a Raw. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** An answer that is not JSON: a page or an image. */
    public static class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public final State state;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer() throws IOException {
        state = new State();
        AccountRoutes.register(this);
        BlindDateRoutes.register(this);
        ProfileRoutes.register(this);
        ChatRoutes.register(this);
        MenuRoutes.register(this);
        SettingRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Loads the data files into a fresh state and starts listening on a free port. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for simkoong.server, e.g. "http://127.0.0.1:40123/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Adds a route for a path without the leading slash, e.g. "bdate/list". A path ending in
     * "/*" takes any last segment (read it with Call.last()).
     */
    public void route(String path, Route route) {
        if (routes.put(path, route) != null) throw new IllegalStateException("route twice: " + path);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Call call = new Call(ex, state);
            Route route = routes.get(call.path);
            if (route == null) route = routes.get(call.path.substring(0, call.path.lastIndexOf('/') + 1) + "*");
            Object answer;
            synchronized (state) {
                if (route != null) {
                    answer = route.answer(call);
                } else {
                    byte[] image = state.image(call.last());
                    answer = image == null ? null : new Raw(image, imageType(call.last()));
                }
            }
            if (answer == null) {
                status = 404;
                body = ("no route: " + call.path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (answer instanceof Raw) {
                body = ((Raw) answer).body;
                type = ((Raw) answer).type;
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal r) {
            body = fail(r.code).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String fail(String code) {
        try {
            return new JSONObject().put("status", "F").put("code", code).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String imageType(String name) {
        return name.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    /** A data file from the class path (stubs/server/data/stubserver/...), or null. */
    static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
