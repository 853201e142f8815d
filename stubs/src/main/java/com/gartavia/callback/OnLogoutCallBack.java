// Stand-in for the aggregation host's logout callback type.
package com.gartavia.callback;

public interface OnLogoutCallBack {
}
