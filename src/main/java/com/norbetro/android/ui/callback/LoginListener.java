/*
 * Login callback that receives the submitted user and password, plus a success notice.
 */
package com.norbetro.android.ui.callback;

public interface LoginListener {

    void onReserveSuccess();

    void onSubmit(String user, String pass);

}
