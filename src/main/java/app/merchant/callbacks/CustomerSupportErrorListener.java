package app.merchant.callbacks;

import af.hesab.app.merchant.activities.CustomerSupportActivity;

import app.common.AppUtils;

/**
 * Hides the progress dialog, then delegates error reporting. reportTypesLoaded stays as it was.
 */
public class CustomerSupportErrorListener implements g.a.a.s.a_2 {
    public final CustomerSupportActivity supportActivity;

    public CustomerSupportErrorListener(CustomerSupportActivity supportActivity) {
        this.supportActivity = supportActivity;
    }

    @Override
    public void a(g.a.a.x error) {
        CustomerSupportActivity.hideProgressDialog(supportActivity);
        AppUtils.handleVolleyError(error, CustomerSupportActivity.getTag());
    }
}
