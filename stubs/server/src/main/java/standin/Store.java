// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * In-memory data seeded from seed.json. Methods are synchronized and every handler runs under
 * {@code synchronized (store)}. {@link #reset()} reloads the seed and forgets all other state,
 * including what routes classes keep through {@link #state}.
 */
public final class Store {

    public static final class User {
        public String uid = "";
        public String mobile = "";
        public String nickname = "";
        public String avatar = "";
        /** The one live token; "" when logged out. */
        public String token = "";
    }

    private record Code(String code, long expiry) {
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path seedPath;
    private final String startCode;
    private final Integer startLaunchCode;
    private final String startLaunchMsg;
    private JsonObject seed = new JsonObject();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Object> state = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private String fixedCode;
    private Integer launchCode;
    private String launchMsg;

    Store(Path seedPath, String fixedCode, Integer launchCode, String launchMsg) throws IOException {
        this.seedPath = seedPath;
        this.startCode = fixedCode;
        this.startLaunchCode = launchCode;
        this.startLaunchMsg = launchMsg;
        reset();
    }

    /**
     * Reloads seed.json and the area files in seed/ beside it (their top-level keys are added);
     * code and launch settings return to the start options.
     */
    public synchronized void reset() throws IOException {
        seed = JsonParser.parseString(Files.readString(seedPath, StandardCharsets.UTF_8)).getAsJsonObject();
        Path areas = seedPath.toAbsolutePath().getParent().resolve("seed");
        if (Files.isDirectory(areas)) {
            try (java.util.stream.Stream<Path> list = Files.list(areas)) {
                for (Path p : (Iterable<Path>) list.sorted()::iterator) {
                    JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
                }
            }
        }
        users.clear();
        codes.clear();
        files.clear();
        state.clear();
        sequences.clear();
        fixedCode = startCode;
        setLaunch(startLaunchCode, startLaunchMsg);
        seen("user", "10000"); // user ids start at 10001, clear of the system channels "3".."6"
        for (JsonElement e : array("users")) {
            User u = Out.GSON.fromJson(e, User.class);
            users.put(u.uid, u);
            seen("user", u.uid);
        }
    }

    // ---- seed access

    /** A top-level seed array, or an empty one. */
    public synchronized JsonArray array(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A top-level seed object ("labels", "config", "agreements", …), or an empty one. */
    public synchronized JsonObject object(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public synchronized int config(String key, int def) {
        JsonElement e = object("config").get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
    }

    public int perPage() {
        return config("per_page", 10);
    }

    /** HTML of agreement type "1" (user agreement) or "2" (privacy policy); null when not seeded. */
    public synchronized String agreement(String type) {
        JsonElement e = object("agreements").get(type);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Routes-class state cleared by reset: {@code q.store.state("forum.topics", LinkedHashMap::new)}. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> init) {
        return (T) state.computeIfAbsent(key, k -> init.get());
    }

    /** Next numeric id of a sequence, as a string; continues after ids passed to {@link #seen}. */
    public synchronized String nextId(String sequence) {
        return String.valueOf(sequences.merge(sequence, 1, Integer::sum));
    }

    /** Records a seeded numeric id so that {@link #nextId} continues after it. */
    public synchronized void seen(String sequence, String id) {
        if (id != null && id.matches("\\d{1,9}")) {
            sequences.merge(sequence, Integer.parseInt(id), Math::max);
        }
    }

    // ---- users and tokens

    public synchronized User user(String uid) {
        return users.get(uid);
    }

    public synchronized Map<String, User> users() {
        return users;
    }

    /** The user whose live token this is; null for a blank or unknown token. */
    public synchronized User userByToken(String token) {
        return token == null || token.isBlank() ? null
                : users.values().stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
    }

    public synchronized User userByMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    /** Finds the user of a mobile or creates one. */
    public synchronized User userForMobile(String mobile) {
        User u = userByMobile(mobile);
        if (u == null) {
            u = new User();
            u.uid = nextId("user");
            u.mobile = mobile;
            u.nickname = "user" + mobile.substring(Math.max(0, mobile.length() - 4));
            users.put(u.uid, u);
        }
        return u;
    }

    /** Replaces the user's token with a new one (32 hex chars) and returns it. */
    public synchronized String rotateToken(User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        u.token = sb.toString();
        return u.token;
    }

    // ---- verification codes and launch answer

    /** Stores and returns a code for the mobile: the fixed one if set, else 6 random digits. */
    public synchronized String issueCode(String mobile) {
        String code = fixedCode != null ? fixedCode : String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(mobile, new Code(code, System.currentTimeMillis() + config("code_ttl_seconds", 300) * 1000L));
        return code;
    }

    /** The live code of a mobile (for tests); null when none or expired. */
    public synchronized String codeFor(String mobile) {
        Code c = codes.get(mobile);
        return c == null || c.expiry() < System.currentTimeMillis() ? null : c.code();
    }

    /** True, and consumes the code, when it is the live code of the mobile. */
    public synchronized boolean checkCode(String mobile, String code) {
        boolean ok = code != null && code.equals(codeFor(mobile));
        if (ok) {
            codes.remove(mobile);
        }
        return ok;
    }

    /** Fixed verification code for every mobile; null for random codes. */
    public synchronized void setFixedCode(String code) {
        fixedCode = code;
    }

    /** Autologin answers code (1013, 1000, 1003) with msg; null code for normal answers. */
    public synchronized void setLaunch(Integer code, String msg) {
        launchCode = code;
        launchMsg = msg == null ? "" : msg;
    }

    public synchronized Integer launchCode() {
        return launchCode;
    }

    public synchronized String launchMsg() {
        return launchMsg;
    }

    // ---- uploaded files

    /** Keeps an upload and returns its name "<seq>-<safe original name>", served at /files/<name>. */
    public synchronized String saveFile(String original, byte[] bytes) {
        String safe = String.valueOf(original).replaceAll("[^A-Za-z0-9._-]", "_");
        String name = nextId("file") + "-" + safe;
        files.put(name, bytes);
        return name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }
}
