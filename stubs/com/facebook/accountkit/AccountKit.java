// Stand-in for com.facebook.accountkit.AccountKit (Account Kit SDK 4.x, not served; the service
// itself was shut down). Keeps the application context and reads login results out of result
// intents.
package com.facebook.accountkit;

import android.content.Context;
import android.content.Intent;

public final class AccountKit {

    private static Context applicationContext;

    private AccountKit() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The login result carried by a result intent (under AccountKitLoginResult.RESULT_KEY), or
     * null when the intent carries none.
     */
    public static AccountKitLoginResult loginResultWithIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        return (AccountKitLoginResult) intent.getSerializableExtra(AccountKitLoginResult.RESULT_KEY);
    }
}
