/*
 * Shows the current network state and type in a dialog whose positive button closes it. The text
 * is worked out once, when the dialog is built.
 */
package com.quatavan.android.ui;

import android.view.View;

import com.quatavan.android.R;
import com.quatavan.android.utils.YWUtils;

/**
 * 网络检测弹窗
 */
public class DismissDialog extends BaseDialog {

    public DismissDialog() {
        setContentView(R.layout.quatavan_dialog_detect);
        setTitle(getStringRes(R.string.quatavan_detect_title));
        setMessage(getStringRes(R.string.quatavan_network_state,
                getStringRes(YWUtils.isNetworkAvailable()
                        ? R.string.quatavan_network_on : R.string.quatavan_network_off),
                YWUtils.getNetworkType()));
        YWUtils.setSafeClickListener(findViewById(R.id.ywPositive), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ywPositive) {
            dismiss();
        } else {
            // Every other click goes to the base dialog's handling.
            super.onClick(v);
        }
    }
}
