/*
 * Keeps BusinessInfoFragment.ownerShip in step with the ownership radio group, storing "private"
 * or "rental". Any other checked id, including -1 when the group is cleared, leaves the previous
 * value untouched.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;

import android.widget.RadioGroup;

public class OwnershipChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final BusinessInfoFragment form;

    public OwnershipChangeListener(BusinessInfoFragment form) {
        this.form = form;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbprivateOwnerShip) {
            form.ownerShip = "private";
        } else if (checkedId == R.id.rbrentalOwnerShip) {
            form.ownerShip = "rental";
        }
    }
}
