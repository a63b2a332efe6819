/*
 * Data holder for a picture article: text fields, the read count as a string, the filephoto and
 * lable lists, and share fields; it has no logic.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

public class Picture {
    public String title;
    public String source;
    public String crtime;
    public String readnum;
    public List<String> filephoto;
    public List<String> lable;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String sharePhoto;
}
