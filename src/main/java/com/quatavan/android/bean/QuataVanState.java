/*
 * An immutable result of an SDK call: one of three codes plus a message. Instances can only be
 * created through the ofSuccess, ofCancel and ofError factories, because the constructor is
 * private. Each is* method compares the stored code, so exactly one of them is true for any
 * instance. The message is stored as passed, null included.
 */
package com.quatavan.android.bean;

import android.support.annotation.Keep;

/**
 * Sdk 执行结果
 */
@Keep
public class QuataVanState {

    // 执行结果
    private final Code code;
    // 执行描述
    private final String msg;

    public static QuataVanState ofSuccess(String msg) {
        return new QuataVanState(Code.success, msg);
    }

    public static QuataVanState ofCancel(String msg) {
        return new QuataVanState(Code.cancel, msg);
    }

    public static QuataVanState ofError(String msg) {
        return new QuataVanState(Code.error, msg);
    }

    private QuataVanState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Keep
    public Code getCode() {
        return code;
    }

    @Keep
    public String getMsg() {
        return msg;
    }

    @Keep
    public boolean isSuccess() {
        return getCode() == Code.success;
    }

    @Keep
    public boolean isCancel() {
        return getCode() == Code.cancel;
    }

    @Keep
    public boolean isError() {
        return getCode() == Code.error;
    }

    /**
     * 结果码
     */
    @Keep
    public enum Code {
        success, cancel, error
    }

    @Override
    public String toString() {
        return "QuataVanState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
