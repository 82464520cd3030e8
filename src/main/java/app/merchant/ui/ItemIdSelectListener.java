package app.merchant.ui;

import app.common.AppUtils;

import android.view.View;
import android.widget.AdapterView;

/**
 * Origin province spinner: ignores position 0 (the placeholder). Any other selection loads the
 * origin districts of the province whose id is the selected item id.
 */
public class ItemIdSelectListener implements AdapterView.OnItemSelectedListener {
    public final PersonalInfoFragment fragment;

    public ItemIdSelectListener(PersonalInfoFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position > 0) {
            AppUtils.logDebug(PersonalInfoFragment.TAG, "" + id);
            fragment.loadOriginDistricts("" + id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
