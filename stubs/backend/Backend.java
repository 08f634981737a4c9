/*
 * Stand-in for the app's HTTP backend (the real service can't be had here): a small server for
 * /oblaLio/api/*.do and the uploaded files, whatever host the request names (the app reaches it as
 * its proxy: a CONNECT opens a TLS tunnel, with a self-signed certificate for the server's address
 * that keytool makes once in target/backend-tls.p12). Data lives in memory; what only an
 * administrator would enter comes from the JSON files in stubs/backend/data. Each area registers
 * its paths from its own class.
 * Start: java backend.Backend [port] (default 18089).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class Backend {
    public static final String PREFIX = "/oblaLio";

    /** Answers one call: a Map or List is sent as JSON, a byte[] as a file. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: its parameters (query, form or multipart text parts), files and session. */
    public static class Call {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public Session session;

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** A JSON text part such as newsInfo, parsed. */
        public JsonElement json(String name) {
            return JsonParser.parseString(param(name));
        }
    }

    public static class Session {
        public String memberId;
    }

    public final Map<String, Handler> routes = new HashMap<>();
    /** Tables of stored records, by name. */
    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Session> sessions = new HashMap<>();
    private final String dataDir;
    private final Gson gson = new Gson();
    /** The first line of each request that came in clear, not through a TLS tunnel. */
    public final List<String> plain = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;
    private ServerSocket proxy;
    private final ExecutorService tunnels = Executors.newCachedThreadPool();
    private int lastId = 1000;

    public Backend(String dataDir) {
        this.dataDir = dataDir;
        AccountApi.register(this);
        OauthApi.register(this);
        ReportApi.register(this);
        FileApi.register(this);
        ChatApi.register(this);
        NewsApi.register(this);
        VideoApi.register(this);
        HomeApi.register(this);
        DormApi.register(this);
        LiteratureApi.register(this);
        ThoughtApi.register(this);
        BeautyApi.register(this);
        MutualHelpApi.register(this);
        JourneyApi.register(this);
        PublishApi.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend(System.getProperty("backend.data", "stubs/backend/data"));
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        b.server.createContext("/", b::serve);
        b.executor = Executors.newSingleThreadExecutor();
        b.server.setExecutor(b.executor);
        b.server.start();
        SSLContext tls = tls(true);
        b.proxy = new ServerSocket();
        b.proxy.setReuseAddress(true);
        b.proxy.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        b.tunnels.execute(() -> {
            while (!b.proxy.isClosed()) {
                try {
                    Socket client = b.proxy.accept();
                    b.tunnels.execute(() -> b.relay(client, tls));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return b;
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
        executor.shutdownNow();
        tunnels.shutdownNow();
    }

    /** The stand-in's TLS: its key (server) or a trust in its certificate (client, for the app's runs). */
    public static synchronized SSLContext tls(boolean server) throws IOException {
        File file = new File("target/backend-tls.p12");
        char[] pass = "backend".toCharArray();
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "backend",
                        "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=203.0.113.10", "-ext", "SAN=ip:203.0.113.10").inheritIO().start();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, pass);
            }
            SSLContext c = SSLContext.getInstance("TLS");
            if (server) {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, pass);
                c.init(kmf.getKeyManagers(), null, null);
            } else {
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry("backend", keys.getCertificate("backend"));
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trust);
                c.init(null, tmf.getTrustManagers(), null);
            }
            return c;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** One proxy connection: a CONNECT becomes a TLS tunnel to the server; a plain request goes there as it came. */
    private void relay(Socket client, SSLContext tls) {
        try (Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            String line = line(in);
            Socket from = client;
            if (line.startsWith("CONNECT ")) {
                while (!line(in).isEmpty()) {
                    // the CONNECT's headers
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false);
                ssl.setUseClientMode(false);
                from = ssl;
            } else {
                plain.add(line);
                inner.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            Socket outer = from;
            tunnels.execute(() -> pipe(inner, outer));
            pipe(outer, inner);
        } catch (Exception e) {
            close(client);
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("backend stand-in listening on 127.0.0.1:" + port + " (its proxy port)");
    }

    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Map<String, Object> find(String table, String id) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get("id")).equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** A data file of stubs/backend/data, parsed. */
    public JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataDir, name)), StandardCharsets.UTF_8));
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    /** Stores an upload and returns the path it is served at. */
    public String saveUpload(String fileName, byte[] bytes) {
        String path = "/upload/" + newId() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, bytes);
        return path;
    }

    public static Map<String, Object> answer(boolean ok, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", ok ? "true" : "false");
        m.put("code", ok ? "200" : "500");
        m.put("message", message);
        m.put("result", result);
        return m;
    }

    /** One page of rows as {Total, Rows}: the page (counting from 1) and its size are the values of the named parameters. */
    public static Map<String, Object> page(List<?> rows, Call call, String pageParam, String sizeParam) {
        int size = call.param(sizeParam).isEmpty() ? 10 : Integer.parseInt(call.param(sizeParam));
        int page = call.param(pageParam).isEmpty() ? 1 : Math.max(1, Integer.parseInt(call.param(pageParam)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Total", rows.size());
        m.put("Rows", new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))));
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            Call call = read(ex);
            Handler h = routes.get(call.path);
            if (uploads.containsKey(call.path) || Files.isRegularFile(Paths.get(dataDir, call.path))) {
                // uploads, and the pictures of the data files (data/upload)
                out = uploads.containsKey(call.path) ? uploads.get(call.path) : Files.readAllBytes(Paths.get(dataDir, call.path));
                type = call.path.endsWith(".png") ? "image/png" : call.path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            } else if (h == null) {
                out = ("no such path: " + call.path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
                status = 404;
            } else {
                Object r = h.handle(call);
                out = r instanceof byte[] ? (byte[]) r : gson.toJson(r).getBytes(StandardCharsets.UTF_8);
            }
            log(call.method + " " + call.path + " " + call.params.keySet() + " -> " + status);
        } catch (Exception e) {
            e.printStackTrace();
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Call read(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        call.path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
        form(ex.getRequestURI().getRawQuery(), call.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), call);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), call.params);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String sid = null;
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("JSESSIONID=")) {
                    sid = c.trim().substring(11);
                }
            }
        }
        synchronized (sessions) {
            if (sid == null || !sessions.containsKey(sid)) {
                sid = UUID.randomUUID().toString();
                sessions.put(sid, new Session());
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
            }
            call.session = sessions.get(sid);
        }
        return call;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                call.files.put(name, bytes);
                call.fileNames.put(name, fileName);
            } else if (name != null) {
                call.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
