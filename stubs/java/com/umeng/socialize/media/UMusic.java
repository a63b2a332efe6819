/*
 * Stand-in for umeng social share (com.umeng.socialize.media.UMusic), which no registry serves:
 * a piece of music to share, given by its URL.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url);
    }
}
