// Stand-in for the aggregation host's init callback.
package com.gartavia.callback;

public interface OnInitCallBack {
    void onInitSuccess(Object data);

    void onInitFailed(String code, String msg, String extra);
}
