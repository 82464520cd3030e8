package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.LinkMerchantAccountActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Updates LinkMerchantAccountActivity for the bankAccountSettingsNetworkRequestedUI broadcasts.
 * ui_type tells the request: 1 loading accounts, 3 adding, 4 deleting, 5 setting the default.
 * The activity sends one without a "success" extra when a request starts (add, delete and default
 * then show the progress dialog); the reply handlers send one with "success" when it ends. The
 * account list broadcast carries no "success": the activity's loading flag tells start from end.
 */
public class LinkAccountReceiver extends BroadcastReceiver {
    public final LinkMerchantAccountActivity activity;

    public LinkAccountReceiver(LinkMerchantAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int uiType = intent.getIntExtra("ui_type", 0);
        boolean finished = intent.hasExtra("success");
        boolean success = intent.getBooleanExtra("success", false);
        switch (uiType) {
            case 1:
                showAccountsState();
                break;
            case 2:
                // The bank and currency lists arrived: the spinner shows the new bank list.
                activity.bankSpinnerAdapter.setBanks(activity.allBanks);
                break;
            case 3:
                if (!finished) {
                    activity.showProgressDialog(activity.getString(R.string.please_wait_toast));
                } else {
                    activity.dismissProgressDialog();
                    if (success) {
                        if (!activity.listMode) {
                            activity.toggleAddMode();
                        }
                    } else if (intent.hasExtra("msg")) {
                        // A refusal without "msg" (an account already linked) was told by its sender.
                        showFailure(intent.getStringExtra("msg"));
                    }
                }
                break;
            case 4:
                if (!finished) {
                    activity.showProgressDialog(activity.getString(R.string.please_wait_toast));
                } else {
                    activity.dismissProgressDialog();
                    if (success) {
                        activity.broadcastAccountChanged();
                        activity.loadBankAccounts();
                    } else {
                        showFailure(null);
                    }
                }
                break;
            case 5:
                if (!finished) {
                    activity.showProgressDialog(activity.getString(R.string.please_wait_toast));
                } else {
                    activity.dismissProgressDialog();
                    if (success) {
                        int position = activity.markDefaultAccount(intent.getIntExtra("bankAccountId", -1));
                        activity.pagerAdapter.refreshItems();
                        if (position >= 0) {
                            activity.onPageSelected(position);
                        }
                        activity.broadcastAccountChanged();
                    } else {
                        showFailure(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * While the list loads only the progress shows. Once loaded, an empty list shows the "no
     * account" state and a full one the cards; a failed load shows the retry row.
     */
    public final void showAccountsState() {
        if (activity.isLoadingAccounts) {
            activity.noItemLayout.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.noFailedLayout.setVisibility(View.GONE);
            activity.noItemExistsLayout.setVisibility(View.GONE);
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        if (!activity.banksLoaded) {
            activity.noItemLayout.setVisibility(View.VISIBLE);
            activity.noFailedLayout.setVisibility(View.VISIBLE);
            activity.noItemExistsLayout.setVisibility(View.GONE);
            activity.viewPager.setVisibility(View.GONE);
        } else if (activity.bankAccounts.isEmpty()) {
            activity.noItemLayout.setVisibility(View.VISIBLE);
            activity.noFailedLayout.setVisibility(View.GONE);
            activity.noItemExistsLayout.setVisibility(View.VISIBLE);
            activity.viewPager.setVisibility(View.GONE);
        } else {
            activity.noItemLayout.setVisibility(View.GONE);
            activity.viewPager.setVisibility(View.VISIBLE);
        }
        activity.updateViewVisibility();
        // Source 0: with accounts the first one is shown, without any the add form opens.
        activity.handleNavigation(0);
    }

    public final void showFailure(String message) {
        if (message != null && !message.isEmpty()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
