/*
 * Result holder: final URL, header map, message, body bytes and a cache flag.
 */
package map.tile.core;

import java.util.List;
import java.util.Map;

public final class NetResponse {
    
    public boolean fromCache;
    public String url;
    public Map<String, List<String>> headers;
    public String message;
    public byte[] body;
}
