/*
 * Public-field record holding an Id, a check flag, a type, photo strings, content and filephoto.
 */
package cn.com.pelveno.administrator.myapplication.news.base;

import java.util.List;

public class CollectData {
    public long Id;
    public boolean isCheck;
    public int type;
    public List<String> photo;
    public String content;
    public String filephoto;
}
