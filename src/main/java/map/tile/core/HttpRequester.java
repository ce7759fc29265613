/*
 * Runs HTTP requests described by HttpRequestBase subclasses through QueryBuilder. executeRequest
 * makes one attempt, and a second one when the first fails with a NetException or yields an empty
 * body and QueryBuilder.shouldRetry allows it. The fetch methods wrap executeRequest and turn any
 * other throwable into a NetException with a fixed message. Checked exceptions pass through
 * rethrow without being declared.
 */
package map.tile.core;

import android.text.TextUtils;

import java.net.URLConnection;
import java.util.Map;

public class HttpRequester {
    public static int mode;
    public static String extra = "";
    public static HttpRequester instance;

    public static HttpRequester getInstance() {
        if (instance == null) {
            instance = new HttpRequester();
        }
        return instance;
    }

    public static NetResponse executeRequest(HttpRequestBase httpRequestBase, boolean useProxy) {
        NetResponse netResponse = null;
        // The retry count comes from the request, and doRequest hands it on to
        // QueryBuilder.execute.
        int retryCount = QueryBuilder.getRetryCount(httpRequestBase);
        try {
            netResponse = doRequest(httpRequestBase, useProxy, retryCount);
        } catch (Throwable e) {
            // only a NetException may be retried
            if (!(e instanceof NetException) || !QueryBuilder.shouldRetry(retryCount)) {
                throw rethrow(e);
            }
        }
        // A null response, a missing body or an empty body, including a response left null by a
        // retryable NetException, triggers one more attempt that passes 3 as the retry count; that
        // attempt's exceptions propagate to the caller.
        if (netResponse == null || netResponse.body == null || netResponse.body.length <= 0) {
            if (QueryBuilder.shouldRetry(retryCount)) {
                netResponse = doRequest(httpRequestBase, useProxy, 3);
                return netResponse;
            }
            return netResponse;
        }
        return netResponse;
    }

    public static NetResponse doRequest(HttpRequestBase httpRequestBase, boolean useProxy, int retryCount) {
        try {
            // A null request or an empty base URL fails with a NetException before any connection
            // is made.
            checkRequest(httpRequestBase);
            QueryBuilder queryBuilder = new QueryBuilder(httpRequestBase, useProxy);
            String baseUrl = httpRequestBase.getBaseFullUrl();
            String fullUrl = httpRequestBase.getFullUrl();
            boolean hasTag = httpRequestBase.hasTag();
            String tag = httpRequestBase.getTag();
            Map<String, String> headers = httpRequestBase.getHeaders();
            byte[] body = httpRequestBase.getBody();
            // With no byte body, the params map is turned into a query string and sent as the
            // body; an empty query leaves the body empty.
            if (body == null || body.length == 0) {
                String params = QueryBuilder.buildQuery(httpRequestBase.getParams());
                if (!TextUtils.isEmpty(params)) {
                    body = Codec.stringToBytes(params);
                }
            }
            return queryBuilder.execute(baseUrl, fullUrl, hasTag, tag, headers, body, retryCount);
        } catch (NetException e) {
            throw rethrow(e);
        } catch (Throwable th) {
            th.printStackTrace();
            throw rethrow(new NetException("\u672a\u77e5\u7684\u9519\u8bef"));
        }
    }

    /**
     * Executes with useProxy true and returns only the body, or null when there is no response.
     */
    public static byte[] fetchBytes(HttpRequestBase requestBase) {
        try {
            NetResponse response = executeRequest(requestBase, true);
            if (response != null) {
                return response.body;
            }
            return null;
        } catch (Throwable e) {
            if (e instanceof NetException) {
                throw rethrow(e);
            }
            throw rethrow(new NetException("\u672a\u77e5\u7684\u9519\u8bef"));
        }
    }

    /**
     * Like fetchBytes but with useProxy false, and returns the whole response; failures other than
     * NetException are reported before they are wrapped.
     */
    public static NetResponse fetchResponse(HttpRequestBase requestBase) {
        try {
            NetResponse response = executeRequest(requestBase, false);
            if (response != null) {
                return response;
            }
            return null;
        } catch (Throwable th) {
            if (th instanceof NetException) {
                throw rethrow(th);
            }
            ErrorReporter.reportError(th, "bm", "mp");
            throw rethrow(new NetException("\u672a\u77e5\u7684\u9519\u8bef"));
        }
    }

    public static void checkRequest(HttpRequestBase httpRequestBase) throws NetException {
        if (httpRequestBase == null) {
            throw new NetException("requeust is null");
        } else if (httpRequestBase.getBaseUrl() == null || "".equals(httpRequestBase.getBaseUrl())) {
            throw new NetException("request url is empty");
        }
    }

    /**
     * Instance counterpart of fetchBytes with useProxy false; failures other than NetException are
     * reported under a different tag than in fetchResponse.
     */
    public byte[] requestBytes(HttpRequestBase requestBase) {
        try {
            NetResponse response = executeRequest(requestBase, false);
            if (response != null) {
                return response.body;
            }
            return null;
        } catch (Throwable th) {
            if (th instanceof NetException) {
                throw rethrow(th);
            }
            ErrorReporter.reportError(th, "bm", "msp");
            throw rethrow(new NetException("\u672a\u77e5\u7684\u9519\u8bef"));
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    public interface ConnectionFactory {
        URLConnection openConnection();
    }

}
