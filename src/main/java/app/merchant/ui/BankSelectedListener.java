/*
 * Switches between the two account-detail layouts of the business-info form according to the code
 * of the bank chosen in spBanks.
 */
package app.merchant.ui;

import af.hesab.app.merchant.model.Bank;

import android.view.View;
import android.widget.AdapterView;

public class BankSelectedListener implements AdapterView.OnItemSelectedListener
{
    public final BusinessInfoFragment accountFragment;

    public BankSelectedListener(BusinessInfoFragment accountFragment) { this.accountFragment = accountFragment; }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // -1 is AdapterView's invalid position, and an empty adapter has no item to cast, so
        // either case leaves both layouts as they were.
        if (position != -1 && accountFragment.spBanks.getAdapter().getCount() > 0)
        {
            // bank code 30 uses the M-Paisa account layout
            if (((Bank) accountFragment.spBanks.getSelectedItem()).getCode() == 30)
            {
               // After any valid selection exactly one of the two layouts is visible; for example,
               // code 12 would take the else branch and show llAziziAccount.
               accountFragment.llMpaisaAccount.setVisibility(View.VISIBLE);
               accountFragment.llAziziAccount.setVisibility(View.GONE);
            }
            else
            {
               accountFragment.llMpaisaAccount.setVisibility(View.GONE);
               accountFragment.llAziziAccount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
