// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * InterviewApi (/interview/): the invitations employers sent (seeded, interviews in
 * seed/jobs.json). The app keys an invitation by its job id (InterviewActivity opens the job with
 * the id it was given), so ids here are job ids, one invitation per user and job. read "1" unread,
 * "2" read; status "1" pending, "2" refused, "3" accepted; user_del "1" deleted.
 */
final class InterviewRoutes implements Routes {

    @Override
    public String base() {
        return "/interview/";
    }

    @Override
    public void register(Router r) {
        r.get("list", this::list).get("view", this::view).get("unread", this::unread)
                .post("mark", this::mark).get("delete", this::delete);
    }

    /** The caller's invitations by job id (copies of the seed rows, changed in place). */
    private static Map<String, JsonObject> mine(Req q, Store.User u) {
        Map<String, Map<String, JsonObject>> all = q.store.state("interview.rows", () -> {
            Map<String, Map<String, JsonObject>> m = new LinkedHashMap<>();
            for (JsonObject i : JobRoutes.rows(q, "interviews")) {
                m.computeIfAbsent(JobRoutes.str(i, "uid"), k -> new LinkedHashMap<>()).put(JobRoutes.str(i, "jid"), i.deepCopy());
            }
            return m;
        });
        return all.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
    }

    private static JsonObject one(Req q) {
        JsonObject i = mine(q, q.user()).get(q.param("id", ""));
        if (i == null || JobRoutes.str(i, "user_del").equals("1")) {
            throw Out.error(1404, "this invitation does not exist");
        }
        return i;
    }

    private static int unreadCount(Req q, Store.User u) {
        int n = 0;
        for (JsonObject i : mine(q, u).values()) {
            if (!JobRoutes.str(i, "user_del").equals("1") && JobRoutes.str(i, "read").equals("1")) {
                n++;
            }
        }
        return n;
    }

    /** GET list → InterviewListBean {unread, items [{id, company, job, read, send_time, user_del}]}. */
    private Object list(Req q) {
        Store.User u = q.user();
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject i : mine(q, u).values()) {
            if (!JobRoutes.str(i, "user_del").equals("1")) {
                items.add(Out.map("id", JobRoutes.str(i, "jid"), "company", company(q, i), "job", job(q, i).get("name").getAsString(),
                        "read", JobRoutes.str(i, "read"), "send_time", JobRoutes.str(i, "send_time"), "user_del", "0"));
            }
        }
        return Out.ok(Out.map("unread", unreadCount(q, u), "items", items));
    }

    /** GET view?id → InterviewDetailBean; the invitation becomes read. */
    private Object view(Req q) {
        JsonObject i = one(q);
        i.addProperty("read", "2");
        JsonObject j = job(q, i);
        return Out.ok(Out.map("cid", JobRoutes.str(j, "cid"), "jid", JobRoutes.str(i, "jid"), "job", JobRoutes.str(j, "name"),
                "company", company(q, i), "interview", i.get("interview"), "send_time", JobRoutes.str(i, "send_time"),
                "status", JobRoutes.str(i, "status"), "job_online", j.get("online").getAsInt(), "user_del", "0"));
    }

    /** GET unread → SimpleResultBean result = unread invitations. */
    private Object unread(Req q) {
        return Out.ok(Out.map("result", unreadCount(q, q.user())));
    }

    /** POST mark?id, flag 1 accept → status "3", result 2; flag 2 refuse → status "2", result 1. */
    private Object mark(Req q) {
        JsonObject i = one(q);
        int flag = q.intParam("flag", 0);
        if (flag != 1 && flag != 2) {
            throw Out.error(1400, "unknown flag");
        }
        if (!JobRoutes.str(i, "status").equals("1")) {
            throw Out.error(1400, "this invitation was already answered");
        }
        i.addProperty("status", flag == 1 ? "3" : "2");
        return Out.ok(flag == 1 ? "you accepted the invitation" : "you refused the invitation",
                Out.map("result", flag == 1 ? 2 : 1));
    }

    /** GET delete?id → SimpleBean; the invitation is hidden from the caller. */
    private Object delete(Req q) {
        one(q).addProperty("user_del", "1");
        return Out.msg("the invitation was deleted");
    }

    private static JsonObject job(Req q, JsonObject i) {
        return JobRoutes.find(q, "jobs", JobRoutes.str(i, "jid"), "no job " + JobRoutes.str(i, "jid"));
    }

    private static String company(Req q, JsonObject i) {
        return JobRoutes.company(q, job(q, i));
    }
}
