/*
 * Builds a message dialog that cannot be cancelled, with optional negative and positive buttons
 * set up by chained calls after create. Each setter makes its button visible and sets its text. It
 * then routes a throttled click to the listener, passing the dialog itself, so the caller chooses
 * whether to hide it or close it.
 */
package com.quatavan.android.ui;

import android.view.View;
import android.widget.Button;

import com.quatavan.android.R;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWUtils;

/**
 * 提示弹窗，按钮点击交给监听决定隐藏或关闭
 */
public class MessageDialog extends BaseDialog {

    private MessageDialog(String message) {
        setContentView(R.layout.quatavan_dialog_message);
        setCancelable(false);
        setMessage(message);
    }

    public static MessageDialog create(String message) {
        return new MessageDialog(message);
    }

    public MessageDialog setNegativeButton(int textRes, YWValueListener<MessageDialog> listener) {
        return setButton(R.id.ywNegative, textRes, listener);
    }

    public MessageDialog setPositiveButton(int textRes, YWValueListener<MessageDialog> listener) {
        return setButton(R.id.ywPositive, textRes, listener);
    }

    /**
     * Calling this again for the same id replaces the text and the click handler, because
     * setSafeClickListener installs a fresh wrapper each time.
     */
    private MessageDialog setButton(int id, int textRes, final YWValueListener<MessageDialog> listener) {
        Button button = findViewById(id);
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        YWUtils.setSafeClickListener(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onValue(MessageDialog.this);
            }
        });
        return this;
    }
}
