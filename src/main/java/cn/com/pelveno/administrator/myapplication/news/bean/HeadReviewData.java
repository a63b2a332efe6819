/*
 * Public-field record of one review: ids, author display strings, content and a crtime string.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

public class HeadReviewData {
    public long Id;
    public long uid;
    public String head;
    public String nickname;
    public String content;
    public String crtime;
}
