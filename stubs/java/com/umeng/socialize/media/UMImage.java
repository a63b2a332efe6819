/*
 * Stand-in for umeng social share (com.umeng.socialize.media.UMImage), which no registry serves:
 * an image given by its URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String url) {
        super(url);
    }
}
