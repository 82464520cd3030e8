/*
 * Logs the row id of the chosen account type and changes nothing else; clearing the selection does
 * nothing.
 */
package app.merchant.ui;

import app.common.AppUtils;

import android.view.View;
import android.widget.AdapterView;

public class AccountTypeSelectedListener implements AdapterView.OnItemSelectedListener
{
    public final BusinessInfoFragment accountFragment;

    public AccountTypeSelectedListener(BusinessInfoFragment accountFragment) { this.accountFragment = accountFragment; }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Position 0 is excluded, so picking row 2 logs its id while going back to row 0 logs
        // nothing.
        if (position > 0)
        {
            AppUtils.logDebug(BusinessInfoFragment.getLogTag(), id + "");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
