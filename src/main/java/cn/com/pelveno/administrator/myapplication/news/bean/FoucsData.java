/*
 * Public-field record with a followed-user id, display strings, an int state, three counters and a
 * check flag.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

public class FoucsData {
    public long followuid;//被关注人Id
    public String head;
    public String name;
    public int state;
    public int fansnum;
    public int follownum;
    public int zannum;
    public boolean isCheck;
}
