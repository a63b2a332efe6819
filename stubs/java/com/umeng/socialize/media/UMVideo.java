/*
 * Stand-in for umeng social share (com.umeng.socialize.media.UMVideo), which no registry serves:
 * a video to share, given by its URL.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
