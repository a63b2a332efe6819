/*
 * Image entry with a photo string and its width and height, built per photoList element when posts
 * are parsed.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class Photo {
    public String photo;
    public int width;
    public int height;

    public Photo(String photo, int width, int height) {
        this.photo = photo;
        this.width = width;
        this.height = height;
    }
}
