package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;

import android.view.View;

import java.io.File;

public class AddCategoryImageClickListener implements View.OnClickListener {
    private final AddCategoryActivity activity;

    public AddCategoryImageClickListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    // Saves the category: inserts a new one or updates the existing one.
    @Override
    public void onClick(View view) {
        // Operation 4 needs full validation and always uploads; operation 3 needs only a name. Any
        // other value does nothing.
        if (activity.operation == 4) {
            // insert new item
            if (AddCategoryActivity.callIsInputValid(activity)) {
                AddCategoryActivity.callUploadImage(activity, activity.imageFile);
            }
        }
        if (activity.operation == 3) {
            // update existing item
            if (AddCategoryActivity.callIsNameEntered(activity)) {
                File imageFile = activity.imageFile;
                // The image is sent only when a new file was chosen; otherwise just the name is
                // updated.
                if (imageFile != null) { // Update with image
                    AddCategoryActivity.callUpdateCategoryWithImage(activity, imageFile);
                } else { // Update without image
                    AddCategoryActivity.callUpdateCategoryName(activity);
                }
            }
        }
    }
}
