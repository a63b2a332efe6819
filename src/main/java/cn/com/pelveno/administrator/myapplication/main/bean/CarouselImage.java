/*
 * Plain holder for one carousel entry's background string.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class CarouselImage {
    public String background;
}
