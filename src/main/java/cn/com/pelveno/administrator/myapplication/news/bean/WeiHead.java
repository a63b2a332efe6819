/*
 * Public-field model of a post. It covers the author, media file and cover, text, the fields
 * prefixed forward_, counters, share data, the iszan and iscollect flags and a photo list.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import cn.com.pelveno.administrator.myapplication.main.bean.Photo;

import java.util.List;

public class WeiHead {
    public long Id;
    public long del_Id;
    public String nickname;
    public String head;
    public int typeid;
    public int type;
    public String filename;
    public String filephoto;
    public String timer;
    public String content;
    /**
     * An int flag, read alongside the forward_ fields.
     */
    public int isforward;
    public String forward_content;
    public String forward_nickname;
    public int forwardnum;
    public long forward_uid;
    public long forward_Id;
    public int reviewnum;
    public int zannum;
    public int collectnum;
    public int sharenum;
    public int readnum;
    public String crtime;
    public String shareurl;
    public String sharecontent;
    public String sharephoto;
    public int iszan;
    public int iscollect;
    public List<Photo> photoList;
}
