// Stand-in for the aggregation host's real-name callback type.
package com.gartavia.callback;

public interface OnShiMingCallBack {
}
