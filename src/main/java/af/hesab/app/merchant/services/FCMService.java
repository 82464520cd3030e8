/*
 * Handles Firebase messaging for the merchant app. onNewToken saves each new token in the auth
 * preferences. onMessageReceived parses "type" and "uid" from the data payload and drops the
 * message unless the session is logged in as that user. Otherwise it posts a notification that
 * opens the welcome page for type 111 or the main screen for any other type. It then broadcasts
 * the type and any "data" inside the app's package. buildNotification takes the title and body
 * from the message's notification part and picks the small icon by type.
 */
package af.hesab.app.merchant.services;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.MainActivity;
import af.hesab.app.merchant.activities.WelcomePageActivity;
import af.hesab.app.merchant.application.MyApp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import app.common.AuthPrefs;
import app.common.AppUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    public static final String TAG = FCMService.class.getSimpleName();
    public AuthPrefs session;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "onNewToken----------: " + s);
        session = AuthPrefs.getInstance(this);
        session.setFcmToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        session = AuthPrefs.getInstance(this);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Log.d(TAG, "Notification Received");
        Intent intent;
        AppUtils.logDebug(TAG, remoteMessage.getNotification().toString());
        AppUtils.logDebug(TAG, remoteMessage.getData().toString());

        Map<String, String> data = remoteMessage.getData();
        // parseInt throws NumberFormatException when "type" or "uid" is missing or not numeric,
        // because a null string is rejected too.
        int type = Integer.parseInt(data.get("type"));
        int userId = Integer.parseInt(data.get("uid"));
        AppUtils.logDebug(TAG, "Type: " + type);
        AppUtils.logDebug(TAG, "userid: " + userId);
        AppUtils.logDebug(TAG, "session.isLogin(): " + session.isLoggedIn());
        AppUtils.logDebug(TAG, "session.getUSER_ID(): " + session.getUserId());
        AppUtils.logDebug(TAG, "session.getMerchantId(): " + session.getMerchantId());

        // An early return here means the message posts no notification and sends no broadcast.
        if (!session.isLoggedIn()||userId!=session.getUserId()) {
            return;
        }

        if(type==111){
            intent = new Intent(this, WelcomePageActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        Intent generalIntent = new Intent("af.hesab.app.merchant.NotificationReceivedReceiver");
        generalIntent.setPackage(getPackageName());
        generalIntent.putExtra("type", type);
        if (data.containsKey("data")) {
            generalIntent.putExtra("data", data.get("data"));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates any existing PendingIntent
        // for the same activity instead of making a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification alertNotification = buildNotification(notification, data, contentIntent);
        AppUtils.logDebug(TAG, String.format(Locale.ENGLISH, "registering notification with id:%d and Tag: Hesab", type));
        // The notification is keyed by the fixed tag and its type, so a second type-5 message
        // replaces the first type-5 notification, while a type-7 message shows alongside it.
        NotificationManagerCompat.from(this).notify("Hesab Merchant", type, alertNotification);
        MyApp.getAppInstance().sendBroadcast(generalIntent);
    }

    public final Notification buildNotification(RemoteMessage.Notification notification, Map<String, String> data, PendingIntent contentIntent) {

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        // The type is parsed again here to choose the small icon.
        int type = Integer.parseInt(data.get("type"));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(notification.getTitle());
        notificationBuilder.setContentText(notification.getBody());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(AppUtils.getLauncherIcon(type));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setLargeIcon(icon);
        // getColor(int, Theme) exists from API 23 (M); older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setColor(getResources().getColor(R.color.colorAccent, getTheme()));
        } else {
            notificationBuilder.setColor(getResources().getColor(R.color.colorAccent));
        }
        Notification n = notificationBuilder.build();
        // Adds the default vibration and sound to whatever defaults the builder produced.
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_SOUND;
        return n;
    }
}
