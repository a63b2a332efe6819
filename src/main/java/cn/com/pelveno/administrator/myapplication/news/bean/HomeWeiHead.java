/*
 * Public-field record with nearly the same fields as HomeWTTData. Here photos are a list of Photo
 * from the main bean package, and there is a single width and height on the record itself rather
 * than one per photo.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import cn.com.pelveno.administrator.myapplication.main.bean.Photo;

import java.util.List;

public class HomeWeiHead {
    public long Id;
    public long uid;
    public String head;
    public String nickname;
    public String content;
    public int type;
    public int typeid;
    public List<Photo> photo;
    public int width;
    public int height;
    public String filephoto;
    public String sharephoto;
    public String shareurl;
    public String sharecontent;
    public long forward_Id;
    public long forward_uid;
    public String forward_nickname;
    public String forward_content;//转发的内容
    public int readnum;//阅读量
    public int zannum;
    public int iszan;//是否赞过
    public int isguanzhu;//是否关注过
    public String crtime;
    public int reviewnum;//评论数量
    public int forwardnum;
    public int sharenum;
    public int collectnum;
    public int iscollect;
    public int isforward;

}
