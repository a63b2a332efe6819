/*
 * Public-field holder with a name, content text, update time string and url.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class Version {
    public String name;
    public String content;
    public String uptime;
    public String url;
}
