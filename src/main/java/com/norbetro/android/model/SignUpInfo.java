/*
 * Bundles the signed-up user's AuthData with a gift list; the constructor stores both references
 * as given, without copying.
 */
package com.norbetro.android.model;

import com.norbetro.android.ykaccount.model.AuthData;

import java.util.ArrayList;

public class SignUpInfo {

    public AuthData user_info;
    public ArrayList<Present> presents;

    public SignUpInfo(AuthData user_info, ArrayList<Present> prestes) {
        this.presents = prestes;
        this.user_info = user_info;
    }
}
