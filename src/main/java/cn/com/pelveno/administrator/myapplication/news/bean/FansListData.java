/*
 * Public-field record pairing a uid with display strings, an int state and three counters.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

public class FansListData {
    public long uid;
    public String head;
    public String nickname;
    public String intro;
    public int state;
    public int fansnum;
    public int follownum;
    public int zannum;
}
