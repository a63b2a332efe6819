/*
 * Holder with one public field, head, for an updated head value.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class UpdateHead {
    public String head;
}
