package app.merchant.ui;

import app.common.AppUtils;

/**
 * Forwards the error to AppUtils.handleVolleyError under the business-info log tag.
 */
public class ErrorListener4 implements g.a.a.s.a_2 {
    public final BusinessInfoFragment activity;

    public ErrorListener4(BusinessInfoFragment activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.a.a.x error) {
        AppUtils.handleVolleyError(error, BusinessInfoFragment.getLogTag());
    }
}
