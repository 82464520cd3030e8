package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;

import android.content.Intent;

import app.common.AppUtils;

public class BillDetailsUpdateListener implements g.a.a.s.a_2 {

	public final BillDetailsActivity activity;

	public BillDetailsUpdateListener(BillDetailsActivity activity) {
		this.activity = activity;

	}

	@Override
	public void a(g.a.a.x volleyError) {
		// both flags are set before the broadcast, so anything redrawing on that action sees
		// loading as finished
		BillDetailsActivity.setHasDetails(activity, true);
		BillDetailsActivity.setLoading(activity, false);
		activity.sendBroadcast(new Intent("af.hesab.app.merchant.updateViewsMyBillDetailReceiver"));
		AppUtils.logDebug(BillDetailsActivity.getTag(), volleyError.toString());
		// the error is logged and then handed to the shared handler under this screen's tag
		AppUtils.handleVolleyError(volleyError, BillDetailsActivity.getTag());
	}
}
