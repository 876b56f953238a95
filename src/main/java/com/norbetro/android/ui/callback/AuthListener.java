package com.norbetro.android.ui.callback;

import com.android.volley.VolleyError;

/**
 * AuthData here is a type variable, not the model class com.norbetro.android.model.AuthData.
 */
public interface AuthListener<AuthData> {

    void onSuccess(AuthData response);

    void onFinish();

    void onError(VolleyError error);

}
