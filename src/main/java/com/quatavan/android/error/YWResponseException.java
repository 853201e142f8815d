package com.quatavan.android.error;

import com.quatavan.android.data.ApiResponse;

/**
 * The server refused a request; the message is the server's own.
 */
public class YWResponseException extends Exception {

    public YWResponseException(ApiResponse response) {
        // getMessage() is the server's msg, empty when the answer carried none.
        super(response.getMsg());
    }
}
