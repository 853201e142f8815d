/*
 * Sends the real name and identity number the player typed to the server. On success it shows and
 * toasts whether the server judged the player adult or minor, then closes. On failure the dialog
 * stays open with the error as its message, so the player can correct the input and press again.
 */
package com.quatavan.android.ui;

import android.view.View;
import android.widget.EditText;

import com.brplug.okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.data.IdentifyResult;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWUtils;

import org.json.JSONException;

/**
 * 实名认证弹窗
 */
public class IdentifyDialog extends BaseDialog {

    public IdentifyDialog() {
        setContentView(R.layout.quatavan_dialog_identify);
        setTitle(getStringRes(R.string.quatavan_identify_title));
        YWUtils.setSafeClickListener(findViewById(R.id.ywPositive), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.ywPositive) {
            super.onClick(v);
            return;
        }
        // Both fields are trimmed, and empty values are sent as they are.
        String realName = ((EditText) findViewById(R.id.ywRealName)).getText().toString().trim();
        String identify = ((EditText) findViewById(R.id.ywIdentify)).getText().toString().trim();
        YWUtils.httpPost(SdkConfig.getApiUrl(SdkConstants.ApiPaths.PATH_IDENTIFY_SET),
                new YWHashMap("realName", realName).put("identify", identify),
                new YWHttpListener(getStringRes(R.string.quatavan_loading)) {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                onResult(checkSuccess(response));
            }

            @Override
            protected void onFailure(Throwable throwable, String errorMessage) {
                super.onFailure(throwable, errorMessage);
                setMessage(errorMessage);
            }
        });
    }

    /**
     * The message is set before dismiss, and the toast carries the same text, so the result stays
     * visible after the dialog closes.
     */
    protected void onResult(ApiResponse apiResponse) throws JSONException {
        IdentifyResult result = YWJson.fromJson(apiResponse.getData(), IdentifyResult.class);
        String text = getStringRes(result.isAdult()
                ? R.string.quatavan_identify_adult : R.string.quatavan_identify_minor);
        setMessage(text);
        YWUtils.shortToast(text);
        dismiss();
    }
}
