package app.merchant.callbacks;

import af.hesab.app.merchant.activities.PayWithHesabActivity;

import app.common.AppUtils;

public class WalletPaymentErrorListener implements g.a.a.s.a_2 {

	public final PayWithHesabActivity activity;

	public WalletPaymentErrorListener(PayWithHesabActivity activity) {
		this.activity = activity;

	}

	@Override
	public void a(g.a.a.x error) {
		AppUtils.handleVolleyError(error,
                PayWithHesabActivity.getTag());
		PayWithHesabActivity.dismissProgress(activity);
	}
}
