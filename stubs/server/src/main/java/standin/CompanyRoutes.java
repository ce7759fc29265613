// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CompanyApi (/company/): companies from the seed (companies in seed/jobs.json) with their online
 * jobs, and the caller's favourite and blacklist marks, which user/favorite and user/blacklist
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
                JsonObject c = JobRoutes.find(q, "companies", m.substring(prefix.length()), "");
                rows.add(Out.map("id", JobRoutes.str(c, "id"), "name", JobRoutes.str(c, "name")));
            }
        }
        return rows;
    }

    /** GET search?page → CompanySearchBean; distance in metres, jobs [{id, name}]. */
    private Object search(Req q) {
        q.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject c : JobRoutes.rows(q, "companies")) {
            rows.add(Out.map("id", JobRoutes.str(c, "id"), "name", JobRoutes.str(c, "name"),
                    "distance", JobRoutes.m(q, c), "jobs", jobs(q, c)));
        }
        rows.sort((a, b) -> Double.compare(JobRoutes.number(a.get("distance")), JobRoutes.number(b.get("distance"))));
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "company/search"));
    }

    /** GET view?id → CompanyBean with the caller's favorite/blacklist flags (0 = no). */
    private Object view(Req q) {
        Store.User u = q.user();
        JsonObject c = JobRoutes.find(q, "companies", q.param("id"), "this company does not exist");
        Map<String, Object> data = Out.map("images", c.get("images"), "jobs", jobs(q, c),
                "pre_url", q.fileUrl(""),
                "favorite", marks(q).contains("favorite:" + u.uid + ":" + JobRoutes.str(c, "id")) ? 1 : 0,
                "blacklist", marks(q).contains("blacklist:" + u.uid + ":" + JobRoutes.str(c, "id")) ? 1 : 0);
        for (String f : new String[]{"name", "addr", "info", "icon", "phone", "jd", "wd"}) {
            data.put(f, JobRoutes.str(c, f));
        }
        return Out.ok(data);
    }

    /**
     * POST mark?id, flag 1 toggles the favourite, 2 the blacklist → SimpleResultBean result 1 not
     * favourite / 2 favourite / 3 not blocked / 4 blocked.
     */
    private Object mark(Req q) {
        Store.User u = q.user();
        JsonObject c = JobRoutes.find(q, "companies", q.param("id"), "this company does not exist");
        int flag = q.intParam("flag", 0);
        if (flag != 1 && flag != 2) {
            throw Out.error(1400, "unknown flag");
        }
        String key = (flag == 1 ? "favorite:" : "blacklist:") + u.uid + ":" + JobRoutes.str(c, "id");
        boolean on = marks(q).add(key) || !marks(q).remove(key);
        int result = (flag == 1 ? 1 : 3) + (on ? 1 : 0);
        String msg = flag == 1 ? (on ? "added to your favourites" : "removed from your favourites")
                : (on ? "company blocked" : "company unblocked");
        return Out.ok(msg, Out.map("result", result, "status", result, "m", result));
    }

    /** The company's online jobs [{id, name}]. */
    private static List<Map<String, Object>> jobs(Req q, JsonObject c) {
        List<Map<String, Object>> jobs = new ArrayList<>();
        for (JsonObject j : JobRoutes.rows(q, "jobs")) {
            if (JobRoutes.str(j, "cid").equals(JobRoutes.str(c, "id")) && j.get("online").getAsInt() == 1) {
                jobs.add(Out.map("id", JobRoutes.str(j, "id"), "name", JobRoutes.str(j, "name")));
            }
        }
        return jobs;
    }
}
