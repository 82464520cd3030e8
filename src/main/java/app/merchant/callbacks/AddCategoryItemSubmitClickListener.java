/*
 * Submit button handler of AddCategoryItemSheet that branches on the sheet's operation: 4 adds an
 * item, 3 edits one, and any other value does nothing. Adding needs valid input and a network
 * connection before accessCreateItem runs with the selected image. Editing needs a valid form,
 * then either uploads the new image through accessUpdateItem or, with no image selected, saves
 * only the field changes.
 */
package app.merchant.callbacks;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AddCategoryItemSheet;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class AddCategoryItemSubmitClickListener implements View.OnClickListener {
    public final AddCategoryItemSheet sheet;

    public AddCategoryItemSubmitClickListener(AddCategoryItemSheet addCategoryItemSheet) {
        this.sheet = addCategoryItemSheet;
    }

    @Override
    public void onClick(View view) {
        Log.d(AddCategoryItemSheet.getTag(), "onClick: operation: " + this.sheet.operation);
        if (this.sheet.operation == 4) {
            Log.d(AddCategoryItemSheet.getTag(), "onClick: operation: ADD_CATEGORY_ITEM=4");
            if (AddCategoryItemSheet.accessIsInputValid(this.sheet)) {
                Log.d(AddCategoryItemSheet.getTag(), "onClick: ");
                // Only the add path checks connectivity here; without a connection a toast is
                // shown and nothing is sent.
                if (this.sheet.app.isNetworkConnected()) {
                    AddCategoryItemSheet.accessCreateItem(this.sheet, this.sheet.selectedImage);
                } else {
                    Toast.makeText(this.sheet.app, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The two checks are separate ifs, but operation holds one value, so at most one branch
        // runs per click.
        if (this.sheet.operation == 3) {
            Log.d(AddCategoryItemSheet.getTag(), "onClick: operation: EDIT_CATEGORY_ITEM=3");
            if (AddCategoryItemSheet.accessIsFormValid(this.sheet)) {
                File imageFile = this.sheet.selectedImage;
                if (imageFile != null) {
                    AddCategoryItemSheet.accessUpdateItem(this.sheet, imageFile);
                } else {
                    AddCategoryItemSheet.accessSaveItemChanges(this.sheet);
                }
            }
        }
    }
}
