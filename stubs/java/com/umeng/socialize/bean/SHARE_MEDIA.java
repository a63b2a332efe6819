/*
 * Stand-in for umeng social share (com.umeng.socialize.bean.SHARE_MEDIA), which no registry serves.
 * Only the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    QZONE,
    QQ
}
