/*
 * Parses a response body once, in the constructor, into code, message and data. A missing data
 * object becomes an empty one, so callers can read fields from getData without a null check.
 */
package com.quatavan.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer: {"code": 1, "msg": "...", "data": {...}}, where code 1 is success.
 */
public class ApiResponse {
    private final int code;
    private final String msg;
    private final JSONObject data;

    public ApiResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // getInt throws when code is absent or not a number, so such a body fails to parse rather
        // than counting as a refusal.
        code = json.getInt("code");
        msg = json.optString("msg");
        JSONObject value = json.optJSONObject("data");
        data = value == null ? new JSONObject() : value;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }
}
