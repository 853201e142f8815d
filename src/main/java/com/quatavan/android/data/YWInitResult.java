/*
 * Holds initialization data as strings and turns the coded ones into booleans by comparing them
 * with fixed string codes. The update checks go through the nested UpGame object, whose private
 * fields the outer class reads directly, as nesting allows. An absent UpGame makes both checks
 * false and the download URL empty.
 */
package com.quatavan.android.data;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quatavan.android.utils.YWUtils;

public class YWInitResult {
    @Keep private String gameId;
    @Keep private String channelId;
    @Keep private String loginMode;
    @Keep private String sdkTitle;
    @Keep private String fcmUrl;
    @Keep private String ysUrl;
    @Keep private String xyUrl;
    @Keep private String getPwdUrl;
    @Keep private UpGame upGame;
    @Keep private String authBox;

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Only the exact string "1" gives true; null and any other value give false.
     */
    public boolean isLoginMode() {
        return TextUtils.equals(loginMode, "1");
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public String getFcmUrl() {
        return fcmUrl;
    }

    public String getYsUrl() {
        return ysUrl;
    }

    public String getXyUrl() {
        return xyUrl;
    }

    public String getGetPwdUrl() {
        return getPwdUrl;
    }

    public boolean isUpGame() {
        return YWUtils.isNotEmpty(upGame) && TextUtils.equals(upGame.isUp, "1");
    }

    public boolean isDownloadable() {
        // Needs an UpGame entry whose isUp is not "3" and a non-empty URL: isUp "3" with a URL
        // gives false, and isUp "1" with an empty URL also gives false.
        return YWUtils.isNotEmpty(upGame) && !TextUtils.equals(upGame.isUp, "3") && YWUtils.isNotEmpty(getDownloadUrl());
    }

    /**
     * Without an UpGame entry this returns an empty string rather than null; otherwise dUrl goes
     * through YWUtils.fmtNull. isDownloadable relies on this result.
     */
    public String getDownloadUrl() {
        return YWUtils.isNotEmpty(upGame) ? YWUtils.fmtNull(upGame.dUrl) : "";
    }

    public String getAuthBox() {
        return authBox;
    }

    @Override
    public String toString() {
        return "YWInitResult{" +
                "gameId='" + gameId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", loginMode='" + loginMode + '\'' +
                ", sdkTitle='" + sdkTitle + '\'' +
                ", fcmUrl='" + fcmUrl + '\'' +
                ", ysUrl='" + ysUrl + '\'' +
                ", xyUrl='" + xyUrl + '\'' +
                ", getPwdUrl='" + getPwdUrl + '\'' +
                ", upGame=" + upGame
                + ", authBox=" + authBox +
                '}';
    }

    @Keep
    public static class UpGame {
        @Keep private String isUp;
        @Keep private String dUrl;

        @Override
        public String toString() {
            return "UpGame{" +
                    "isUp='" + isUp + '\'' +
                    ", dUrl='" + dUrl + '\'' +
                    '}';
        }
    }
}
