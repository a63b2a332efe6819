/*
 * Stand-in for umeng social share (com.umeng.socialize.media.BaseMediaObject), which no registry
 * serves: what a shared item holds.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    protected final String mUrl;
    protected String mTitle;
    protected String mDescription;
    protected UMImage mThumb;

    public BaseMediaObject(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
