// Stand-in for the aggregation host's login callback.
package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

public interface OnChannelLoginCallback {
    void onLoginSuccess(ChannelUserInfo userInfo);

    void onLoginFailed(String code, String msg, String extra);

    void onLogoutSuccess(String msg);
}
