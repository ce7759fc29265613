// Stand-in backend for local runs and tests, not the real server.
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ReplyApi (/reply/): reports to the app about a topic, flea item, rent listing or user. Each is
 * kept as {uid, type, the_id, content, time} in state "reply.reports" (no endpoint lists them).
 */
final class ReplyRoutes implements Routes {

    @Override
    public String base() {
        return "/reply/";
    }

    @Override
    public void register(Router r) {
        r.post("create", this::create);
    }

    /** The reports received so far, oldest first. */
    static List<Map<String, Object>> reports(Store s) {
        return s.state("reply.reports", ArrayList::new);
    }

    /** POST create: type (int), the_id, content → SimpleBean. */
    private Object create(Req q) {
        String uid = q.user().uid;
        String id = q.param("the_id", "").trim();
        String content = q.param("content", "").trim();
        if (id.isEmpty()) {
            throw Out.error(1400, "nothing to report");
        }
        if (content.isEmpty()) {
            throw Out.error(1400, "please give a reason");
        }
        reports(q.store).add(Out.map("uid", uid, "type", q.intParam("type", 1), "the_id", id, "content", content,
                "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return Out.msg("thank you, your report was sent");
    }
}
