// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** JobAgentApi (/agent/): labour agencies from the seed (agents in seed/jobs.json). */
final class AgentRoutes implements Routes {

    @Override
    public String base() {
        return "/agent/";
    }

    @Override
    public void register(Router r) {
        r.get("search", this::search).get("view", this::view);
    }

    /** GET search?page → JobAgentSearchBean; distance in metres. */
    private Object search(Req q) {
        q.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject a : JobRoutes.rows(q, "agents")) {
            rows.add(Out.map("id", JobRoutes.str(a, "id"), "name", JobRoutes.str(a, "name"),
                    "distance", JobRoutes.m(q, a), "addr", JobRoutes.str(a, "addr")));
        }
        rows.sort((a, b) -> Double.compare(JobRoutes.number(a.get("distance")), JobRoutes.number(b.get("distance"))));
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "agent/search"));
    }

    /** GET view?id → JobAgentBean; image is a full URL, jobs [{name, info}]. */
    private Object view(Req q) {
        q.user();
        JsonObject a = JobRoutes.find(q, "agents", q.param("id"), "this agency does not exist");
        Map<String, Object> data = Out.map("image", q.fileUrl(JobRoutes.str(a, "image")), "jobs", a.get("jobs"));
        for (String f : new String[]{"name", "cid", "phone", "info", "addr", "jd", "wd", "contact_person"}) {
            data.put(f, JobRoutes.str(a, f));
        }
        return Out.ok(data);
    }
}
