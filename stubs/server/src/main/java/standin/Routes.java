// Stand-in backend for local runs and tests, not the real server.
package standin;

/**
 * One API interface: its base path and its endpoints. Add a class per interface (UserRoutes,
 * ForumRoutes, …) and list it in {@link Main#ROUTES}.
 */
public interface Routes {

    /** The interface's base path, one of {@link Main#BASES}, e.g. "/auth/". */
    String base();

    /** Registers the endpoints, keyed by the path below the base: {@code r.post("login", this::login)}. */
    void register(Router r);
}
