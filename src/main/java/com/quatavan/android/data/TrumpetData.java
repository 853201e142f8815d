/*
 * Extends the QuataVanUser bean with a remark that callers can change and a token that only has a
 * getter; toString adds both fields before the parent's own text.
 */
package com.quatavan.android.data;

import android.support.annotation.Keep;

import com.quatavan.android.bean.QuataVanUser;

/**
 * A sub-account carried as a QuataVanUser, with its own remark and token added.
 */
public class TrumpetData extends QuataVanUser {
    @Keep private String remark;
    @Keep private String trumpetToken;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    @Override
    public String toString() {
        return "TrumpetData{" +
                "remark='" + remark + '\'' +
                ", trumpetToken='" + trumpetToken + '\'' +
                "} " + super.toString();
    }
}
