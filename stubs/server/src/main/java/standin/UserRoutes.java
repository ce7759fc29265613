// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * UserApi (/user/): profile, download info, logout, change of mobile, id-card verification. Other
 * UserApi endpoints (resume, favourites, blacklist, notify) are added here by their areas: one
 * line in {@link #register} and a handler.
 *
 * <p>Id-card state per user (server-api.md §6): "1" none, "3" recognised and awaiting confirmation,
 * "4" recognition failed, "5" verified. An uploaded file with content is "recognised" by a plain
 * stand-in that derives the card fields from the user's data and seed/account.json "idcard".
 */
final class UserRoutes implements Routes {

    private static final String MOBILE = "^1\\d{10}$";

    /** One user's id card. */
    static final class Idcard {
        String state = "1";
        String image = "";
        Map<String, Object> info = new LinkedHashMap<>();
    }

    @Override
    public String base() {
        return "/user/";
    }

    @Override
    public void register(Router r) {
        r.get("profile", this::profile)
                .get("download", this::download)
                .get("logout", this::logout)
                .post("captcha", this::captcha)
                .post("change-mobile", this::changeMobile)
                .post("idcard", this::uploadIdcard)
                .get("info", this::idcardInfo)
                .get("confirm", this::confirm)
                .get("favorite", q -> Out.ok(CompanyRoutes.marked(q, q.user(), "favorite")))
                .get("blacklist", q -> Out.ok(CompanyRoutes.marked(q, q.user(), "blacklist")))
                .get("resume", this::resume)
                .get("resume-old", q -> Out.ok(resume(q, q.user())))
                .post("resume-update", this::updateResume);
    }

    /** The id card of a user, state "1" until one is uploaded. */
    static Idcard idcard(Req q, Store.User u) {
        Map<String, Idcard> cards = q.store.state("user.idcard", HashMap::new);
        return cards.computeIfAbsent(u.uid, k -> new Idcard());
    }

    /** GET profile → UserProfileBean {name, mobile, idcard (state "1".."5"), interview, apply, cancel}. */
    private Object profile(Req q) {
        Store.User u = q.user();
        Map<String, Object> card = idcard(q, u).info;
        return Out.ok(Out.map("name", u.nickname, "mobile", u.mobile, "idcard", idcard(q, u).state,
                "interview", "0", "apply", "0", "cancel", "0",
                "email", "", "address", card.getOrDefault("address", ""), "id_number", card.getOrDefault("no", "")));
    }

    /** The user's resume as stored: {height, weight, education, marriage, experience}; seed resume_defaults. */
    static Map<String, Object> resume(Req q, Store.User u) {
        Map<String, Map<String, Object>> all = q.store.state("user.resume", HashMap::new);
        return all.computeIfAbsent(u.uid, k -> {
            JsonObject d = q.store.object("resume_defaults");
            return Out.map("height", d.get("height").getAsString(), "weight", d.get("weight").getAsString(),
                    "education", d.get("education").getAsInt(), "marriage", d.get("marriage").getAsInt(),
                    "experience", d.get("experience").getAsString());
        });
    }

    /** GET resume → ResumeBean: education and marriage as labels (seed resume_labels). */
    private Object resume(Req q) {
        Store.User u = q.user();
        Map<String, Object> r = resume(q, u);
        JsonObject d = q.store.object("resume_defaults");
        JsonObject labels = q.store.object("resume_labels");
        return Out.ok(Out.map("name", u.nickname, "sex", d.get("sex").getAsString(), "age", d.get("age").getAsInt(),
                "mobile", u.mobile, "province", d.get("province").getAsString(), "height", r.get("height"),
                "weight", r.get("weight"), "experience", r.get("experience"),
                "education", labels.getAsJsonArray("education").get((Integer) r.get("education")).getAsString(),
                "marriage", labels.getAsJsonArray("marriage").get((Integer) r.get("marriage")).getAsString()));
    }

    /** POST resume-update (height, weight, education, marriage, experience) → SimpleBean. */
    private Object updateResume(Req q) {
        Map<String, Object> r = resume(q, q.user());
        JsonObject labels = q.store.object("resume_labels");
        int education = q.intParam("education", -1);
        int marriage = q.intParam("marriage", -1);
        if (education < 0 || education >= labels.getAsJsonArray("education").size()
                || marriage < 0 || marriage >= labels.getAsJsonArray("marriage").size()) {
            throw Out.error(1400, "please choose your education and marital status");
        }
        r.put("height", q.param("height", ""));
        r.put("weight", q.param("weight", ""));
        r.put("education", education);
        r.put("marriage", marriage);
        r.put("experience", q.param("experience", ""));
        return Out.msg("your resume was saved");
    }

    /** GET download → DownloadBean; url is host/path without scheme, qrcode a full URL. */
    private Object download(Req q) {
        q.user();
        JsonObject d = q.store.object("download");
        String host = q.root.substring(q.root.indexOf("//") + 2);
        return Out.ok(Out.map("defaultUrl", d.get("defaultUrl").getAsInt(),
                "version", d.get("version").getAsInt(),
                "apk_version", d.get("apk_version").getAsString(),
                "apk_size", d.get("apk_size").getAsString(),
                "update_notes", d.get("update_notes").getAsString(),
                "url", host + "files/" + d.get("apk").getAsString(),
                "qrcode", q.fileUrl(d.get("qrcode").getAsString())));
    }

    /** GET logout → SimpleBean; the token stops working. */
    private Object logout(Req q) {
        q.user().token = "";
        return Out.msg("logged out");
    }

    /** POST captcha (idcard, mobile) → SimpleBean; a code for the new mobile of a verified user. */
    private Object captcha(Req q) {
        Store.User u = q.user();
        String mobile = newMobile(q, u, q.param("idcard", ""), q.param("mobile", ""));
        String code = q.store.issueCode(mobile);
        System.out.println("CODE " + mobile + " " + code);
        System.out.flush();
        return Out.msg("verification code sent");
    }

    /** POST change-mobile, id={"mobile","code","idcard"} → LoginBean with a new token. */
    private Object changeMobile(Req q) {
        Store.User u = q.user();
        Map<String, String> id = Codec.decode(q.param("id"), "mobile");
        String mobile = newMobile(q, u, id.getOrDefault("idcard", ""), id.getOrDefault("mobile", ""));
        if (!q.store.checkCode(mobile, id.getOrDefault("code", "").trim())) {
            throw Out.error(1002, "wrong or expired verification code");
        }
        u.mobile = mobile;
        return Out.ok("mobile number changed", Out.map("token", q.store.rotateToken(u)));
    }

    /** The checks of a change of mobile: verified card with this number, a valid and unused mobile. */
    private static String newMobile(Req q, Store.User u, String idcard, String mobile) {
        Idcard card = idcard(q, u);
        if (!card.state.equals("5") || !idcard.trim().equals(card.info.get("no"))) {
            throw Out.error(1004, "the ID card number does not match your verified ID card");
        }
        String m = mobile.trim();
        if (!m.matches(MOBILE)) {
            throw Out.error(1400, "please enter a valid 11-digit mobile number");
        }
        if (q.store.userByMobile(m) != null) {
            throw Out.error(1005, "this mobile number is already in use");
        }
        return m;
    }

    /** POST idcard (multipart, one file) → IdcardBean: recognised (result 0, state 3) or not (1, state 4). */
    private Object uploadIdcard(Req q) {
        Store.User u = q.user();
        Idcard card = idcard(q, u);
        if (card.state.equals("5")) {
            throw Out.error(1011, "your ID card is already verified");
        }
        Req.Part file = q.files.isEmpty() ? null : q.files.get(0);
        if (file == null || file.bytes().length == 0) {
            card.state = "4";
            card.image = "";
            card.info = new LinkedHashMap<>();
        } else {
            card.state = "3";
            card.image = q.store.saveFile(file.filename(), file.bytes());
            card.info = recognise(q, u);
        }
        return idcardBean(card);
    }

    /** GET info → IdcardBean of the uploaded card; 1010 when none was uploaded. */
    private Object idcardInfo(Req q) {
        Idcard card = idcard(q, q.user());
        if (card.state.equals("1")) {
            throw Out.error(1010, "no ID card uploaded yet");
        }
        return idcardBean(card);
    }

    /** GET confirm → SimpleBean; a recognised card (state 3) becomes verified (5). */
    private Object confirm(Req q) {
        Idcard card = idcard(q, q.user());
        if (!card.state.equals("3")) {
            throw Out.error(1011, "there is no recognised ID card to confirm");
        }
        card.state = "5";
        return Out.msg("your identity is verified");
    }

    private static Object idcardBean(Idcard card) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : new String[]{"name", "sex", "birth", "address", "no", "mz", "period", "issuer"}) {
            info.put(k, card.info.getOrDefault(k, ""));
        }
        boolean failed = card.state.equals("4");
        return Out.ok(failed ? "the ID card could not be read, please take the photo again" : "ID card recognised",
                Out.map("card_info", info, "result", failed ? 1 : 0));
    }

    /** The stand-in recognition: the user's name, a well-formed number derived from the uid, seed defaults. */
    private static Map<String, Object> recognise(Req q, Store.User u) {
        JsonObject d = q.store.object("idcard");
        String birth = d.get("birth").getAsString();
        String uid = "000" + u.uid;
        String body = d.get("region").getAsString() + birth.replace("-", "") + uid.substring(uid.length() - 3);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return Out.map("name", u.nickname, "sex", d.get("sex").getAsString(), "birth", birth,
                "address", d.get("address").getAsString(), "no", body + "10X98765432".charAt(sum % 11),
                "mz", d.get("mz").getAsString(), "period", d.get("period").getAsString(),
                "issuer", d.get("issuer").getAsString());
    }
}
