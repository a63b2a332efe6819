/*
 * Public-field model of a small-video item: counters, a media file and cover, share text and
 * links, and a list of recommended entries.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

public class SmallVideo {
    public String title;
    public int readnum;
    public int zannum;
    public int iszan;
    public String filename;
    public String filephoto;
    public String shareContent;
    public String shareTitle;
    public String sharePhoto;
    public String shareUrl;
    public List<RecList> list;

    /**
     * A recommended entry; unlike the outer class, its counts and time are kept as strings.
     */
    public static class RecList {
        public long list_id;
        public String list_title;
        public String list_source;
        public String list_readnum;
        public String list_reviewnum;
        public String list_timer;
        public String list_filephoto;
    }
}
