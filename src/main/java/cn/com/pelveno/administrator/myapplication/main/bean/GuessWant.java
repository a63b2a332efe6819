/*
 * Public-field holder for one product entry: id, title, shop, price and photo.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class GuessWant {
    public long pid;
    public String title;
    public String shopname;
    public String price;
    public String photo;
}
