// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CompanyApi (/company/): companies from the seed (companies in seed/companies.json) with their online
 * jobs (seed "jobs" when the jobs area has them), and the caller's favourite and blacklist marks, which user/favorite and user/blacklist
 * list.
 */
final class CompanyRoutes implements Routes {

    @Override
    public String base() {
        return "/company/";
    }

    @Override
    public void register(Router r) {
        r.get("search", this::search).get("view", this::view).post("mark", this::mark);
    }

    /** Marks "favorite|blacklist:uid:cid", in the order made. */
    static Set<String> marks(Req q) {
        return q.store.state("company.marks", LinkedHashSet::new);
    }

    /** The companies the user marked ("favorite" or "blacklist"), in the order marked: [{id, name}]. */
    static List<Map<String, Object>> marked(Req q, Store.User u, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String prefix = kind + ":" + u.uid + ":";
        for (String m : marks(q)) {
            if (m.startsWith(prefix)) {
                JsonObject c = find(q, "companies", m.substring(prefix.length()), "");
                rows.add(Out.map("id", str(c, "id"), "name", str(c, "name")));
            }
        }
        return rows;
    }

    /** GET search?page → CompanySearchBean; distance in metres, jobs [{id, name}]. */
    private Object search(Req q) {
        q.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject c : rows(q, "companies")) {
            rows.add(Out.map("id", str(c, "id"), "name", str(c, "name"),
                    "distance", m(q, c), "jobs", jobs(q, c)));
        }
        rows.sort((a, b) -> Double.compare(number(a.get("distance")), number(b.get("distance"))));
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "company/search"));
    }

    /** GET view?id → CompanyBean with the caller's favorite/blacklist flags (0 = no). */
    private Object view(Req q) {
        Store.User u = q.user();
        JsonObject c = find(q, "companies", q.param("id"), "this company does not exist");
        Map<String, Object> data = Out.map("images", c.get("images"), "jobs", jobs(q, c),
                "pre_url", q.fileUrl(""),
                "favorite", marks(q).contains("favorite:" + u.uid + ":" + str(c, "id")) ? 1 : 0,
                "blacklist", marks(q).contains("blacklist:" + u.uid + ":" + str(c, "id")) ? 1 : 0);
        for (String f : new String[]{"name", "addr", "info", "icon", "phone", "jd", "wd"}) {
            data.put(f, str(c, f));
        }
        return Out.ok(data);
    }

    /**
     * POST mark?id, flag 1 toggles the favourite, 2 the blacklist → SimpleResultBean result 1 not
     * favourite / 2 favourite / 3 not blocked / 4 blocked.
     */
    private Object mark(Req q) {
        Store.User u = q.user();
        JsonObject c = find(q, "companies", q.param("id"), "this company does not exist");
        int flag = q.intParam("flag", 0);
        if (flag != 1 && flag != 2) {
            throw Out.error(1400, "unknown flag");
        }
        String key = (flag == 1 ? "favorite:" : "blacklist:") + u.uid + ":" + str(c, "id");
        boolean on = marks(q).add(key) || !marks(q).remove(key);
        int result = (flag == 1 ? 1 : 3) + (on ? 1 : 0);
        String msg = flag == 1 ? (on ? "added to your favourites" : "removed from your favourites")
                : (on ? "company blocked" : "company unblocked");
        return Out.ok(msg, Out.map("result", result, "status", result, "m", result));
    }

    /** The company's online jobs [{id, name}]. */
    private static List<Map<String, Object>> jobs(Req q, JsonObject c) {
        List<Map<String, Object>> jobs = new ArrayList<>();
        for (JsonObject j : rows(q, "jobs")) {
            if (str(j, "cid").equals(str(c, "id")) && j.get("online").getAsInt() == 1) {
                jobs.add(Out.map("id", str(j, "id"), "name", str(j, "name")));
            }
        }
        return jobs;
    }

    static List<JsonObject> rows(Req q, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : q.store.array(key)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    static JsonObject find(Req q, String key, String id, String notFound) {
        for (JsonObject o : rows(q, key)) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        throw Out.error(1404, notFound);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Distance from company_origin in whole metres with " m" (the list drops the last two characters). */
    private static String m(Req q, JsonObject o) {
        JsonObject origin = q.store.object("company_origin");
        double lat1 = Math.toRadians(origin.get("lat").getAsDouble());
        double lat2 = Math.toRadians(Double.parseDouble(str(o, "wd")));
        double dLng = Math.toRadians(Double.parseDouble(str(o, "jd")) - origin.get("lng").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371000 * 2 * Math.asin(Math.sqrt(a))) + " m";
    }

    private static double number(Object distance) {
        return Double.parseDouble(distance.toString().replaceAll("[^0-9.]", ""));
    }
}
