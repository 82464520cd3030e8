package app.merchant.ui;

import app.common.AppUtils;

import android.view.View;

import org.json.JSONObject;

public class CardSubmitListener implements View.OnClickListener
{
    public final AddBankAccountFragment cardFragment;

    public CardSubmitListener(AddBankAccountFragment cardFragment) { this.cardFragment = cardFragment; }

    @Override
    public void onClick(View view)
    {
        String accountNo = AddBankAccountFragment.getAccountNumberField(cardFragment).getText().toString();
        String name = AddBankAccountFragment.getHolderNameField(cardFragment).getText().toString();
        String mobileNo = AddBankAccountFragment.getMerchantIdField(cardFragment).getText().toString();
        String pin = AddBankAccountFragment.getCvv2Field(cardFragment).getText().toString();
        // accountType and bankCode both come from the currency spinner's selected item id, so they
        // always hold the same value.
        long accountType = AddBankAccountFragment.getCurrencySpinner(cardFragment).getSelectedItemId();
        long bankCode = AddBankAccountFragment.getCurrencySpinner(cardFragment).getSelectedItemId();

        // Nothing is built or sent unless validateInput passes.
        if (AddBankAccountFragment.validateInputs(cardFragment,  accountNo, name, mobileNo, pin, AddBankAccountFragment.getBank(cardFragment).getCode(), accountType ) )
        {
            AppUtils.logDebug(AddBankAccountFragment.getLogTag(), "after validation");

            // Expiry is sent in seconds, e.g. 1,700,000,000,000 ms becomes 1,700,000,000. This
            // needs the expiry calendar to exist; AddBankAccountExpiryDateReceiver creates it when a date is
            // picked.
            long timeStamp = AddBankAccountFragment.getExpiryCalendar(cardFragment).getTime().getTime() / 1000L;

            JSONObject jsn = AddBankAccountFragment.buildAccountJson(cardFragment,  accountNo, name, mobileNo, pin, AddBankAccountFragment.getBank(cardFragment).getCode(), bankCode, timeStamp);
            cardFragment.notifyResult(jsn);
        }
    }
}
