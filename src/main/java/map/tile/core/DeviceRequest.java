/*
 * A request with a fixed base URL that carries a raw byte body and a parameter map and adds no
 * headers.
 */
package map.tile.core;

import java.util.Map;

public final class DeviceRequest extends HttpRequestBase {
    public byte[] body;
    public Map<String, String> headers;

    public DeviceRequest(byte[] bArr, Map<String, String> map) {
        this.body = bArr;
        this.headers = map;
    }

    @Override
    public final byte[] getBody() {
        return this.body;
    }

    @Override
    public final Map<String, String> getParams() {
        // The map passed as headers is served as request parameters, which HttpRequester encodes
        // into the body only when the byte body is null or empty.
        return this.headers;
    }

    @Override
    public final String getBaseUrl() {
        return "https://adiu.amap.com/ws/device/adius";
    }

    @Override
    public final Map<String, String> getHeaders() {
        return null;
    }
}
