/*
 * Describes one HTTP request. Subclasses must supply the base URL, headers and params; the body,
 * tag and both full-URL methods have defaults that a subclass may override.
 */
package map.tile.core;

import java.util.Map;

/**
 * A request HttpRequester sends: its URL, headers, query params and body. Subclasses give the URL,
 * headers and params; the rest default to the base URL, no body and no tag.
 */
public abstract class HttpRequestBase {

    public abstract String getBaseUrl();

    public abstract Map<String, String> getHeaders();

    public abstract Map<String, String> getParams();

    public byte[] getBody() {
        return null;
    }

    /**
     * Returns the base URL unchanged, without appending params; a subclass that wants them in the
     * URL must override this.
     */
    public String getFullUrl() {
        return getBaseUrl();
    }

    public String getBaseFullUrl() {
        return getBaseUrl();
    }

    public String getTag() {
        return null;
    }

    /**
     * Independent of getTag, so overriding one of them does not change the other.
     */
    public boolean hasTag() {
        return false;
    }
}
