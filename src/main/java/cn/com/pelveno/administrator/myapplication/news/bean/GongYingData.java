/*
 * Pairs an int typeId with its typeName, both set by the single constructor.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

public class GongYingData {
    public int typeId;
    public String typeName;

    public GongYingData(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }
}
