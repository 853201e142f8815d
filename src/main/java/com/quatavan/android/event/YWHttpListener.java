/*
 * Base OkHttp callback for SDK requests that ties an optional loading dialog to the call and moves
 * results onto the main thread. Both OkHttp callbacks are final: each dismisses the loading
 * dialog, then calls the overridable onSuccess or onFailure(Throwable, String), and anything
 * thrown from onSuccess reaches that same onFailure. Inside onSuccess a subclass can call
 * checkSuccess to parse the body and turn a non-success reply into an exception. checkNetwork is a
 * separate pre-flight step that shows a retry dialog when no network is found.
 */
package com.quatavan.android.event;

import android.content.DialogInterface;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.brplug.okhttp3.Call;
import com.brplug.okhttp3.Callback;
import com.brplug.okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.AppContext;
import com.quatavan.android.data.ApiResponse;
import com.quatavan.android.error.YWResponseException;
import com.quatavan.android.ui.DismissDialog;
import com.quatavan.android.ui.LoadingDialog;
import com.quatavan.android.ui.MessageDialog;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.io.IOException;

import org.json.JSONException;

@Keep
public abstract class YWHttpListener implements Callback {
    /**
     * Null when no loading text was given; each method here checks for that before using it.
     */
    private LoadingDialog loadingDialog;

    public YWHttpListener() {
        this((String) null);
    }

    /**
     * The dialog is shown as soon as the listener is constructed and stays up until a callback or
     * checkNetwork closes it.
     */
    public YWHttpListener(String loadingText) {
        if (YWUtils.isNotEmpty(loadingText)) {
            this.loadingDialog = new LoadingDialog(loadingText);
            this.loadingDialog.showDialog();
        }
    }

    public YWHttpListener(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    /**
     * Dismisses only a showing dialog, whereas hideLoading and showLoading only change visibility,
     * so the same dialog can be shown again.
     */
    protected void dismissLoading() {
        if (YWUtils.isNotEmpty(loadingDialog) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        if (YWUtils.isNotEmpty(loadingDialog)) {
            loadingDialog.hide();
        }
    }

    public void showLoading() {
        if (YWUtils.isNotEmpty(loadingDialog)) {
            loadingDialog.show();
        }
    }

    private String getStringRes(int resId) {
        return AppContext.getContext().getString(resId);
    }

    /**
     * Returns true at once when the network is up. Otherwise it closes the loading dialog, shows a
     * message with a detect button and a retry button, and returns false; the retry listener
     * receives the message dialog.
     */
    public boolean checkNetwork(final YWValueListener<MessageDialog> retryListener) {
        if (YWUtils.isNetworkAvailable()) {
            return true;
        } else {
            hideLoading();
            YWLogger.d("..........................................."+loadingDialog);
            if (YWUtils.isNotEmpty(loadingDialog)) loadingDialog.dismiss();
            // Xiaomi devices get their own disconnect text.
            MessageDialog.create(YWUtils.isXiaomi()
                    ? getStringRes(R.string.quatavan_mi_disconnect)
                    : getStringRes(R.string.quatavan_disconnect_error))
                    .setNegativeButton(R.string.quatavan_detect_text, new YWValueListener<MessageDialog>() {
                        @Override
                        public void onValue(MessageDialog dialog) {
                            handleDetect(dialog);
                        }

                        // The message dialog is hidden, not dismissed, so it can be shown again
                        // when the detect dialog closes.
                        public void handleDetect(final MessageDialog dialog) {
                            dialog.hide();
                            // Bring the message dialog back once the detect dialog is closed
                            new DismissDialog() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    super.onDismiss(dialogInterface);
                                    dialog.show();
                                }
                            }.showDialog();
                        }
                    })
                    .setPositiveButton(R.string.quatavan_retry_text, retryListener)
                    .showDialog();
            YWLogger.d("..........................................."+(YWUtils.isNotEmpty(loadingDialog) && loadingDialog.isShowing()));
            return false;
        }
    }

    /**
     * Runs on the main thread through YWUtils.mainThread. If onSuccess throws, the worker's
     * onFailure dismisses the dialog and passes the error and its message to this listener's
     * onFailure.
     */
    @Override
    public final void onResponse(final Call call, final Response response) throws IOException {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            public void onRunning() throws Throwable {
                dismissLoading();
                YWHttpListener.this.onSuccess(response);
            }

            @Override
            protected void onFailure(Throwable e) {
                dismissLoading();
                YWHttpListener.this.onFailure(e, YWUtils.getErrorMessage(e));
            }
        });
    }

    @Override
    public final void onFailure(Call call, final IOException exception) {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                dismissLoading();
                YWHttpListener.this.onFailure(exception, YWUtils.getErrorMessage(exception));
            }

            // Handles a throw from the listener's own onFailure: it dismisses the dialog and falls
            // back to the worker's default failure handling.
            @Override
            protected void onFailure(Throwable e) {
                dismissLoading();
                super.onFailure(e);
            }
        });
    }

    /**
     * Reads the body as a string, which OkHttp allows only once per response, so call this at most
     * once for each response.
     */
    @Keep
    protected ApiResponse checkSuccess(Response response) throws Throwable {
        try {
            ApiResponse result = new ApiResponse(response.body().string());
            if (!result.isSuccess()) {
                throw new YWResponseException(result);
            }
            return result;
        } catch (IOException e) {
            // A failed body read becomes a Throwable with a localized message; a JSON parse
            // failure is logged and becomes one too.
            throw new Throwable(getStringRes(R.string.quatavan_response_error));
        } catch (JSONException e) {
            YWLogger.e(e, "Parsing failed");
            throw new Throwable(getStringRes(R.string.quatavan_analyze_failed));
        } catch (YWResponseException e) {
            throw e;
        } catch (Throwable e) {
            // Any other error is rewrapped with only its message, dropping its type and stack
            // trace.
            throw new Throwable(e.getMessage());
        }
    }

    @Keep
    protected void onFailure(Throwable throwable, String errorMessage) {
        // A message of exactly "Canceled" shows no toast; every failure is still logged.
        if (!TextUtils.equals(errorMessage, "Canceled")) {
            YWUtils.shortToast(errorMessage);
        }
        YWLogger.e(throwable, "Response error");
    }

    /**
     * Does nothing by default; override it to read the response. Anything it throws reaches
     * onFailure(Throwable, String) through onResponse.
     */
    @Keep
    protected void onSuccess(Response response) throws Throwable {
    }
}
