// Stand-in for the school's web API server (and the one YouTube Data API call that the app makes),
// for runs and tests on this machine. It serves the endpoints that the app calls from its own data
// file, stubs/server/school.json, computing each reply from that data and the request; what the app
// sends changes the data in memory. start() points the JVM's proxy settings at it, so the app keeps
// its own URLs: plain HTTP reaches the HttpServer as absolute URIs, and HTTPS arrives as a CONNECT
// tunnel that is answered with the stub's own certificate (stubs/server/keystore.p12, trusted
// through javax.net.ssl.trustStore=stubs/server/truststore.p12).
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {

    static final String SCHOOL = "https://www.school-portal.example";
    private static final String STORE_PASSWORD = "stubstub";

    /** One request: the path parts after the route, the query and the form fields. */
    static class Call {
        String method;
        String[] parts;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
    }

    /** A reply: a JSON value or text, or bytes with their content type. */
    interface Route {
        Object answer(Call call) throws Exception;
    }

    static class Bytes {
        final String type;
        final byte[] body;

        Bytes(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** The school's data, loaded from school.json; requests and tests may change it. */
    public final JSONObject data;
    private final TreeMap<String, Route> routes = new TreeMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;

    private SchoolServer(JSONObject data) {
        this.data = data;
        PublicPages.register(this);
        Accounts.register(this);
        StudentPages.register(this);
        FeePages.register(this);
        NoticePages.register(this);
        MessagePages.register(this);
        TeacherPages.register(this);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts the server on this machine and sends the JVM's HTTP and HTTPS traffic to it. */
    public static SchoolServer start() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/school.json")), StandardCharsets.UTF_8);
        SchoolServer server = new SchoolServer(new JSONObject(json));
        server.listen();
        return server;
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/keystore.p12")) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        tunnel = new ServerSocket(0, 50, loopback);
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });

        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", loopback.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    public void stop() throws IOException {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        tunnel.close();
        http.stop(0);
        https.stop(0);
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a CONNECT with a tunnel to the HTTPS server, whatever host it names. */
    private void connect(Socket client) {
        try (Socket c = client; Socket server = new Socket(https.getAddress().getAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            daemon(() -> pipe(in, server));
            pipe(server.getInputStream(), c);
        } catch (IOException e) {
            // the client or the server closed the tunnel
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = from.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath();
            // A route ending in "/" takes the paths below it; any other takes its own path alone.
            Map.Entry<String, Route> route = routes.floorEntry(path);
            while (route != null && !(path.equals(route.getKey()) || route.getKey().endsWith("/") && path.startsWith(route.getKey()))) {
                route = routes.lowerEntry(route.getKey());
            }
            if (route == null) {
                status = 404;
                reply = new JSONObject().put("status", "error").put("message", "no such endpoint");
            } else {
                Call call = new Call();
                call.method = exchange.getRequestMethod();
                String rest = path.substring(route.getKey().length());
                call.parts = rest.isEmpty() ? new String[0] : rest.replaceFirst("^/", "").split("/");
                fields(exchange.getRequestURI().getRawQuery(), call.query);
                fields(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), call.form);
                synchronized (this) {
                    reply = route.getValue().answer(call);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        Bytes bytes = reply instanceof Bytes ? (Bytes) reply
                : new Bytes("application/json; charset=utf-8", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
        // A file whose type the data does not give goes out as it is read: no type, no length.
        if (bytes.type != null) {
            exchange.getResponseHeaders().set("Content-Type", bytes.type);
        }
        exchange.sendResponseHeaders(status, bytes.type != null ? bytes.body.length : 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes.body);
        }
    }

    private static void fields(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JSONObject success(Object data) throws JSONException {
        return new JSONObject().put("status", "success").put("data", data);
    }

    /** A plain PNG image whose colour comes from its name. */
    static Bytes image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xFFFFFF;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Bytes("image/png", png.toByteArray());
    }

    /** The objects of the array whose fields have the values, given as field, value, field, value, ... */
    static JSONArray where(JSONArray array, String... fieldsAndValues) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            boolean matches = true;
            for (int f = 0; f < fieldsAndValues.length; f += 2) {
                matches &= array.getJSONObject(i).optString(fieldsAndValues[f]).equals(fieldsAndValues[f + 1]);
            }
            if (matches) {
                found.put(array.getJSONObject(i));
            }
        }
        return found;
    }
}
