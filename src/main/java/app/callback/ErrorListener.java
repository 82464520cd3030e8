package app.callback;

import af.hesab.app.merchant.application.MyApp;

import app.common.AppUtils;

import g.a.a.s;
import g.a.a.x;

public class ErrorListener implements s.a_2
{
    public ErrorListener(MyApp application)
    {
        this.app = application;
    }

    /**
     * All failures go to the shared handler under the app log tag.
     */
    @Override public void a(x ex)
    {
        AppUtils.handleVolleyError(ex, MyApp.getLogTag());
    }

    public final MyApp app;
}
