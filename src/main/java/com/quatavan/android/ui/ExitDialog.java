/*
 * Asks the player to confirm leaving the game and tells the platform the answer: success when
 * confirmed, cancel otherwise.
 */
package com.quatavan.android.ui;

import android.content.DialogInterface;
import android.view.View;

import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.utils.YWUtils;

/**
 * 退出游戏弹窗
 */
public class ExitDialog extends BaseDialog {

    public ExitDialog() {
        setContentView(R.layout.quatavan_dialog_exit);
        setTitle(getStringRes(R.string.quatavan_exit_title));
        YWUtils.setSafeClickListener(findViewById(R.id.ywPositive), this);
        YWUtils.setSafeClickListener(findViewById(R.id.ywNegative), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ywPositive) {
            // Confirming dismisses rather than cancels, so this path sends only the success state.
            dismiss();
            AppContext.getInstance().getPlatform().onExit(QuataVanState.ofSuccess("success"));
        } else {
            // Any other button cancels, and onCancel below then reports the cancel state to the
            // platform.
            cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AppContext.getInstance().getPlatform().onExit(QuataVanState.ofCancel("cancel"));
    }
}
