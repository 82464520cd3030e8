/*
 * Broadcast receiver for MiniReportMerchantSales that reports the current network state on every
 * broadcast. Once connected while the report is not yet loaded, it either fetches the sales or
 * re-applies the reports already held.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.MiniReportMerchantSales;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MiniReportSalesReceiver extends BroadcastReceiver {

    public final MiniReportMerchantSales miniReportSales;

    public MiniReportSalesReceiver(MiniReportMerchantSales miniReportSales) {
        super();
        this.miniReportSales = miniReportSales;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = miniReportSales.app.isNetworkConnected();
        miniReportSales.onNetworkChanged(isConnected);
        if (!miniReportSales.isLoaded && isConnected) {
            // An empty report list triggers a fresh load; a non-empty one is passed back through
            // setReports unchanged.
            if (miniReportSales.getReports().size() < 1) {
                miniReportSales.loadSales();
            } else {
                miniReportSales.setReports(miniReportSales.getReports());
            }
        }
    }
}
