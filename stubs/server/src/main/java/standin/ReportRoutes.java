// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ReportApi (/report/): the caller's complaints against companies, numbered "R000001"…, with up
 * to four photos. A new complaint waits to be handled (result_status 1); the labels of reasons
 * (the index the app sends as type) and of the four states are report_reasons and report_statuses
 * in seed/jobs.json.
 */
final class ReportRoutes implements Routes {

    @Override
    public String base() {
        return "/report/";
    }

    @Override
    public void register(Router r) {
        r.post("create", this::create).get("list", this::list).get("view", this::view);
    }

    private static List<Map<String, Object>> reports(Req q) {
        return q.store.state("report.rows", ArrayList::new);
    }

    /** POST create (multipart cid, type, content, files[i]) → SimpleBean. */
    private Object create(Req q) {
        Store.User u = q.user();
        JsonObject c = JobRoutes.find(q, "companies", q.param("cid", ""), "this company does not exist");
        JsonArray reasons = q.store.array("report_reasons");
        int type = q.intParam("type", -1);
        String content = q.param("content", "").trim();
        if (type < 0 || type >= reasons.size() || content.isEmpty()) {
            throw Out.error(1400, "please choose a reason and describe the problem");
        }
        List<String> images = new ArrayList<>();
        for (Req.Part f : q.files) {
            images.add(q.store.saveFile(f.filename(), f.bytes()));
        }
        String no = String.format("R%06d", Integer.parseInt(q.store.nextId("report")));
        reports(q).add(Out.map("uid", u.uid, "no", no, "name", JobRoutes.str(c, "name"),
                "type", reasons.get(type).getAsString(), "content", content, "images", images, "result_status", 1,
                "result_info", "", "created_at", LocalDateTime.now().format(JobRoutes.TIME)));
        return Out.msg("your complaint " + no + " was submitted");
    }

    /** GET list → ReportListBean [{no, created_at, status}], newest first. */
    private Object list(Req q) {
        Store.User u = q.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : reports(q)) {
            if (r.get("uid").equals(u.uid)) {
                rows.add(0, Out.map("no", r.get("no"), "created_at", r.get("created_at"), "status", r.get("result_status")));
            }
        }
        return Out.ok(rows);
    }

    /** GET view?id=no → ReportBean; images are names under url. */
    private Object view(Req q) {
        Store.User u = q.user();
        for (Map<String, Object> r : reports(q)) {
            if (r.get("uid").equals(u.uid) && r.get("no").equals(q.param("id"))) {
                int state = (Integer) r.get("result_status");
                return Out.ok(Out.map("type", r.get("type"), "name", r.get("name"), "no", r.get("no"),
                        "content", r.get("content"), "status", q.store.array("report_statuses").get(state - 1).getAsString(),
                        "result_info", r.get("result_info"), "url", q.fileUrl(""), "created_at", r.get("created_at"),
                        "result_status", state, "images", r.get("images")));
            }
        }
        throw Out.error(1404, "this complaint does not exist");
    }
}
