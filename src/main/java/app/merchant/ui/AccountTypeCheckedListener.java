/*
 * Shows or hides the fragment's bank-account layouts when a toggle changes. The spinner's first
 * position decides which pair of layouts appears.
 */
package app.merchant.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class AccountTypeCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    public final BusinessInfoFragment accountFragment;

    public AccountTypeCheckedListener(BusinessInfoFragment accountFragment) { this.accountFragment = accountFragment; }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each branch sets one or two views directly and leaves one more in layout, which gets
        // this visibility at the end.
        int visibility;
        LinearLayout layout;
        if (isChecked) {
            visibility = View.VISIBLE;
            // When checked at position 0, llSpBanks and llAziziAccount are shown; at any other
            // position, llMpaisaAccount and llSpBanks are shown.
            if(accountFragment.spBanks.getSelectedItemPosition()==0) {
                accountFragment.llSpBanks.setVisibility(View.VISIBLE);
               layout = accountFragment.llAziziAccount;
            }
            else {
               accountFragment.llMpaisaAccount.setVisibility(View.VISIBLE);
               layout = accountFragment.llSpBanks;

            }

        } else {

           // Unchecking hides all three layouts: two here and llMpaisaAccount through layout.
           visibility = View.GONE;
           accountFragment.llSpBanks.setVisibility(View.GONE);
            accountFragment.llAziziAccount.setVisibility(View.GONE);
           layout = accountFragment.llMpaisaAccount;
        }
        layout.setVisibility(visibility);
    }
}
