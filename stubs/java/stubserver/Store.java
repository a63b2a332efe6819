/*
 * Replacement backend (stand-in for the app's server): the in-memory state, loaded from seed.json.
 */
package stubserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory state of the stand-in backend (see {@link StubServer}). Gson fills the public lists
 * from stubserver/seed.json; the transient sets and maps are derived from them and then changed
 * by the API calls. Stored image paths are relative ("img/…", "files/…") and become absolute
 * through {@link #url}.
 */
final class Store {
    static final int PAGE = 10;

    static class User {
        long Id;
        int type = 1; // 1 personal, 3 company
        String phone = "", name = "", pwd = "", nickname = "", head = "", company = "", contacts = "",
                tradeidentity = "", intro = "", token = "", third = "";
    }

    static class Photo {
        String photo;
        int width, height;
    }

    static class Post {
        long Id, uid, forwardOf; // forwardOf: the original post of a forward, else 0
        int type = 1, typeid; // type 1 text/images, 2 video; typeid 0 general, 1 supply, 2 demand
        String content = "", crtime = "", filename = "", filephoto = "", timer = "", location = "";
        double lng, lat;
        List<Photo> photos = new ArrayList<>();
        int readnum, sharenum;
    }

    static class Review {
        long Id, postId, uid;
        String content = "", crtime = "";
    }

    static class Channel {
        long Id, parent;
        String type = "";
        boolean def, recommend;
    }

    static class News {
        long Id, channel, sub;
        int type = 1; // 1 article, 2 video, 3 gallery
        String title = "", source = "", crtime = "", filename = "", filephoto = "", timer = "";
        List<String> photoList = new ArrayList<>(), lable = new ArrayList<>(), body = new ArrayList<>();
        int readnum, playnum, collectnum;
        List<Review> reviews = new ArrayList<>();
    }

    static class Category {
        int Id, parent, level;
        String name = "", color = "", icon = "";
    }

    static class Tier {
        int num;
        double price;
    }

    static class Spec {
        long Id;
        String guige = "", huohao = "";
        double price;
        List<Tier> qujian = new ArrayList<>();
    }

    static class Product {
        long Id, userid;
        String title = "", code = "";
        double price;
        int sales, numMin, collectNum, offer = 2, typeOne, typeTwo, typeThree;
        List<String> photos = new ArrayList<>(), detail = new ArrayList<>();
        List<Spec> priceList = new ArrayList<>();
    }

    static class Carousel {
        String background = "";
        long pid;
    }

    static class Version {
        String name = "", content = "", uptime = "";
    }

    // region seed (filled by Gson)
    List<User> users = new ArrayList<>();
    List<long[]> follows = new ArrayList<>(); // [from, to]
    List<Channel> channels = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Carousel> carousel = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();
    List<long[]> zans = new ArrayList<>(); // [uid, postId]
    List<long[]> collects = new ArrayList<>(); // [uid, postId]
    List<long[]> newsZans = new ArrayList<>(); // [uid, newsId]
    Version version = new Version();
    // endregion

    transient String base;
    transient Set<String> followSet = new LinkedHashSet<>();
    transient Set<String> zanSet = new LinkedHashSet<>();
    transient Set<String> collectSet = new LinkedHashSet<>();
    transient Set<String> newsZanSet = new LinkedHashSet<>();
    transient Map<String, Media.File> files = new HashMap<>();
    transient long nextId;
    transient Random random = new Random();

    static Store load(String base) {
        InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the class path");
        Store st = StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        st.base = base;
        for (long[] f : st.follows) st.followSet.add(key(f[0], f[1]));
        for (long[] z : st.zans) st.zanSet.add(key(z[0], z[1]));
        for (long[] c : st.collects) st.collectSet.add(key(c[0], c[1]));
        for (long[] z : st.newsZans) st.newsZanSet.add(key(z[0], z[1]));
        long max = 0;
        for (User u : st.users) max = Math.max(max, u.Id);
        for (Post p : st.posts) {
            max = Math.max(max, p.Id);
            for (Photo ph : p.photos) {
                int[] size = Media.sizeOfPath(ph.photo);
                ph.width = size[0];
                ph.height = size[1];
            }
        }
        for (Review r : st.reviews) max = Math.max(max, r.Id);
        st.nextId = max + 1;
        return st;
    }

    static String key(long a, long b) {
        return a + ":" + b;
    }

    long newId() {
        return nextId++;
    }

    /** Absolute URL of a stored path; URLs already absolute pass through. */
    String url(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("http://") || path.startsWith("https://") ? path : base + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A generated head picture for users who have none. */
    String defaultHead(long id) {
        String[] colours = {"e57373", "64b5f6", "81c784", "ffb74d", "ba68c8"};
        return "img/120x120/" + colours[(int) (id % colours.length)] + ".png";
    }

    static <T> List<T> page(List<T> all, int start) {
        int from = Math.max(0, start) * PAGE;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    // region users and follows

    User user(long id) {
        for (User u : users) if (u.Id == id) return u;
        return null;
    }

    /** The user holding this token; null for "" (browsing without login) or an unknown token. */
    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    String token(User u) {
        if (u.token.isEmpty()) u.token = newToken();
        return u.token;
    }

    boolean follows(long from, long to) {
        return followSet.contains(key(from, to));
    }

    /** 0 none, 1 viewer follows target, 2 both follow each other. */
    int state(User viewer, long target) {
        if (viewer == null || !follows(viewer.Id, target)) return 0;
        return follows(target, viewer.Id) ? 2 : 1;
    }

    /** Users that uid follows, newest first. */
    List<User> following(long uid) {
        List<User> out = new ArrayList<>();
        for (String k : followSet) {
            String[] ab = k.split(":");
            if (Long.parseLong(ab[0]) == uid) {
                User u = user(Long.parseLong(ab[1]));
                if (u != null) out.add(0, u);
            }
        }
        return out;
    }

    /** Users following uid, newest first. */
    List<User> fans(long uid) {
        List<User> out = new ArrayList<>();
        for (String k : followSet) {
            String[] ab = k.split(":");
            if (Long.parseLong(ab[1]) == uid) {
                User u = user(Long.parseLong(ab[0]));
                if (u != null) out.add(0, u);
            }
        }
        return out;
    }

    // endregion

    // region posts

    Post post(long id) {
        for (Post p : posts) if (p.Id == id) return p;
        return null;
    }

    /** The post whose media and kind a post shows: itself, or the original of a forward. */
    Post origin(Post p) {
        if (p.forwardOf == 0) return p;
        Post o = post(p.forwardOf);
        return o == null ? p : o;
    }

    /** Posts newest first. */
    List<Post> postsNewest() {
        List<Post> out = new ArrayList<>(posts);
        Collections.reverse(out);
        return out;
    }

    List<Post> postsOf(long uid) {
        List<Post> out = new ArrayList<>();
        for (Post p : postsNewest()) if (p.uid == uid) out.add(p);
        return out;
    }

    static int count(Set<String> set, long second) {
        int n = 0;
        String suffix = ":" + second;
        for (String k : set) if (k.endsWith(suffix)) n++;
        return n;
    }

    int zannum(Post p) {
        return count(zanSet, p.Id);
    }

    int collectnum(Post p) {
        return count(collectSet, p.Id);
    }

    List<Review> reviewsOf(long postId) {
        List<Review> out = new ArrayList<>();
        for (Review r : reviews) if (r.postId == postId) out.add(0, r);
        return out;
    }

    List<Post> forwardsOf(long postId) {
        List<Post> out = new ArrayList<>();
        for (Post p : postsNewest()) if (p.forwardOf == postId) out.add(p);
        return out;
    }

    /** Likes received on all of a user's posts. */
    int likesReceived(long uid) {
        int n = 0;
        for (Post p : posts) if (p.uid == uid) n += zannum(p);
        return n;
    }

    int collectsOf(long uid) {
        int n = 0;
        String prefix = uid + ":";
        for (String k : collectSet) if (k.startsWith(prefix)) n++;
        return n;
    }

    // endregion

    // region news, shop

    News news(long id) {
        for (News n : news) if (n.Id == id) return n;
        return null;
    }

    Product product(long id) {
        for (Product p : products) if (p.Id == id) return p;
        return null;
    }

    Category category(int id) {
        for (Category c : categories) if (c.Id == id) return c;
        return null;
    }

    // endregion

    // region files

    /** Decodes Base64 (line breaks and a "data:…;base64," prefix allowed); null if it is not Base64. */
    static byte[] base64(String s) {
        if (s == null) return null;
        int comma = s.indexOf("base64,");
        if (comma >= 0) s = s.substring(comma + 7);
        s = s.trim();
        if (s.isEmpty()) return null;
        try {
            return Base64.getMimeDecoder().decode(s.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps uploaded bytes and returns their path ("files/N.ext"). */
    String saveFile(byte[] bytes, String ext) {
        String path = "files/" + newId() + "." + ext;
        files.put(path, new Media.File(Media.typeOf(ext), bytes));
        return path;
    }

    /** Stores an uploaded image and describes it with its pixel size (0×0 if not PNG/JPEG/GIF). */
    Photo saveImage(byte[] bytes) {
        int[] size = Media.imageSize(bytes);
        Photo p = new Photo();
        p.photo = saveFile(bytes, Media.imageExt(bytes));
        p.width = size[0];
        p.height = size[1];
        return p;
    }

    // endregion
}
