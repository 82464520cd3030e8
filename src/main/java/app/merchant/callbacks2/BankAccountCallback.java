package app.merchant.callbacks2;

import af.hesab.app.merchant.model.LinkedBankAccount;

/** A bank card page hands the account it loaded to its host. */
public interface BankAccountCallback {
    void onAccountLoaded(LinkedBankAccount account);
}
