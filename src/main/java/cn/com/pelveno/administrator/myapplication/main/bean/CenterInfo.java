/*
 * Public-field holder of four counts plus a nickname and head string.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class CenterInfo {
    public int follownum;
    public int collectnum;
    public int wtoutiaonum;
    public int fansnum;
    public String nickname;
    public String head;
}
