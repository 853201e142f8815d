/*
 * A dialog with a single message that back presses cannot close, shown while a request runs.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;

import com.quatavan.android.R;
import com.quatavan.android.core.AppContext;

/**
 * 加载弹窗
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(String text) {
        setContentView(R.layout.quatavan_dialog_loading);
        setCancelable(false);
        setMessage(text);
    }

    /**
     * 叠加在当前弹窗之上，不关闭它（如登录失败后表单仍在）
     */
    @Override
    public void onShow(DialogInterface dialog) {
        // Hides the floating menu every time this dialog shows.
        AppContext.getInstance().showFloating(false);
    }
}
