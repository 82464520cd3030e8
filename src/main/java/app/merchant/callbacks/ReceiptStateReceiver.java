package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.ReceiptActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ReceiptStateReceiver extends BroadcastReceiver{
    public final ReceiptActivity activity;

    public ReceiptStateReceiver(ReceiptActivity activity){
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ReceiptActivity.isOnline(activity)) {
            if (!ReceiptActivity.isDataLoaded(activity)) {
                activity.receiptList.setVisibility(View.GONE);
                ReceiptActivity.getMessageContainer(activity).setVisibility(View.VISIBLE);
                ReceiptActivity.getLoadingLayout(activity).setVisibility(View.VISIBLE);
                ReceiptActivity.getEmptyLayout(activity).setVisibility(View.GONE);
                ReceiptActivity.getErrorLayout(activity).setVisibility(View.GONE);
            }
        } else {
            if (ReceiptActivity.isDataLoaded(activity) && activity.items != null && !activity.items.isEmpty()) {
                ReceiptActivity.getMessageContainer(activity).setVisibility(View.GONE);
                activity.receiptList.setVisibility(View.VISIBLE);
                activity.adapter.c();
            } else {
                activity.receiptList.setVisibility(View.GONE);
                if (ReceiptActivity.isDataLoaded(activity)) {
                    ReceiptActivity.getLoadingLayout(activity).setVisibility(View.GONE);
                    ReceiptActivity.getErrorLayout(activity).setVisibility(View.GONE);
                    ReceiptActivity.getStateIcon(activity).setImageResource(R.drawable.ic_cloud_off_svg);
                    ReceiptActivity.getEmptyText(activity).setText(R.string.dont_have_any_item);
                    ReceiptActivity.getMessageContainer(activity).setVisibility(View.VISIBLE);
                    ReceiptActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
                } else {
                    ReceiptActivity.getMessageContainer(activity).setVisibility(View.VISIBLE);
                    ReceiptActivity.getStateIcon(activity).setImageResource(R.drawable.ic_cloud_off_svg);
                    ReceiptActivity.getErrorText(activity).setText(R.string.problem_in_net_connection);
                    ReceiptActivity.getLoadingLayout(activity).setVisibility(View.GONE);
                    ReceiptActivity.getEmptyLayout(activity).setVisibility(View.GONE);
                    ReceiptActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
