/*
 * Response body that carries only the result block, whose code callers compare with "200".
 */
package cn.com.pelveno.administrator.myapplication.user.bean;

import cn.com.pelveno.administrator.myapplication.base.Result;

public class ResultData {
    public Result result;
}
