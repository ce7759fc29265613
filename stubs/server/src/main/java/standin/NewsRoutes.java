// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * NewsApi (/news/): articles from seed/news.json "news" [{nid, title, thumbnail, banner, html,
 * created_at}], newest first. A list thumbnail is a whole URL; the home's banner images are file
 * names under its "url" prefix (NewsBannerAdapter joins them); view answers the article's HTML.
 */
final class NewsRoutes implements Routes {

    @Override
    public String base() {
        return "/news/";
    }

    @Override
    public void register(Router r) {
        r.get("home", this::home).get("list", this::list).get("view", this::view);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The seeded articles, newest first. */
    private static List<JsonObject> news(Req q) {
        List<JsonObject> all = new ArrayList<>();
        q.store.array("news").forEach(e -> all.add(e.getAsJsonObject()));
        all.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).reversed());
        return all;
    }

    /** GET home → NewsHomeBean {url, image [{nid, image}] (articles with a banner), text [{nid, title}] (latest five)}. */
    private Object home(Req q) {
        q.user();
        List<JsonObject> news = news(q);
        return Out.ok(Out.map("url", q.fileUrl(""),
                "image", news.stream().filter(o -> !s(o, "banner").isEmpty())
                        .map(o -> Out.map("nid", s(o, "nid"), "image", s(o, "banner"))).collect(Collectors.toList()),
                "text", news.stream().limit(5)
                        .map(o -> Out.map("nid", s(o, "nid"), "title", s(o, "title"))).collect(Collectors.toList())));
    }

    /** GET list?page → NewsListBean items {nid, thumbnail (whole URL), title, created_at}. */
    private Object list(Req q) {
        q.user();
        List<Map<String, Object>> rows = news(q).stream().map(o -> Out.map("nid", s(o, "nid"),
                "thumbnail", q.fileUrl(s(o, "thumbnail")), "title", s(o, "title"), "created_at", s(o, "created_at")))
                .collect(Collectors.toList());
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "news/list"));
    }

    /** GET view?id → NewsViewBean whose data is the article's HTML. */
    private Object view(Req q) {
        q.user();
        String id = q.param("id", "");
        return Out.ok(news(q).stream().filter(o -> s(o, "nid").equals(id)).findFirst()
                .map(o -> s(o, "html")).orElseThrow(() -> Out.error(1404, "no such article")));
    }
}
