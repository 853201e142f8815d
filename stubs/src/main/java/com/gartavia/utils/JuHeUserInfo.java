// Stand-in for the aggregation host's current channel user.
package com.gartavia.utils;

public class JuHeUserInfo {
    private static final JuHeUserInfo INSTANCE = new JuHeUserInfo();
    private String channel_userid;

    public static JuHeUserInfo getInstance() {
        return INSTANCE;
    }

    public String getChannel_userid() {
        return channel_userid;
    }

    public void setChannel_userid(String channel_userid) {
        this.channel_userid = channel_userid;
    }
}
