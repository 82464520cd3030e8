// Stand-in for com.facebook.accountkit.AccountKitError (Account Kit SDK 4.x, not served).
package com.facebook.accountkit;

import java.io.Serializable;

public class AccountKitError implements Serializable {

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    public enum Type {
        NETWORK_CONNECTION_ERROR(100, "A request failed due to a network error"),
        SERVER_ERROR(200, "Server generated an error"),
        LOGIN_INVALIDATED(300, "The login request is invalid"),
        INTERNAL_ERROR(400, "An internal consistency error has occurred"),
        ARGUMENT_ERROR(500, "An invalid argument was provided");

        private final int code;
        private final String message;

        Type(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return code + ": " + message;
        }
    }
}
