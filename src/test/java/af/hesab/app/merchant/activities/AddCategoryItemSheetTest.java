/*
 * The category's items screen is built from openCategory's intent after stock seeds the server.
 * One test drives the add-item sheet through its validation toasts to a saved item. The other taps
 * an out-of-stock item and reads the local basket database.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.MainActivityTest.openCategory;
import static af.hesab.app.merchant.activities.MainActivityTest.signIn;
import static af.hesab.app.merchant.activities.MainActivityTest.stock;
import static af.hesab.app.merchant.activities.SignedInMerchant.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Catalogue items: adding one with a photo, and an item out of stock staying out of the basket. */
@RunWith(RobolectricTestRunner.class)
public class AddCategoryItemSheetTest {

    static CategoryItemsActivity items(String category) throws InterruptedException {
        CategoryItemsActivity items =
                Robolectric.buildActivity(CategoryItemsActivity.class, openCategory(category)).setup().get();
        RecyclerView list = items.findViewById(R.id.rvCategoryItems);
        // Waits until at least one item row is shown, then lays the list out so rows can be
        // reached with getChildAt.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        BasketActivityTest.layout(list);
        return items;
    }

    @Test
    public void newItemWithPhotoAndPricesReachesTheServer() throws InterruptedException {
        ServerState.User user = signIn("0704000001");
        int categoryId = stock(user, "Fruit", "Apple", 100, 5).categoryId;
        CategoryItemsActivity items = items("Fruit");
        items.findViewById(R.id.fapAddCategoryItem).performClick();
        Intent open = shadowOf(items).getNextStartedActivity();
        AddCategoryItemSheet sheet = Robolectric.buildActivity(AddCategoryItemSheet.class, open).setup().get();

        ((EditText) sheet.findViewById(R.id.etItemName)).setText("Banana");
        ((EditText) sheet.findViewById(R.id.etItemCostPrice)).setText("0");
        sheet.findViewById(R.id.btnAddItem).performClick();
        assertEquals(sheet.getString(R.string.item_cost_zero), ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.etItemCostPrice)).setText("30");
        ((EditText) sheet.findViewById(R.id.etItemSellPrice)).setText("45.5");
        ((EditText) sheet.findViewById(R.id.etItemAmount)).setText("12");
        ((Spinner) sheet.findViewById(R.id.spItemUnit)).setSelection(2);
        ((EditText) sheet.findViewById(R.id.etDescription)).setText("ripe");
        sheet.findViewById(R.id.btnAddItem).performClick();
        // With the fields valid, the missing image is the next rejection.
        assertEquals(sheet.getString(R.string.select_image_itme), ShadowToast.getTextOfLatestToast());

        AddCategoryActivityTest.takePhoto(sheet, R.id.ivItemImage);
        sheet.findViewById(R.id.btnAddItem).performClick();
        idleUntil(sheet::isFinishing);

        ServerState.Item saved = null;
        for (ServerState.Item i : TestMyApp.server.state().items.values()) {
            if (i.categoryId == categoryId && i.itemName.equals("Banana")) {
                saved = i;
            }
        }
        // The text "30" is stored as 30.0 and "45.5" unchanged.
        assertEquals(30.0, saved.costPrice, 0.001);
        assertEquals(45.5, saved.sellPrice, 0.001);
        assertEquals(12, saved.itemAmount);
        assertEquals(2, saved.unitId);
        assertEquals("ripe", saved.description);
    }

    @Test
    public void itemOutOfStockIsNotPutInTheBasket() throws InterruptedException {
        ServerState.User user = signIn("0704000002");
        // The last argument 0 seeds Apple with no stock.
        stock(user, "Fruit", "Apple", 100, 0);
        CategoryItemsActivity items = items("Fruit");
        RecyclerView list = items.findViewById(R.id.rvCategoryItems);
        // Tapping a row's sceneRoot is what tries to put the item in the basket.
        list.getChildAt(0).findViewById(R.id.sceneRoot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items.getString(R.string.this_item_is_not_available_in_stcok), ShadowToast.getTextOfLatestToast());
        // The basket database is opened around the read and closed afterwards; an empty list shows
        // the item was not added.
        items.basketDb.open();
        assertEquals(0, items.basketDb.getAll().size());
        items.basketDb.close();
    }
}
