/*
 * Stand-in for Firebase's FirebaseInstanceId (see README): getToken() returns the token that
 * FirebaseApp.initializeApp issued and kept in the app's storage.
 */
package com.google.firebase.iid;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public String getToken() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).getString("token", null);
    }
}
