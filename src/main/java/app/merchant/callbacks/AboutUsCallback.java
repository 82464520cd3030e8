package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AboutUsActivity;

import app.common.AppUtils;

public class AboutUsCallback implements g.a.a.s.a_2 {

    private final AboutUsActivity activity;

    public AboutUsCallback(AboutUsActivity a){

        activity = a;

    }

    /**
     * Hides the progress view before the error goes to the shared handler.
     */
    @Override
    public void a(g.a.a.x error) {

        activity.hideProgressFrom();
        AppUtils.handleVolleyError(error, AboutUsActivity.getTag());

    }
}
