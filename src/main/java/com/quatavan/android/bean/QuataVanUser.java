/*
 * Holds the openId and token of a logged-in user. There are no setters or constructor logic, and
 * getUid returns the openId field.
 */
package com.quatavan.android.bean;

import android.support.annotation.Keep;

/**
 * 登录授权成功返回的用户信息
 */
@Keep
public class QuataVanUser {

    @Keep
    private String openId;

    @Keep
    private String token;

    @Keep
    public String getUid() {
        return openId;
    }

    @Keep
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "QuataVanUser{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
