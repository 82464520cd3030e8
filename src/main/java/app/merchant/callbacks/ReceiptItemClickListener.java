/*
 * Item click and long-click callbacks for the receipt list. Both bodies are empty, so tapping a
 * receipt has no effect.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.activities.ReceiptActivity;
import app.merchant.callbacks2.ViewActionCallback;

import android.view.View;

public class ReceiptItemClickListener implements ViewActionCallback {
    public final ReceiptActivity activity;

    public ReceiptItemClickListener(ReceiptActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    public void onItemLongClick(View v, int position) {

    }
}
