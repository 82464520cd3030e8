package app.merchant.ui;

import app.common.AppUtils;

/**
 * Forwards the error to AppUtils.handleVolleyError under MoreFragment's tag.
 */
public class ErrorListener5 implements g.a.a.s.a_2 {
    public final MoreFragment owner;

    public ErrorListener5(MoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(g.a.a.x error) {
        AppUtils.handleVolleyError(error, MoreFragment.TAG);
    }
}
