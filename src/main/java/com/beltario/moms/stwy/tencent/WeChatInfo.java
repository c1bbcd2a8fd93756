/*
 * Binds a WeChat authorization response to public fields named exactly like its JSON keys;
 * parseObject turns the raw response text into an instance.
 */
package com.beltario.moms.stwy.tencent;

import com.alibaba.fastjson.JSON;

/**
 * <p>Description：微信授权实体</p>
 */
public class WeChatInfo {
    /**
     * "access_token" : "ACCESS_TOKEN"
     * "expires_in":7200,
     * "refresh_token":"REFRESH_TOKEN",
     * "openid":"OPENID",
     * "scope":"snsapi_userinfo,none",
     * "unionid":"UNIONID"
     */
    public String access_token;
    /**
     * A String here, although the sample response shows a number.
     */
    public String expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    /**
     * 把JSON字符串转化为一个对象
     */
    public static WeChatInfo parseObject(String jsonStr) {

        return JSON.parseObject(jsonStr, WeChatInfo.class);
    }

}
