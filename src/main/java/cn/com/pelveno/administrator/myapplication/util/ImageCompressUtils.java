/*
 * Shrinks images in two ways. First, it decodes with an inSampleSize found by comparing the longer
 * side against a target box. Second, it re-encodes as JPEG at falling quality until the byte count
 * fits a cap. Each path-based or bitmap-based entry point reads the bounds in a first decode with
 * inJustDecodeBounds, then decodes again for pixels. Most entry points end by passing the bitmap
 * through compressImage, which caps JPEG output near 100 KB.
 */
package cn.com.pelveno.administrator.myapplication.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageCompressUtils {
    public static Bitmap ratio(String pathname, float ew, float eh) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(pathname, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        float size = 0;
        // Only the longer side is tested against its limit, and a square takes the width branch;
        // e.g. 3000x2000 with ew 720 gives 4.1666, truncated to 4 below.
        if (w >= h && w > ew) {
            size = opts.outWidth / ew;
        } else if (w < h && h > eh) {
            size = opts.outHeight / eh;
        }
        // An image already inside the box leaves size at 0, and inSampleSize needs at least 1, so
        // it decodes at full resolution.
        if (size <= 0) {
            size = 1;
        }
        opts.inSampleSize = (int) size;

        Bitmap bitmap = BitmapFactory.decodeFile(pathname, opts);
        return compressImage(bitmap);
    }

    public static Bitmap ratio(Bitmap image, float ew, float eh) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        int options = 90;
        // Quality steps down by 5 from 90 until the JPEG is at most 300 KB or quality 0 has been
        // tried; the last encoding is kept even if still larger.
        while (byteArrayOutputStream.toByteArray().length > 300 * 1024 && options >= 0) {
            byteArrayOutputStream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
            options = options - 5;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(isBm, null, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        float be = 0;
        if (w >= h && w > ew) {
            be = opts.outWidth / ew;
        } else if (w < h && h > eh) {
            be = opts.outHeight / eh;
        }

        if (be <= 0) {
            be = 1;
        }
        opts.inSampleSize = (int) be;
        // A fresh stream is needed because the bounds pass consumed isBm.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, opts);
    }

    public static Bitmap compressImage(Bitmap image) {
        int wp = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality drops 90, 80, down to 0; once 0 is reached the loop stops whatever the size.
        while (baos.toByteArray().length > 100 * 1024 && wp > 0) {
            baos.reset();
            wp = wp - 10;
            image.compress(Bitmap.CompressFormat.JPEG, wp, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoded with default options, so the pixel size is unchanged; only JPEG detail is lost.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static Bitmap getimage(String vPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(vPath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        // Fixed box of 720 wide by 960 tall; e.g. a 1080x1920 portrait gives 1920/960 = 2.
        float hh = 960f;
        float ww = 720f;
        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (opts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (opts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        LogUtils.d("be:" + be);
        opts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(vPath, opts);
        return compressImage(bitmap);
    }

    public static Bitmap compressScale(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Anything over 1 MB at full quality is re-encoded once at 80, with no loop here since
        // compressImage runs afterwards.
        if ((baos.toByteArray().length / 1024) > 1024) {
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 512f;
        float ww = 512f;
        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        // Re-wrapped because the bounds decode consumed the first stream.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap);
    }
}
