/*
 * Replacement backend (stand-in for the app's server): news channels, lists, details, likes, search.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Stand-in backend, news (see {@link StubServer}): channels, article lists, article / video /
 * gallery details, likes, play counts and search (toysPhone/headlines/…,
 * toysServer/headlines/getTwoClass.spr).
 */
final class NewsApi {

    static void register(Map<String, StubServer.Api> m) {
        m.put("toysPhone/headlines/channel.spr", NewsApi::channel);
        m.put("toysPhone/headlines/channelRecommend.spr", NewsApi::recommend);
        m.put("toysServer/headlines/getTwoClass.spr", NewsApi::twoClass);
        m.put("toysPhone/headlines/article.spr", NewsApi::articles);
        m.put("toysPhone/headlines/details.spr", NewsApi::details);
        m.put("toysPhone/headlines/detailsforphoto.spr", NewsApi::photoDetails);
        m.put("toysPhone/headlines/zan.spr", (st, r) -> zan(st, r, true));
        m.put("toysPhone/headlines/cancelarticlezan.spr", (st, r) -> zan(st, r, false));
        m.put("toysPhone/headlines/videoCount.spr", NewsApi::videoCount);
        m.put("toysPhone/headlines/searchv.spr", NewsApi::search);
    }

    private static JsonObject arr(Store.Channel c) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", c.Id);
        o.addProperty("type", c.type);
        return o;
    }

    /** arr1: the default top-level channels, arr2: the other top-level channels. */
    static JsonObject channel(Store st, StubServer.Req r) {
        JsonArray arr1 = new JsonArray(), arr2 = new JsonArray();
        for (Store.Channel c : st.channels) {
            if (c.parent == 0) (c.def ? arr1 : arr2).add(arr(c));
        }
        JsonObject o = new JsonObject();
        o.add("arr1", arr1);
        o.add("arr2", arr2);
        return ok(o);
    }

    static JsonObject recommend(Store st, StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (Store.Channel c : st.channels) if (c.recommend) out.add(arr(c));
        return ok(out);
    }

    static JsonObject twoClass(Store st, StubServer.Req r) {
        long parent = r.l("typeid");
        JsonArray out = new JsonArray();
        for (Store.Channel c : st.channels) if (c.parent != 0 && c.parent == parent) out.add(arr(c));
        JsonObject o = new JsonObject();
        o.add("arr", out);
        return ok(o);
    }

    private static int zannum(Store st, Store.News n) {
        return Store.count(st.newsZanSet, n.Id);
    }

    private static String cover(Store st, Store.News n) {
        if (!n.filephoto.isEmpty()) return st.url(n.filephoto);
        if (!n.photoList.isEmpty()) return st.url(n.photoList.get(0));
        return st.url("img/320x180/bdbdbd.png");
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    private static JsonArray urls(Store st, List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(st.url(s));
        return a;
    }

    /** List row (News bean): photoList and lable are always arrays. */
    static JsonObject item(Store st, Store.News n) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", n.Id);
        o.addProperty("type", n.type);
        o.addProperty("title", n.title);
        o.addProperty("source", n.source);
        o.addProperty("crtime", n.crtime);
        o.addProperty("readnum", n.readnum);
        o.addProperty("reviewnum", n.reviews.size());
        o.addProperty("zannum", zannum(st, n));
        o.addProperty("collectnum", n.collectnum);
        o.addProperty("ident", "");
        o.addProperty("playnum", n.playnum);
        o.addProperty("filename", n.type == 2 ? st.url(n.filename) : "");
        o.addProperty("filephoto", cover(st, n));
        o.addProperty("timer", n.timer);
        o.add("photoList", urls(st, n.photoList));
        o.add("lable", strings(n.lable));
        return o;
    }

    /** News newest first. */
    private static List<Store.News> newest(Store st) {
        List<Store.News> out = new ArrayList<>();
        for (Store.News n : st.news) out.add(0, n);
        return out;
    }

    /** dis 2: typeid is a sub-channel; otherwise a top-level channel (all its news). */
    static JsonObject articles(Store st, StubServer.Req r) {
        long typeid = r.l("typeid");
        boolean sub = r.i("dis") == 2;
        List<Store.News> list = new ArrayList<>();
        for (Store.News n : newest(st)) if ((sub ? n.sub : n.channel) == typeid) list.add(n);
        JsonArray out = new JsonArray();
        for (Store.News n : Store.page(list, r.i("start"))) out.add(item(st, n));
        return ok(out);
    }

    private static void share(Store st, JsonObject o, Store.News n) {
        o.addProperty("shareTitle", n.title);
        o.addProperty("shareContent", n.body.isEmpty() ? n.title : n.body.get(0));
        o.addProperty("shareUrl", st.url("page/news/" + n.Id + ".html"));
        o.addProperty("sharePhoto", cover(st, n));
    }

    /** An article (type 1 or 3) or a video (type 2) by id; each view counts as a read. */
    static JsonObject details(Store st, StubServer.Req r) {
        Store.News n = st.news(r.l("id"));
        if (n == null) return fail("404", "内容不存在");
        JsonObject o = viewed(st, n, st.byToken(r.s("token")));
        o.addProperty("type", n.type);
        o.addProperty("reviewnum", n.reviews.size());
        o.addProperty("iscollect", 0);
        JsonArray list = new JsonArray();
        if (n.type == 2) {
            o.addProperty("filename", st.url(n.filename));
            o.addProperty("filephoto", cover(st, n));
            o.addProperty("timer", n.timer);
            o.addProperty("playnum", n.playnum);
            for (Store.News v : related(st, n)) {
                JsonObject e = new JsonObject();
                e.addProperty("list_id", v.Id);
                e.addProperty("list_title", v.title);
                e.addProperty("list_source", v.source);
                e.addProperty("list_readnum", v.readnum);
                e.addProperty("list_reviewnum", v.reviews.size());
                e.addProperty("list_timer", v.timer);
                e.addProperty("list_filephoto", cover(st, v));
                list.add(e);
            }
        } else {
            o.addProperty("articleURL", st.url("page/news/" + n.Id + ".html"));
            JsonArray reviews = new JsonArray();
            for (Store.Review rv : n.reviews) {
                Store.User u = st.user(rv.uid);
                JsonObject e = new JsonObject();
                e.addProperty("review_id", rv.Id);
                e.addProperty("review_uid", rv.uid);
                e.addProperty("review_nickname", u == null ? "" : u.nickname);
                e.addProperty("review_head", st.url(u == null ? st.defaultHead(rv.uid) : u.head));
                e.addProperty("review_content", rv.content);
                e.addProperty("review_crtime", rv.crtime);
                e.addProperty("review_iszan", "0");
                reviews.add(e);
            }
            o.add("reviewlist", reviews);
            for (Store.News a : related(st, n)) {
                JsonObject e = new JsonObject();
                e.addProperty("list_id", a.Id);
                e.addProperty("list_title", a.title);
                e.addProperty("list_source", a.source);
                e.addProperty("list_readnum", a.readnum);
                e.addProperty("list_photo", cover(st, a));
                e.addProperty("list_crtime", a.crtime);
                list.add(e);
            }
        }
        o.add("list", list);
        return ok(o);
    }

    /** Up to four other items of the same kind (video or not), same channel first. */
    private static List<Store.News> related(Store st, Store.News n) {
        List<Store.News> out = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (Store.News o : newest(st)) {
                if (out.size() == 4) return out;
                if (o == n || out.contains(o) || (o.type == 2) != (n.type == 2)) continue;
                if (pass == 0 && o.channel != n.channel) continue;
                out.add(o);
            }
        }
        return out;
    }

    /** Gallery (Picture bean): filephoto is the list of picture URLs. */
    static JsonObject photoDetails(Store st, StubServer.Req r) {
        Store.News n = st.news(r.l("id"));
        if (n == null) return fail("404", "内容不存在");
        JsonObject o = viewed(st, n, st.byToken(r.s("token")));
        o.add("filephoto", urls(st, n.photoList));
        return ok(o);
    }

    /** What every detail shows (the viewer may be null); the view counts as a read. */
    private static JsonObject viewed(Store st, Store.News n, Store.User viewer) {
        n.readnum++;
        JsonObject o = new JsonObject();
        o.addProperty("Id", n.Id);
        o.addProperty("title", n.title);
        o.addProperty("source", n.source);
        o.addProperty("crtime", n.crtime);
        o.addProperty("readnum", n.readnum);
        o.addProperty("zannum", zannum(st, n));
        o.addProperty("iszan", viewer != null && st.newsZanSet.contains(Store.key(viewer.Id, n.Id)) ? 1 : 0);
        o.add("lable", strings(n.lable));
        share(st, o, n);
        return o;
    }

    /** like (200, 403 when already liked) or unlike (200, 403 when not liked). */
    static JsonObject zan(Store st, StubServer.Req r, boolean like) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return UserApi.notLoggedIn();
        Store.News n = st.news(r.l("id"));
        if (n == null) return fail("404", "内容不存在");
        String key = Store.key(u.Id, n.Id);
        if (like ? !st.newsZanSet.add(key) : !st.newsZanSet.remove(key)) {
            return fail("403", like ? "已经点过赞" : "未点赞过");
        }
        return ok(null);
    }

    static JsonObject videoCount(Store st, StubServer.Req r) {
        Store.News n = st.news(r.l("id"));
        if (n == null) return fail("404", "内容不存在");
        n.playnum++;
        return ok(null);
    }

    /** keywords in the title or one of the labels ("" = all), newest first. */
    static JsonObject search(Store st, StubServer.Req r) {
        String kw = r.s("keywords").trim().toLowerCase();
        List<Store.News> list = new ArrayList<>();
        for (Store.News n : newest(st)) {
            boolean hit = n.title.toLowerCase().contains(kw);
            for (String l : n.lable) hit |= l.toLowerCase().contains(kw);
            if (hit) list.add(n);
        }
        JsonArray out = new JsonArray();
        for (Store.News n : Store.page(list, r.i("start"))) out.add(item(st, n));
        return ok(out);
    }
}
