/*
 * A Volley error that carries an API error code and a message that callers can replace later, so
 * error handling can change what getMessage returns after the exception is created.
 */
package com.norbetro.android.support.errors;

import com.android.volley.VolleyError;

public class ApiException extends VolleyError {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ApiException(int error_code,String errorMsg) {
        super(errorMsg);
        this.message = errorMsg;
        this.errorCode = error_code;
    }

    /**
     * With this constructor the error code keeps its default of 0.
     */
    public ApiException(String errorMsg) {
        super(errorMsg);
        this.message = errorMsg;
    }


}
