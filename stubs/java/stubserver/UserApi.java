/*
 * Replacement backend (stand-in for the app's server): login, registration, user centre, follows, version.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Stand-in backend, accounts (see {@link StubServer}): login and registration
 * (toysPhone/login/…), the user centre, follows and fans (toysPhone/userinfo/…) and the version
 * check (toysPhone/sys/version.spr).
 */
final class UserApi {

    static void register(Map<String, StubServer.Api> m) {
        m.put("toysPhone/login/login.spr", UserApi::login);
        m.put("toysPhone/login/loginforthree.spr", UserApi::loginForThree);
        m.put("toysPhone/login/register_checkPhone.spr", UserApi::checkPhone);
        m.put("toysPhone/login/forgetPwd.spr", UserApi::forgetPwd);
        m.put("toysPhone/login/settingPwd.spr", UserApi::settingPwd);
        m.put("toysPhone/login/register_personal.spr", (st, r) -> register(st, r, 1));
        m.put("toysPhone/login/register_enterprise.spr", (st, r) -> register(st, r, 3));
        m.put("toysPhone/login/setting_enterprise.spr", UserApi::settingEnterprise);
        m.put("toysPhone/userinfo/info.spr", UserApi::info);
        m.put("toysPhone/userinfo/otherinfo.spr", UserApi::otherInfo);
        m.put("toysPhone/userinfo/updatenickname.spr", UserApi::updateNickname);
        m.put("toysPhone/userinfo/updatehead.spr", UserApi::updateHead);
        m.put("toysPhone/userinfo/follow.spr", UserApi::follow);
        m.put("toysPhone/userinfo/cancelfollow.spr", UserApi::cancelFollow);
        m.put("toysPhone/userinfo/follows.spr", UserApi::follows);
        m.put("toysPhone/userinfo/fans.spr", UserApi::fans);
        m.put("toysPhone/sys/version.spr", UserApi::version);
    }

    static JsonObject notLoggedIn() {
        return fail("401", "请先登录");
    }

    /** Login bean: {Id,name,type,nickname,head,token}. */
    private static JsonObject loginData(Store st, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", u.Id);
        o.addProperty("name", u.name);
        o.addProperty("type", u.type);
        o.addProperty("nickname", u.nickname);
        o.addProperty("head", st.url(u.head));
        o.addProperty("token", st.token(u));
        return o;
    }

    private static Store.User byPhone(Store st, String phone) {
        if (phone.isEmpty()) return null;
        for (Store.User u : st.users) if (phone.equals(u.phone)) return u;
        return null;
    }

    private static Store.User byName(Store st, String name) {
        if (name.isEmpty()) return null;
        for (Store.User u : st.users) if (name.equals(u.name)) return u;
        return null;
    }

    private static Store.User newUser(Store st, int type) {
        Store.User u = new Store.User();
        u.Id = st.newId();
        u.type = type;
        u.head = st.defaultHead(u.Id);
        st.users.add(u);
        return u;
    }

