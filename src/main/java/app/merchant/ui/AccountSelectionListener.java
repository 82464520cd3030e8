/*
 * Spinner listener that writes the selected row id to the debug log under BusinessInfoFragment's
 * tag for any position above 0, and ignores a cleared selection.
 */
package app.merchant.ui;

import android.view.View;
import android.widget.AdapterView;

import app.common.AppUtils;

public class AccountSelectionListener implements AdapterView.OnItemSelectedListener {

    private final BusinessInfoFragment accountFragment;

    public AccountSelectionListener(BusinessInfoFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "" + id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
