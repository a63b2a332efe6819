/*
 * Public-field model of one local video; the constructor copies each argument into the field of
 * the same name, in declaration order.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

public class VideoBean {
    public int video_id;
    public String path;
    public String display_name;
    public String resolution;
    public long size;
    public long duration;
    public long date_modified;

    public VideoBean(int video_id, String path, String display_name, String resolution, long size, long duration, long date_modified) {
        this.video_id = video_id;
        this.path = path;
        this.display_name = display_name;
        this.resolution = resolution;
        this.size = size;
        this.duration = duration;
        this.date_modified = date_modified;
    }
}
