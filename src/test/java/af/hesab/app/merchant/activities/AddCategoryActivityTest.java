/*
 * The tests sign in through MainActivityTest helpers, then open My Shop as page 1 of
 * MainActivity's pager and drive AddCategoryActivity. Each result is checked both on screen and in
 * TestMyApp.server's stored categories and items. Server calls finish asynchronously, so idleUntil
 * waits for the screen or the list to change. takePhoto is also used by the item sheet test.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.MainActivityTest.signIn;
import static af.hesab.app.merchant.activities.MainActivityTest.stock;
import static af.hesab.app.merchant.activities.SignedInMerchant.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Adding, renaming and deleting a shop category from the My Shop page. */
@RunWith(RobolectricTestRunner.class)
public class AddCategoryActivityTest {

    /** Picks an entry of the popup menu the last click opened. */
    static void pickFromPopup(int position) {
        // Idling first lets the popup from the last click show; its content view is a ListView of
        // entries.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idles again so work posted by the item click runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the image, picks the camera from the popup and hands back the photo the camera took. */
    static void takePhoto(Activity screen, int imageView) {
        // Storage and camera are granted ahead of time, so the tap goes to the popup and entry 0,
        // the camera, starts the capture intent without a permission request.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(imageView).performClick();
        pickFromPopup(0);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo comes back as a 64×48 bitmap in the "data" extra, delivered with RESULT_OK.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo);
    }

    static MainActivity myShop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static RecyclerView shownCategories(MainActivity main, int count) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.rvCategory);
        // Waits until the adapter shows exactly count rows, then lays the list out so getChildAt
        // returns row views.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        BasketActivityTest.layout(list);
        return list;
    }

    @Test
    public void newCategoryNeedsANameAndAPhotoThenReachesTheServer() throws InterruptedException {
        ServerState.User user = signIn("0703000001");
        MainActivity main = myShop();
        main.findViewById(R.id.fabAddCategory).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Adding opens the sheet with operation 4; editing uses 3.
        assertEquals(4, open.getIntExtra("operation", 0));
        AddCategoryActivity add = Robolectric.buildActivity(AddCategoryActivity.class, open).setup().get();
        // A second sheet is built only to test the outside tap, so add stays open for the rest of
        // the test.
        AddCategoryActivity dismissed = Robolectric.buildActivity(AddCategoryActivity.class, open).setup().get();
        dismissed.findViewById(R.id.touch_outside).performClick();
        assertTrue(dismissed.isFinishing());

        // Validation order: the name is checked first, then the image.
        add.findViewById(R.id.btnCreate).performClick();
        assertEquals(add.getString(R.string.enter_category_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etCategoryName)).setText("Drinks");
        add.findViewById(R.id.btnCreate).performClick();
        assertEquals(add.getString(R.string.select_image_category), ShadowToast.getTextOfLatestToast());

        takePhoto(add, R.id.ivCategoryImage);
        add.findViewById(R.id.btnCreate).performClick();
        // The upload completes asynchronously, and the sheet finishes only when it does.
        idleUntil(add::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        ServerState.Category saved = null;
        // The loop keeps the last category whose merchantId matches; a fresh sign-in number gives
        // this merchant just the one category.
        for (ServerState.Category c : TestMyApp.server.state().categories.values()) {
            if (c.merchantId == user.merchantId) {
                saved = c;
            }
        }
        assertEquals("Drinks", saved.nameEn);
        assertFalse(saved.image.isEmpty());
    }

    @Test
    public void categoryIsRenamedWithoutANewPhotoAndThenDeleted() throws InterruptedException {
        ServerState.User user = signIn("0703000002");
        // Seeds a Fruit category holding Apple; its id is used to check the server after the
        // rename and the delete.
        int id = stock(user, "Fruit", "Apple", 100, 5).categoryId;
        MainActivity main = myShop();
        RecyclerView list = shownCategories(main, 1);

        list.getChildAt(0).findViewById(R.id.ivMore).performClick();
        // In the row's popup, entry 0 edits and entry 1 deletes.
        pickFromPopup(0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(3, edit.getIntExtra("operation", 0));
        AddCategoryActivity sheet = Robolectric.buildActivity(AddCategoryActivity.class, edit).setup().get();
        EditText name = sheet.findViewById(R.id.etCategoryName);
        assertEquals("Fruit", name.getText().toString());
        name.setText("Fresh fruit");
        sheet.findViewById(R.id.btnCreate).performClick();
        idleUntil(sheet::isFinishing);
        assertEquals("Fresh fruit", TestMyApp.server.state().categories.get(id).nameEn);
        // The sheet's result is fed back to MainActivity, which refreshes the list with the new
        // name.
        shadowOf(main).receiveResult(edit, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        BasketActivityTest.layout(list);
        assertEquals("Fresh fruit",
                ((TextView) list.getChildAt(0).findViewById(R.id.tvCategoryName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ivMore).performClick();
        pickFromPopup(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertNull(TestMyApp.server.state().categories.get(id));
        // Deleting the category also leaves no server item pointing at it.
        assertTrue(TestMyApp.server.state().items.values().stream().noneMatch(i -> i.categoryId == id));
    }
}
