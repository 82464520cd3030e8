package app.merchant.callbacks;

import af.hesab.app.merchant.activities.AddCategoryActivity;

import android.view.View;

/**
 * Opens the camera/gallery popup of {@link AddCategoryActivity} when its image is tapped.
 */
public class AddCategoryClickListener implements View.OnClickListener {
    public final AddCategoryActivity activity;

    public AddCategoryClickListener(AddCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPopupMenu(view);
    }
}
