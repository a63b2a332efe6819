/*
 * Replacement backend (stand-in for the app's server): generated images, pages, video and apk, and uploads.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files the stand-in backend serves (see {@link StubServer}): solid-colour PNGs made on request
 * (img/WxH/rrggbb.png), uploaded files (files/…), small HTML pages for news, posts and products
 * (page/…), a short placeholder video (media/…) and the update apk (download/…).
 */
final class Media {

    static final class File {
        final String type;
        final byte[] bytes;

        File(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final Pattern IMG = Pattern.compile("img/(\\d+)x(\\d+)/([0-9a-fA-F]{6})\\.png");
    private static final Pattern PAGE = Pattern.compile("page/(news|post|product)/(\\d+)\\.html");

    static File serve(Store st, String path) {
        Matcher m = IMG.matcher(path);
        if (m.matches()) {
            int w = Math.min(2000, Integer.parseInt(m.group(1)));
            int h = Math.min(2000, Integer.parseInt(m.group(2)));
            return new File("image/png", png(Math.max(1, w), Math.max(1, h), Integer.parseInt(m.group(3), 16)));
        }
        File f = st.files.get(path);
        if (f != null) return f;
        m = PAGE.matcher(path);
        if (m.matches()) {
            String html = page(st, m.group(1), Long.parseLong(m.group(2)));
            return html == null ? null : new File("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("media/") && path.endsWith(".mp4")) return new File("video/mp4", video());
        if (path.startsWith("download/") && path.endsWith(".apk")) {
            return new File("application/vnd.android.package-archive", apk(st.version.name));
        }
        return null;
    }

    // region images

    /** A PNG of one colour, RGB, no interlace. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = new byte[13];
            int2(ihdr, 0, w);
            int2(ihdr, 4, h);
            ihdr[8] = 8; // bit depth
            ihdr[9] = 2; // truecolour
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void int2(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        int2(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        int2(c, 0, (int) crc.getValue());
        out.write(c);
    }

    /** Size of a generated image from its path; 0×0 for other paths. */
    static int[] sizeOfPath(String path) {
        Matcher m = IMG.matcher(path == null ? "" : path);
        if (m.matches()) return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        return new int[]{0, 0};
    }

    /** Pixel size read from a PNG, GIF or JPEG header; 0×0 for anything else. */
    static int[] imageSize(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new int[]{be(b, 16, 4), be(b, 20, 4)};
        }
        if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return new int[]{(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8};
        }
        if (b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            int i = 2;
            while (i + 9 < b.length) {
                if ((b[i] & 0xff) != 0xff) {
                    i++;
                    continue;
                }
                int marker = b[i + 1] & 0xff;
                if (marker == 0xff) {
                    i++;
                    continue;
                }
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    return new int[]{be(b, i + 7, 2), be(b, i + 5, 2)};
                }
                if (marker == 0xd8 || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7)) {
                    i += 2;
                    continue;
                }
                i += 2 + be(b, i + 2, 2);
            }
        }
        return new int[]{0, 0};
    }

    private static int be(byte[] b, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v = v << 8 | (b[at + i] & 0xff);
        return v;
    }

    static String imageExt(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        return "jpg";
    }

    static String typeOf(String ext) {
        switch (ext.toLowerCase()) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            default: return "application/octet-stream";
        }
    }

    // endregion

    // region video, apk

    /** A minimal MP4 (file-type box only): enough for a URL that answers with video bytes. */
    static byte[] video() {
        // The bytes hold a file-type box and nothing else, with no movie header or media data, so
        // a player such as the platform's VideoView cannot play them the way it plays a real MP4,
        // which carries those boxes after its file-type box.
        return new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }

    /** A zip holding only a note, named like the version: stands for the update package. */
    static byte[] apk(String version) {
        // The archive holds neither AndroidManifest.xml nor compiled code, so Android's package
        // installer cannot install it the way it installs a real apk, which must contain at least
        // a manifest.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("VERSION"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region pages

    private static String page(Store st, String kind, long id) {
        StringBuilder body = new StringBuilder();
        String title;
        if (kind.equals("news")) {
            Store.News n = st.news(id);
            if (n == null) return null;
            title = n.title;
            body.append("<h1>").append(esc(n.title)).append("</h1><p class=\"src\">")
                    .append(esc(n.source)).append(' ').append(esc(n.crtime)).append("</p>");
            for (String p : n.body) body.append("<p>").append(esc(p)).append("</p>");
            for (String p : n.photoList) body.append("<img src=\"").append(esc(st.url(p))).append("\">");
        } else if (kind.equals("post")) {
            Store.Post p = st.post(id);
            if (p == null) return null;
            Store.User u = st.user(p.uid);
            title = u == null ? "微头条" : u.nickname;
            body.append("<h1>").append(esc(title)).append("</h1><p>").append(esc(p.content)).append("</p>");
            for (Store.Photo ph : st.origin(p).photos) {
                body.append("<img src=\"").append(esc(st.url(ph.photo))).append("\">");
            }
        } else {
            Store.Product p = st.product(id);
            if (p == null) return null;
            title = p.title;
            body.append("<h1>").append(esc(p.title)).append("</h1>");
            for (String d : p.detail) body.append("<p>").append(esc(d)).append("</p>");
            for (String ph : p.photos) body.append("<img src=\"").append(esc(st.url(ph))).append("\">");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title><style>img{width:100%}"
                + "</style></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // endregion
}
