/*
 * Public-field record holding a uid with head and nickname strings.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

public class HomeTopData {
    public long uid;
    public String head;
    public String nickname;
}
