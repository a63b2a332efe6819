/*
 * Stand-in for umeng social share (com.umeng.socialize.media.UMWeb), which no registry serves:
 * a web page to share, given by its URL.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
