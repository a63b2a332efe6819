/*
 * Replacement backend (stand-in for the app's server): carousel, guess-want, categories, search, products.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Stand-in backend, shop (see {@link StubServer}): home carousel, guess-want, the three-level
 * category tree, product search, product detail and a user's products (toysPhone/toys/…,
 * toysPhone/product/…).
 */
final class ShopApi {

    static void register(Map<String, StubServer.Api> m) {
        m.put("toysPhone/toys/lunbotu.spr", ShopApi::carousel);
        m.put("toysPhone/toys/guessWant.spr", ShopApi::guessWant);
        m.put("toysPhone/toys/mainClass.spr", ShopApi::mainClass);
        m.put("toysPhone/toys/typeOneList.spr", (st, r) -> types(st, 1, 0));
        m.put("toysPhone/toys/typeTwoList.spr", (st, r) -> types(st, 2, r.i("typeid")));
        m.put("toysPhone/toys/typeThreeList.spr", (st, r) -> types(st, 3, r.i("typeid")));
        m.put("toysPhone/toys/search.spr", ShopApi::search);
        m.put("toysPhone/toys/product/detail.spr", ShopApi::detail);
        m.put("toysPhone/product/user/list.spr", ShopApi::userList);
    }

    /** A price as a whole number when it is one (beans may hold it in an int). */
    static Number price(double d) {
        return d == Math.rint(d) ? (Number) (long) d : (Number) d;
    }

    private static String photo(Store st, Store.Product p) {
        return st.url(p.photos.isEmpty() ? "img/400x400/eeeeee.png" : p.photos.get(0));
    }

    private static String company(Store st, Store.Product p) {
        Store.User u = st.user(p.userid);
        if (u == null) return "";
        return u.company.isEmpty() ? u.nickname : u.company;
    }

    static JsonObject carousel(Store st, StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (Store.Carousel c : st.carousel) {
            JsonObject o = new JsonObject();
            o.addProperty("background", st.url(c.background));
            o.addProperty("pid", c.pid);
            out.add(o);
        }
        return ok(out);
    }

    /** Best sellers first. */
    static JsonObject guessWant(Store st, StubServer.Req r) {
        List<Store.Product> list = new ArrayList<>(st.products);
        list.sort((a, b) -> Integer.compare(b.sales, a.sales));
        JsonArray out = new JsonArray();
        for (Store.Product p : list.subList(0, Math.min(6, list.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("pid", p.Id);
            o.addProperty("title", p.title);
            o.addProperty("shopname", company(st, p));
            o.addProperty("price", price(p.price));
            o.addProperty("photo", photo(st, p));
            out.add(o);
        }
        return ok(out);
    }

    static JsonObject mainClass(Store st, StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (Store.Category c : st.categories) {
            if (c.level != 1) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Id", c.Id);
            o.addProperty("name", c.name);
            o.addProperty("color", c.color);
            o.addProperty("icon", st.url(c.icon.isEmpty() ? "img/96x96/cccccc.png" : c.icon));
            JsonArray list = new JsonArray();
            for (Store.Category s : st.categories) {
                if (s.level == 2 && s.parent == c.Id) {
                    JsonObject so = new JsonObject();
                    so.addProperty("Id", s.Id);
                    so.addProperty("name", s.name);
                    list.add(so);
                }
            }
            o.add("list", list);
            out.add(o);
        }
        return ok(out);
    }

    static JsonObject types(Store st, int level, int parent) {
        JsonArray out = new JsonArray();
        for (Store.Category c : st.categories) {
            if (c.level == level && (level == 1 || c.parent == parent)) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", c.Id);
                o.addProperty("name", c.name);
                out.add(o);
            }
        }
        return ok(out);
    }

    private static String levelName(Store st, Store.Product p, int level) {
        Store.Category c = st.category(level == 1 ? p.typeOne : level == 2 ? p.typeTwo : p.typeThree);
        return c == null ? "" : c.name;
    }

    /**
     * keyword in the title or a category name ("" = all); typename filters on the category name at
     * level typeClass (1-3; 0 = no filter); ordered by price (priceSort), then sales (salesSort), asc or desc.
     */
    static JsonObject search(Store st, StubServer.Req r) {
        String keyword = r.s("keyword").trim().toLowerCase();
        String typename = r.s("typename").trim();
        int typeClass = r.i("typeClass");
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : st.products) {
            String names = p.title + " " + levelName(st, p, 1) + " " + levelName(st, p, 2) + " " + levelName(st, p, 3);
            if (!names.toLowerCase().contains(keyword)) continue;
            if (typeClass >= 1 && typeClass <= 3 && !typename.isEmpty()
                    && !typename.equals(levelName(st, p, typeClass))) continue;
            list.add(p);
        }
        Comparator<Store.Product> byPrice = Comparator.comparingDouble(p -> p.price);
        if ("desc".equals(r.s("priceSort"))) byPrice = byPrice.reversed();
        Comparator<Store.Product> bySales = Comparator.comparingInt(p -> p.sales);
        if ("desc".equals(r.s("salesSort"))) bySales = bySales.reversed();
        list.sort(byPrice.thenComparing(bySales));
        JsonArray out = new JsonArray();
        for (Store.Product p : Store.page(list, r.i("start"))) {
            JsonObject o = new JsonObject();
            o.addProperty("pid", p.Id);
            o.addProperty("title", p.title);
            o.addProperty("price", price(p.price));
            o.addProperty("sales", p.sales);
            o.addProperty("company", company(st, p));
            o.addProperty("photo", photo(st, p));
            out.add(o);
        }
        return ok(out);
    }

