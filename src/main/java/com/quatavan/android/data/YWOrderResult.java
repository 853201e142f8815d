/*
 * Holds an order reply: a pay model code, order number, amount field and two optional payment
 * payloads. Only the pay model and the main pay URL are read through methods; the store payload is
 * seen only in toString.
 */
package com.quatavan.android.data;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quatavan.android.utils.YWUtils;

public class YWOrderResult {
    @Keep private String payModel;
    @Keep private String orderNum;
    @Keep private String orderMoneyFen;
    @Keep private MainPay mainPayData;
    @Keep private IOSPay appstorePayData;

    /**
     * Only the exact string "2" counts; null or any other code gives false.
     */
    public boolean isAppStorePay() {
        return TextUtils.equals(payModel, "2");
    }

    /**
     * Returns an empty string when mainPayData is absent, but payUrl itself is returned as is, so
     * the result can still be null.
     */
    public String getPayUrl() {
        return YWUtils.isNotEmpty(mainPayData) ? mainPayData.payUrl : "";
    }

    @Override
    public String toString() {
        return "YWOrderResult{" +
                "payModel='" + payModel + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", orderMoneyFen='" + orderMoneyFen + '\'' +
                ", mainPayData=" + mainPayData +
                ", appStorePayData=" + appstorePayData +
                '}';
    }

    @Keep
    public static class MainPay {
        @Keep private String payUrl;

        @Override
        public String toString() {
            return "MainPay{" +
                    "payUrl='" + payUrl + '\'' +
                    '}';
        }
    }

    @Keep
    public static class IOSPay {
        @Keep private String appstoreId;
        @Keep private String productName;

        @Override
        public String toString() {
            return "IOSPay{" +
                    "appstoreId='" + appstoreId + '\'' +
                    ", productName='" + productName + '\'' +
                    '}';
        }
    }
}
