// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging 17.x,
// not served): a plain Service. A run or a test delivers a push either by calling
// onMessageReceived(new RemoteMessage(title, body, data)) on the service, or by starting it with
// the action com.google.firebase.MESSAGING_EVENT (extras as RemoteMessage(Bundle) reads them);
// the action com.google.firebase.messaging.NEW_TOKEN with the extra "token" calls onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onNewToken(String token) {
        // nothing to do in the base class; subclasses store the token
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // nothing to do in the base class; subclasses show the message
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(extras));
            } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(extras.getString("token"));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
