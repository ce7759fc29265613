// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * FleaApi (/flea/): second-hand items with owner, status and images, search, favourites.
 *
 * <p>Form parts are read where FleaFormActivity puts them: "type" holds the condition (1..7),
 * "degree_new" the category (1..8), "price_old" the address, "address" the summary and remark,
 * "contact_type" the contact mode (1 message, 2 phone, 3 both, 4 none). Status: "1" waiting to be
 * published (new or edited), "2" online, "3" rejected, "4" offline, "5" online (seeded); search
 * lists "2" and "5". Seed: flea_items, flea_labels {types, degrees, contact_types, statuses},
 * flea_origin {lat, lng} (the place distances are measured from and new items are put at).
 */
final class FleaRoutes implements Routes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Item {
        String id = "";
        String owner = "";
        String title = "";
        String description = "";
        int category;
        int degree;
        String price = "";
        String address = "";
        String phone = "";
        int contact_type;
        String remark = "";
        List<String> images = new ArrayList<>();
        String status = "1";
        String msg = "";
        String valid_at = "";
        String jd = "";
        String wd = "";
        String created_at = "";
    }

    @Override
    public String base() {
        return "/flea/";
    }

    @Override
    public void register(Router r) {
        r.post("create", q -> save(q, new Item()))
                .post("update", q -> save(q, own(q)))
                .get("delete", this::delete)
                .get("publish", q -> status(q, "2", "published"))
                .get("offline", q -> status(q, "4", "taken offline"))
                .get("list", this::list)
                .get("view", this::view)
                .get("preview", this::preview)
                .get("old-data", this::oldData)
                .post("search", this::search)
                .post("focus", this::focus)
                .get("focus-list", this::focusList)
                .get("focus-delete", this::unfocus);
    }

    private static Map<String, Item> items(Req q) {
        return q.store.state("flea.items", () -> {
            Map<String, Item> m = new LinkedHashMap<>();
            for (JsonElement e : q.store.array("flea_items")) {
                Item it = Out.GSON.fromJson(e, Item.class);
                m.put(it.id, it);
                q.store.seen("flea", it.id);
            }
            return m;
        });
    }

    /** Favourites as "uid/item id". */
    private static Set<String> favourites(Req q) {
        return q.store.state("flea.focus", HashSet::new);
    }

    private static Item find(Req q) {
        Item it = items(q).get(q.param("id", ""));
        if (it == null) {
            throw Out.error(1404, "no such item");
        }
        return it;
    }

    /** The item of the id parameter if it is the caller's. */
    private static Item own(Req q) {
        Store.User u = q.user();
        Item it = find(q);
        if (!it.owner.equals(u.uid)) {
            throw Out.error(1403, "not your item");
        }
        return it;
    }

    /** create and update: the form parts as FleaFormActivity orders them, plus up to 4 images. */
    private Object save(Req q, Item it) {
        Store.User u = q.user();
        Map<String, Item> all = items(q); // seeded ids first, so that new ids follow them
        String title = q.param("title", "").trim();
        if (title.isEmpty() || title.length() > 30) {
            throw Out.error(1400, "the title must have 1 to 30 characters");
        }
        if (!q.param("contact_phone", "").matches("^1\\d{10}$")) {
            throw Out.error(1400, "please enter a valid 11-digit mobile number");
        }
        it.title = title;
        it.description = q.param("description", "");
        it.degree = q.intParam("type", 0);
        it.category = q.intParam("degree_new", 0);
        it.price = q.param("price_new", "");
        it.address = q.param("price_old", "");
        it.phone = q.param("contact_phone", "");
        it.contact_type = q.intParam("contact_type", 0);
        it.remark = q.param("address", "");
        if (!q.files.isEmpty()) {
            it.images = new ArrayList<>();
            for (Req.Part p : q.files.subList(0, Math.min(4, q.files.size()))) {
                it.images.add(q.store.saveFile(p.filename(), p.bytes()));
            }
        }
        it.status = "1";
        it.msg = "";
        LocalDateTime now = LocalDateTime.now();
        it.valid_at = now.plusDays(30).format(TIME);
        if (it.id.isEmpty()) {
            JsonObject o = q.store.object("flea_origin");
            it.id = q.store.nextId("flea");
            it.owner = u.uid;
            it.wd = o.has("lat") ? o.get("lat").getAsString() : "0";
            it.jd = o.has("lng") ? o.get("lng").getAsString() : "0";
            it.created_at = now.format(TIME);
            all.put(it.id, it);
        }
        return Out.ok("saved, preview it to publish", Out.map("id", it.id));
    }

    private Object delete(Req q) {
        Item it = own(q);
        items(q).remove(it.id);
        favourites(q).removeIf(k -> k.endsWith("/" + it.id));
        return Out.msg("deleted");
    }

    private Object status(Req q, String status, String msg) {
        own(q).status = status;
        return Out.msg(msg);
    }

    /** My items, newest first. */
    private Object list(Req q) {
        Store.User u = q.user();
        List<Object> rows = new ArrayList<>();
        for (Item it : items(q).values()) {
            if (it.owner.equals(u.uid)) {
                rows.add(0, Out.map("fid", it.id, "title", it.title, "status", it.status));
            }
        }
        return Out.ok(rows);
    }

    private static boolean online(Item it) {
        return it.status.equals("2") || it.status.equals("5");
    }

    /** An online item, or one of mine. */
    private Item visible(Req q, Store.User u) {
        Item it = find(q);
        if (!online(it) && !it.owner.equals(u.uid)) {
            throw Out.error(1404, "this item is not on sale");
        }
        return it;
    }

    private Object view(Req q) {
        Store.User u = q.user();
        Item it = visible(q, u);
        boolean mine = favourites(q).contains(u.uid + "/" + it.id);
        return Out.ok(Out.map("focus", mine ? 2 : 1, "contact_message", it.owner, "price_new", it.price,
                "contact_type", String.valueOf(it.contact_type), "title", it.title, "jd", it.jd,
                "type", label(q, "types", it.category), "description", it.description, "price_old", "",
                "degree_new", label(q, "degrees", it.degree), "contact_phone", it.phone, "address", it.address,
                "wd", it.wd, "url", q.fileUrl(""), "images", it.images));
    }

    private Object preview(Req q) {
        Item it = own(q);
        return Out.ok(Out.map("status", Integer.parseInt(it.status), "price_new", number(it.price),
                "contact_type", it.contact_type, "price_old", 0, "title", it.title, "valid_at", it.valid_at,
                "jd", it.jd, "type", label(q, "types", it.category), "description", it.description,
                "degree_new", label(q, "degrees", it.degree),
                "contact_type_", label(q, "contact_types", it.contact_type), "address", it.address,
                "url", q.fileUrl(""), "phone", it.phone, "wd", it.wd, "msg", it.msg,
                "status_", label(q, "statuses", Integer.parseInt(it.status)),
                "images", it.images));
    }

    private Object oldData(Req q) {
        Item it = own(q);
        return Out.ok(Out.map("price_new", number(it.price), "degree_new", it.degree, "contact_type", it.contact_type,
                "title", it.title, "url", q.fileUrl(""), "description", it.description, "price_old", 0,
                "type", it.category, "address", it.address, "contact_phone", it.phone, "images", it.images,
                "summary", it.remark));
    }

    /** Online items of a category (type 0 = all) whose title or description holds the word. */
    private Object search(Req q) {
        q.user();
        int type = q.intParam("type", 0);
        String word = q.param("word", "").trim().toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        for (Item it : items(q).values()) {
            if (online(it) && (type == 0 || it.category == type)
                    && (it.title + " " + it.description).toLowerCase(Locale.ROOT).contains(word)) {
                rows.add(0, Out.map("id", it.id, "distance", distance(q, it), "title", it.title,
                        "type", label(q, "types", it.category), "degree_new", label(q, "degrees", it.degree),
                        "price_new", it.price, "address", it.address,
                        "thumbnail", it.images.isEmpty() ? "" : q.fileUrl(it.images.get(0)), "price_old", ""));
            }
        }
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "flea/search"));
    }

    /** Toggles my favourite on an item I may see, whatever flag says; status "2" = now a favourite. */
    private Object focus(Req q) {
        Store.User u = q.user();
        Item it = visible(q, u);
        Set<String> set = favourites(q);
        String key = u.uid + "/" + it.id;
        boolean on = set.add(key) || !set.remove(key);
        if (on) {
            MessageRoutes.notify(q.store, u.uid, it.owner, "5", u.nickname + " saved your item \"" + it.title + "\".", it.id);
        }
        return Out.ok(on ? "added to favourites" : "removed from favourites",
                Out.map("id", it.id, "status", on ? "2" : "1"));
    }

    private Object focusList(Req q) {
        Store.User u = q.user();
        List<Object> rows = new ArrayList<>();
        for (Item it : items(q).values()) {
            if (favourites(q).contains(u.uid + "/" + it.id)) {
                rows.add(Out.map("degree_new", label(q, "degrees", it.degree), "price_new", it.price,
                        "title", it.title, "id", it.id, "address", it.address,
                        "type", label(q, "types", it.category),
                        "thumbnail", it.images.isEmpty() ? "" : it.images.get(0), "price_old", ""));
            }
        }
        return Out.ok(Out.map("url", q.fileUrl(""), "items", rows));
    }

    private Object unfocus(Req q) {
        Store.User u = q.user();
        favourites(q).remove(u.uid + "/" + q.param("id", ""));
        return Out.msg("removed from favourites");
    }

    /** Label n (1-based) of a flea_labels list; "" when out of range. */
    private static String label(Req q, String list, int n) {
        JsonElement e = q.store.object("flea_labels").get(list);
        return e != null && n >= 1 && n <= e.getAsJsonArray().size() ? e.getAsJsonArray().get(n - 1).getAsString() : "";
    }

    private static int number(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Kilometres from flea_origin with one decimal, e.g. "1.2km" (the list drops the last two characters). */
    private static String distance(Req q, Item it) {
        JsonObject o = q.store.object("flea_origin");
        try {
            double lat1 = Math.toRadians(o.get("lat").getAsDouble());
            double lat2 = Math.toRadians(Double.parseDouble(it.wd));
            double dLng = Math.toRadians(Double.parseDouble(it.jd) - o.get("lng").getAsDouble());
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return String.format(Locale.ROOT, "%.1fkm", 6371 * 2 * Math.asin(Math.sqrt(a)));
        } catch (RuntimeException e) {
            return "0.0km";
        }
    }
}
