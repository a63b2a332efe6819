/*
 * Public-field record of one article: counters, int flags, share fields and string labels, plus
 * nested Review and RecArticle lists. No field has an initializer, so the lists stay null until
 * something assigns them.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

public class Article {
    public long Id;
    public int type;
    public String source;
    public String title;
    public String shareContent;
    public String crtime;
    public int readnum;
    public int reviewnum;
    public int zannum;
    public int iscollect;
    public int iszan;
    public String sharePhoto;
    public String shareTitle;
    public String shareUrl;
    public String articleURL;
    public List<Review> reviewlist;
    public List<RecArticle> list;
    public List<String> lable;
    /**
     * Each review's fields carry a review_ prefix; review_iszan is a String here, unlike the int
     * iszan on Article itself.
     */
    public static class Review{
        public String review_head;
        public String review_nickname;
        public String review_iszan;
        public long review_id;
        public long review_uid;
        public String review_crtime;
        public String review_content;
    }
    /**
     * Entries of Article.list; the ids and readnum are int, while Article.Id is long.
     */
    public static class RecArticle{
        public String list_crtime;
        public String list_photo;
        public String list_source;
        public String list_title;
        public int list_id;
        public int list_readnum;
    }

}
