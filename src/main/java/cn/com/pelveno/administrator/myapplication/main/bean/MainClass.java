/*
 * Category holder with a name, colour string, icon and a list of named sub-entries held as
 * ListBean.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

import java.util.List;

public class MainClass {
    public String name;
    public String color;// "r,g,b"
    public String icon;
    public List<ListBean> list;

    public static class ListBean {
        public String name;
    }
}
