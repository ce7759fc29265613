// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loopback HTTP server answering the app's API from an in-memory store.
 *
 * <p>Command line: {@code bash stubs/server/run.sh [--port 8480] [--host 127.0.0.1] [--seed file]
 * [--code 123456] [--launch-code 1013 --launch-msg text] [--quiet]}; prints
 * {@code READY http://127.0.0.1:<port>/} once listening. In-process:
 * {@code Main s = Main.start("127.0.0.1", 0, null, Map.of("code", "123456")); … s.stop();}
 */
public final class Main implements AutoCloseable {

    /** One HttpContext per API interface; a base without a routes class answers 404. */
    public static final List<String> BASES = List.of("/auth/", "/user/", "/company/", "/flea/", "/forum/",
            "/interview/", "/agent/", "/job/", "/message/", "/news/", "/rent/", "/reply/", "/report/", "/temp-job/",
            "/geo/", "/tiles/"); // the reverse-geocode and map-tile stand-ins

    /** The routes classes, one per interface: adding one is one line "new XxxRoutes()," here. */
    static final Routes[] ROUTES = {
            new AuthRoutes(),
            new FleaRoutes(),
            new UserRoutes(),
            new RentRoutes(),
            new ForumRoutes(),
            new GeoRoutes(),
            new NewsRoutes(),
            new ReplyRoutes(),
            new MessageRoutes(),
            new JobRoutes(),
            new TempJobRoutes(),
            new AgentRoutes(),
            new CompanyRoutes(),
            new InterviewRoutes(),
            new ReportRoutes(),
            new TileRoutes(),
    };

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final String root;
    private final boolean log;

    private Main(HttpServer server, ExecutorService pool, Store store, String root, boolean log) {
        this.server = server;
        this.pool = pool;
        this.store = store;
        this.root = root;
        this.log = log;
    }

    /**
     * Starts a server. port 0 picks a free port; seedPath null means -Dstandin.seed, else seed.json
     * in the working directory, else stubs/server/seed.json. Options (all optional): "code" (fixed
     * 6-digit verification code), "launch-code" and "launch-msg" (autologin answer), "log" ("true"
     * prints one line per request).
     */
    public static Main start(String host, int port, String seedPath, Map<String, String> options) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Map<String, String> opt = options == null ? Map.of() : options;
        String code = opt.get("code");
        if (code != null && !code.matches("\\d{6}")) {
            throw new IllegalArgumentException("code must be 6 digits: " + code);
        }
        String lc = opt.get("launch-code");
        Store store = new Store(seed(seedPath), code, lc == null ? null : Integer.valueOf(lc), opt.get("launch-msg"));
        String h = host == null || host.isBlank() ? "127.0.0.1" : host;
        HttpServer server = HttpServer.create(new InetSocketAddress(h, port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        String publicHost = h.equals("0.0.0.0") || h.equals("::") ? "127.0.0.1" : h;
        Main m = new Main(server, pool, store, "http://" + publicHost + ":" + server.getAddress().getPort() + "/",
                "true".equals(opt.get("log")));
        m.install();
        server.start();
        return m;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String root() {
        return root;
    }

    public Store store() {
        return store;
    }

    /** Fixed verification code (6 digits), or null for random codes. */
    public void setCode(String code) {
        store.setFixedCode(code);
    }

    /** Autologin answers code (1013, 1000, 1003) with msg; null code restores normal answers. */
    public void setLaunch(Integer code, String msg) {
        store.setLaunch(code, msg);
    }

    /** Same as POST /_admin/reset. */
    public void reset() throws IOException {
        store.reset();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    private void install() {
        Map<String, Router> routers = new HashMap<>();
        BASES.forEach(b -> routers.put(b, new Router()));
        for (Routes r : ROUTES) {
            if (!routers.containsKey(r.base())) {
                throw new IllegalStateException("unknown base " + r.base() + " of " + r.getClass().getSimpleName());
            }
            r.register(routers.get(r.base()));
        }
        routers.forEach((base, router) -> server.createContext(base, ex -> dispatch(ex, base, router)));
        server.createContext("/files/", ex -> handle(ex, () ->
                FileRoutes.serve(ex, store, ex.getRequestURI().getPath().substring("/files/".length()))));
        server.createContext("/_health", ex -> handle(ex, () -> Out.json(ex, Out.msg("ok"))));
        Router admin = new Router().post("reset", q -> {
            store.reset();
            return Out.msg("reset");
        });
        server.createContext("/_admin/", ex -> dispatch(ex, "/_admin/", admin));
        server.createContext("/", ex -> handle(ex, () -> Out.send(ex, 404, "text/plain", "no route".getBytes())));
    }

    private interface Io {
        void run() throws IOException;
    }

    private void handle(HttpExchange ex, Io io) {
        try {
            io.run();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex, String base, Router router) {
        handle(ex, () -> {
            String path = ex.getRequestURI().getPath().substring(base.length());
            Router.Handler h = router.find(ex.getRequestMethod().toUpperCase(), path);
            if (h == null) {
                log(ex, "404");
                Out.send(ex, 404, "text/plain; charset=utf-8", ("no route " + base + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req q = new Req(ex, path, store, root);
            Object body;
            synchronized (store) {
                try {
                    body = h.handle(q);
                } catch (Out.Fail f) {
                    body = Out.fail(f.code, f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    body = Out.fail(1500, "stand-in error: " + e);
                }
            }
            log(ex, body instanceof Map ? String.valueOf(((Map<?, ?>) body).get("code")) : "-");
            Out.json(ex, body);
        });
    }

    private void log(HttpExchange ex, String code) {
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        }
    }

    private static Path seed(String given) {
        if (given != null && !given.isBlank()) {
            return Path.of(given);
        }
        String prop = System.getProperty("standin.seed");
        if (prop != null && !prop.isBlank()) {
            return Path.of(prop);
        }
        for (String c : List.of("seed.json", "stubs/server/seed.json")) {
            if (Files.isRegularFile(Path.of(c))) {
                return Path.of(c);
            }
        }
        throw new IllegalArgumentException("seed.json not found: pass --seed <file>");
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>(Map.of("log", "true", "host", "127.0.0.1", "port", "8480"));
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--quiet")) {
                opt.put("log", "false");
            } else if (a.matches("--(port|host|seed|code|launch-code|launch-msg)") && i + 1 < args.length) {
                opt.put(a.substring(2), args[++i]);
            } else {
                System.err.println("usage: run.sh [--port 8480] [--host 127.0.0.1] [--seed seed.json]"
                        + " [--code 123456] [--launch-code 1013|1000|1003 --launch-msg text] [--quiet]");
                System.exit(2);
            }
        }
        Main m = start(opt.get("host"), Integer.parseInt(opt.get("port")), opt.get("seed"), opt);
        Runtime.getRuntime().addShutdownHook(new Thread(m::stop));
        System.out.println("READY " + m.root());
        System.out.flush();
        Thread.currentThread().join();
    }
}
