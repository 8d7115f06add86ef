// Stand-in for the app's backend API server: the endpoints CommonHttpManager calls, answered from state in
// memory (seeded from seed.json) and the request.
package backend;

import backend.BackendServer.Request;
import backend.BackendServer.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Users, tags ("circles"), works ("foods"), comments, danmaku and messages. A user's lists (follows, fans,
 * subscribed tags, push-notified tags, liked and saved works) are arrays of ids in the user's record; counts
 * are computed from them when a record is answered.
 */
public class Backend {
    private static final int PAGE_SIZE = 10;
    private static final Pattern ID = Pattern.compile("(?<=/)\\d+(?=/|$)");
    /** orderType 0 newest, 1 most liked, 2 most danmaku, 3 most played (CommonWorkFragment's sort tags). */
    private static final String[] ORDER_KEYS = {"createTime", "lickCount", "barrageCount", "playCount"};
    private static final String[] USER_LISTS = {"follows", "fans", "subscribed", "notify", "liked", "saved"};
    /** By message type: 1 new fan, 2 like, 3 comment. */
    private static final String[] MESSAGE_TEXTS = {null, "关注了你", "舔了你的作品", "评论了你的作品"};
    private static final String[] UNREAD_KEYS = {null, "fansNum", "likeNum", "commentNum"};

    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> tags = new LinkedHashMap<>();
    private final Map<String, JsonObject> foods = new LinkedHashMap<>();
    private final Map<String, JsonObject> comments = new LinkedHashMap<>();
    private final List<JsonObject> barrages = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, File> files = new HashMap<>();
    private long nextId;
    /** Base URL of the request being answered; relative URLs of the state are answered against it. */
    private String base;

