/*
 * Volley failure callback that hands each error to AppUtils.handleVolleyError with the
 * application's log tag. The stored application reference is not read here.
 */
package app.callback;

import af.hesab.app.merchant.application.MyApp;

import app.common.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorListener implements Response.ErrorListener
{
    public ErrorListener(MyApp application)
    {
        this.app = application;
    }

    @Override public void onErrorResponse(VolleyError ex)
    {
        AppUtils.handleVolleyError(ex, MyApp.getLogTag());
    }

    public final MyApp app;
}
