/*
 * Public-field holder pairing an integer Id with a display name.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class SearchType {
    public int Id;
    public String name;
}