    /**
     * Every key DetailInfoFragment and DetailDialogFragment read. offer 1: each spec has tiered
     * prices (qujian, ascending by num); offer 2: one price per spec. The price range and the
     * minimum order are computed from the specs; detail is the URL of the served product page.
     */
    static JsonObject detail(Store st, StubServer.Req r) {
        Store.Product p = st.product(r.l("id"));
        if (p == null) return fail("404", "产品不存在");
        Store.User seller = st.user(p.userid);
        double min = Double.MAX_VALUE, max = 0;
        int numMin = p.offer == 1 ? Integer.MAX_VALUE : p.numMin;
        JsonArray prices = new JsonArray();
        for (Store.Spec s : p.priceList) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", s.Id);
            o.addProperty("guige", s.guige);
            o.addProperty("huohao", s.huohao);
            if (p.offer == 1) {
                JsonArray tiers = new JsonArray();
                List<Store.Tier> sorted = new ArrayList<>(s.qujian);
                sorted.sort(Comparator.comparingInt(t -> t.num));
                for (Store.Tier t : sorted) {
                    JsonObject to = new JsonObject();
                    to.addProperty("num", t.num);
                    to.addProperty("price", t.price);
                    tiers.add(to);
                    min = Math.min(min, t.price);
                    max = Math.max(max, t.price);
                    numMin = Math.min(numMin, t.num);
                }
                o.add("qujian", tiers);
            } else {
                o.addProperty("price", s.price);
                min = Math.min(min, s.price);
                max = Math.max(max, s.price);
            }
            prices.add(o);
        }
        if (min == Double.MAX_VALUE) min = max = p.price;
        if (numMin == Integer.MAX_VALUE) numMin = p.numMin;
        int count = 0;
        for (Store.Product q : st.products) if (q.userid == p.userid) count++;
        JsonArray photos = new JsonArray();
        for (String ph : p.photos) {
            JsonObject o = new JsonObject();
            o.addProperty("photo", st.url(ph));
            photos.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Id", p.Id);
        o.addProperty("userid", p.userid);
        o.addProperty("companyName", company(st, p));
        o.addProperty("logo", st.url(seller == null ? "img/120x120/cccccc.png" : seller.head));
        o.addProperty("offer", p.offer);
        o.addProperty("code", p.code);
        o.addProperty("title", p.title);
        o.addProperty("price", price(p.price));
        o.addProperty("sales", p.sales);
        o.addProperty("priceRangeMin", String.format(Locale.ROOT, "%.2f", min));
        o.addProperty("priceRangeMax", String.format(Locale.ROOT, "%.2f", max));
        o.addProperty("numMin", numMin);
        o.addProperty("collectNum", p.collectNum);
        o.addProperty("productCount", count);
        o.addProperty("detail", st.url("page/product/" + p.Id + ".html"));
        o.add("photoList", photos);
        o.add("priceList", prices);
        return ok(o);
    }

    /** A user's products: {Id, photo, price, title}. */
    static JsonObject userList(Store st, StubServer.Req r) {
        long uid = r.l("uid");
        List<Store.Product> list = new ArrayList<>();
        for (Store.Product p : st.products) if (p.userid == uid) list.add(0, p);
        JsonArray out = new JsonArray();
        for (Store.Product p : Store.page(list, r.i("start"))) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", p.Id);
            o.addProperty("title", p.title);
            o.addProperty("price", price(p.price));
            o.addProperty("photo", photo(st, p));
            out.add(o);
        }
        return ok(out);
    }
}
