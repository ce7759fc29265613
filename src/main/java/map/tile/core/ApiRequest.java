/*
 * Holds one outgoing request as public fields that callers assign before use. Every PayloadBuilder
 * accessor is overridden to return the matching field as is, so code that works through
 * PayloadBuilder sees exactly the values last assigned here.
 */
package map.tile.core;

import android.content.Context;

import java.util.Map;

public final class ApiRequest extends PayloadBuilder {
    public ApiRequest(Context context, PlatformInfo info)
    {
        super(context, info);
    }

    /**
     * Headers and parameters default to null rather than empty maps, so their accessors return
     * null unless a caller sets them.
     */
    public Map<String, String> headers = null;
    public String path = "";
    public String host = "";
    public byte[] payload = null;
    public byte[] bodyBytes = null;
    public boolean compressed = false;
    public String token;
    public Map<String, String> parameters = null;
    public boolean secure = false;

    @Override
    public final String getHost() {
        return host;
    }

    @Override
    public final Map<String, String> getHeaders()
    {
        return headers;
    }

    @Override
    public final Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final byte[] getPayload() {
        return payload;
    }

    @Override
    public final byte[] getBodyBytes() {
        return bodyBytes;
    }

    @Override
    public final boolean isCompressed() {
        return compressed;
    }

    @Override
    public final boolean isSecure() {
        return secure;
    }

    @Override
    public final String getToken() {
        return token;
    }
}
