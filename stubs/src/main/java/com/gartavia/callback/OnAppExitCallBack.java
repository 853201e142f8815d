// Stand-in for the aggregation host's exit callback type.
package com.gartavia.callback;

public interface OnAppExitCallBack {
}
