// Part of the stand-in backend server (stubs/backend): it answers the app's HTTPS calls in place of the
// platform API, the store's web cart and the other services, from the data in stubs/data.
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stands in for the app's backends: the platform API (api.platform.example, dev-api.platform.example),
 * the Shopify store's web cart (the store domain), Zapiet (rates.storepickup.io) and the image hosts.
 * One HTTPS server on port 443 answers for all of them from the files in stubs/data (port 80 redirects to it), on the loopback
 * address that target/backend/hosts gives them; the app's JVM resolves the names through
 * -Djdk.net.hosts.file and trusts the certificate tools/backend.sh makes (both in target/backend). Requests are parsed leniently, since the app puts
 * unencoded values into its URLs.
 */
public final class BackendServer {

    static final String PASSWORD = "changeit";
    static final Object LOCK = new Object();

    static File dataDir;
    static Map<String, Object> backend;
    static List<Object> products;
    static String storeText;
    static String appId;
    static String storeUrl;
    static String shopDomain;
    private static boolean started;
    private static boolean verbose;

    private BackendServer() {
    }

    /** Starts the server once per JVM; later calls (also from other class loaders) do nothing. */
    public static synchronized void start() throws Exception {
        if (started || System.getProperty("backend.running") != null) {
            return;
        }
        dataDir = new File(System.getProperty("backend.data", "stubs/data"));
        load();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend/server.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "target/backend/hosts"));
        String address = hosts.isFile() ? new String(Files.readAllBytes(hosts.toPath())).trim().split("\\s+")[0] : "127.0.0.1";
        final ServerSocket server;
        try {
            server = tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName(address));
        } catch (BindException e) {
            // this checkout's server already runs (alone, or in another JVM): same data, same certificate
            System.out.println("Stand-in backend already running on " + address + ":443");
            started = true;
            return;
        }
        listen(server);
        try {
            listen(new ServerSocket(80, 50, InetAddress.getByName(address)));
        } catch (IOException e) {
            System.out.println("Stand-in backend: no redirects from " + address + ":80 (" + e + ")");
        }
        started = true;
        System.setProperty("backend.running", address + ":443");
    }

    /** Serves each connection the socket accepts on a thread of its own. */
    private static void listen(final ServerSocket server) {
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "backend-request");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "backend-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Runs the server alone until stopped: {@code java -cp target/classes backend.BackendServer}. */
    public static void main(String[] args) throws Exception {
        verbose = true;
        start();
        if (System.getProperty("backend.running") == null) {
            return;
        }
        System.out.println("Stand-in backend on https://" + System.getProperty("backend.running") + " (data " + dataDir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    static void load() throws IOException {
        storeText = read("store.json");
        Map<String, Object> store = Json.obj(Json.parse(storeText));
        appId = Json.str(store.get("appid"));
        storeUrl = Json.str(store.get("storeUrl"));
        shopDomain = Json.str(Json.obj(store.get("apidata")).get("shopifyDomain"));
        backend = Json.obj(Json.parse(read("backend.json")));
        products = Json.list(Json.obj(Json.parse(read("products.json"))).get("products"));
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static void serve(Socket socket) {
        try (Socket open = socket) {
            open.setSoTimeout(30000);
            Request request = Request.read(new BufferedInputStream(open.getInputStream()));
            if (request == null) {
                return;
            }
            Reply reply;
            try {
                synchronized (LOCK) {
                    reply = open instanceof SSLSocket ? route(request) : Reply.redirect("https://" + request.host + request.target);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail(500, e.toString());
            }
            if (verbose) {
                System.out.println(request.method + " " + request.host + request.target + " -> " + reply.status);
            }
            reply.write(open.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    static Reply route(Request request) throws Exception {
        if (request.path.endsWith(".png")) {
            String path = Request.decode(request.path, false);
            File image = new File(new File(dataDir, "images"), path.substring(path.lastIndexOf('/') + 1));
            return image.isFile() ? new Reply(200, "image/png", Files.readAllBytes(image.toPath())) : Reply.fail(404, "No such image");
        }
        Reply reply = WebCart.handle(request);
        if (reply == null) {
            reply = Delivery.handle(request);
        }
        if (reply == null) {
            reply = Platform.handle(request);
        }
        return reply != null ? reply : Reply.fail(404, "No such endpoint: " + request.path);
    }

    /** The number an id ends with, also inside "gid://shopify/Product/7" or its base64 form; else the text. */
    static String idOf(String token) {
        String text = token.trim();
        try {
            String decoded = new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
            if (decoded.startsWith("gid://")) {
                text = decoded;
            }
        } catch (IllegalArgumentException e) {
            // not base64
        }
        Matcher digits = Pattern.compile("(\\d+)\\D*$").matcher(text);
        return digits.find() ? digits.group(1) : text;
    }

    static Map<String, Object> product(String id) {
        for (Object each : products) {
            Map<String, Object> product = Json.obj(each);
            if (Json.str(product.get("id")).equals(idOf(id)) || Json.str(product.get("handle")).equals(id)) {
                return product;
            }
        }
        return null;
    }

    /** The variant with that id, with "product" pointing at its product; null when unknown. */
    static Map<String, Object> variant(String id) {
        for (Object each : products) {
            for (Object variant : Json.list(Json.obj(each).get("variants"))) {
                if (Json.str(Json.obj(variant).get("id")).equals(idOf(id))) {
                    Map<String, Object> found = new LinkedHashMap<>(Json.obj(variant));
                    found.put("product", each);
                    return found;
                }
            }
        }
        return null;
    }

    /** Units in stock over the variants; a variant whose stock is not tracked counts 100. */
    static long stock(Map<String, Object> product) {
        long stock = 0;
        for (Object each : Json.list(product.get("variants"))) {
            Map<String, Object> variant = Json.obj(each);
            boolean tracked = "shopify".equals(variant.get("inventory_management")) && !"continue".equals(variant.get("inventory_policy"));
            stock += tracked ? Math.max(0, (long) Json.num(variant.get("inventory_quantity"))) : 100;
        }
        return stock;
    }

    /** One HTTP request, read leniently: the target may hold spaces, quotes and brackets. */
    static final class Request {
        String method;
        String target;
        String path;
        String host = "";
        String body = "";
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();

        static Request read(InputStream in) throws IOException {
            String line = line(in);
            if (line == null || line.indexOf(' ') < 0) {
                return null;
            }
            Request request = new Request();
            request.method = line.substring(0, line.indexOf(' '));
            int end = line.lastIndexOf(" HTTP/");
            request.target = line.substring(line.indexOf(' ') + 1, end > line.indexOf(' ') ? end : line.length());
            for (String header = line(in); header != null && header.length() > 0; header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    // A repeated header keeps only its last value, while HTTP/1.1 reads repeats of
                    // a list header as one comma-joined value.
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                }
            }
            request.host = request.header("host").replaceAll(":\\d+$", "");
            int query = request.target.indexOf('?');
            request.path = query < 0 ? request.target : request.target.substring(0, query);
            if (query >= 0) {
                for (String pair : request.target.substring(query + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    request.params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
            // Only a Content-Length body is read; a chunked body, which every HTTP/1.1 server must
            // accept, arrives here as an empty string.
            int length = request.headers.containsKey("content-length") ? Integer.parseInt(request.header("content-length")) : 0;
            byte[] body = new byte[length];
            for (int got = 0, n; got < length && (n = in.read(body, got, length - got)) > 0; ) {
                got += n;
            }
            request.body = new String(body, StandardCharsets.UTF_8);
            return request;
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                out.write(c);
            }
            if (c == -1 && out.size() == 0) {
                return null;
            }
            return out.toString("UTF-8").replaceAll("\r$", "");
        }

        String header(String name) {
            String value = headers.get(name);
            return value == null ? "" : value;
        }

        /** A query value with its %XX escapes undone; a "+" stays (the app leaves most values unencoded). */
        String param(String name) {
            return decode(params.containsKey(name) ? params.get(name) : "", false);
        }

        /** A query value the app URL-encodes (q, vendor, handle, filter, email): "+" is a space. */
        String text(String name) {
            return decode(params.containsKey(name) ? params.get(name) : "", true);
        }

        Map<String, Object> json() {
            try {
                return Json.obj(Json.parse(body));
            } catch (RuntimeException e) {
                return new LinkedHashMap<>();
            }
        }

        String cookie(String name) {
            for (String part : header("cookie").split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
            return "";
        }

        private static String decode(String raw, boolean plusIsSpace) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < raw.length(); i++) {
                char c = raw.charAt(i);
                if (c == '%' && i + 2 < raw.length() && raw.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                    out.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    byte[] bytes = (c == '+' && plusIsSpace ? " " : String.valueOf(c)).getBytes(StandardCharsets.UTF_8);
                    out.write(bytes, 0, bytes.length);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** One HTTP answer. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final List<String> headers = new ArrayList<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object body) {
            return json(200, body);
        }

        static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
        }

        /** Plain HTTP (port 80) is sent to HTTPS, as the store's site and the platform do. */
        static Reply redirect(String location) {
            Reply reply = new Reply(301, "text/plain", new byte[0]);
            reply.headers.add("Location: " + location);
            return reply;
        }

        /** The failure shape the platform's parsers read: {"status":"failure","message":...}. */
        static Reply fail(int status, String message) {
            return json(status, Json.of("status", "failure", "message", message));
        }

        void write(OutputStream out) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status < 300 ? " OK" : " Error") + "\r\n");
            head.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\nConnection: close\r\n");
            for (String header : headers) {
                head.append(header).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            // The body goes out for every method, HEAD included, though HTTP allows no body in a
            // reply to HEAD.
            out.write(body);
            out.flush();
        }
    }
}