    private static JsonObject code(Store st) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(1000 + st.random.nextInt(9000)));
        return o;
    }

    // region login, registration

    static JsonObject login(Store st, StubServer.Req r) {
        String account = r.s("account").trim();
        String pwd = r.s("pwd");
        Store.User u = byPhone(st, account);
        if (u == null) u = byName(st, account);
        if (u == null || pwd.isEmpty() || !pwd.equals(u.pwd)) return fail("404", "帐号不存在或密码错误");
        return ok(loginData(st, u));
    }

    /** The platform identity (type + access_token) names the user; the first call creates it. */
    static JsonObject loginForThree(Store st, StubServer.Req r) {
        String id = r.s("access_token");
        if (id.isEmpty()) return fail("403", "缺少第三方标识");
        String third = r.s("type") + ":" + id;
        for (Store.User u : st.users) {
            if (third.equals(u.third)) return ok(loginData(st, u));
        }
        Store.User u = newUser(st, 1);
        u.third = third;
        u.nickname = r.s("nickname").isEmpty() ? "用户" + u.Id : r.s("nickname");
        u.name = byName(st, u.nickname) == null ? u.nickname : u.nickname + u.Id;
        if (!r.s("head").isEmpty()) u.head = r.s("head");
        return ok(loginData(st, u));
    }

    static JsonObject checkPhone(Store st, StubServer.Req r) {
        String phone = r.s("phone").trim();
        if (phone.isEmpty()) return fail("403", "手机号为空");
        if (byPhone(st, phone) != null) return fail("403", "该号码已注册");
        return ok(code(st));
    }

    static JsonObject forgetPwd(Store st, StubServer.Req r) {
        if (byPhone(st, r.s("phone").trim()) == null) return fail("403", "该手机号码未注册");
        return ok(code(st));
    }

    static JsonObject settingPwd(Store st, StubServer.Req r) {
        Store.User u = byPhone(st, r.s("phone").trim());
        if (u == null) return fail("404", "该手机号码未注册");
        if (r.s("pwd").isEmpty()) return fail("403", "密码为空");
        u.pwd = r.s("pwd");
        return ok(null);
    }

    static JsonObject register(Store st, StubServer.Req r, int type) {
        String phone = r.s("phone").trim();
        String name = r.s("name").trim();
        if (phone.isEmpty() || name.isEmpty() || r.s("pwd").isEmpty()) return fail("403", "信息不完整");
        if (byName(st, name) != null) return fail("403", "用户名重复");
        if (byPhone(st, phone) != null) return fail("403", "该号码已注册");
        Store.User u = newUser(st, type);
        u.phone = phone;
        u.pwd = r.s("pwd");
        u.name = name;
        u.nickname = name;
        u.company = r.s("company");
        return ok(loginData(st, u));
    }

    static JsonObject settingEnterprise(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return notLoggedIn();
        u.contacts = r.s("contacts");
        u.tradeidentity = r.s("tradeidentity");
        return ok(null);
    }

    // endregion

    // region user centre

    static JsonObject info(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return notLoggedIn();
        JsonObject o = new JsonObject();
        o.addProperty("Id", u.Id);
        o.addProperty("name", u.name);
        o.addProperty("type", u.type);
        o.addProperty("nickname", u.nickname);
        o.addProperty("head", st.url(u.head));
        o.addProperty("company", u.company);
        o.addProperty("follownum", st.following(u.Id).size());
        o.addProperty("fansnum", st.fans(u.Id).size());
        o.addProperty("collectnum", st.collectsOf(u.Id));
        o.addProperty("wtoutiaonum", st.postsOf(u.Id).size());
        o.addProperty("zannum", st.likesReceived(u.Id));
        return ok(o);
    }

    static JsonObject otherInfo(Store st, StubServer.Req r) {
        Store.User u = st.user(r.l("uid"));
        if (u == null) return fail("404", "用户不存在");
        int products = 0;
        for (Store.Product p : st.products) if (p.userid == u.Id) products++;
        JsonObject o = new JsonObject();
        o.addProperty("Id", u.Id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("head", st.url(u.head));
        o.addProperty("type", u.type);
        o.addProperty("zannum", st.likesReceived(u.Id));
        o.addProperty("follownum", st.following(u.Id).size());
        o.addProperty("fansnum", st.fans(u.Id).size());
        o.addProperty("wtoutiaonum", st.postsOf(u.Id).size());
        o.addProperty("productnum", products);
        o.addProperty("state", st.state(st.byToken(r.s("token")), u.Id));
        return ok(o);
    }

    static JsonObject updateNickname(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return notLoggedIn();
        String nickname = r.s("nickname").trim();
        if (nickname.isEmpty()) return fail("403", "昵称为空");
        u.nickname = nickname;
        return ok(null);
    }

    /** Form (or query) token + photo (Base64 image): stores the image as the user's head. */
    static JsonObject updateHead(Store st, StubServer.Req r) {
        Store.User u = st.byToken(r.s("token"));
        if (u == null) return notLoggedIn();
        byte[] bytes = Store.base64(r.s("photo"));
        if (bytes == null || bytes.length == 0) return fail("403", "图片为空");
        u.head = st.saveImage(bytes).photo;
        JsonObject o = new JsonObject();
        o.addProperty("head", st.url(u.head));
        return ok(o);
    }

    // endregion

    // region follows

    static JsonObject follow(Store st, StubServer.Req r) {
        Store.User me = st.byToken(r.s("token"));
        if (me == null) return notLoggedIn();
        Store.User other = st.user(r.l("userid"));
        if (other == null) return fail("404", "用户不存在");
        if (other.Id == me.Id) return fail("403", "不能关注自己");
        if (!st.followSet.add(Store.key(me.Id, other.Id))) return fail("406", "已经关注");
        return ok(null);
    }

    static JsonObject cancelFollow(Store st, StubServer.Req r) {
        Store.User me = st.byToken(r.s("token"));
        if (me == null) return notLoggedIn();
        for (String id : r.s("userids").split(",")) {
            if (!id.trim().isEmpty()) st.followSet.remove(me.Id + ":" + id.trim());
        }
        return ok(null);
    }

    private static void counts(Store st, JsonObject o, Store.User u) {
        o.addProperty("fansnum", st.fans(u.Id).size());
        o.addProperty("follownum", st.following(u.Id).size());
        o.addProperty("zannum", st.likesReceived(u.Id));
    }

    /** Users the token's user follows; type 1 personal, 2 company (user type 3), other: all. */
    static JsonObject follows(Store st, StubServer.Req r) {
        Store.User me = st.byToken(r.s("token"));
        JsonArray out = new JsonArray();
        if (me == null) return ok(out);
        int type = r.i("type");
        List<Store.User> list = st.following(me.Id);
        if (type == 1 || type == 2) list.removeIf(u -> (u.type == 3) != (type == 2));
        for (Store.User u : Store.page(list, r.i("start"))) {
            JsonObject o = new JsonObject();
            o.addProperty("followuid", u.Id);
            o.addProperty("head", st.url(u.head));
            o.addProperty("name", u.nickname);
            o.addProperty("state", st.state(me, u.Id));
            counts(st, o, u);
            out.add(o);
        }
        return ok(out);
    }

    /** Followers of the token's user; state 2 when followed back, else 1. */
    static JsonObject fans(Store st, StubServer.Req r) {
        Store.User me = st.byToken(r.s("token"));
        JsonArray out = new JsonArray();
        if (me == null) return ok(out);
        for (Store.User u : Store.page(st.fans(me.Id), r.i("start"))) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.Id);
            o.addProperty("head", st.url(u.head));
            o.addProperty("nickname", u.nickname);
            o.addProperty("intro", u.intro);
            o.addProperty("state", st.follows(me.Id, u.Id) ? 2 : 1);
            counts(st, o, u);
            out.add(o);
        }
        return ok(out);
    }

    // endregion

    static JsonObject version(Store st, StubServer.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("name", st.version.name);
        o.addProperty("content", st.version.content);
        o.addProperty("uptime", st.version.uptime);
        o.addProperty("url", st.url("download/app-" + st.version.name + ".apk"));
        return ok(o);
    }
}
