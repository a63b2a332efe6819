package cn.com.pelveno.administrator.myapplication.base;

import java.util.List;

/**
 * Server envelope holding a list: {"result":{...},"data":[...]}.
 */
public class DataList<T> {
    public Result result;
    public List<T> data;
}
