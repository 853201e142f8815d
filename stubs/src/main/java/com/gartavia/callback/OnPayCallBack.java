// Stand-in for the aggregation host's pay callback.
package com.gartavia.callback;

public interface OnPayCallBack {
    void onPaySuccess(String msg);

    void onPayFailed(String code, String msg, String extra);
}
