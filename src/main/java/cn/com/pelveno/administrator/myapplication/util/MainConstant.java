/*
 * Shared string keys and integer codes, with no behaviour of their own.
 */
package cn.com.pelveno.administrator.myapplication.util;

public class MainConstant {

    public static final String UPLOAD_REFRESH = "com.zhaotoys.upload.refresh";//上传的广播刷新
    public static final String CENTER_REFRESH = "com.zhaotoys.usercenter.refresh";//刷新登录用户信息
    public static final String URL_PATH = "url_path";
    public static final int REQUEST_CODE = 101;
    public static final int RESULT_CODE = 102;
    public static final int CONSTANT_FREE = 3;//赠送
    public static final int CONSTANT_ONE = 1;
    public static final int CONSTANT_TWO = 2;
    public static final int CONFIRM = 1;
    public static final int CANCEL = 2;
    public static final int COLLECTION = 2;
    public static final int ZAN = 1;
    public static final int COMMENT = 0;
    public static final int SHARE = 3;
    public static final int GUANZHU = 4;
    public static final int READNUM = 5;
    /**
     * Being final fixes only the reference: the six int slots stay writable and start at zero, and
     * six covers indices 0 through 5 as used by COMMENT to READNUM.
     */
    public static final int mActivityResult[] = new int[6];
}
