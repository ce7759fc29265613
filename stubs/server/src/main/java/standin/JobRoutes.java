// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * JobApi (/job/): online jobs by distance, keyword (k in name, company, info) and category (t),
 * the detail with the caller's "submit" flag, applications (1207 when repeated) that keep a
 * snapshot of the job, the applied list and the archived copy. Seed (seed/jobs.json): jobs,
 * job_categories, job_origin {lat, lng} (where distances are measured from), job_applications
 * {uid, jid, time} (earlier applications, snapshotted from the seed job). Also the helpers the
 * other job routes share: seeded rows by id, distances, field copies.
 */
final class JobRoutes implements Routes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The job's text fields as JobBean and JobDataBean read them ("" when not seeded). */
    static final String[] JOB_FIELDS = {"cid", "name", "info", "wd", "jd", "place", "work_time", "pay_total",
            "pay_basic", "pay_overtime", "jiangjin", "butie", "jintie", "insurance", "fuli", "other", "phone_status",
            "phone", "contact", "contact_link", "age", "sex", "email", "experience", "recruit_number", "education",
            "industry", "scale", "pub_date"};

    @Override
    public String base() {
        return "/job/";
    }

    @Override
    public void register(Router r) {
        r.get("search", q -> search(q, j -> true, "search"))
                .post("search-keyword", q -> {
                    String k = q.param("k", "").trim();
                    return search(q, j -> (str(j, "name") + " " + company(q, j) + " " + str(j, "info")).contains(k),
                            "search-keyword");
                })
                .post("search-type", q -> search(q, j -> str(j, "category").equals(q.param("t", "")), "search-type"))
                .get("category", this::categories)
                .get("view", this::view)
                .get("apply", this::apply)
                .get("list", this::applied)
                .get("cache", q -> cache(q, true))
                .get("job-cache", q -> cache(q, false));
    }

    /** Online jobs that pass the filter, nearest first, paged: JobSearchBean. */
    private Object search(Req q, Predicate<JsonObject> filter, String href) {
        Store.User u = q.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject j : rows(q, "jobs")) {
            if (j.get("online").getAsInt() == 1 && filter.test(j)) {
                rows.add(Out.map("id", str(j, "id"), "name", str(j, "name"), "icon", q.fileUrl(str(j, "icon")),
                        "company", company(q, j), "distance", km(q, j), "pay_total", str(j, "pay_total"),
                        "submit", applications(q, u).containsKey(str(j, "id")) ? 1 : 0));
            }
        }
        rows.sort((a, b) -> Double.compare(number(a.get("distance")), number(b.get("distance"))));
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "job/" + href));
    }

    /** GET category → JobCategoryBean [{name}] */
    private Object categories(Req q) {
        q.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : q.store.array("job_categories")) {
            rows.add(Out.map("name", e.getAsString()));
        }
        return Out.ok(rows);
    }

    /** GET view?id → JobBean; submit 1 when the caller applied. */
    private Object view(Req q) {
        Store.User u = q.user();
        JsonObject j = find(q, "jobs", q.param("id"), "this job does not exist");
        Map<String, Object> data = fields(j);
        data.put("icon", q.fileUrl(str(j, "icon")));
        data.put("company", company(q, j));
        data.put("submit", applications(q, u).containsKey(str(j, "id")) ? 1 : 0);
        return Out.ok(data);
    }

    /** GET apply?id → SimpleBean; keeps a snapshot of the job; 1207 when already applied. */
    private Object apply(Req q) {
        Store.User u = q.user();
        JsonObject j = find(q, "jobs", q.param("id"), "this job does not exist");
        Map<String, Map<String, Object>> mine = applications(q, u);
        if (mine.containsKey(str(j, "id"))) {
            throw Out.error(1207, "you have already applied for this job");
        }
        if (j.get("online").getAsInt() != 1) {
            throw Out.error(1400, "this job is no longer open");
        }
        mine.put(str(j, "id"), application(q, j, LocalDateTime.now().format(TIME)));
        MessageRoutes.notify(q.store, "", u.uid, "3", "Your application for \"" + str(j, "name") + "\" was sent.", str(j, "id"));
        return Out.msg("your application was sent");
    }

    /** GET list → JobAppliedBean, newest first: id is the job id, online the job's state now. */
    private Object applied(Req q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : applications(q, q.user()).values()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> s = (Map<String, Object>) a.get("job_cache");
            JsonObject j = find(q, "jobs", a.get("jid").toString(), "");
            rows.add(0, Out.map("id", a.get("jid"), "job", s.get("name"), "company", s.get("company"),
                    "online", j.get("online").getAsInt(), "status", 1, "time", a.get("apply_time")));
        }
        return Out.ok(rows);
    }

    /** GET cache / job-cache ?id → JobCacheBean: the snapshot; job-cache falls back to the job now. */
    private Object cache(Req q, boolean snapshotOnly) {
        Map<String, Object> a = applications(q, q.user()).get(q.param("id", ""));
        if (a == null && snapshotOnly) {
            throw Out.error(1404, "you did not apply for this job");
        }
        return Out.ok(a != null ? a : application(q, find(q, "jobs", q.param("id"), "this job does not exist"), ""));
    }

    /** The caller's applications by job id, in the order made; seeded ones first. */
    static Map<String, Map<String, Object>> applications(Req q, Store.User u) {
        Map<String, Map<String, Map<String, Object>>> all = q.store.state("job.applications", () -> {
            Map<String, Map<String, Map<String, Object>>> m = new HashMap<>();
            for (JsonObject a : rows(q, "job_applications")) {
                JsonObject j = find(q, "jobs", str(a, "jid"), "");
                m.computeIfAbsent(str(a, "uid"), k -> new LinkedHashMap<>()).put(str(j, "id"), application(q, j, str(a, "time")));
            }
            return m;
        });
        return all.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
    }

    /** JobCacheBean data: {status, apply_time, job_cache (the job's fields now, location "jd,wd")}. */
    private static Map<String, Object> application(Req q, JsonObject j, String time) {
        Map<String, Object> s = fields(j);
        s.put("icon", q.fileUrl(str(j, "icon")));
        s.put("company", company(q, j));
        s.put("submit", time.isEmpty() ? 0 : 1);
        s.put("location", str(j, "jd") + "," + str(j, "wd"));
        return Out.map("jid", str(j, "id"), "status", 1, "apply_time", time, "job_cache", s);
    }

    private static Map<String, Object> fields(JsonObject j) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : JOB_FIELDS) {
            m.put(f, str(j, f));
        }
        return m;
    }

    // ---- shared by the job routes

    /** The rows of a seed array (as objects). */
    static List<JsonObject> rows(Req q, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : q.store.array(key)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The seeded row with this id, or a 1404 answer. */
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

    /** Name of the job's company. */
    static String company(Req q, JsonObject job) {
        return str(find(q, "companies", str(job, "cid"), "no company " + str(job, "cid")), "name");
    }

    /** Distance from job_origin to the row's wd/jd: "1.2km" for the km lists. */
    static String km(Req q, JsonObject o) {
        return String.format(Locale.ROOT, "%.1fkm", metres(q, o) / 1000);
    }

    /** Distance in whole metres with " m" for the metre lists (they drop the last two characters). */
    static String m(Req q, JsonObject o) {
        return Math.round(metres(q, o)) + " m";
    }

    private static double metres(Req q, JsonObject o) {
        JsonObject origin = q.store.object("job_origin");
        double lat1 = Math.toRadians(origin.get("lat").getAsDouble());
        double lat2 = Math.toRadians(Double.parseDouble(str(o, "wd")));
        double dLng = Math.toRadians(Double.parseDouble(str(o, "jd")) - origin.get("lng").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The number at the start of a distance ("1.2km", "850 m"). */
    static double number(Object distance) {
        return Double.parseDouble(distance.toString().replaceAll("[^0-9.]", ""));
    }
}
