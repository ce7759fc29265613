/*
 * Mutable request carrier: target URL, a header map that starts empty, and optional body bytes.
 */
package map.tile.core;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    public String url;
    public Map<String, String> headers = new HashMap<>();
    public byte[] body;
}
