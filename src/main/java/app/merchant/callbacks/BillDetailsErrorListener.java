package app.merchant.callbacks;

import af.hesab.app.merchant.activities.BillDetailsActivity;

import app.common.AppUtils;

public class BillDetailsErrorListener implements g.a.a.s.a_2 {

	public final BillDetailsActivity activity;

	public BillDetailsErrorListener(BillDetailsActivity activity) {
		this.activity = activity;

	}

	@Override
	public void a(g.a.a.x error) {
		// progress is dismissed before logging, so the dialog closes even if error handling throws
		BillDetailsActivity.dismissProgressDialog(activity);
		AppUtils.logDebug(BillDetailsActivity.getTag(), error.toString());
		AppUtils.handleVolleyError(error, BillDetailsActivity.getTag());
	}
}
