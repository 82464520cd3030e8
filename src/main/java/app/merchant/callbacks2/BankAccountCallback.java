package app.merchant.callbacks2;

import af.hesab.app.merchant.model.BankAccount2;

/** A bank card page hands the account it loaded to its host. */
public interface BankAccountCallback {
    void onAccountLoaded(BankAccount2 account);
}
