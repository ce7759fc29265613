// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonElement;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * ForumApi (/forum/): topics with comments and their replies, boards (categories), districts with
 * their carousel, follows, blocks, collects and thumbs, forum profiles and image uploads.
 *
 * <p>Topic status: 1 draft, 2 approved, 3 published, 4 rejected (with a message); a topic is
 * created or edited with flag "1" (publish, status 3) or "2" (save as draft, status 1). Toggles
 * answer SimpleResultBean data.result 2 = now on, 1 = now off. A user's district is the one chosen,
 * else the first seeded district; a new topic takes its author's district, and the home lists the
 * published topics of my district. Images are relative file names under the answers' "url" prefix;
 * the avatars of profile-info and of the user lists are whole URLs. Seed (seed/forum.json):
 * forum_districts [{name, carousel [{id, title, image}]}], forum_categories, forum_profiles
 * [{uid, introduction, sex, district}], forum_topics, forum_comments, forum_replies,
 * forum_follows and forum_blocks [[from, to]].
 */
public final class ForumRoutes implements Routes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class Topic {
        public String id = "";
        public String author = "";
        public String category_id = "";
        public String district = "";
        public String title = "";
        public String content = "";
        /** 1 text with images, 2 HTML. */
        public int type = 1;
        public List<String> images = new ArrayList<>();
        public int status = 3;
        public String message = "";
        public String created_at = "";
        public String updated_at = "";
        public int browse_count;
        public Set<String> thumbs = new LinkedHashSet<>();
        public Set<String> collects = new LinkedHashSet<>();
    }

    /** A comment on a topic (kind "comment") or a reply to a comment (kind "reply"). */
    public static final class Post {
        public String id = "";
        /** The topic of a comment, the comment of a reply. */
        public String parent = "";
        public String author = "";
        public String content = "";
        public String image = "";
        public int floor;
        public String created_at = "";
        public String updated_at = "";
    }

    public static final class Profile {
        public String uid = "";
        public String introduction = "";
        public int sex;
        public String district = "";
    }

    /** Everything the forum keeps, built from the seed after each reset. */
    public static final class Forum {
        public final List<JsonElement> districts = new ArrayList<>();
        public final Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
        public final Map<String, Profile> profiles = new LinkedHashMap<>();
        public final Map<String, Topic> topics = new LinkedHashMap<>();
        public final Map<String, Post> comments = new LinkedHashMap<>();
        public final Map<String, Post> replies = new LinkedHashMap<>();
        public final Set<String> follows = new LinkedHashSet<>();
        public final Set<String> blocks = new LinkedHashSet<>();

        Forum(Store s) {
            s.array("forum_districts").forEach(districts::add);
            for (JsonElement e : s.array("forum_categories")) {
                Map<String, Object> c = Out.map("id", "", "name", "", "image", "", "description", "");
                e.getAsJsonObject().entrySet().forEach(en -> c.put(en.getKey(), en.getValue().getAsString()));
                categories.put((String) c.get("id"), c);
            }
            for (JsonElement e : s.array("forum_profiles")) {
                Profile p = Out.GSON.fromJson(e, Profile.class);
                profiles.put(p.uid, p);
            }
            for (JsonElement e : s.array("forum_topics")) {
                Topic t = Out.GSON.fromJson(e, Topic.class);
                t.updated_at = t.updated_at.isEmpty() ? t.created_at : t.updated_at;
                topics.put(t.id, t);
                s.seen("forum.topic", t.id);
            }
            seed(s, "forum_comments", comments, "forum.comment");
            seed(s, "forum_replies", replies, "forum.reply");
            comments.values().forEach(c -> floors(c.parent));
            s.array("forum_follows").forEach(e -> follows.add(pair(e)));
            s.array("forum_blocks").forEach(e -> blocks.add(pair(e)));
        }

        private static void seed(Store s, String key, Map<String, Post> into, String sequence) {
            for (JsonElement e : s.array(key)) {
                Post p = Out.GSON.fromJson(e, Post.class);
                p.updated_at = p.updated_at.isEmpty() ? p.created_at : p.updated_at;
                into.put(p.id, p);
                s.seen(sequence, p.id);
            }
        }

        private static String pair(JsonElement e) {
            return e.getAsJsonArray().get(0).getAsString() + ">" + e.getAsJsonArray().get(1).getAsString();
        }

        /** The highest floor of a topic's comments so far. */
        int floors(String topic) {
            return comments.values().stream().filter(c -> c.parent.equals(topic)).mapToInt(c -> c.floor).max().orElse(0);
        }

        Profile profile(String uid) {
            return profiles.computeIfAbsent(uid, u -> {
                Profile p = new Profile();
                p.uid = u;
                return p;
            });
        }

        /** My chosen district, else the first seeded one. */
        String district(String uid) {
            String d = profile(uid).district;
            return !d.isEmpty() || districts.isEmpty() ? d
                    : districts.get(0).getAsJsonObject().get("name").getAsString();
        }
    }

    /** True when {@code from} follows {@code to} (for other routes classes, e.g. messages). */
    static boolean follows(Store s, String from, String to) {
        return forum(s).follows.contains(from + ">" + to);
    }

    /** True when {@code from} blocked {@code to}. */
    static boolean blocks(Store s, String from, String to) {
        return forum(s).blocks.contains(from + ">" + to);
    }

    private static Forum forum(Store s) {
        return s.state("forum", () -> new Forum(s));
    }

    @Override
    public String base() {
        return "/forum/";
    }

    @Override
    public void register(Router r) {
        r.get("carousel", this::carousel).get("district-list", this::districts).post("district", this::setDistrict)
                .get("category", this::categories).get("category-topic", this::categoryTopics)
                .get("home-topic", this::homeTopics).get("topic", this::topic).post("comment", this::comments)
                .get("topic-collect", q -> toggle(visible(q).collects, q.user().uid))
                .get("topic-thumb", q -> toggle(visible(q).thumbs, q.user().uid))
                .get("collect", this::collects).get("collect-delete", this::deleteCollect)
                .post("profile-info", this::profileInfo).post("profile-topics", this::profileTopics)
                .get("fans-add", q -> relation(q, forum(q.store).follows))
                .get("blacklist-add", q -> relation(q, forum(q.store).blocks))
                .get("fans-list", q -> users(q, "fans-list", u -> relates(q, forum(q.store).follows, u, true)
                        && !relates(q, forum(q.store).blocks, u, false)))
                .get("fans-focus-list", q -> users(q, "fans-focus-list", u -> relates(q, forum(q.store).follows, u, false)))
                .get("black-list", q -> users(q, "black-list", u -> relates(q, forum(q.store).blocks, u, false)))
                .get("list", this::myTopics).get("delete", this::deleteTopic)
                .post("create", this::create).post("update", this::update).get("old-data", this::topicOldData)
                .post("reply-topic", this::replyTopic).post("reply-comment", this::replyComment)
                .post("reply-topic-update", q -> updatePost(q, forum(q.store).comments))
                .post("reply-comment-update", q -> updatePost(q, forum(q.store).replies))
                .get("old-data-reply", q -> postOldData(q, forum(q.store).comments))
                .get("old-data-comment", q -> postOldData(q, forum(q.store).replies))
                .get("profile-old-data", this::profileOldData).post("profile-update", this::updateProfile);
    }

    // ---- districts, boards and lists of topics

    private Object carousel(Req q) {
        Forum f = forum(q.store);
        String district = f.district(q.user().uid);
        JsonElement slides = f.districts.stream().map(JsonElement::getAsJsonObject)
                .filter(d -> d.get("name").getAsString().equals(district)).findFirst()
                .map(d -> d.get("carousel")).orElse(null);
        return Out.ok(Out.map("city", district, "url", q.fileUrl(""), "carousel", slides == null ? List.of() : slides));
    }

    private Object districts(Req q) {
        Forum f = forum(q.store);
        String mine = f.district(q.user().uid);
        return Out.ok(f.districts.stream().map(d -> d.getAsJsonObject().get("name").getAsString())
                .map(n -> Out.map("status", n.equals(mine) ? 1 : 2, "district", n)).collect(Collectors.toList()));
    }

    private Object setDistrict(Req q) {
        Forum f = forum(q.store);
        String name = q.param("district", "");
        if (f.districts.stream().noneMatch(d -> d.getAsJsonObject().get("name").getAsString().equals(name))) {
            throw Out.error(1400, "please choose a district");
        }
        f.profile(q.user().uid).district = name;
        return Out.msg("district saved");
    }

    private Object categories(Req q) {
        q.user();
        Forum f = forum(q.store);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : f.categories.values()) {
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("topic_count", String.valueOf(published(f, t -> t.category_id.equals(c.get("id"))).size()));
            rows.add(row);
        }
        return Out.ok(Out.map("url", q.fileUrl(""), "category", rows));
    }

    private Object categoryTopics(Req q) {
        String me = q.user().uid;
        Forum f = forum(q.store);
        Map<String, Object> c = f.categories.get(q.param("id", ""));
        if (c == null) {
            throw Out.error(1404, "no such board");
        }
        List<Map<String, Object>> rows = published(f, t -> t.category_id.equals(c.get("id")) && !blocked(f, me, t.author))
                .stream().map(t -> row(q, t)).collect(Collectors.toList());
        return Out.ok(Out.map("category", Out.map("name", c.get("name"), "topic_count", rows.size(),
                        "description", c.get("description")),
                "topic", Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "forum/category-topic?id=" + c.get("id"))));
    }

    private Object homeTopics(Req q) {
        String me = q.user().uid;
        Forum f = forum(q.store);
        String district = f.district(me);
        List<Map<String, Object>> rows = published(f, t -> t.district.equals(district) && !blocked(f, me, t.author))
                .stream().map(t -> row(q, t)).collect(Collectors.toList());
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "forum/home-topic"));
    }

    private Object profileTopics(Req q) {
        String uid = userId(q);
        Forum f = forum(q.store);
        List<Map<String, Object>> rows = published(f, t -> t.author.equals(uid)).stream().map(t -> row(q, t))
                .collect(Collectors.toList());
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "forum/profile-topics"));
    }

    private Object myTopics(Req q) {
        String me = q.user().uid;
        List<Map<String, Object>> rows = newest(forum(q.store), t -> t.author.equals(me)).stream()
                .map(t -> Out.map("status", t.status, "comment_count", commentCount(q, t), "topic_id", t.id,
                        "thumbs_up", t.thumbs.size(), "title", t.title, "message", t.message, "updated_at", t.updated_at))
                .collect(Collectors.toList());
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "forum/list"));
    }

    private Object collects(Req q) {
        String me = q.user().uid;
        List<Map<String, Object>> rows = newest(forum(q.store), t -> t.collects.contains(me)).stream()
                .map(t -> Out.map("id", t.id, "post", Out.map("title", t.title, "created_at", t.created_at)))
                .collect(Collectors.toList());
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "forum/collect"));
    }

    private Object deleteCollect(Req q) {
        String me = q.user().uid;
        Topic t = forum(q.store).topics.get(q.param("id", ""));
        if (t == null || !t.collects.remove(me)) {
            throw Out.error(1404, "not in your collection");
        }
        return Out.msg("removed from your collection");
    }

    /** A topic row of the home, board and profile lists (their beans read different subsets). */
    private Map<String, Object> row(Req q, Topic t) {
        Forum f = forum(q.store);
        Map<String, Object> c = f.categories.getOrDefault(t.category_id, Map.of());
        return Out.map("topic_id", t.id, "title", t.title,
                "category", Out.map("category_id", t.category_id, "name", c.getOrDefault("name", "")),
                "poster", poster(q, t.author), "created_at", t.created_at, "browse_count", t.browse_count,
                "comment_count", commentCount(q, t), "thumbs_up", t.thumbs.size(), "url", q.fileUrl(""),
                "thumbnail", t.images.subList(0, Math.min(3, t.images.size())),
                "summary", t.content.length() > 60 ? t.content.substring(0, 60) : t.content);
    }

    private static List<Topic> published(Forum f, Predicate<Topic> p) {
        return newest(f, t -> t.status == 3 && p.test(t));
    }

    private static List<Topic> newest(Forum f, Predicate<Topic> p) {
        return f.topics.values().stream().filter(p)
                .sorted(Comparator.comparing((Topic t) -> t.created_at).thenComparing(t -> Long.parseLong(t.id)).reversed())
                .collect(Collectors.toList());
    }

    private static int commentCount(Req q, Topic t) {
        return (int) forum(q.store).comments.values().stream().filter(c -> c.parent.equals(t.id)).count();
    }

    // ---- one topic, its comments and the toggles

    /** A published topic, or my own. */
    private Topic visible(Req q) {
        String me = q.user().uid;
        Topic t = forum(q.store).topics.get(q.param("id", ""));
        if (t == null || (t.status != 3 && !t.author.equals(me))) {
            throw Out.error(1404, "no such topic");
        }
        return t;
    }

    private Object topic(Req q) {
        String me = q.user().uid;
        Topic t = visible(q);
        t.browse_count++;
        Forum f = forum(q.store);
        Map<String, Object> c = f.categories.getOrDefault(t.category_id, Map.of());
        return Out.ok(Out.map("category", Out.map("category_id", t.category_id, "name", c.getOrDefault("name", "")),
                "poster", poster(q, t.author), "title", t.title, "url", q.fileUrl(""), "created_at", t.created_at,
                "content", t.content, "updated_at", t.updated_at, "browse_count", t.browse_count,
                "collect_count", t.collects.size(), "comment_count", commentCount(q, t), "type", t.type,
                "modify", t.author.equals(me) ? 2 : 1, "thumbs_up", t.thumbs.size(),
                "collect_me", t.collects.contains(me) ? 2 : 1, "thumbs_up_me", t.thumbs.contains(me) ? 2 : 1,
                "images", t.images, "videos", List.of()));
    }

    /** Oldest comment first, each with all its replies. */
    private Object comments(Req q) {
        String me = q.user().uid;
        Topic t = visible(q);
        Forum f = forum(q.store);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post c : f.comments.values()) {
            if (c.parent.equals(t.id)) {
                Map<String, Object> row = post(q, c, me);
                row.put("url", q.fileUrl(""));
                row.put("floor", c.floor);
                row.put("thumbs_up", 0);
                row.put("reply", f.replies.values().stream().filter(r -> r.parent.equals(c.id)).map(r -> post(q, r, me))
                        .collect(Collectors.toList()));
                rows.add(row);
            }
        }
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "forum/comment"));
    }

    private Map<String, Object> post(Req q, Post p, String me) {
        return Out.map("id", p.id, "image", p.image, "content", p.content, "created_at", p.created_at,
                "modify", p.author.equals(me) ? 2 : 1, "updated_at", p.updated_at, "poster", poster(q, p.author));
    }

    /** Adds the key, or removes it when it was there; result 2 = now on, 1 = now off. */
    private static Object toggle(Set<String> set, String key) {
        boolean on = set.add(key) || !set.remove(key);
        return Out.ok(on ? "done" : "undone", Out.map("result", on ? 2 : 1));
    }

    // ---- users: profiles, follows and blocks

    /** The user of the "id" field or query; blank or absent means me. */
    private static String userId(Req q) {
        String me = q.user().uid;
        String id = q.param("id", "").trim();
        if (id.isEmpty()) {
            return me;
        }
        if (q.store.user(id) == null) {
            throw Out.error(1404, "no such user");
        }
        return id;
    }

    private Object profileInfo(Req q) {
        String me = q.user().uid;
        String uid = userId(q);
        Forum f = forum(q.store);
        Store.User u = q.store.user(uid);
        Profile p = f.profile(uid);
        int state = uid.equals(me) ? 1 : f.follows.contains(me + ">" + uid) ? 3 : 2;
        return Out.ok(Out.map("avatar", q.fileUrl(u.avatar), "nickname", u.nickname, "sex", p.sex, "age", 0,
                "background_image", "", "location", "", "introduction", p.introduction, "point", 0,
                "focus", f.follows.stream().filter(x -> x.startsWith(uid + ">")).count(), "my_focus", state,
                "fans", f.follows.stream().filter(x -> x.endsWith(">" + uid)).count(),
                "topic_count", published(f, t -> t.author.equals(uid)).size(),
                "thumbs", f.topics.values().stream().filter(t -> t.author.equals(uid)).mapToInt(t -> t.thumbs.size()).sum(),
                "comment_count", f.comments.values().stream().filter(c -> c.author.equals(uid)).count()));
    }

    /** fans-add and blacklist-add: toggles me → the user in the "id" query. */
    private Object relation(Req q, Set<String> pairs) {
        String me = q.user().uid;
        String uid = q.param("id", "");
        if (q.store.user(uid) == null) {
            throw Out.error(1404, "no such user");
        }
        if (uid.equals(me)) {
            throw Out.error(1400, "that is you");
        }
        return toggle(pairs, me + ">" + uid);
    }

    /** Whether me → u (or u → me when {@code towardsMe}) is in the relation. */
    private static boolean relates(Req q, Set<String> pairs, String u, boolean towardsMe) {
        String me = q.user().uid;
        return pairs.contains(towardsMe ? u + ">" + me : me + ">" + u);
    }

    private static boolean blocked(Forum f, String me, String author) {
        return f.blocks.contains(me + ">" + author);
    }

    /** A FansBean page of the users that match. */
    private Object users(Req q, String path, Predicate<String> match) {
        List<Map<String, Object>> rows = q.store.users().values().stream().filter(u -> match.test(u.uid))
                .map(u -> Out.map("id", u.uid, "info", Out.map("nickname", u.nickname, "avatar", q.fileUrl(u.avatar))))
                .collect(Collectors.toList());
        return Out.ok(Out.page(rows, q.intParam("page", 1), q.store.perPage(), q.root + "forum/" + path));
    }

    private Map<String, Object> poster(Req q, String uid) {
        Store.User u = q.store.user(uid);
        return Out.map("uid", uid, "nickname", u == null ? "" : u.nickname, "avatar", u == null ? "" : u.avatar);
    }

    private Object profileOldData(Req q) {
        Store.User u = q.user();
        Profile p = forum(q.store).profile(u.uid);
        return Out.ok(Out.map("url", q.fileUrl(""), "nickname", u.nickname, "age", 0, "sex", p.sex,
                "introduction", p.introduction, "location", "", "avatar", u.avatar, "background_image", ""));
    }

    private Object updateProfile(Req q) {
        Store.User u = q.user();
        String nickname = q.param("nickname", "").trim();
        String intro = q.param("introduction", "");
        int sex = q.intParam("sex", 0);
        if (nickname.isEmpty() || nickname.length() > 30 || intro.length() > 70 || sex < 1 || sex > 3) {
            throw Out.error(1400, "nickname 1-30 characters, introduction up to 70, sex 1-3");
        }
        Profile p = forum(q.store).profile(u.uid);
        u.nickname = nickname;
        p.introduction = intro;
        p.sex = sex;
        if (!q.files.isEmpty()) {
            u.avatar = q.store.saveFile(q.files.get(0).filename(), q.files.get(0).bytes());
        }
        return Out.msg("profile saved");
    }

    // ---- writing: topics, comments and replies

    private Object create(Req q) {
        String me = q.user().uid;
        Forum f = forum(q.store);
        if (!f.categories.containsKey(q.param("category_id", ""))) {
            throw Out.error(1400, "please choose a board");
        }
        Topic t = new Topic();
        t.id = q.store.nextId("forum.topic");
        t.author = me;
        t.category_id = q.param("category_id");
        t.district = f.district(me);
        t.created_at = now();
        write(q, t);
        f.topics.put(t.id, t);
        return Out.ok(t.status == 3 ? "published" : "saved as a draft", Out.map("id", t.id));
    }

    private Object update(Req q) {
        Topic t = mine(q);
        write(q, t);
        return Out.ok(t.status == 3 ? "published" : "saved as a draft", Out.map("id", t.id));
    }

    /** Title, content, flag and images (replaced only when files came) of a created or edited topic. */
    private static void write(Req q, Topic t) {
        String title = q.param("title", "").trim();
        String content = q.param("content", "").trim();
        String flag = q.param("flag", "");
        if (title.isEmpty() || title.length() > 50 || content.isEmpty() || content.length() > 1500) {
            throw Out.error(1400, "a title of 1-50 characters and content of 1-1500 characters, please");
        }
        if (!flag.equals("1") && !flag.equals("2")) {
            throw Out.error(1400, "flag must be 1 (publish) or 2 (save)");
        }
        t.title = title;
        t.content = content;
        t.type = 1;
        t.status = flag.equals("1") ? 3 : 1;
        t.message = "";
        t.updated_at = now();
        if (!q.files.isEmpty()) {
            t.images = q.files.stream().map(p -> q.store.saveFile(p.filename(), p.bytes())).collect(Collectors.toList());
        }
    }

    private Topic mine(Req q) {
        String me = q.user().uid;
        Topic t = forum(q.store).topics.get(q.param("id", ""));
        if (t == null) {
            throw Out.error(1404, "no such topic");
        }
        if (!t.author.equals(me)) {
            throw Out.error(1403, "not your topic");
        }
        return t;
    }

    private Object topicOldData(Req q) {
        Topic t = mine(q);
        return Out.ok(Out.map("url", q.fileUrl(""), "status", t.status, "title", t.title, "content", t.content,
                "message", t.message, "images", t.images, "videos", List.of()));
    }

    private Object deleteTopic(Req q) {
        Topic t = mine(q);
        Forum f = forum(q.store);
        f.topics.remove(t.id);
        Set<String> gone = f.comments.values().stream().filter(c -> c.parent.equals(t.id)).map(c -> c.id)
                .collect(Collectors.toSet());
        f.comments.keySet().removeAll(gone);
        f.replies.values().removeIf(r -> gone.contains(r.parent));
        return Out.msg("topic deleted");
    }

    private Object replyTopic(Req q) {
        String me = q.user().uid;
        Topic t = visible(q);
        Forum f = forum(q.store);
        Post c = newPost(q, me, t.id, "forum.comment");
        c.floor = f.floors(t.id) + 1;
        f.comments.put(c.id, c);
        MessageRoutes.notify(q.store, me, t.author, "6", q.user().nickname + " commented on your topic \"" + t.title + "\".", t.id);
        return Out.ok("comment posted", Out.map("id", c.id));
    }

    private Object replyComment(Req q) {
        String me = q.user().uid;
        Forum f = forum(q.store);
        Post c = f.comments.get(q.param("id", ""));
        if (c == null) {
            throw Out.error(1404, "no such comment");
        }
        Post r = newPost(q, me, c.id, "forum.reply");
        f.replies.put(r.id, r);
        MessageRoutes.notify(q.store, me, c.author, "6", q.user().nickname + " replied to your comment.", c.parent);
        return Out.ok("reply posted", Out.map("id", r.id));
    }

    private static Post newPost(Req q, String me, String parent, String sequence) {
        Post p = new Post();
        p.id = q.store.nextId(sequence);
        p.parent = parent;
        p.author = me;
        p.created_at = now();
        p.content = content(q);
        p.image = q.files.isEmpty() ? "" : q.store.saveFile(q.files.get(0).filename(), q.files.get(0).bytes());
        p.updated_at = p.created_at;
        return p;
    }

    private static String content(Req q) {
        String content = q.param("content", "").trim();
        if (content.isEmpty() || content.length() > 1500) {
            throw Out.error(1400, "please write 1-1500 characters");
        }
        return content;
    }

    private static Post minePost(Req q, Map<String, Post> posts) {
        String me = q.user().uid;
        Post p = posts.get(q.param("id", ""));
        if (p == null) {
            throw Out.error(1404, "not found");
        }
        if (!p.author.equals(me)) {
            throw Out.error(1403, "not yours");
        }
        return p;
    }

    /** reply-topic-update (a comment) and reply-comment-update (a reply): new text, image if sent. */
    private Object updatePost(Req q, Map<String, Post> posts) {
        Post p = minePost(q, posts);
        p.content = content(q);
        if (!q.files.isEmpty()) {
            p.image = q.store.saveFile(q.files.get(0).filename(), q.files.get(0).bytes());
        }
        p.updated_at = now();
        return Out.ok("saved", Out.map("id", p.id));
    }

    private Object postOldData(Req q, Map<String, Post> posts) {
        Post p = minePost(q, posts);
        return Out.ok(Out.map("content", p.content, "image", p.image, "url", q.fileUrl("")));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
