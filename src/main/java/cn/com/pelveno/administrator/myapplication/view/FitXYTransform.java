package cn.com.pelveno.administrator.myapplication.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that scales the image to the width of the target view, keeping the
 * aspect ratio. The image is left as it is while the view has no width yet.
 */
public class FitXYTransform implements Transformation {

    private final ImageView mTarget;

    public FitXYTransform(ImageView target) {
        mTarget = target;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = mTarget.getWidth();
        if (width <= 0 || source.getWidth() <= 0) {
            return source;
        }
        int height = (int) ((long) source.getHeight() * width / source.getWidth());
        if (height <= 0 || (width == source.getWidth() && height == source.getHeight())) {
            return source;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "fitXY" + mTarget.getWidth();
    }
}
