// Stand-in for the school site and the maker's site: HTTPS on 127.0.0.1:443, answers computed from a properties file.
package site;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Site {
    static final Properties data = new Properties();
    static Path base, dir;
    static int bugs;

    public static void main(String[] a) throws Exception {
        char[] pw = a[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(a[0])) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        Path file = Paths.get(a[2]).toAbsolutePath();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) { data.load(r); }
        base = file.getParent();
        dir = Files.createDirectories(Paths.get(a[3]));
        while (Files.exists(dir.resolve("report-" + (bugs + 1) + ".txt"))) bugs++;
        ServerSocket s = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        ExecutorService pool = Executors.newCachedThreadPool();
        System.out.println("site ready");
        while (true) {
            Socket c = s.accept();
            pool.execute(() -> serve(c));
        }
    }

    static void serve(Socket c) {
        try (c; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
            c.setSoTimeout(30000);
            String[] line = readLine(in).split(" ");
            Map<String, String> h = new HashMap<>();
            for (String l = readLine(in); !l.isEmpty(); l = readLine(in))
                if (l.indexOf(':') > 0) h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
            if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(h.get("transfer-encoding")))
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
            else body.write(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))));
            int q = line[1].indexOf('?');
            String path = (q < 0 ? line[1] : line[1].substring(0, q)).replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> p = params(q < 0 ? null : line[1].substring(q + 1));
            String type = h.getOrDefault("content-type", "");
            if (!type.startsWith("multipart/")) p.putAll(params(body.toString(StandardCharsets.UTF_8)));
            Resp r;
            try { r = answer(line[0], dec(path), p, type, body.toByteArray()); }
            catch (Exception e) { r = text(500, "error: " + e); }
            out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type
                + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.body);
            out.flush();
        } catch (Exception e) {
            System.err.println("site: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) != '\n'; ) {
            if (ch < 0) throw new EOFException();
            if (ch != '\r') b.append((char) ch);
        }
        return b.toString();
    }

    record Resp(int code, String type, byte[] body) {}

    static Resp answer(String method, String path, Map<String, String> p, String type, byte[] body) throws IOException {
        String task = p.getOrDefault("task", ""), logo = data.getProperty("logo", "logo.png"), name = p.getOrDefault("username", "");
        String img = "images/" + Paths.get(logo).getFileName(), id = p.get("id");
        String[] u = user(name, p.get("password"));
        boolean post = method.equals("POST");
        long last = num(p.get("lastid"));
        if (path.isEmpty()) return html(200, "<h3>school</h3><a href=\"userindex.php\">login</a>");
        if (path.equals("userindex.php") && task.isEmpty())
            return html(200, "<h3>login</h3><form method=\"post\" action=\"userindex.php?iam=twsh&task=login\"><input name=\"username\" value=\""
                + esc(name) + "\"><input type=\"password\" name=\"password\"><button type=\"submit\">login</button></form>");
        if (path.equals("userindex.php") && task.equals("login")) {
            if (u == null) return html(401, "<div class=\"alert alert-danger\"><span class=\"glyphicon glyphicon-remove\"></span> wrong user name or password: "
                + esc(name) + "</div>");
            String app = p.getOrDefault("app", "");
            if ("buyapp".equals(p.get("subtask"))) return html(200, "<h3 id=\"buyapp\">buyapp: " + esc(u[0]) + "</h3><p>" + esc(u[0])
                + ", this app is not bought yet.</p><a href=\"userindex.php?iam=twsh&task=login&subtask=buyapp\">buy</a>");
            if (app.equals("events") || app.equals("content")) return html(200, "<h3>" + esc(u[0]) + ": " + app + "</h3>" + list(app, u[2], last));
            return html(200, "<h3>" + esc(u[0]) + "</h3>" + list("events", u[2], last) + list("content", u[2], last)
                + "<a href=\"index1.php?task=logout\">logout</a>");
        }
        if (path.equals("index1.php") && task.equals("checkuser") && post) return text(200, u != null ? "-1" : "0");
        if (path.equals("index1.php") && task.equals("active"))
            return u != null ? text(200, u[2]) : text(403, "wrong user name or password: " + name);
        if (path.equals("index1.php") && "true".equals(p.get("getschoollogo"))) return text(200, img);
        if (path.equals("index1.php") && task.equals("logout")) return text(200, "ok");
        if (path.equals(img)) return new Resp(200, "image/png", Files.readAllBytes(base.resolve(logo)));
        if (path.equals("appssch/events/checkevents.php") && find(2, p.get("userid")) != null) {
            String[] l = (p.getOrDefault("lastid", "") + "--").split("--", -1);
            return text(200, counts("event", p.get("userid"), num(l[0])) + "&" + counts("content", p.get("userid"), num(l[1])));
        }
        if (path.endsWith(".ver") && data.getProperty("version") != null)
            return text(200, "v" + String.join("--", data.getProperty("version").split("\\s*,\\s*", 4)));
        if (path.equals("addbug.php") && post && id == null) {
            int n = newBug();
            Files.write(dir.resolve("report-" + n + ".txt"), body);
            return text(200, "#" + n);
        }
        if (path.equals("addbug.php") && post && id.matches("\\d+") && Files.exists(dir.resolve("report-" + id + ".txt"))) {
            byte[] file = part(type, body);
            if (file == null) return text(400, "no file part in: " + type);
            Files.write(dir.resolve("screenshot-" + id + ".jpg"), file);
            return text(200, "ok");
        }
        return text(404, "not found: /" + path);
    }

    static synchronized int newBug() { return ++bugs; }

    static String[] user(String name, String pass) {
        String[] u = find(0, name);
        return u != null && u[1].equals(pass) ? u : null;
    }

    static String[] find(int field, String value) {
        for (String k : data.stringPropertyNames()) {
            String[] u = data.getProperty(k).split("\\s*,\\s*", 3);
            if (k.startsWith("user.") && u.length == 3 && u[field].equals(value)) return u;
        }
        return null;
    }

    static List<Long> items(String kind, String code) {
        List<Long> r = new ArrayList<>();
        for (String s : data.getProperty(kind + "." + code, "").split(","))
            if (!s.isBlank()) r.add(Long.parseLong(s.trim()));
        return r;
    }

    static String list(String kind, String code, long last) {
        StringBuilder b = new StringBuilder("<ul class=\"" + kind + "\">");
        for (long id : items(kind, code)) if (id > last) b.append("<li id=\"").append(kind).append('-').append(id).append("\">")
            .append(kind).append(' ').append(id).append("</li>");
        return b.append("</ul>").toString();
    }

    static String counts(String name, String code, long last) {
        long n = 0, max = last;
        for (long id : items(name.equals("event") ? "events" : "content", code)) {
            if (id > last) n++;
            max = Math.max(max, id);
        }
        return name + "count=" + n + "&" + name + "maxid=" + max + "&" + name + "lastid=" + last;
    }

    static byte[] part(String type, byte[] body) {
        String s = new String(body, StandardCharsets.ISO_8859_1), b = null;
        for (String t : type.split(";")) if (t.trim().startsWith("boundary=")) b = t.trim().substring(9).replace("\"", "");
        if (b == null && s.startsWith("--")) b = s.substring(2, s.indexOf("\r\n") < 0 ? s.length() : s.indexOf("\r\n"));
        if (b == null) return null;
        String[] parts = s.split("(^|\r\n)--" + java.util.regex.Pattern.quote(b));
        byte[] first = null;
        for (String pt : parts) {
            int h = pt.indexOf("\r\n\r\n");
            if (pt.startsWith("--") || h < 0) continue;
            byte[] d = pt.substring(h + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (pt.substring(0, h).contains("filename=")) return d;
            if (first == null) first = d;
        }
        return first;
    }

    static Map<String, String> params(String q) {
        Map<String, String> m = new HashMap<>();
        if (q != null) for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static long num(String s) {
        try { return s == null || s.isBlank() ? 0 : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Resp html(int code, String inner) {
        return new Resp(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>school</title></head><body>"
            + inner + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(int code, String s) {
        return new Resp(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
}
