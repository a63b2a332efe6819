/*
 * Robolectric tests of ImageCompressUtils in native graphics mode, so bitmaps are really encoded
 * as JPEG and decoded back; each test checks the width of the bitmap a compression path returns.
 */
package cn.com.pelveno.administrator.myapplication.util;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;

/** Compressing pictures for upload, with real encoding and decoding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNoisyPictureStillLargeAtTheLowestQualityIsKept() {
        int[] pixels = new int[3400 * 3400];
        Random random = new Random(1);
        // Masking with 0x010101 leaves one bit per channel, and multiplying by 0xff turns it into
        // 0 or 255. Each opaque pixel is therefore one of eight pure colours in random order,
        // which JPEG cannot shrink well.
        for (int i = 0; i < pixels.length; i++) pixels[i] = (random.nextInt() & 0x010101) * 0xff | 0xff000000;
        Bitmap noisy = Bitmap.createBitmap(pixels, 3400, 3400, Bitmap.Config.ARGB_8888);
        assertEquals(3400, ImageCompressUtils.compressImage(noisy).getWidth());
        // ratio brings the 3400-wide picture down to 850, a quarter of its width, just as the
        // 2000-wide file below comes back at half, 1000.
        assertEquals(850, ImageCompressUtils.ratio(noisy, 720, 1080).getWidth());
    }

    @Test
    public void aLargeSquarePictureIsDecodedSampledDown() throws Exception {
        File file = folder.newFile("square.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals(1000, ImageCompressUtils.getimage(file.getPath()).getWidth());
        assertEquals(1000, ImageCompressUtils.ratio(file.getPath(), 720, 960).getWidth());
    }
}
