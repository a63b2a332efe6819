/*
 * Public-field record for one post's detail: author ids and display strings, content, file fields,
 * a photo string list and counters. iszan, isguanzhu and iscollect are held as ints rather than
 * booleans, and crtime as a string.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

public class HeadDetailData {
    public long Id;
    public long uid;
    public String head;
    public String nickname;
    public String content;
    public String filephoto;
    public String filename;
    public List<String> photoList;
    public int readnum;//阅读量
    public int zannum;
    public int iszan;//是否赞过
    public int isguanzhu;//是否关注过
    public String crtime;
    public int timer;
    public int type;
    public int reviewnum;//评论数量
    public int sharenum;
    public int collectnum;
    public int iscollect;
}
