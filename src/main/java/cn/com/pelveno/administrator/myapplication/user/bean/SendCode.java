/*
 * Holds the code string read from a send-code response's data part.
 */
package cn.com.pelveno.administrator.myapplication.user.bean;

public class SendCode {
    //验证码
    public String code;
}
