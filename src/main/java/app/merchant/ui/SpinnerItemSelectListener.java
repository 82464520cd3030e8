/*
 * When any row except the first is selected, loads the districts for that row's id through
 * PersonalInfoFragment.loadDistricts.
 */
package app.merchant.ui;

import app.common.AppUtils;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final PersonalInfoFragment fragment;

    public SpinnerItemSelectListener(PersonalInfoFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is skipped, so the first row loads nothing. The id is passed as a decimal
        // string; for example, id 12 becomes "12".
        if (position > 0) {
            AppUtils.logDebug(PersonalInfoFragment.TAG, "" + id);
            fragment.loadDistricts("" + id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
