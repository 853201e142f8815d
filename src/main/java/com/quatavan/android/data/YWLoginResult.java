/*
 * Carries the login reply: user data, game data, floating-menu items and notices, each in a nested
 * type. The boolean helpers read string flags on UserData and treat only exact codes as set, so
 * null or unknown values read as off. Fields start as fresh objects and empty lists, so getters
 * return non-null values until those fields are assigned otherwise.
 */
package com.quatavan.android.data;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quatavan.android.utils.YWUtils;

import java.util.Collections;
import java.util.List;

public class YWLoginResult {
    @Keep private UserData userData = new UserData();
    @Keep private GameData gameData = new GameData();
    /**
     * Collections.emptyList is immutable, so adding to this default list throws
     * UnsupportedOperationException; replace the list rather than changing it.
     */
    @Keep private List<FloatItem> floatItemData = Collections.emptyList();
    @Keep private List<Notice> noticeData = Collections.emptyList();

    public UserData getUserData() {
        return userData;
    }

    public GameData getGameData() {
        return gameData;
    }

    public List<FloatItem> getFloatItemData() {
        return floatItemData;
    }

    public List<Notice> getNoticeData() {
        return noticeData;
    }

    /**
     * True for isShowIdentify "1" or "2"; isIdentifyRequired accepts only "1", so a value of "2"
     * makes this true while isIdentifyRequired stays false.
     */
    public boolean shouldShowIdentify() {
        return YWUtils.isNotEmpty(userData) && (TextUtils.equals(userData.isShowIdentify, "1")
                || TextUtils.equals(userData.isShowIdentify, "2"));
    }

    public boolean isIdentifyRequired() {
        return YWUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowIdentify, "1");
    }

    public boolean shouldShowPhone() {
        return YWUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowPhone, "1");
    }

    /**
     * closeTrumpet "1" gives false only when YWUtils.isEmpty judges trumpetData non-empty; with
     * closeTrumpet "1" and no trumpet data the result is true, and any other closeTrumpet value
     * gives true.
     */
    public boolean shouldShowTrumpet() {
        return YWUtils.isNotEmpty(userData) && (!TextUtils.equals(userData.closeTrumpet, "1")
                || YWUtils.isEmpty(userData.trumpetData));
    }

    @Override
    public String toString() {
        return "YWLoginResult{" +
                "userData=" + userData +
                ", gameData=" + gameData +
                ", floatItemData=" + floatItemData +
                ", noticeData=" + noticeData +
                '}';
    }

    @Keep
    public static class UserData {
        @Keep private String account;
        @Keep private String userToken;
        @Keep private String userId;
        @Keep private String gameToken;
        @Keep private String isShowPhone;
        @Keep private String isShowIdentify;
        @Keep private String closeTrumpet;
        @Keep private TrumpetData trumpetData;

        public String getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getGameToken() {
            return gameToken;
        }

        public TrumpetData getTrumpetData() {
            return trumpetData;
        }

        /**
         * Replacing the sub-account changes what shouldShowTrumpet returns when closeTrumpet is
         * "1".
         */
        public void setTrumpetData(TrumpetData trumpetData) {
            this.trumpetData = trumpetData;
        }

        /**
         * Leaves out trumpetData, so the sub-account does not appear in this text.
         */
        @Override
        public String toString() {
            return "UserData{" +
                    "account='" + account + '\'' +
                    ", userToken='" + userToken + '\'' +
                    ", userId='" + userId + '\'' +
                    ", gameToken='" + gameToken + '\'' +
                    ", isShowPhone='" + isShowPhone + '\'' +
                    ", isShowIdentify='" + isShowIdentify + '\'' +
                    ", closeTrumpet='" + closeTrumpet + '\'' +
                    '}';
        }
    }

    @Keep
    public static class GameData {
        @Keep private String gameName;

        public String getGameName() {
            return gameName;
        }

        @Override
        public String toString() {
            return "GameData{" +
                    "gameName='" + gameName + '\'' +
                    '}';
        }
    }

    @Keep
    public static class FloatItem {
        @Keep private String name;
        @Keep private String iconA;
        @Keep private String iconB;
        @Keep private String url;

        public String getName() {
            return name;
        }

        /**
         * iconA is served as the normal-state icon and iconB, through getIconPressed, as the
         * pressed-state icon.
         */
        public String getIconNormal() {
            return iconA;
        }

        public String getIconPressed() {
            return iconB;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "FloatItem{" +
                    "name='" + name + '\'' +
                    ", iconA='" + iconA + '\'' +
                    ", iconB='" + iconB + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    @Keep
    public static class Notice {
        @Keep private String id;
        @Keep private String title;
        @Keep private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Notice{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
