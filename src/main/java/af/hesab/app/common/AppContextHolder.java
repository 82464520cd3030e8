package af.hesab.app.common;

import af.hesab.app.merchant.application.MyApp;

import android.content.Context;

/**
 * Gives code that holds no Context of its own (a toast from a file picker fallback) the
 * application context.
 */
public class AppContextHolder {

    public static Context get() {
        return MyApp.getAppInstance().getApplicationContext();
    }
}
