/*
 * String constants: two absolute server roots and two relative request paths without a host.
 */
package cn.com.pelveno.administrator.myapplication.util;

public interface Url {

    String BASE_URL = "http://192.168.10.101:8080/";
    String EXTRANET_URL = "http://www.sample-store.example/";
    String SEND_CODE = "toysServer/v1/login/sendcode.spr";//获取验证码
    String LOGIN = "toysServer/v1/login/login.spr";//登录
}
