// Stands in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA: the share targets.
package com.umeng.socialize.bean;

/**
 * Holds fewer targets than Umeng's enum, which also has EMAIL.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE,
    SMS
}
