/*
 * Runs a single HTTP exchange with fixed 20-second connect and read timeouts. Headers are copied
 * as given. A non-empty body switches the request to POST, and otherwise HttpURLConnection's
 * default GET is used. Only status 200 counts as success. Every other outcome becomes a
 * NetException, and the connection is disconnected on every path.
 */
package map.tile.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one HttpRequestBase over HttpURLConnection: POST when there is a body, GET otherwise.
 * No proxy is used and the tag is not sent. One retry is allowed after the first attempt.
 */
public final class QueryBuilder {
    public final HttpRequestBase request;
    public final boolean useProxy;

    public QueryBuilder(HttpRequestBase request, boolean useProxy) {
        this.request = request;
        this.useProxy = useProxy;
    }

    public static int getRetryCount(HttpRequestBase request) {
        // Returns 1 whatever the request is.
        return 1;
    }

    public static boolean shouldRetry(int retryCount) {
        // True for counts 0, 1 and 2.
        return retryCount < 3;
    }

    public static String buildQuery(Map<String, String> params) {
        // A null map gives null, not an empty string.
        if (params == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Entries follow the map's iteration order, and null values become empty. Example:
                // {"q": "a b"} gives "q=a+b", because URLEncoder encodes a space as a plus sign.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // A failure while encoding discards the whole query rather than returning part of it.
            return null;
        }
        return sb.toString();
    }

    public NetResponse execute(String baseUrl, String fullUrl, boolean hasTag, String tag,
            Map<String, String> headers, byte[] body, int retryCount) throws NetException {
        HttpURLConnection conn = null;
        try {
            // A non-null fullUrl wins over baseUrl.
            conn = (HttpURLConnection) new URL(fullUrl != null ? fullUrl : baseUrl).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null && body.length > 0) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Other 2xx codes such as 204 are reported as failures too. The message reads like
            // "http 204".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new NetException("http " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            NetResponse response = new NetResponse();
            // Reports the connection's final URL, which may differ from the one requested once
            // redirects are followed.
            response.url = conn.getURL().toString();
            response.headers = conn.getHeaderFields();
            response.message = conn.getResponseMessage();
            response.body = bytes.toByteArray();
            return response;
        } catch (NetException e) {
            // Rethrown as is so the generic catch below does not wrap it a second time.
            throw e;
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null".
            throw new NetException(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
