/*
 * Reacts to spinner selections in BusinessInfoFragment by logging the item id and asking the
 * fragment to request districts for it.
 */
package app.merchant.ui;

import android.view.View;
import android.widget.AdapterView;

import app.common.AppUtils;

class BankSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final BusinessInfoFragment fragment;

    BankSpinnerListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is skipped, so the first entry never triggers a request.
        if (position > 0) {
            AppUtils.logDebug(BusinessInfoFragment.getLogTag(), "" + id);
            BusinessInfoFragment.requestDistricts(this.fragment, id + "");
        }
    }
}
