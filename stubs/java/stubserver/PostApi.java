/*
 * Replacement backend (stand-in for the app's server): micro-posts, comments, likes, collects, forwards.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Stand-in backend, micro-posts (微头条, see {@link StubServer}): feeds, posting text/images and
 * videos, details, reviews, likes, collects, shares, forwards and deletes
 * (toysPhone/microHead/…, toysPhone/userinfo/collects.spr).
 */
final class PostApi {

    static void register(Map<String, StubServer.Api> m) {
        String p = "toysPhone/microHead/";
        m.put(p + "weitoutiao.spr", PostApi::feed);
        m.put(p + "v1/weitoutiao.spr", PostApi::feed);
        m.put(p + "weitoutiaoTop.spr", PostApi::top);
        m.put(p + "v1/attentionsTop.spr", PostApi::attentionsTop);
        m.put(p + "gongying.spr", PostApi::gongying);
        m.put(p + "v1/gongying.spr", PostApi::gongying);
        m.put(p + "v1/zaxiancount.spr", PostApi::online);
        m.put(p + "v1/indextypebanner.spr", PostApi::banner);
        m.put(p + "releaseImgTxt.spr", PostApi::releaseImgTxt);
        m.put(p + "uploadvideo.spr", PostApi::uploadVideo);
        m.put(p + "releasevideo.spr", PostApi::releaseVideo);
        m.put(p + "v1/user/list.spr", PostApi::userList);
        m.put(p + "otheruser/list.spr", PostApi::otherList);
        m.put(p + "v1/otheruser/list.spr", PostApi::otherList);
        m.put(p + "v1/detail.spr", PostApi::detail);
        m.put(p + "reviews.spr", PostApi::reviews);
        m.put(p + "review.spr", PostApi::review);
        m.put(p + "zan.spr", (st, r) -> mark(st, r, st.zanSet, true));
        m.put(p + "cancelzan.spr", (st, r) -> mark(st, r, st.zanSet, false));
        m.put(p + "collect.spr", (st, r) -> mark(st, r, st.collectSet, true));
        m.put(p + "cancelcollect.spr", (st, r) -> mark(st, r, st.collectSet, false));
        m.put(p + "sharecount.spr", PostApi::shareCount);
        m.put(p + "del.spr", PostApi::delete);
        m.put(p + "v1/forward.spr", PostApi::forward);
        m.put(p + "v1/forwardlist.spr", PostApi::forwardList);
        m.put("toysPhone/userinfo/collects.spr", PostApi::collects);
    }

    // region rendering

    /** Picture of a post: video cover, else first photo, else the author's head. */
    private static String cover(Store st, Store.Post p) {
        Store.Post o = st.origin(p);
        if (o.type == 2 && !o.filephoto.isEmpty()) return st.url(o.filephoto);
        if (!o.photos.isEmpty()) return st.url(o.photos.get(0).photo);
        Store.User u = st.user(o.uid);
        return st.url(u == null ? "img/320x180/e0e0e0.png" : u.head);
    }

    private static JsonArray photos(Store st, Store.Post p) {
        JsonArray a = new JsonArray();
        for (Store.Photo ph : st.origin(p).photos) {
            JsonObject o = new JsonObject();
            o.addProperty("photo", st.url(ph.photo));
            o.addProperty("width", ph.width);
            o.addProperty("height", ph.height);
            a.add(o);
        }
        return a;
    }

