/*
 * Mutable request settings holder: tag, cookies, method, body filter, mode, timeout, headers,
 * retries, URL.
 */
package map.tile.core;

import java.net.CookieStore;

public final class RequestParams {

    public String tag;
    public CookieStore cookies;
    public String method;
    public ByteFilter body;
    public int mode;
    public long timeout;
    public CipherChain headers;
    public int retries;
    public String url;
}
