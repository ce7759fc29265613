// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON answers: always HTTP 200 with an envelope {"code","msg","data"}. */
public final class Out {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Out() {
    }

    /** An application error; thrown from a handler it becomes {"code":code,"msg":msg} (no data). */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    /** {@code throw Out.error(1404, "not found");} */
    public static Fail error(int code, String msg) {
        return new Fail(code, msg);
    }

    public static Map<String, Object> ok(Object data) {
        return ok("ok", data);
    }

    /** code 0 with msg and data; data null leaves the key out (SimpleBean answers). */
    public static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = fail(0, msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** A SimpleBean answer: {"code":0,"msg":msg}. */
    public static Map<String, Object> msg(String msg) {
        return ok(msg, null);
    }

    /** Errors carry no data: an object where the bean expects a list would break Gson on the client. */
    public static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "msg", msg == null ? "" : msg);
    }

    /** Small ordered map from key/value pairs: {@code Out.map("token", t, "status", 1)}. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    /**
     * A paged list (section 8.3): {_meta, _links, items}. page below 1 counts as 1; a page past the
     * end gives no items but keeps currentPage = the requested page.
     */
    public static Map<String, Object> page(List<?> rows, int page, int perPage, String hrefBase) {
        int per = Math.max(1, perPage);
        int p = Math.max(1, page);
        int total = rows.size();
        int pages = (total + per - 1) / per;
        int from = Math.min(total, (p - 1) * per);
        int to = Math.min(total, from + per);
        String sep = hrefBase.contains("?") ? "&" : "?";
        Map<String, Object> links = map(
                "self", map("href", hrefBase + sep + "page=" + p),
                "first", map("href", hrefBase + sep + "page=1"),
                "last", map("href", hrefBase + sep + "page=" + Math.max(1, pages)));
        if (p < pages) {
            links.put("next", map("href", hrefBase + sep + "page=" + (p + 1)));
        }
        return map("_meta", map("totalCount", total, "pageCount", pages, "currentPage", p, "perPage", per),
                "_links", links,
                "items", rows.subList(from, to));
    }

    static void json(HttpExchange ex, Object body) throws IOException {
        if (body instanceof byte[]) { // an image (TileRoutes)
            send(ex, 200, "image/png", (byte[]) body);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
