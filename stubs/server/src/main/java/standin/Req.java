// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: query, urlencoded or multipart body, Authorization token, plus the server it hit. */
public final class Req {

    /** A multipart part with a filename (an upload); the bytes are kept as sent. */
    public record Part(String name, String filename, String contentType, byte[] bytes) {
    }

    public final String method;
    /** Path below the interface base, e.g. "login" for /auth/login. */
    public final String path;
    public final Map<String, String> query;
    /** Urlencoded fields and multipart text parts. */
    public final Map<String, String> form = new LinkedHashMap<>();
    /** Every multipart part that has a filename, whatever its name. */
    public final List<Part> files = new ArrayList<>();
    public final Store store;
    /** "http://127.0.0.1:<port>/" */
    public final String root;
    private final String authorization;

    Req(HttpExchange ex, String path, Store store, String root) throws IOException {
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.store = store;
        this.root = root;
        this.query = parseUrlencoded(ex.getRequestURI().getRawQuery());
        this.authorization = ex.getRequestHeaders().getFirst("Authorization");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseUrlencoded(new String(body, StandardCharsets.UTF_8)));
        } else if (lower.startsWith("multipart/")) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1));
            }
        }
    }

    /** Body field first, then query parameter; null when absent. */
    public String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The Authorization header without an optional "Bearer " prefix; "" when absent. */
    public String token() {
        String t = authorization == null ? "" : authorization.trim();
        return t.regionMatches(true, 0, "Bearer ", 0, 7) ? t.substring(7).trim() : t;
    }

    /** The logged-in user, or a 1001 answer when the token is missing or unknown. */
    public Store.User user() {
        Store.User u = store.userByToken(token());
        if (u == null) {
            throw Out.error(1001, "please log in");
        }
        return u;
    }

    /** URL under which an uploaded or seeded file name is served. */
    public String fileUrl(String name) {
        return root + "files/" + name;
    }

    static Map<String, String> parseUrlencoded(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, delim, 0);
        while (i >= 0) {
            int start = i + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = Math.max(start, next - 2); // CRLF before the next delimiter
            int h = indexOf(body, blank, start);
            if (h >= 0 && h < end) {
                String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, h + 4, Math.max(h + 4, end));
                String name = attr(headers, "name");
                String filename = attr(headers, "filename");
                Matcher ct = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(headers);
                String type = ct.find() ? ct.group(1).trim() : "application/octet-stream";
                if (filename != null) {
                    files.add(new Part(name, filename, type, content));
                } else if (name != null) {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            i = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        if (!m.find()) {
            return null;
        }
        return m.group(1).replace("%22", "\"").replace("%0D", "\r").replace("%0A", "\n");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
