// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * RentApi (/rent/): rental listings with owner, status, tags and images, search, favourites.
 *
 * <p>Parts are read under the interface's names: rent_type 1..3, house_type1 the rent period 1..5,
 * house_type2 the rooms 0..3, house_type3 the floor 0..3, decoration the facing 1..5, area, price,
 * contact_type 1 message, 2 phone, 3 both, 4 none; tags_facility and tags_feature are texts joined
 * by "||". Status: "1" waiting to be put up (new or edited), "2" online, "3" under review, "4"
 * offline, "5" online (seeded); search lists "2" and "5". Seed: rent_listings, rent_labels {types,
 * periods, rooms, floors, facings, contact_types, statuses}, rent_price_bands [[min, max], …] (band n
 * of the price filter, max 0 = no upper end), rent_origin {lat, lng}.
 */
final class RentRoutes implements Routes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Listing {
        String id = "";
        String owner = "";
        String title = "";
        String description = "";
        int rent_type;
        int house_type1;
        int house_type2;
        int house_type3;
        int decoration;
        String area = "";
        String price = "";
        String contact_phone = "";
        int contact_type;
        List<String> tags_facility = new ArrayList<>();
        List<String> tags_feature = new ArrayList<>();
        String address = "";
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
        return "/rent/";
    }

    @Override
    public void register(Router r) {
        r.post("create", q -> save(q, new Listing()))
                .post("update", q -> save(q, own(q)))
                .get("view", this::view)
                .get("offline", q -> status(q, "4", "taken offline"))
                .get("publish", q -> status(q, "2", "put up for rent"))
                .get("list", this::list)
                .get("delete", this::delete)
                .get("preview", this::preview)
                .get("focus-list", this::focusList)
                .get("focus-delete", this::unfocus)
                .post("focus", this::focus)
                .get("old-data", this::oldData)
                .post("search", this::search);
    }

    private static Map<String, Listing> listings(Req q) {
        return q.store.state("rent.listings", () -> {
            Map<String, Listing> m = new LinkedHashMap<>();
            for (JsonElement e : q.store.array("rent_listings")) {
                Listing l = Out.GSON.fromJson(e, Listing.class);
                m.put(l.id, l);
                q.store.seen("rent", l.id);
            }
            return m;
        });
    }

    /** Favourites as "uid/listing id". */
    private static Set<String> favourites(Req q) {
        return q.store.state("rent.focus", HashSet::new);
    }

    private static Listing find(Req q) {
        Listing l = listings(q).get(q.param("id", ""));
        if (l == null) {
            throw Out.error(1404, "no such listing");
        }
        return l;
    }

    /** The listing of the id parameter if it is the caller's. */
    private static Listing own(Req q) {
        Store.User u = q.user();
        Listing l = find(q);
        if (!l.owner.equals(u.uid)) {
            throw Out.error(1403, "not your listing");
        }
        return l;
    }

    private static boolean online(Listing l) {
        return l.status.equals("2") || l.status.equals("5");
    }

    /** An online listing, or one of mine. */
    private static Listing visible(Req q, Store.User u) {
        Listing l = find(q);
        if (!online(l) && !l.owner.equals(u.uid)) {
            throw Out.error(1404, "this listing is not for rent");
        }
        return l;
    }

    /** create and update: the parts and up to 4 images; update has no address. */
    private Object save(Req q, Listing l) {
        Store.User u = q.user();
        Map<String, Listing> all = listings(q); // seeded ids first, so that new ids follow them
        String title = q.param("title", "").trim();
        if (title.isEmpty() || title.length() > 30) {
            throw Out.error(1400, "the title must have 1 to 30 characters");
        }
        if (!q.param("contact_phone", "").matches("^1\\d{10}$")) {
            throw Out.error(1400, "please enter a valid 11-digit mobile number");
        }
        l.title = title;
        l.description = q.param("description", "");
        l.rent_type = q.intParam("rent_type", 0);
        l.house_type1 = q.intParam("house_type1", 0);
        l.house_type2 = q.intParam("house_type2", 0);
        l.house_type3 = q.intParam("house_type3", 0);
        l.decoration = q.intParam("decoration", 0);
        l.area = q.param("area", "");
        l.price = q.param("price", "");
        l.contact_phone = q.param("contact_phone", "");
        l.contact_type = q.intParam("contact_type", 0);
        l.tags_facility = tags(q.param("tags_facility", ""));
        l.tags_feature = tags(q.param("tags_feature", ""));
        l.address = q.param("address", l.address);
        if (!q.files.isEmpty()) {
            l.images = new ArrayList<>();
            for (Req.Part p : q.files.subList(0, Math.min(4, q.files.size()))) {
                l.images.add(q.store.saveFile(p.filename(), p.bytes()));
            }
        }
        l.status = "1";
        l.msg = "";
        LocalDateTime now = LocalDateTime.now();
        l.valid_at = now.plusDays(30).format(TIME);
        if (l.id.isEmpty()) {
            JsonObject o = q.store.object("rent_origin");
            l.id = q.store.nextId("rent");
            l.owner = u.uid;
            l.wd = o.has("lat") ? o.get("lat").getAsString() : "0";
            l.jd = o.has("lng") ? o.get("lng").getAsString() : "0";
            l.created_at = now.format(TIME);
            all.put(l.id, l);
        }
        return Out.ok("saved, preview it to put it up for rent", Out.map("id", l.id));
    }

    private static List<String> tags(String joined) {
        List<String> list = new ArrayList<>(Arrays.asList(joined.split("\\|\\|")));
        list.removeIf(String::isEmpty);
        return list;
    }

    private Object status(Req q, String status, String msg) {
        own(q).status = status;
        return Out.msg(msg);
    }

    private Object delete(Req q) {
        Listing l = own(q);
        listings(q).remove(l.id);
        favourites(q).removeIf(k -> k.endsWith("/" + l.id));
        return Out.msg("deleted");
    }

    /** My listings, newest first. */
    private Object list(Req q) {
        Store.User u = q.user();
        List<Object> rows = new ArrayList<>();
        for (Listing l : listings(q).values()) {
            if (l.owner.equals(u.uid)) {
                rows.add(0, Out.map("title", l.title, "hid", l.id, "status", l.status));
            }
        }
        return Out.ok(rows);
    }

    private Object view(Req q) {
        Store.User u = q.user();
        Listing l = visible(q, u);
        boolean mine = favourites(q).contains(u.uid + "/" + l.id);
        return Out.ok(Out.map("title", l.title, "house_type", houseType(q, l), "price", l.price, "area", l.area,
                "decoration", label(q, "facings", l.decoration), "address", l.address,
                "rent_type", label(q, "types", l.rent_type), "contact_phone", l.contact_phone, "jd", l.jd, "wd", l.wd,
                "contact_type", String.valueOf(l.contact_type), "contact_message", l.owner,
                "description", l.description, "url", q.fileUrl(""), "focus", mine ? 2 : 1, "images", l.images,
                "tags_facility", l.tags_facility, "tags_feature", l.tags_feature));
    }

    private Object preview(Req q) {
        Listing l = own(q);
        return Out.ok(Out.map("title", l.title, "price", number(l.price), "address", l.address,
                "description", l.description, "msg", l.msg, "phone", l.contact_phone,
                "status_", label(q, "statuses", Integer.parseInt(l.status)),
                "contact_type_", label(q, "contact_types", l.contact_type), "house_type", houseType(q, l),
                "jd", l.jd, "wd", l.wd, "rent_type", label(q, "types", l.rent_type), "valid_at", l.valid_at,
                "url", q.fileUrl(""), "area", number(l.area), "status", Integer.parseInt(l.status),
                "contact_type", l.contact_type, "decoration", label(q, "facings", l.decoration), "images", l.images,
                "tags_feature", l.tags_feature, "tags_facility", l.tags_facility));
    }

    private Object oldData(Req q) {
        Listing l = own(q);
        return Out.ok(Out.map("title", l.title, "price", number(l.price), "address", l.address,
                "contact_phone", l.contact_phone, "description", l.description, "url", q.fileUrl(""),
                "house_type1", l.house_type1, "house_type2", l.house_type2, "house_type3", l.house_type3,
                "area", number(l.area), "decoration", l.decoration, "rent_type", l.rent_type,
                "contact_type", l.contact_type, "images", l.images, "tags_feature", l.tags_feature,
                "tags_facility", l.tags_facility));
    }

    /** Online listings of a type (0 = all) in a price band (0 = all) whose title, address or text holds the word. */
    private Object search(Req q) {
        q.user();
        int type = q.intParam("type", 0);
        int band = q.intParam("price", 0);
        String word = q.param("word", "").trim().toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        for (Listing l : listings(q).values()) {
            if (online(l) && (type == 0 || l.rent_type == type) && inBand(q, band, number(l.price))
                    && (l.title + " " + l.address + " " + l.description).toLowerCase(Locale.ROOT).contains(word)) {
                rows.add(0, Out.map("id", l.id, "title", l.title,
                        "thumbnail", l.images.isEmpty() ? "" : q.fileUrl(l.images.get(0)), "area", l.area,
                        "price", l.price, "address", l.address, "rent_type", label(q, "types", l.rent_type),
                        "house_type", houseType(q, l), "decoration", label(q, "facings", l.decoration),
                        "distance", distance(q, l)));
            }
        }
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "rent/search"));
    }

    private static boolean inBand(Req q, int band, int price) {
        JsonArray bands = q.store.array("rent_price_bands");
        if (band < 1 || band > bands.size()) {
            return true;
        }
        int min = bands.get(band - 1).getAsJsonArray().get(0).getAsInt();
        int max = bands.get(band - 1).getAsJsonArray().get(1).getAsInt();
        return price >= min && (max == 0 || price < max);
    }

    /** Toggles my favourite on a listing I may see, whatever flag says; status "2" = now a favourite. */
    private Object focus(Req q) {
        Store.User u = q.user();
        Listing l = visible(q, u);
        Set<String> set = favourites(q);
        String key = u.uid + "/" + l.id;
        boolean on = set.add(key) || !set.remove(key);
        if (on) {
            MessageRoutes.notify(q.store, u.uid, l.owner, "4", u.nickname + " saved your listing \"" + l.title + "\".", l.id);
        }
        return Out.ok(on ? "added to favourites" : "removed from favourites",
                Out.map("id", l.id, "status", on ? "2" : "1"));
    }

    private Object focusList(Req q) {
        Store.User u = q.user();
        List<Object> rows = new ArrayList<>();
        for (Listing l : listings(q).values()) {
            if (favourites(q).contains(u.uid + "/" + l.id)) {
                rows.add(Out.map("id", l.id, "title", l.title, "thumbnail", l.images.isEmpty() ? "" : l.images.get(0),
                        "area", l.area, "price", l.price, "address", l.address,
                        "rent_type", label(q, "types", l.rent_type), "house_type", houseType(q, l),
                        "decoration", label(q, "facings", l.decoration)));
            }
        }
        return Out.ok(Out.map("url", q.fileUrl(""), "items", rows));
    }

    private Object unfocus(Req q) {
        Store.User u = q.user();
        favourites(q).remove(u.uid + "/" + q.param("id", ""));
        return Out.msg("removed from favourites");
    }

    /** Rooms, floor and rent period, e.g. "2 rooms, middle floor, monthly". */
    private static String houseType(Req q, Listing l) {
        List<String> parts = new ArrayList<>();
        for (String s : new String[]{label(q, "rooms", l.house_type2), label(q, "floors", l.house_type3),
                label(q, "periods", l.house_type1)}) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        return String.join(", ", parts);
    }

    /** Label n (1-based) of a rent_labels list; "" when out of range. */
    private static String label(Req q, String list, int n) {
        JsonElement e = q.store.object("rent_labels").get(list);
        return e != null && n >= 1 && n <= e.getAsJsonArray().size() ? e.getAsJsonArray().get(n - 1).getAsString() : "";
    }

    private static int number(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Kilometres from rent_origin with one decimal, e.g. "1.2km" (the list drops the last two characters). */
    private static String distance(Req q, Listing l) {
        JsonObject o = q.store.object("rent_origin");
        try {
            double lat1 = Math.toRadians(o.get("lat").getAsDouble());
            double lat2 = Math.toRadians(Double.parseDouble(l.wd));
            double dLng = Math.toRadians(Double.parseDouble(l.jd) - o.get("lng").getAsDouble());
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return String.format(Locale.ROOT, "%.1fkm", 6371 * 2 * Math.asin(Math.sqrt(a)));
        } catch (RuntimeException e) {
            return "0.0km";
        }
    }
}
