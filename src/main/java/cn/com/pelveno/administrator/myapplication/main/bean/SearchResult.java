/*
 * Public-field holder for one search hit: id, title, price, company and photo.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class SearchResult {
    public long pid;
    public String title;
    public String price;
    public String company;
    public String photo;
}
