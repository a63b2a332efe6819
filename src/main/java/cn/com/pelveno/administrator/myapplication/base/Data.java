package cn.com.pelveno.administrator.myapplication.base;

/**
 * Server envelope holding one object: {"result":{...},"data":{...}}.
 */
public class Data<T> {
    public Result result;
    public T data;
}
