/*
 * Reads an int "type" (default 0) and an optional string "data" from each broadcast and logs the
 * app out when type is 111. It then re-broadcasts both values inside this app's package under an
 * update-views action.
 */
package af.hesab.app.merchant.receivers;

import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationsReceiver extends BroadcastReceiver {

    public static final String TAG = NotificationsReceiver.class.getSimpleName();
    public MyApp myApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        myApp = MyApp.getAppInstance();
        int type = intent.getIntExtra("type", 0);
        if(type==111){
            myApp.logout(TAG);
        }
        // The forwarded "data" extra is "" when the incoming intent has none.
        String data = "";
        if (intent.hasExtra("data")) {
            data = intent.getStringExtra("data");
        }
        Intent generalIntent = new Intent("af.hesab.app.merchant.updateViewsNotificationReceiver");
        // setPackage limits delivery to receivers in this app.
        generalIntent.setPackage(context.getPackageName());
        generalIntent.putExtra("type", type);
        generalIntent.putExtra("data", data);
        Log.d("notifdebug ", " 1: " + type);

        myApp.sendBroadcast(generalIntent);

    }
}
