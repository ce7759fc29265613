// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The auth "id" form field: Base64 (standard alphabet, UTF-8, no line breaks) of a JSON object such
 * as {"mobile":p}, {"mobile":p,"code":c}, {"token":t}, {"mobile":m,"code":c,"idcard":i}.
 * Tolerant: URL-safe Base64 and missing padding are accepted, then raw JSON, else the raw value
 * under {@code rawKey} ("mobile" or "token").
 */
public final class Codec {

    private Codec() {
    }

    public static Map<String, String> decode(String id, String rawKey) {
        String v = id == null ? "" : id.trim();
        JsonObject o = parse(v);
        if (o == null) {
            try {
                // a '+' sent unescaped in a form body arrives as ' '
                String b = v.replace(' ', '+').replace('-', '+').replace('_', '/');
                o = parse(new String(Base64.getDecoder().decode(b), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                o = null;
            }
        }
        Map<String, String> m = new LinkedHashMap<>();
        if (o == null) {
            m.put(rawKey, v);
            return m;
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement x = e.getValue();
            m.put(e.getKey(), x.isJsonPrimitive() ? x.getAsString() : x.toString());
        }
        return m;
    }

    /** The encoding the app uses (for tests and curl): Base64 of the JSON object of the pairs. */
    public static String encode(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject parse(String s) {
        if (!s.startsWith("{")) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
