// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TemporaryJobApi (/temp-job/): day jobs from the seed (temp_jobs in seed/jobs.json), nearest
 * first, paged.
 */
final class TempJobRoutes implements Routes {

    @Override
    public String base() {
        return "/temp-job/";
    }

    @Override
    public void register(Router r) {
        r.get("search", this::search);
    }

    /** GET search?page → TemporaryJobSearchBean; distance in km. */
    private Object search(Req q) {
        q.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject t : JobRoutes.rows(q, "temp_jobs")) {
            Map<String, Object> row = Out.map("id", JobRoutes.str(t, "id"), "distance", JobRoutes.km(q, t));
            for (String f : new String[]{"name", "info", "place", "contact_person", "phone", "jd", "wd"}) {
                row.put(f, JobRoutes.str(t, f));
            }
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(JobRoutes.number(a.get("distance")), JobRoutes.number(b.get("distance"))));
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "temp-job/search"));
    }
}
