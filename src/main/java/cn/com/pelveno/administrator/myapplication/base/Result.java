/*
 * Gson fills code and detail from the same-named JSON keys of a reply.
 */
package cn.com.pelveno.administrator.myapplication.base;

import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("code")
    public String code;
    @SerializedName("detail")
    public String detail;
}