    public Backend() {
        try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        index(users, "users", "userId");
        index(tags, "tags", "tagId");
        index(foods, "foods", "foodId");
        index(comments, "comments", "id");
        for (JsonElement e : seed.getAsJsonArray("barrages")) barrages.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("messages")) messages.add(e.getAsJsonObject());
        // The seed names whom each user follows and which tags each subscribes; fans follow from them.
        for (JsonObject u : users.values()) u.add("fans", new JsonArray());
        for (JsonObject t : tags.values()) t.add("fans", new JsonArray());
        for (JsonObject u : users.values()) {
            for (String id : ids(u, "follows")) set(user(id), "fans", str(u, "userId"), true);
            for (String id : ids(u, "subscribed")) set(tag(id), "fans", str(u, "userId"), true);
        }
    }

    private void index(Map<String, JsonObject> map, String key, String idKey) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            map.put(str(o, idKey), o);
            nextId = Math.max(nextId, Long.parseLong(str(o, idKey)) + 1);
        }
    }

    /** The server's switch for the React Native screens, answered at special/option ("0" turns them off). */
    public synchronized void setUserRN(String userRN) {
        seed.getAsJsonObject("rnSetting").addProperty("userRN", userRN);
    }

    /** The reports received so far (author/inform.do), oldest first. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public Response handle(Request r, String baseUrl) {
        base = baseUrl;
        String path = r.path.replaceAll("/{2,}", "/");
        try {
            if (path.startsWith("/static/")) return resource(path);
            if (path.startsWith("/files/")) return file(path.substring("/files/".length()));
            if (path.equals("/special/option")) return json(seed.get("rnSetting"));
            if (path.equals("/special/003500R4/prprandroidbootv2.js")) return json(obj("imgUrl", new JsonPrimitive(url(str(seed.getAsJsonObject("splash"), "imgUrl")))));
            if (!path.startsWith("/api/")) return Response.notFound();
            // Numeric path segments are ids: "/user/v3/5/info" is the route "/user/v3/{id}/info" with id 5.
            Matcher m = ID.matcher(path.substring("/api".length()));
            StringBuffer route = new StringBuffer(r.method).append(' ');
            String id = null;
            while (m.find()) {
                id = id == null ? m.group() : id;
                m.appendReplacement(route, "{id}");
            }
            m.appendTail(route);
            JsonObject me = requester(r);
            switch (route.toString()) {
                case "GET /login/accessToken": return json(login(r));
                case "GET /banner/v3": return ok(banner());
                case "GET /tag/v3/recommend/channel": return ok(tagList("dataList", tags.values(), me));
                case "GET /tag/v3/recommend/guide": return ok(guide(me));
                case "PUT /subscribe/v3/{id}": return ok(subscribe(me, id, true));
                case "DELETE /subscribe/v3/{id}": return ok(subscribe(me, id, false));
                case "GET /author/subscribe.do": return ok(subscribe(me, idParam(r, "tagId"), true));
                case "GET /author/unSubscribe.do": return ok(subscribe(me, idParam(r, "tagId"), false));
                case "POST /tag/v3/subscribe": return ok(subscribeAll(me, need(r, "tags")));
                case "PUT /tag/v3/{id}/notify": return ok(notify(me, id, true));
                case "DELETE /tag/v3/{id}/notify": return ok(notify(me, id, false));
                case "GET /tag/v3/{id}/info": return ok(obj("tag", tagJson(tag(id), me)));
                case "GET /tag/v3/{id}/food": return ok(page(r, foodList(tagFoods(tag(id)), r), Function.identity()));
                case "GET /tag/v3/{id}/recentEvents": return ok(page(r, newest(tagFoods(tag(id))), f -> dynamicJson(f, me)));
                case "GET /tag/fansList": return ok(page(r, latest(ids(tag(idParam(r, "tagId")), "fans")), u -> userJson(user(u), me)));
                case "GET /tag/v4/subscribeTags": return ok(feed(r, me));
                case "GET /works/v4/{id}/info": return ok(workInfo(food(id), me));
                case "GET /works/v2/getCutInfo": return ok(obj("cutInfo", dynamicJson(food(idParam(r, "cutId")), me)));
                case "GET /works/comment": return ok(commentList(r, me));
                case "POST /works/comment": return ok(postComment(r, me));
                case "PUT /works/approve": return ok(approve(r, me, true));
                case "DELETE /works/approve": return ok(approve(r, me, false));
                case "GET /works/barrage": return ok(barrageList(food(idParam(r, "foodId"))));
                case "POST /works/barrage": return ok(sendBarrage(r, me));
                case "PUT /follow/v3/{id}": return ok(follow(me, id, true));
                case "DELETE /follow/v3/{id}": return ok(follow(me, id, false));
                case "PUT /author/v2/lick": return ok(like(r, me, true));
                case "DELETE /author/v2/lick": return ok(like(r, me, false));
                case "PUT /author/v2/collect": return ok(collect(r, me, true));
                case "DELETE /author/v2/collect": return ok(collect(r, me, false));
                case "GET /author/inform.do": return ok(inform(r, me));
                case "GET /user/v3/{id}/info": return ok(obj("user", userJson(user(id), me)));
                case "PATCH /user/v3/info": return ok(patchUser(r, me));
                case "GET /user/v3/{id}/food": return ok(page(r, foodList(userFoods(user(id)), r), Function.identity()));
                case "GET /user/v3/{id}/collect": return ok(collectList(r, user(id), false));
                case "GET /user/v3/{id}/subscribe": return ok(page(r, latest(ids(user(id), "subscribed")), t -> tagJson(tag(t), me)));
                case "GET /user/v3/{id}/feed": return ok(page(r, newest(userFoods(user(id))), f -> dynamicJson(f, me)));
                case "GET /user/v3/{id}/fans": return ok(page(r, latest(ids(user(id), "fans")), u -> userJson(user(u), me)));
                case "GET /user/v3/{id}/follow": return ok(page(r, latest(ids(user(id), "follows")), u -> userJson(user(u), me)));
                case "GET /user/v3/{id}/push/signature": return ok(pushSignature(user(id), me));
                case "GET /user/v2/collectVideos.do": return ok(collectList(r, signedIn(me), true));
                case "GET /author/v2/collectVideos.do": return ok(collectList(r, user(idParam(r, "targetUserId")), true));
                case "GET /message/getAllUnreadNum": return ok(unread(me));
                case "GET /message/v2/getMsgDetail": return ok(messageList(r, me));
                case "POST /upload": return json(upload(r, me));
                case "GET /tools/androidUpdate": return json(version(r));
                case "GET /tools/share": return json(share(r));
                default: return Response.notFound();
            }
        } catch (ApiError e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("code", e.code);
            o.addProperty("msg", e.getMessage());
            o.add("data", JsonNull.INSTANCE);
            return json(o);
        }
    }

    // ---- sign-in

    /** The signed-in user of the request, or null for a visitor (no userId, or no encryptToken with it). */
    private JsonObject requester(Request r) {
        String userId = r.param("userId");
        String sign = r.param("encryptToken");
        if (userId == null || sign == null) return null;
        JsonObject u = users.get(userId);
        String token = u == null ? null : str(u, "token");
        if (token == null || !md5(token + r.param("timeStamp") + r.param("random")).equals(sign)) {
            throw new ApiError(401, "登录已失效");
        }
        return u;
    }

    private static JsonObject signedIn(JsonObject me) {
        if (me == null) throw new ApiError(401, "请先登录");
        return me;
    }

    /** Finds the user of the sign-in id, or makes one, and issues a new server token. */
    private JsonObject login(Request r) {
        if (!"token".equals(r.param("type"))) throw bad("type");
        String signIn = need(r, "id");
        need(r, "token");
        JsonObject u = null;
        for (JsonObject x : users.values()) if (signIn.equals(str(x, "signIn"))) u = x;
        if (u == null) {
            String id = String.valueOf(nextId++);
            String nick = r.param("nick");
            u = new JsonObject();
            u.addProperty("userId", id);
            u.addProperty("signIn", signIn);
            u.addProperty("nick", nick == null || nick.isEmpty() ? "用户" + id : nick);
            u.addProperty("avatar", r.param("avatar") == null ? "" : r.param("avatar"));
            u.addProperty("backgroundImg", "");
            u.addProperty("userType", 1);
            u.addProperty("talentDesc", "");
            for (String list : USER_LISTS) u.add(list, new JsonArray());
            users.put(id, u);
        }
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("code", 200);
        o.addProperty("msg", "成功");
        o.addProperty("userId", str(u, "userId"));
        o.addProperty("token", str(u, "token"));
        return o;
    }

    private JsonObject pushSignature(JsonObject u, JsonObject me) {
        if (signedIn(me) != u) throw new ApiError(403, "无权限");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        long expireTime = System.currentTimeMillis() + 24 * 3600 * 1000L;
        JsonObject o = new JsonObject();
        o.addProperty("signature", md5(str(u, "userId") + nonce + expireTime + str(u, "token")));
        o.addProperty("nonce", nonce);
        o.addProperty("expireTime", expireTime);
        return o;
    }

    // ---- users and tags

    private JsonElement follow(JsonObject me, String id, boolean on) {
        JsonObject u = user(id);
        if (signedIn(me) == u) throw new ApiError(400, "不能关注自己");
        if (set(me, "follows", id, on)) {
            set(u, "fans", str(me, "userId"), on);
            if (on) message(1, me, id, null, null);
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement patchUser(Request r, JsonObject me) {
        signedIn(me);
        String nick = r.param("nick");
        String avatar = r.param("avatar");
        String background = r.param("background");
        if (nick == null && avatar == null && background == null) throw bad("nick");
        if (nick != null && (nick.trim().isEmpty() || nick.trim().length() > 10)) throw new ApiError(400, "昵称需为1到10个字");
        if (avatar != null && avatar.isEmpty()) throw bad("avatar");
        if (background != null && background.isEmpty()) throw bad("background");
        if (nick != null) me.addProperty("nick", nick.trim());
        if (avatar != null) me.addProperty("avatar", avatar);
        if (background != null) me.addProperty("backgroundImg", background);
        return JsonNull.INSTANCE;
    }

    private JsonElement subscribe(JsonObject me, String tagId, boolean on) {
        JsonObject t = tag(tagId);
        if (set(signedIn(me), "subscribed", tagId, on)) set(t, "fans", str(me, "userId"), on);
        if (!on) set(me, "notify", tagId, false);
        return JsonNull.INSTANCE;
    }

    /** Subscribes the comma-separated tag ids, after checking them all. */
    private JsonElement subscribeAll(JsonObject me, String ids) {
        signedIn(me);
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            tag(id.trim());
            list.add(id.trim());
        }
        for (String id : list) subscribe(me, id, true);
        return JsonNull.INSTANCE;
    }

    private JsonElement notify(JsonObject me, String tagId, boolean on) {
        tag(tagId);
        set(signedIn(me), "notify", tagId, on);
        return JsonNull.INSTANCE;
    }

    private JsonObject guide(JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : seed.getAsJsonArray("guide")) list.add(tag(id.getAsString()));
        JsonObject o = tagList("dataList", list, me);
        o.add("pageInfo", obj("hasMore", new JsonPrimitive(false)));
        return o;
    }

    // ---- works

    private JsonObject workInfo(JsonObject f, JsonObject me) {
        f.addProperty("playCount", f.get("playCount").getAsInt() + 1);
        JsonObject o = new JsonObject();
        o.add("food", foodJson(f));
        o.add("user", userJson(user(str(f, "author")), me));
        JsonArray tagList = new JsonArray();
        for (String t : ids(f, "tags")) tagList.add(tagJson(tag(t), me));
        o.add("tagList", tagList);
        o.add("uploadTime", f.get("createTime"));
        o.add("intro", f.get("intro"));
        o.addProperty("hasLicked", me != null && has(me, "liked", str(f, "foodId")));
        o.addProperty("hasCollected", me != null && has(me, "saved", str(f, "foodId")));
        // The same work in the older player's shape (MadPlayActivity reads workInfo).
        JsonObject w = new JsonObject();
        w.addProperty("videoId", Long.parseLong(str(f, "foodId")));
        w.add("type", f.get("type"));
        w.add("videoName", f.get("title"));
        w.addProperty("coverUrl", url(str(f, "coverUrl")));
        w.addProperty("videoUrl", url(str(f, "streamUrl")));
        o.add("workInfo", w);
        return o;
    }

    private JsonElement like(Request r, JsonObject me, boolean on) {
        JsonObject f = food(idParam(r, "videoId"));
        if (set(signedIn(me), "liked", str(f, "foodId"), on) && on) message(2, me, str(f, "author"), str(f, "foodId"), null);
        return JsonNull.INSTANCE;
    }

    private JsonElement collect(Request r, JsonObject me, boolean on) {
        JsonObject f = food(idParam(r, "videoId"));
        set(signedIn(me), "saved", str(f, "foodId"), on);
        return JsonNull.INSTANCE;
    }

    /** Saved works, last saved first; the old v2 calls (cuts = videoType 2) also get the cut fields. */
    private JsonObject collectList(Request r, JsonObject u, boolean withCutFields) {
        long videoType = num(r, "videoType", -1);
        List<JsonObject> list = new ArrayList<>();
        for (String id : latest(ids(u, "saved"))) {
            JsonObject f = foodJson(food(id));
            if (videoType >= 0 && f.get("type").getAsInt() != videoType) continue;
            if (withCutFields) {
                f.addProperty("id", Long.parseLong(id));
                f.addProperty("videoId", Long.parseLong(id));
                f.add("cover", f.get("coverUrl"));
                f.add("videoUrl", f.get("streamUrl"));
                f.add("tagNameList", f.get("tags"));
            }
            list.add(f);
        }
        return page(r, list, Function.identity());
    }

    private JsonElement inform(Request r, JsonObject me) {
        String targetId = idParam(r, "targetId");
        long target = num(r, "informTarget");
        if (target >= 1 && target <= 3) food(targetId);
        else if (target == 4) user(targetId);
        else if (target == 5) tag(targetId);
        else throw bad("informTarget");
        JsonObject report = new JsonObject();
        report.addProperty("userId", me == null ? null : str(me, "userId"));
        report.addProperty("targetId", targetId);
        report.addProperty("informTarget", target);
        report.addProperty("informType", num(r, "informType"));
        report.addProperty("time", System.currentTimeMillis());
        reports.add(report);
        return JsonNull.INSTANCE;
    }

    /**
     * Works of the subscribed tags (a visitor's: the guide's tags), one entry per tag and day, newest first; the
     * cursor counts entries.
     */
    private JsonObject feed(Request r, JsonObject me) {
        long cursor = num(r, "cursor", -1);
        long pageSize = num(r, "pageSize", 20);
        long browseTime = num(r, "browseTime", 0);
        List<JsonObject> entries = new ArrayList<>();
        Set<String> news = new LinkedHashSet<>();
        List<String> feedTags = new ArrayList<>();
        if (me == null) {
            for (JsonElement id : seed.getAsJsonArray("guide")) feedTags.add(id.getAsString());
        } else {
            feedTags = ids(me, "subscribed");
        }
        for (String tagId : feedTags) {
            Map<LocalDate, List<JsonObject>> days = new TreeMap<>();
            for (JsonObject f : newest(tagFoods(tag(tagId)))) {
                LocalDate day = Instant.ofEpochMilli(time(f)).atZone(ZoneId.systemDefault()).toLocalDate();
                days.computeIfAbsent(day, d -> new ArrayList<>()).add(f);
            }
            for (List<JsonObject> day : days.values()) {
                JsonArray foodList = new JsonArray();
                int newCount = 0;
                for (JsonObject f : day) {
                    foodList.add(foodJson(f));
                    if (time(f) > browseTime) {
                        newCount++;
                        news.add(str(f, "foodId"));
                    }
                }
                JsonObject entry = new JsonObject();
                entry.add("tag", tagJson(tag(tagId), me));
                entry.add("foodList", foodList);
                entry.addProperty("newCount", newCount);
                entry.addProperty("date", time(day.get(0)));
                entries.add(entry);
            }
        }
        entries.sort(Comparator.comparingLong((JsonObject e) -> e.get("date").getAsLong()).reversed());
        int from = (int) Math.min(Math.max(cursor, 0), entries.size());
        int to = (int) Math.min(from + Math.max(pageSize, 1), entries.size());
        JsonArray dataList = new JsonArray();
        for (JsonObject e : entries.subList(from, to)) dataList.add(e);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("cursor", String.valueOf(to));
        pageInfo.addProperty("hasMore", to < entries.size());
        JsonObject tagFeed = new JsonObject();
        tagFeed.add("dataList", dataList);
        tagFeed.add("pageInfo", pageInfo);
        JsonObject o = new JsonObject();
        o.add("tagFeed", tagFeed);
        o.addProperty("newsCount", news.size());
        return o;
    }

    // ---- comments and danmaku

    private JsonObject commentList(Request r, JsonObject me) {
        String foodId = str(food(idParam(r, "foodId")), "foodId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments.values()) if (foodId.equals(str(c, "foodId"))) list.add(c);
        // Newest first; comments posted in the same millisecond keep the order they were posted in.
        list.sort(Comparator.comparingLong(Backend::time).thenComparingLong((JsonObject c) -> Long.parseLong(str(c, "id"))).reversed());
        JsonObject o = new JsonObject();
        o.add("normalComments", page(r, list, c -> commentJson(c, me)));
        // The first page also leads with the most approved comments.
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject c : num(r, "pageNo", 1) == 1 ? list : Collections.<JsonObject>emptyList()) {
            if (c.getAsJsonArray("approvers").size() > 0) hot.add(c);
        }
        hot.sort(Comparator.comparingInt((JsonObject c) -> c.getAsJsonArray("approvers").size()).reversed());
        JsonArray hotComments = new JsonArray();
        for (JsonObject c : hot.subList(0, Math.min(3, hot.size()))) hotComments.add(commentJson(c, me));
        o.add("hotComments", hotComments);
        return o;
    }

    private JsonObject postComment(Request r, JsonObject me) {
        JsonObject f = food(idParam(r, "foodId"));
        signedIn(me);
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.isEmpty()) throw new ApiError(400, "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextId++));
        c.addProperty("foodId", str(f, "foodId"));
        c.addProperty("creator", str(me, "userId"));
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("content", content);
        c.addProperty("replyTo", r.param("replyTo"));
        c.add("approvers", new JsonArray());
        comments.put(str(c, "id"), c);
        message(3, me, str(f, "author"), str(f, "foodId"), content);
        return obj("comment", commentJson(c, me));
    }

    private JsonElement approve(Request r, JsonObject me, boolean on) {
        JsonObject c = find(comments, idParam(r, "commentId"), "评论");
        set(c, "approvers", str(signedIn(me), "userId"), on);
        return JsonNull.INSTANCE;
    }

    private JsonObject barrageList(JsonObject f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : barrages) if (str(f, "foodId").equals(str(b, "foodId"))) list.add(b);
        list.sort(Comparator.comparingLong(b -> b.get("triggerTime").getAsLong()));
        JsonArray dataList = new JsonArray();
        for (JsonObject b : list) dataList.add(barrageJson(b));
        return obj("dataList", dataList);
    }

    private JsonObject sendBarrage(Request r, JsonObject me) {
        JsonObject f = food(idParam(r, "foodId"));
        signedIn(me);
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.isEmpty()) throw new ApiError(400, "弹幕内容不能为空");
        JsonObject b = new JsonObject();
        b.addProperty("foodId", str(f, "foodId"));
        b.addProperty("userId", str(me, "userId"));
        b.addProperty("content", content);
        b.addProperty("triggerTime", num(r, "triggerTime"));
        b.addProperty("type", num(r, "type", 1));
        b.addProperty("style", r.param("style") == null ? "" : r.param("style"));
        barrages.add(b);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("barrage", barrageJson(b));
        return o;
    }

    // ---- messages

    private void message(int type, JsonObject from, String to, String foodId, String text) {
        if (str(from, "userId").equals(to)) return;
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("from", str(from, "userId"));
        m.addProperty("to", to);
        m.addProperty("foodId", foodId);
        m.addProperty("text", text);
        m.addProperty("createDate", System.currentTimeMillis());
        m.addProperty("read", false);
        messages.add(m);
    }

    /** The requester's messages of one type, newest first; fetching them marks that type read. */
    private JsonObject messageList(Request r, JsonObject me) {
        long type = num(r, "type");
        if (type < 1 || type > 3) throw bad("type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (me != null && str(me, "userId").equals(str(m, "to")) && m.get("type").getAsInt() == type) list.add(m);
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("createDate").getAsLong()).reversed());
        JsonObject page = page(r, list, m -> messageJson(m, me));
        for (JsonObject m : list) m.addProperty("read", true);
        return page;
    }

    private JsonObject unread(JsonObject me) {
        int[] counts = new int[4];
        for (JsonObject m : messages) {
            if (me != null && str(me, "userId").equals(str(m, "to")) && !m.get("read").getAsBoolean()) counts[m.get("type").getAsInt()]++;
        }
        JsonObject o = new JsonObject();
        for (int type = 1; type <= 3; type++) o.addProperty(UNREAD_KEYS[type], counts[type]);
        return o;
    }

    private JsonObject messageJson(JsonObject m, JsonObject me) {
        int type = m.get("type").getAsInt();
        JsonObject from = user(str(m, "from"));
        // A new fan's message carries the fan's userId, nick, avatar and hasFollowed; the others the user and work.
        JsonObject content = userJson(from, me);
        if (type != 1) {
            content = new JsonObject();
            content.add("user", userJson(from, me));
            content.add("food", foodJson(food(str(m, "foodId"))));
            content.add("desc", m.get("text"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("messageType", type);
        o.add("createDate", m.get("createDate"));
        o.addProperty("description", MESSAGE_TEXTS[type]);
        o.add("content", content);
        return o;
    }

    // ---- files, tools

    private JsonObject upload(Request r, JsonObject me) {
        signedIn(me);
        File file = r.files.get("file");
        if (file == null) throw bad("file");
        String name = file.getName();
        name = nextId++ + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
        files.put(name, file);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("code", 200);
        o.addProperty("msg", "成功");
        o.add("data", new JsonObject());
        o.addProperty("image", base + "files/" + name);
        return o;
    }

    private Response file(String name) {
        File file = files.get(name);
        if (file == null) return Response.notFound();
        try {
            return new Response(200, contentType(name), Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Response.notFound();
        }
    }

    /** Files under stubs/backend/static/ (the pictures the seed names) are served at /static/. */
    private Response resource(String path) {
        InputStream in = path.contains("..") ? null : Backend.class.getResourceAsStream("/backend" + path);
        if (in == null) return Response.notFound();
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
            return new Response(200, contentType(path), out.toByteArray());
        } catch (IOException e) {
            return Response.notFound();
        }
    }

    private static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    /** Publishes a release: from now on the update check answers this version (isForce 1: a forced update). */
    public synchronized void publishVersion(String version, int isForce) {
        JsonObject v = seed.getAsJsonObject("version");
        v.addProperty("version", version);
        v.addProperty("isForce", isForce);
    }

    private JsonObject version(Request r) {
        need(r, "channel");
        JsonObject o = seed.getAsJsonObject("version").deepCopy();
        o.addProperty("url", url(str(o, "url")));
        return o;
    }

    private JsonObject share(Request r) {
        need(r, "type");
        JsonObject f = food(idParam(r, "videoId"));
        JsonObject o = new JsonObject();
        o.addProperty("url", base + "v/" + str(f, "foodId"));
        o.add("title", f.get("title"));
        return o;
    }

    private JsonObject banner() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banner")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("picUrl", url(str(item, "picUrl")));
            list.add(item);
        }
        return obj("dataList", list);
    }

    // ---- answers in the beans' shapes

    private JsonObject userJson(JsonObject u, JsonObject me) {
        JsonObject o = new JsonObject();
        copy(u, o, "userId", "nick", "userType", "talentDesc");
        o.addProperty("avatar", url(str(u, "avatar")));
        o.addProperty("backgroundImg", url(str(u, "backgroundImg")));
        o.addProperty("followedCount", u.getAsJsonArray("fans").size());
        o.addProperty("followCount", u.getAsJsonArray("follows").size());
        o.addProperty("hasFollowed", me != null && has(me, "follows", str(u, "userId")));
        return o;
    }

    private JsonObject tagJson(JsonObject t, JsonObject me) {
        String id = str(t, "tagId");
        int[] byType = new int[3];
        for (JsonObject f : tagFoods(t)) byType[f.get("type").getAsInt()]++;
        JsonObject o = new JsonObject();
        copy(t, o, "tagId", "name", "desc", "tagMark");
        o.addProperty("cover", url(str(t, "cover")));
        o.addProperty("fansCount", t.getAsJsonArray("fans").size());
        o.addProperty("madCount", byType[0]);
        o.addProperty("mixCount", byType[1]);
        o.addProperty("worksCount", byType[0] + byType[1] + byType[2]);
        o.addProperty("hasSubscribed", me != null && has(me, "subscribed", id));
        o.addProperty("hasNotification", me != null && has(me, "notify", id));
        return o;
    }

    private JsonObject tagList(String key, Collection<JsonObject> list, JsonObject me) {
        JsonArray array = new JsonArray();
        for (JsonObject t : list) array.add(tagJson(t, me));
        return obj(key, array);
    }

    private JsonObject foodJson(JsonObject f) {
        String id = str(f, "foodId");
        JsonObject o = new JsonObject();
        copy(f, o, "foodId", "type", "title", "playCount", "score", "duration", "createTime");
        o.addProperty("coverUrl", url(str(f, "coverUrl")));
        o.addProperty("streamUrl", url(str(f, "streamUrl")));
        int likes = 0, barrageCount = 0, commentCount = 0;
        for (JsonObject u : users.values()) if (has(u, "liked", id)) likes++;
        for (JsonObject b : barrages) if (id.equals(str(b, "foodId"))) barrageCount++;
        for (JsonObject c : comments.values()) if (id.equals(str(c, "foodId"))) commentCount++;
        o.addProperty("lickCount", likes);
        o.addProperty("barrageCount", barrageCount);
        o.addProperty("commentCount", commentCount);
        JsonArray names = new JsonArray();
        for (String t : ids(f, "tags")) names.add(str(tag(t), "name"));
        o.add("tags", names);
        return o;
    }

    private JsonObject dynamicJson(JsonObject f, JsonObject me) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(user(str(f, "author")), me));
        o.add("food", foodJson(f));
        o.add("desc", f.get("intro"));
        o.add("date", f.get("createTime"));
        o.addProperty("hasLicked", me != null && has(me, "liked", str(f, "foodId")));
        o.addProperty("hasCollected", me != null && has(me, "saved", str(f, "foodId")));
        return o;
    }

    private JsonObject commentJson(JsonObject c, JsonObject me) {
        JsonObject o = new JsonObject();
        copy(c, o, "id", "createTime", "content");
        o.add("creator", userJson(user(str(c, "creator")), me));
        o.addProperty("approveCount", c.getAsJsonArray("approvers").size());
        o.addProperty("hasApproved", me != null && has(c, "approvers", str(me, "userId")));
        return o;
    }

    private static JsonObject barrageJson(JsonObject b) {
        JsonObject o = new JsonObject();
        copy(b, o, "content", "triggerTime", "type", "style");
        return o;
    }

    /** Works as answered, ordered by orderType (newest first when absent) and filtered by videoType (-1 all). */
    private List<JsonObject> foodList(List<JsonObject> src, Request r) {
        long order = num(r, "orderType", 0);
        if (order < 0 || order >= ORDER_KEYS.length) throw bad("orderType");
        long videoType = num(r, "videoType", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : src) if (videoType < 0 || f.get("type").getAsInt() == videoType) list.add(foodJson(f));
        String key = ORDER_KEYS[(int) order];
        list.sort(Comparator.comparingLong((JsonObject f) -> f.get(key).getAsLong()).thenComparingLong(Backend::time).reversed());
        return list;
    }

    private List<JsonObject> tagFoods(JsonObject t) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : foods.values()) if (has(f, "tags", str(t, "tagId"))) list.add(f);
        return list;
    }

    private List<JsonObject> userFoods(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : foods.values()) if (str(u, "userId").equals(str(f, "author"))) list.add(f);
        return list;
    }

    private static List<JsonObject> newest(List<JsonObject> works) {
        List<JsonObject> list = new ArrayList<>(works);
        list.sort(Comparator.comparingLong(Backend::time).reversed());
        return list;
    }

    /** An id list (kept in the order things happened), last added first. */
    private static List<String> latest(List<String> ids) {
        Collections.reverse(ids);
        return ids;
    }

    /** One page (PAGE_SIZE items) by pageNo, with pageInfo {pageNo, pageCount}. */
    private static <T> JsonObject page(Request r, List<T> items, Function<T, JsonObject> view) {
        long pageNo = num(r, "pageNo", 1);
        if (pageNo < 1) throw bad("pageNo");
        int from = (int) Math.min((pageNo - 1) * PAGE_SIZE, items.size());
        int to = Math.min(from + PAGE_SIZE, items.size());
        JsonArray dataList = new JsonArray();
        for (T item : items.subList(from, to)) dataList.add(view.apply(item));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageNo", pageNo);
        pageInfo.addProperty("pageCount", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        JsonObject o = new JsonObject();
        o.add("pageInfo", pageInfo);
        o.add("dataList", dataList);
        return o;
    }

    // ---- small helpers

    private JsonObject user(String id) {
        return find(users, id, "用户");
    }

    private JsonObject tag(String id) {
        return find(tags, id, "圈子");
    }

    private JsonObject food(String id) {
        return find(foods, id, "作品");
    }

    private static JsonObject find(Map<String, JsonObject> map, String id, String what) {
        JsonObject o = id == null ? null : map.get(id);
        if (o == null) throw new ApiError(404, what + "不存在");
        return o;
    }

    /** A relative URL of the state answered against this server. */
    private String url(String s) {
        return s == null || s.isEmpty() || s.startsWith("http") ? s : base + s.replaceFirst("^/+", "");
    }

    private static String need(Request r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) throw new ApiError(400, "缺少参数 " + name);
        return v;
    }

    private static long num(Request r, String name) {
        try {
            return Long.parseLong(need(r, name).trim());
        } catch (NumberFormatException e) {
            throw bad(name);
        }
    }

    private static long num(Request r, String name, long def) {
        return r.param(name) == null ? def : num(r, name);
    }

    private static String idParam(Request r, String name) {
        return String.valueOf(num(r, name));
    }

    private static ApiError bad(String name) {
        return new ApiError(400, "参数错误 " + name);
    }

    private static long time(JsonObject f) {
        return f.get("createTime").getAsLong();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> ids(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString());
        return list;
    }

    private static boolean has(JsonObject o, String key, String id) {
        return o.getAsJsonArray(key).contains(new JsonPrimitive(id));
    }

    /** Adds id to, or removes it from, o's list; true when the list changed. */
    private static boolean set(JsonObject o, String key, String id, boolean on) {
        JsonArray list = o.getAsJsonArray(key);
        JsonPrimitive p = new JsonPrimitive(id);
        if (list.contains(p) == on) return false;
        if (on) list.add(p);
        else list.remove(p);
        return true;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) if (from.has(key)) to.add(key, from.get(key));
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("code", 200);
        o.addProperty("msg", "成功");
        o.add("data", data);
        return json(o);
    }

    private static Response json(JsonElement body) {
        return Response.json(body.toString());
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request the server refuses: answered as {status 0, code, msg}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
