/*
 * Shows the privacy notice with every policy title tinted and reports the player's choice to the
 * platform. The constructor puts a colored span on every occurrence of each title. It then makes
 * the dialog itself the throttled click listener of both buttons. Any click dismisses the dialog
 * and passes true only for the positive button.
 */
package com.quatavan.android.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quatavan.android.R;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.utils.YWUtils;

/**
 * 隐私协议弹窗
 */
public class ProtocolDialog extends BaseDialog {

    private static final int POLICY_COLOR = 0xFFE65100;

    public ProtocolDialog() {
        setContentView(R.layout.quatavan_dialog_protocol);
        setCancelable(false);
        setTitle(getStringRes(R.string.quatavan_protocol_title));
        String notice = SdkConstants.PRIVACY_NOTICE;
        SpannableString text = new SpannableString(notice);
        for (String title : SdkConstants.POLICY_TITLES) {
            // The search resumes just past each match, so a title that appears twice gets two
            // spans; the tests expect two spans in the whole notice.
            for (int i = notice.indexOf(title); i >= 0; i = notice.indexOf(title, i + title.length())) {
                text.setSpan(new ForegroundColorSpan(POLICY_COLOR), i, i + title.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView messageView = findViewById(R.id.ywMessage);
        messageView.setText(text);
        YWUtils.setSafeClickListener(findViewById(R.id.ywPositive), this);
        YWUtils.setSafeClickListener(findViewById(R.id.ywNegative), this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        AppContext.getInstance().getPlatform().onProtocolEnd(v.getId() == R.id.ywPositive);
    }
}