    /**
     * One post with the keys of HomeWTTData, HomeWeiHead, WeiHead (MyWTTActivity) and the detail
     * screens. A forward shows its own author and counters with the original's kind, media and
     * text (content), its remark in forward_content (转发的内容: the rows show it above
     * "@forward_nickname:content" and the original's media), and forward_Id/uid/nickname of the
     * original. Flags are relative to the viewer (may be null).
     */
    static JsonObject item(Store st, Store.Post p, Store.User viewer) {
        Store.Post o = st.origin(p);
        Store.User author = st.user(p.uid);
        JsonObject j = new JsonObject();
        j.addProperty("Id", p.Id);
        j.addProperty("uid", p.uid);
        j.addProperty("nickname", author == null ? "" : author.nickname);
        j.addProperty("head", st.url(author == null ? st.defaultHead(p.uid) : author.head));
        j.addProperty("content", o.content);
        j.addProperty("crtime", p.crtime);
        j.addProperty("type", p.type);
        j.addProperty("typeid", p.typeid);
        j.addProperty("location", p.location);
        JsonArray photos = photos(st, p);
        j.add("photo", photos);
        j.add("photoList", photos);
        Store.Photo first = o.photos.isEmpty() ? null : o.photos.get(0);
        j.addProperty("width", first == null ? 0 : first.width);
        j.addProperty("height", first == null ? 0 : first.height);
        j.addProperty("filename", o.type == 2 ? st.url(o.filename) : "");
        j.addProperty("filephoto", cover(st, p));
        j.addProperty("timer", o.timer);
        boolean fw = p.forwardOf != 0;
        Store.Post orig = fw ? st.post(p.forwardOf) : null;
        Store.User origAuthor = orig == null ? null : st.user(orig.uid);
        j.addProperty("isforward", fw ? 2 : 1);
        j.addProperty("forward_Id", p.forwardOf);
        j.addProperty("forward_uid", orig == null ? 0 : orig.uid);
        j.addProperty("forward_nickname", origAuthor == null ? "" : origAuthor.nickname);
        j.addProperty("forward_content", orig == null ? "" : p.content);
        j.addProperty("readnum", p.readnum);
        j.addProperty("zannum", st.zannum(p));
        j.addProperty("collectnum", st.collectnum(p));
        j.addProperty("reviewnum", st.reviewsOf(p.Id).size());
        j.addProperty("forwardnum", st.forwardsOf(p.Id).size());
        j.addProperty("sharenum", p.sharenum);
        boolean in = viewer != null;
        j.addProperty("iszan", in && st.zanSet.contains(Store.key(viewer.Id, p.Id)) ? 1 : 0);
        j.addProperty("iscollect", in && st.collectSet.contains(Store.key(viewer.Id, p.Id)) ? 1 : 0);
        j.addProperty("isguanzhu", st.state(viewer, p.uid));
        j.addProperty("shareurl", st.url("page/post/" + p.Id + ".html"));
        j.addProperty("sharecontent", p.content.isEmpty() ? "微头条" : p.content);
        j.addProperty("sharephoto", cover(st, p));
        j.addProperty("del_Id", p.Id);
        return j;
    }

    private static JsonObject list(Store st, List<Store.Post> posts, int start, Store.User viewer) {
        JsonArray out = new JsonArray();
        for (Store.Post p : Store.page(posts, start)) out.add(item(st, p, viewer));
        return ok(out);
    }

