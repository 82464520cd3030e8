/*
 * Receives a view-update broadcast for the sales mini report and reads its loading flag, loaded
 * flag and report list; the values read are discarded, so no branch changes the screen or its
 * state.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MiniReportMerchantSales;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MiniReportSalesUpdateViewsReceiver extends BroadcastReceiver {
    public final MiniReportMerchantSales sales;

    public MiniReportSalesUpdateViewsReceiver(MiniReportMerchantSales miniReportMerchantSales) {
        this.sales = miniReportMerchantSales;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.sales.isLoading) {
            boolean loaded = this.sales.isLoaded;
        } else if (this.sales.isLoaded && this.sales.getReports() != null) {
            this.sales.getReports().isEmpty();
        }
    }
}
