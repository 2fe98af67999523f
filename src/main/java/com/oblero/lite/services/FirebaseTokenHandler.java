package com.oblero.lite.services;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Turns Firebase Messaging on at login and off at logout.
 */
public class FirebaseTokenHandler {

    /**
     * Turns auto-init on and stores the current token as FIREBASE_TOKEN, where
     * Util.sendTokenToServer picks it up. The token arrives asynchronously, after this returns.
     */
    public static void enableFCM() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        final Context context = FirebaseApp.getInstance().getApplicationContext();
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result ->
                context.getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE).edit()
                        .putString("FIREBASE_TOKEN", result.getToken())
                        .apply());
    }

    public static void disableFCM() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
    }
}
