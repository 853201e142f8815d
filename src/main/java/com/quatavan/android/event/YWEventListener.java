package com.quatavan.android.event;

import android.support.annotation.Keep;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;

/**
 * Game-facing callbacks, one per SDK operation. Each reports a QuataVanState plus the payload for
 * that operation, if any.
 */
@Keep
public interface YWEventListener {
    @Keep void onInitFinished(QuataVanState state);
    @Keep void onLoginFinished(QuataVanState state, QuataVanUser user);
    @Keep void onProtocolEnd(QuataVanState state);
    @Keep void onExitFinished(QuataVanState state);
    @Keep void onLogoutFinished(QuataVanState state);
    @Keep void onPayFinished(QuataVanState state, QuataVanPay pay);
    @Keep void onUpRoleFinished(QuataVanState state, QuataVanRole role);
}
