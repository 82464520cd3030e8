/*
 * Reacts to connectivity broadcasts on the sale order details screen. Each call sets the snackbar
 * text to the current status. A toast and the snackbar appear only when the status differs from
 * the one kept in the session. Once connected, it requests the items again if they are not loaded
 * and the order is not direct.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.SaleOrderDetailsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BaseTransientBottomBar;
import android.util.Log;
import android.widget.Toast;

public class SaleOrderNetworkReceiver extends BroadcastReceiver {

    private final SaleOrderDetailsActivity activity;

    public SaleOrderNetworkReceiver(SaleOrderDetailsActivity a){

        activity = a;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //get connection status
        boolean status = activity.app.isNetworkConnected();

        //toast network status
        String toastMessage = status ?activity.getString(R.string.connection):activity.getString(R.string.network_avilable);

        Log.d(SaleOrderDetailsActivity.getTag(),"onReceive: "+toastMessage);
        //set snackbar text
        activity.snackbarText = activity.getString(R.string.network_status) +toastMessage;
        activity.snackbar.setText(activity.snackbarText);

        //Avoiding toast happen for several times
        if (activity.session.isConnected() != status){

            activity.session.setConnected(status);
            Toast.makeText(activity.app, toastMessage, Toast.LENGTH_SHORT).show();

            //show snackbar with specific duration
            if (status){

                // The online notice disappears after a short time, while the offline notice stays
                // until it is dismissed or replaced.
                activity.snackbar.setDuration(BaseTransientBottomBar.LENGTH_SHORT);

            }else{

                activity.snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE);

            }

            activity.snackbar.show();

        }

        if(!activity.isLoaded && status && !activity.isDirect){

            SaleOrderDetailsActivity.requestItems(activity);

        }


    }
}
