/*
 * Shows BusinessInfoFragment's etOtherType field only while the selected spinner row has id 43;
 * any other id, including moving off that row, hides it again.
 */
package app.merchant.ui;

import android.view.View;
import android.widget.AdapterView;

public class FieldVisibilityListener implements AdapterView.OnItemSelectedListener {

    private final BusinessInfoFragment accountFragment;

    public FieldVisibilityListener(BusinessInfoFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (id == 43L)
            accountFragment.etOtherType.setVisibility(View.VISIBLE);
        else
            accountFragment.etOtherType.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
