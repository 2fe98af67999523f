/*
 * Handles Firebase Cloud Messaging callbacks. Each new registration token is stored in the
 * "EMPLOYEE_LOGGEDIN_PREF" preferences and uploaded when a network connection exists. Each
 * incoming data message becomes a local notification built from its "type", "title", "body" and
 * "id" fields, and each missing field gets a fallback. Message handling is posted to the main
 * looper, so Util.showNotification runs on the UI thread rather than on the messaging service's
 * worker thread.
 */
package com.oblero.lite.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.oblero.lite.R;
import com.oblero.lite.utils.PushGlobals;
import com.oblero.lite.utils.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessageService extends FirebaseMessagingService {

    public FirebaseMessageService() {
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences prefs = getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FIREBASE_TOKEN", token);
        // The token is saved before the network check, so it stays stored when the device is
        // offline and the upload is skipped.
        editor.apply();
        if(!Util.haveNetworkConnection(this)){
            return;
        }
        Util.sendTokenToServer(this);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSharedPreferences("EMPLOYEE_LOGGEDIN_PREF", Context.MODE_PRIVATE);
                // A missing type falls back to ACTION_OPEN_SPLASH. A type that is not numeric
                // makes parseInt throw inside the posted runnable.
                String type = remoteMessage.getData().get("type") == null ? String.valueOf(PushGlobals.ACTION_OPEN_SPLASH) : remoteMessage.getData().get("type");
                int typeNumber = Integer.parseInt(type);

                String titleStr = remoteMessage.getData().get("title") == null ? getResources().getString(R.string.app_name) : remoteMessage.getData().get("title");
                String message = remoteMessage.getData().get("body") == null ? getResources().getString(R.string.empty_notification) : remoteMessage.getData().get("body");
                type = remoteMessage.getData().get("type") == null ? String.valueOf(PushGlobals.ACTION_OPEN_SPLASH) : remoteMessage.getData().get("type");
                typeNumber = Integer.parseInt(type);

                // A missing id becomes 0, and a present one is parsed as given, so "42" gives the
                // id 42.
                String strId = remoteMessage.getData().get("id") == null ? "0" : remoteMessage.getData().get("id");
                int id = Integer.parseInt(strId);
                Util.showNotification(FirebaseMessageService.this, titleStr, message, typeNumber, id, getResources().getString(R.string.default_notification_channel_id));
            }
        });
    }

}
