/*
 * Public-field record holding a type, an otherid, a photo string and its dimensions.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

public class IndexTypeBanner {
    public int type;
    public long otherid;
    public String photo;
    public int width;
    public int height;
}
