/*
 * Spinner callback of PersonalInfoFragment that turns a district choice into an area load;
 * clearing the selection does nothing.
 */
package app.merchant.ui;

import app.common.AppUtils;

import android.view.View;
import android.widget.AdapterView;

/**
 * Loads the areas of the district at the chosen position. Position 0 is ignored.
 */
public class DistrictSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final PersonalInfoFragment fragment;

    public DistrictSpinnerListener(PersonalInfoFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position > 0) {
            AppUtils.logDebug(PersonalInfoFragment.TAG, "" + id);
            // The position, not the item id, goes to districtAdapter.getDistrictCode; the id is
            // only logged.
            fragment.loadAreas(fragment.districtAdapter.getDistrictCode(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
