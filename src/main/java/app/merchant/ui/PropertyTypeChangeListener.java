package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.widget.RadioGroup;

/**
 * Maps the selected radio button to form.licenceType. Values are stored exactly as written,
 * including the capitalised "Municipility".
 */
public class PropertyTypeChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final BusinessInfoFragment form;

    public PropertyTypeChangeListener(BusinessInfoFragment form) {
        this.form = form;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any unmatched id, such as -1 when the group is cleared, keeps the previous value.
        if (checkedId == R.id.rbAisaType) {
            form.licenceType = "aisa";
        } else if (checkedId == R.id.rbMunicipility) {
            form.licenceType = "Municipility";
        } else if (checkedId == R.id.rbOtherType) {
            form.licenceType = "other";
        }
    }
}
