// Stand-in for com.facebook.accountkit.AccountKitLoginResult (Account Kit SDK 4.x, not served):
// a login result put in a result intent by a run or a test.
package com.facebook.accountkit;

import java.io.Serializable;

public class AccountKitLoginResult implements Serializable {

    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final AccessToken accessToken;
    private final AccountKitError error;
    private final boolean cancelled;

    public AccountKitLoginResult(AccessToken accessToken, AccountKitError error, boolean cancelled) {
        this.accessToken = accessToken;
        this.error = error;
        this.cancelled = cancelled;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AccountKitError getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }
}
