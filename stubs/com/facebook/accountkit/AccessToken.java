// Stand-in for com.facebook.accountkit.AccessToken (Account Kit SDK 4.x, not served).
package com.facebook.accountkit;

import java.io.Serializable;

public class AccessToken implements Serializable {

    private final String accountId;

    public AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