    private static JsonObject topUser(Store st, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.Id);
        o.addProperty("head", st.url(u.head));
        o.addProperty("nickname", u.nickname);
        return o;
    }

    /** {Id, uid, head, nickname, content, crtime} (HeadReviewData). */
    private static JsonObject entry(Store st, long id, long uid, String content, String crtime) {
        Store.User u = st.user(uid);
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("uid", uid);
        o.addProperty("head", st.url(u == null ? st.defaultHead(uid) : u.head));
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("content", content);
        o.addProperty("crtime", crtime);
        return o;
    }

    // endregion

    // region lists

    static JsonObject feed(Store st, StubServer.Req r) {
        return list(st, st.postsNewest(), r.i("start"), st.byToken(r.s("token")));
    }

    /** The company users. */
    static JsonObject top(Store st, StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (Store.User u : st.users) if (u.type == 3) out.add(topUser(st, u));
        return ok(out);
    }

    /** Users the token's user follows. */
    static JsonObject attentionsTop(Store st, StubServer.Req r) {
        Store.User me = st.byToken(r.s("token"));
        JsonArray out = new JsonArray();
        if (me != null) for (Store.User u : st.following(me.Id)) out.add(topUser(st, u));
        return ok(out);
    }

    /** Posts of one typeid (0: all). */
    static JsonObject gongying(Store st, StubServer.Req r) {
        int typeid = r.i("typeid");
        List<Store.Post> posts = new ArrayList<>();
        for (Store.Post p : st.postsNewest()) if (typeid == 0 || p.typeid == typeid) posts.add(p);
        return list(st, posts, r.i("start"), st.byToken(r.s("token")));
    }

    /** Users holding a login token. */
    static JsonObject online(Store st, StubServer.Req r) {
        int n = 0;
        for (Store.User u : st.users) if (!u.token.isEmpty()) n++;
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return ok(o);
    }

    /** Newest post of the typeid (0: all) that has a picture. */
    static JsonObject banner(Store st, StubServer.Req r) {
        int typeid = r.i("typeid");
        for (Store.Post p : st.postsNewest()) {
            Store.Post o = st.origin(p);
            if ((typeid != 0 && p.typeid != typeid) || (o.photos.isEmpty() && o.filephoto.isEmpty())) continue;
            JsonObject j = new JsonObject();
            j.addProperty("type", p.type);
            j.addProperty("otherid", p.Id);
            j.addProperty("photo", cover(st, p));
            Store.Photo first = o.photos.isEmpty() ? null : o.photos.get(0);
            j.addProperty("width", first == null ? 0 : first.width);
            j.addProperty("height", first == null ? 0 : first.height);
            return ok(j);
        }
        return fail("404", "暂无数据");
    }

    static JsonObject userList(Store st, StubServer.Req r) {
        Store.User me = st.byToken(r.s("token"));
        if (me == null) return ok(new JsonArray());
        return list(st, st.postsOf(me.Id), r.i("start"), me);
    }

    static JsonObject otherList(Store st, StubServer.Req r) {
        return list(st, st.postsOf(r.l("uid")), r.i("start"), st.byToken(r.s("token")));
    }

    /** The token's collected posts, latest first; type 1 text/images, 2 videos, other: all. */
    static JsonObject collects(Store st, StubServer.Req r) {
        Store.User me = st.byToken(r.s("token"));
        JsonArray out = new JsonArray();
        if (me == null) return ok(out);
        int type = r.i("type");
        List<Store.Post> posts = new ArrayList<>();
        String prefix = me.Id + ":";
        for (String k : st.collectSet) {
            if (!k.startsWith(prefix)) continue;
            Store.Post p = st.post(Long.parseLong(k.substring(prefix.length())));
            if (p != null && (type != 1 && type != 2 || p.type == type)) posts.add(0, p);
        }
        for (Store.Post p : Store.page(posts, r.i("start"))) {
            JsonObject o = item(st, p, me);
            JsonArray urls = new JsonArray();
            for (JsonElement ph : o.getAsJsonArray("photoList")) urls.add(ph.getAsJsonObject().get("photo"));
            o.add("photo", urls);
            out.add(o);
        }
        return ok(out);
    }

    // endregion

    // region posting

    private static Store.Post newPost(Store st, Store.User u, StubServer.Req r) {
        Store.Post p = new Store.Post();
        p.Id = st.newId();
        p.uid = u.Id;
        p.content = r.s("content");
        p.typeid = r.i("typeid");
        p.location = r.s("location");
        p.lng = r.d("lng");
        p.lat = r.d("lat");
        p.crtime = Store.now();
        return p;
    }

    private static JsonObject created(Store.Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", p.Id);
        return ok(o);
    }

    /** JSON {token, content, typeid, location, lng, lat, photos:[Base64…]}. */
    static JsonObject releaseImgTxt(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return UserApi.notLoggedIn();
        Store.Post p = newPost(st, u, r);
        JsonElement photos = r.json == null ? null : r.json.get("photos");
        if (photos != null && photos.isJsonArray()) {
            for (JsonElement e : photos.getAsJsonArray()) {
                byte[] bytes = e.isJsonPrimitive() ? Store.base64(e.getAsString()) : null;
                if (bytes == null || bytes.length == 0) return fail("403", "图片格式有误");
                p.photos.add(st.saveImage(bytes));
            }
        }
        if (p.content.trim().isEmpty() && p.photos.isEmpty()) return fail("403", "内容为空");
        st.posts.add(p);
        return created(p);
    }

    /** Multipart part "uploadfile": keeps the video and returns its URL as data.filename. */
    static JsonObject uploadVideo(Store st, StubServer.Req r) {
        if (st.byToken(r.s("token")) == null) return UserApi.notLoggedIn();
        byte[] bytes = r.parts.get("uploadfile");
        if (bytes == null || bytes.length == 0) return fail("403", "文件为空");
        String name = r.partNames.get("uploadfile");
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : "mp4";
        JsonObject o = new JsonObject();
        o.addProperty("filename", st.url(st.saveFile(bytes, ext.toLowerCase())));
        return ok(o);
    }

    /** JSON {token, content, typeid, location, lng, lat, cover: Base64 or "", video: URL, timer}. */
    static JsonObject releaseVideo(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return UserApi.notLoggedIn();
        if (r.s("video").isEmpty()) return fail("403", "缺少视频");
        Store.Post p = newPost(st, u, r);
        p.type = 2;
        p.filename = r.s("video");
        p.timer = r.s("timer");
        byte[] cover = Store.base64(r.s("cover"));
        p.filephoto = cover == null || cover.length == 0 ? "img/480x270/424242.png" : st.saveImage(cover).photo;
        st.posts.add(p);
        return created(p);
    }

    // endregion

    // region one post

    /** Detail with the author's fansnum; each view counts as a read. */
    static JsonObject detail(Store st, StubServer.Req r) {
        Store.Post p = st.post(r.l("id"));
        if (p == null) return fail("404", "微头条不存在");
        p.readnum++;
        JsonObject o = item(st, p, st.byToken(r.s("token")));
        o.addProperty("fansnum", st.fans(p.uid).size());
        return ok(o);
    }

    static JsonObject reviews(Store st, StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (Store.Review rv : Store.page(st.reviewsOf(r.l("id")), r.i("start"))) {
            out.add(entry(st, rv.Id, rv.uid, rv.content, rv.crtime));
        }
        return ok(out);
    }

    /** One comment per user and post: 403 when this user already commented. */
    static JsonObject review(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return UserApi.notLoggedIn();
        Store.Post p = st.post(r.l("id"));
        if (p == null) return fail("404", "微头条不存在");
        if (r.s("content").trim().isEmpty()) return fail("400", "评论为空");
        for (Store.Review rv : st.reviewsOf(p.Id)) if (rv.uid == u.Id) return fail("403", "已经评论过");
        Store.Review rv = new Store.Review();
        rv.Id = st.newId();
        rv.postId = p.Id;
        rv.uid = u.Id;
        rv.content = r.s("content");
        rv.crtime = Store.now();
        st.reviews.add(rv);
        return ok(null);
    }

    /** Like / collect (403 when already) and their undo (403 when not). */
    static JsonObject mark(Store st, StubServer.Req r, java.util.Set<String> set, boolean add) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return UserApi.notLoggedIn();
        Store.Post p = st.post(r.l("id"));
        if (p == null) return fail("404", "微头条不存在");
        String key = Store.key(u.Id, p.Id);
        if (add ? !set.add(key) : !set.remove(key)) return fail("403", add ? "已经操作过" : "尚未操作过");
        return ok(null);
    }

    static JsonObject shareCount(Store st, StubServer.Req r) {
        Store.Post p = st.post(r.l("id"));
        if (p == null) return fail("404", "微头条不存在");
        p.sharenum++;
        return ok(null);
    }

    /** Deletes one of the token's own posts with its forwards, reviews, likes and collects. */
    static JsonObject delete(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return UserApi.notLoggedIn();
        Store.Post p = st.post(r.l("id"));
        if (p == null) return fail("404", "微头条不存在");
        if (p.uid != u.Id) return fail("403", "不能删除别人的微头条");
        st.posts.remove(p);
        st.posts.removeIf(f -> f.forwardOf == p.Id);
        st.reviews.removeIf(rv -> rv.postId == p.Id);
        String suffix = ":" + p.Id;
        st.zanSet.removeIf(k -> k.endsWith(suffix));
        st.collectSet.removeIf(k -> k.endsWith(suffix));
        return ok(null);
    }

    /** A new post of the token's user forwarding the original (a forward's original if id is one). */
    static JsonObject forward(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return UserApi.notLoggedIn();
        Store.Post target = st.post(r.l("id"));
        if (target == null) return fail("404", "微头条不存在");
        Store.Post orig = st.origin(target);
        Store.Post p = newPost(st, u, r);
        p.forwardOf = orig.Id;
        p.type = orig.type;
        p.typeid = orig.typeid;
        st.posts.add(p);
        return created(p);
    }

    static JsonObject forwardList(Store st, StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (Store.Post p : Store.page(st.forwardsOf(r.l("id")), r.i("start"))) {
            out.add(entry(st, p.Id, p.uid, p.content, p.crtime));
        }
        return ok(out);
    }

    // endregion
}
