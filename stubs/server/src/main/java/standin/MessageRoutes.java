// Stand-in backend for local runs and tests, not the real server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * MessageApi (/message/): private messages between users, and system messages in the channels "3"
 * jobs, "4" rentals, "5" flea market, "6" forum. All messages share one id sequence; a private
 * message's id is the msg_token: view answers the whole conversation and the id of its last
 * message, view-update the messages after a given token. Reading marks the partner's (or the
 * channel's) messages to me as read; delete-whole hides them for me only. A user who blocked me
 * refuses my messages (1008). Follows and blocks are the forum's (ForumRoutes).
 *
 * <p>System messages come from the seed and from the other areas' events through {@link #notify}.
 * Seed (seed/messages.json): message_channels {"3": {title, icon}, …}, private_messages [{from, to,
 * content, send_at, read}], system_messages [{to, channel, content, info, send_at, read}].
 */
final class MessageRoutes implements Routes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A private message (channel "") or a system message (from "", channel "3".."6"). */
    static final class Message {
        String id = "";
        String from = "";
        String to = "";
        String channel = "";
        String content = "";
        /** The id a system message points at: rent listing, flea item or topic. */
        String info = "";
        String send_at = "";
        boolean read;
        /** The users who deleted it from their list. */
        Set<String> hidden = new HashSet<>();
    }

    @Override
    public String base() {
        return "/message/";
    }

    @Override
    public void register(Router r) {
        r.get("list", this::list).get("delete-whole", this::deleteWhole).get("remind", this::remind)
                .get("view", q -> view(q, false)).get("view-update", q -> view(q, true))
                .post("create", this::create).get("system-message", this::systemMessage);
    }

    private static List<Message> messages(Store s) {
        return s.state("message.all", () -> {
            List<Message> all = new ArrayList<>();
            for (String key : new String[]{"private_messages", "system_messages"}) {
                for (JsonElement e : s.array(key)) {
                    Message m = Out.GSON.fromJson(e, Message.class);
                    m.id = s.nextId("message");
                    all.add(m);
                }
            }
            return all;
        });
    }

    /**
     * Tells {@code to} in a channel ("3" jobs … "6" forum) what {@code by} ("" for the system) did
     * to {@code info} (the id of their job, listing, item or topic); nothing when by is to.
     */
    static void notify(Store s, String by, String to, String channel, String content, String info) {
        if (by.equals(to)) {
            return;
        }
        Message m = new Message();
        m.id = s.nextId("message");
        m.to = to;
        m.channel = channel;
        m.content = content;
        m.info = info;
        m.send_at = LocalDateTime.now().format(TIME);
        messages(s).add(m);
    }

    private static JsonObject channel(Req q, String id) {
        JsonElement c = q.store.object("message_channels").get(id);
        return c == null ? null : c.getAsJsonObject();
    }

    /** The conversation partner or channel a message of mine belongs to; null when not mine. */
    private static String key(Message m, String me) {
        if (m.hidden.contains(me)) {
            return null;
        }
        if (m.to.equals(me)) {
            return m.channel.isEmpty() ? m.from : m.channel;
        }
        return m.from.equals(me) ? m.to : null;
    }

    /** My conversation rows: the last message of each partner and channel, newest first. */
    private static List<Map<String, Object>> rows(Req q, String me) {
        Map<String, Message> last = new LinkedHashMap<>();
        Set<String> unread = new HashSet<>();
        for (Message m : messages(q.store)) {
            String k = key(m, me);
            if (k != null) {
                last.put(k, m);
                if (!m.read && m.to.equals(me)) {
                    unread.add(k);
                }
            }
        }
        return last.entrySet().stream()
                .sorted(Comparator.comparing((Map.Entry<String, Message> e) -> e.getValue().send_at)
                        .thenComparing(e -> Integer.parseInt(e.getValue().id)).reversed())
                .map(e -> {
                    Message m = e.getValue();
                    JsonObject c = m.channel.isEmpty() ? null : channel(q, m.channel);
                    Store.User u = q.store.user(e.getKey());
                    return Out.map("friend_id", e.getKey(), "status", unread.contains(e.getKey()) ? 1 : 2,
                            "nickname", c != null ? c.get("title").getAsString() : u == null ? "" : u.nickname,
                            "avatar", q.fileUrl(c != null ? c.get("icon").getAsString() : u == null ? "" : u.avatar),
                            "message", m.content, "message_type", c != null ? 2 : 1, "send_at", m.send_at);
                }).collect(Collectors.toList());
    }

    /** GET list?page → MessageListBean. */
    private Object list(Req q) {
        String me = q.user().uid;
        return Out.ok(Out.page(rows(q, me), q.intParam("page", 1), q.store.perPage(), q.root + "message/list"));
    }

    /** GET remind → SimpleResultBean, result = the number of conversations with unread messages. */
    private Object remind(Req q) {
        String me = q.user().uid;
        return Out.ok(Out.map("result", rows(q, me).stream().filter(r -> r.get("status").equals(1)).count()));
    }

    /** GET delete-whole?id = partner or channel → SimpleBean; hides that conversation for me. */
    private Object deleteWhole(Req q) {
        String me = q.user().uid;
        String id = q.param("id", "");
        messages(q.store).stream().filter(m -> id.equals(key(m, me))).forEach(m -> m.hidden.add(me));
        return Out.msg("conversation deleted");
    }

    /** The partner of a chat: an existing user other than me. */
    private static Store.User partner(Req q, String me) {
        String id = q.param("id", "");
        Store.User u = q.store.user(id);
        if (u == null) {
            throw Out.error(1404, "no such user");
        }
        if (id.equals(me)) {
            throw Out.error(1400, "that is you");
        }
        return u;
    }

    /**
     * GET view?id (the whole conversation) and view-update?id&msg_token (the messages after the
     * token) → MessageViewBean; the partner's messages to me become read.
     */
    private Object view(Req q, boolean update) {
        String me = q.user().uid;
        Store.User friend = partner(q, me);
        int after = update ? q.intParam("msg_token", 0) : 0;
        String token = update ? q.param("msg_token", "0") : "0";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Message m : messages(q.store)) {
            if (m.channel.isEmpty() && friend.uid.equals(key(m, me)) && Integer.parseInt(m.id) > after) {
                m.read |= m.to.equals(me);
                Store.User sender = q.store.user(m.from);
                rows.add(Out.map("type", m.from.equals(me) ? 1 : 2, "message", m.content, "url", q.fileUrl(""),
                        "sender", Out.map("uid", m.from, "avatar", sender.avatar, "nickname", sender.nickname),
                        "send_at", m.send_at));
                token = m.id;
            }
        }
        return Out.ok(Out.map("friend", Out.map("blacklist", ForumRoutes.blocks(q.store, me, friend.uid) ? 2 : 1,
                        "fan", ForumRoutes.follows(q.store, me, friend.uid) ? 2 : 1, "name", friend.nickname),
                "msg_token", token, "message", rows));
    }

    /** POST create: id = receiver, content (1..500 characters) → SimpleBean. */
    private Object create(Req q) {
        String me = q.user().uid;
        Store.User to = partner(q, me);
        String content = q.param("content", "");
        if (content.trim().isEmpty()) {
            throw Out.error(1400, "please write a message");
        }
        if (content.length() > 500) {
            throw Out.error(1400, "a message can have at most 500 characters");
        }
        if (ForumRoutes.blocks(q.store, to.uid, me)) {
            throw Out.error(1008, "this user does not accept your messages");
        }
        Message m = new Message();
        m.id = q.store.nextId("message");
        m.from = me;
        m.to = to.uid;
        m.content = content;
        m.send_at = LocalDateTime.now().format(TIME);
        messages(q.store).add(m);
        return Out.msg("message sent");
    }

    /** GET system-message?id = channel → SystemMessageBean {type = channel title, message [{message, info, send_at}]}. */
    private Object systemMessage(Req q) {
        String me = q.user().uid;
        String id = q.param("id", "");
        JsonObject c = channel(q, id);
        if (c == null) {
            throw Out.error(1404, "no such channel");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Message m : messages(q.store)) {
            if (!m.channel.isEmpty() && id.equals(key(m, me))) {
                m.read = true;
                rows.add(Out.map("message", m.content, "info", m.info, "send_at", m.send_at));
            }
        }
        return Out.ok(Out.map("type", c.get("title").getAsString(), "message", rows));
    }
}
