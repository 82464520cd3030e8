package app.merchant.ui;

import app.common.AppUtils;

import android.view.View;
import android.widget.AdapterView;

/**
 * Origin district spinner: ignores position 0 (the placeholder). Any other selection loads the
 * origin areas of the chosen district, by its code.
 */
public class OriginDistrictSpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final PersonalInfoFragment fragment;

    public OriginDistrictSpinnerItemSelectListener(PersonalInfoFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position > 0) {
            String districtCode = fragment.originDistrictAdapter.getDistrictCode(position);
            AppUtils.logDebug(PersonalInfoFragment.TAG, districtCode);
            fragment.loadOriginAreas(districtCode);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
