// Stand-in backend for local runs and tests, not the real server.
package standin;

import java.util.HashMap;
import java.util.Map;

/** The endpoints of one base path, keyed by HTTP method and the path below the base. */
public final class Router {

    /** Returns the JSON body (usually from Out.ok/page/map) or throws Out.Fail. */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    public Router get(String path, Handler h) {
        return add("GET", path, h);
    }

    public Router post(String path, Handler h) {
        return add("POST", path, h);
    }

    /** GET and POST. */
    public Router any(String path, Handler h) {
        return add("GET", path, h).add("POST", path, h);
    }

    private Router add(String method, String path, Handler h) {
        if (handlers.put(method + " " + path, h) != null) {
            throw new IllegalStateException("route registered twice: " + method + " " + path);
        }
        return this;
    }

    Handler find(String method, String path) {
        return handlers.get(method + " " + path);
    }
}
