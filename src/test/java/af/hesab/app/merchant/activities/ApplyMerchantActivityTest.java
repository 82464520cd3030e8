/*
 * Robolectric tests walk a signed-in user through the three-page merchant application and check
 * the screens, the shared `TestMyApp.server` state and the `AuthPrefs` flags at each stage. On the
 * first two pages each test fills fields and spinners through small helpers: `page` finds a pager
 * fragment's view, `type` fills a field, `pickFirst` waits for a spinner to load and chooses from
 * it, and `toast` resolves the expected message. The third page is driven through `pick`, which
 * feeds a picked file back to the files fragment and waits for its upload toast. Each test calls
 * `signIn` before building the activity, because the activity reads the login and merchant state
 * as it starts.
 */
package af.hesab.app.merchant.activities;

import static af.hesab.app.merchant.activities.LinkMerchantAccountActivityTest.idleUntil;
import static af.hesab.app.merchant.activities.LinkMerchantAccountActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import app.common.AuthPrefs;
import app.merchant.ui.BusinessInfoFragment;
import app.merchant.ui.MerchantFilesFragment;
import app.merchant.ui.PersonalInfoFragment;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Jobs 11-13 and 15: applying for a merchant account in three steps, and signing out meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class ApplyMerchantActivityTest {

    /**
     * Returns the view of the first fragment of the given class that the support fragment manager
     * holds. If no such fragment exists it fails with an `AssertionError` naming the class, which
     * is easier to read than a later null dereference. A fragment that exists but has no view yet
     * gives back null.
     */
    static <T extends Fragment> View page(ApplyMerchantActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Only sets the text; it fires no click or focus change. It throws `ClassCastException` if the
     * id is not an `EditText`.
     */
    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Waits for the list the spinner is filled from, then picks its first real entry. */
    static void pickFirst(View page, int id) throws InterruptedException {
        Spinner spinner = page.findViewById(id);
        try {
            // The count must exceed 1 because position 0 is not a real entry. An adapter with only
            // that entry still counts as empty, since the list is still loading.
            idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        } catch (AssertionError e) {
            // Rethrows with the spinner's resource entry name, so a timeout says which list never
            // filled.
            throw new AssertionError(page.getResources().getResourceEntryName(id) + " stays empty");
        }
        spinner.setSelection(1);
        // Runs whatever the selection posted to the main looper before the caller moves on to the
        // next spinner or clicks Next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast(int id) {
        // Returns the application's string for the id, which tests compare with `ShadowToast`'s
        // latest text.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void newUserAppliesInTwoStepsAndReachesTheUploadStep() throws Exception {
        // The returned server user is kept so the test can look up, by its `merchantId`, the
        // merchant record the save creates.
        ServerState.User u = signIn("0703300031");
        ApplyMerchantActivity a = Robolectric.buildActivity(ApplyMerchantActivity.class).setup().get();
        assertEquals(0, a.pager.getCurrentItem());

        View personal = page(a, PersonalInfoFragment.class);
        type(personal, R.id.etFirstName, "Karim");
        type(personal, R.id.etfName, "Rahim");
        type(personal, R.id.etNationalID, "NID-4455");
        type(personal, R.id.etPhoneUser, "0703300031");
        type(personal, R.id.etEmailAddress, "karim@example");
        personal.findViewById(R.id.btnNext).performClick();
        // The email check fires while no spinner has been picked yet. That shows the email is
        // validated before the area fields are.
        assertEquals(toast(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        type(personal, R.id.etEmailAddress, "karim@example.com");
        // Every area spinner except `spVillage` is picked, so the next Next click is refused for
        // the village alone with `select_an_area`.
        for (int id : new int[]{R.id.spProvinces, R.id.spDistricts, R.id.spProvincesP, R.id.spDistrictsP, R.id.spVillageP}) {
            pickFirst(personal, id);
        }
        personal.findViewById(R.id.btnNext).performClick();
        assertEquals(toast(R.string.select_an_area), ShadowToast.getTextOfLatestToast());
        pickFirst(personal, R.id.spVillage);
        personal.findViewById(R.id.btnNext).performClick();
        // Lets the pager apply the page change before the assertion reads `getCurrentItem`.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.pager.getCurrentItem());

        View business = page(a, BusinessInfoFragment.class);
        type(business, R.id.etTIN, "TIN-9");
        type(business, R.id.etStoreName, "Karim Store");
        type(business, R.id.etStoreNameDari, "Dokan-e Karim");
        type(business, R.id.etBusinessPhone, "0703300032");
        type(business, R.id.etStoreAddress, "Street 4");
        for (int id : new int[]{R.id.spProvinces, R.id.spDistricts, R.id.spStoreType, R.id.spOwnerShipTypes,
                R.id.spLicenceTypes, R.id.spBusinessType}) {
            pickFirst(business, id);
        }
        type(business, R.id.etLongitude, "69.1");
        business.findViewById(R.id.btnSaveBusinessInfo).performClick();
        // With a longitude but no latitude the save is refused locally. The next assertion
        // confirms no merchant record reached the server.
        assertEquals(toast(R.string.enter_latitude), ShadowToast.getTextOfLatestToast());
        assertFalse(TestMyApp.server.state().merchants.containsKey(u.merchantId));

        type(business, R.id.etLatitude, "34.5");
        business.findViewById(R.id.btnSaveBusinessInfo).performClick();
        // The save goes through the server, so the test waits until the pager reaches page 2
        // instead of asserting at once.
        idleUntil(() -> a.pager.getCurrentItem() == 2);

        ServerState.Merchant m = TestMyApp.server.state().merchantOf(u);
        JsonObject sent = m.application;
        assertEquals("NID-4455", sent.get("nationalId").getAsString());
        assertEquals("Karim", sent.get("name").getAsString());
        assertEquals("Rahim", sent.get("fatherName").getAsString());
        assertEquals("karim@example.com", sent.get("email").getAsString());
        // The district and village ids come from the first real entries that `pickFirst` chose.
        assertEquals("101", sent.get("curDistrictId").getAsString());
        assertEquals("10101", sent.get("curVillageId").getAsString());
        assertEquals("Karim Store", sent.get("storeName").getAsString());
        assertEquals("TIN-9", sent.get("tin").getAsString());
        assertEquals("34.5", sent.get("gpsLat").getAsString());
        assertEquals("69.1", sent.get("gpsLon").getAsString());
        AuthPrefs prefs = AuthPrefs.getInstance(a);
        assertEquals(m.merchantId, prefs.getMerchantId());
        assertEquals(0, prefs.getMerchantActive());
        // After the first two pages the signup process is 1 and the merchant is inactive. The
        // upload test shows the final save raising the process to 2.
        assertEquals(1, prefs.getMerchantSignupProcess());
    }

    /** The gallery (1002) or the file manager (11132) hands back the file the user picked. */
    static void pick(ApplyMerchantActivity a, MerchantFilesFragment files, int button, int request, String name)
            throws Exception {
        // Writes a three-byte temp file. For request 1002 the fragment gets a content URI, and the
        // shadow resolver answers a query on it with a cursor whose `DATA` column holds the temp
        // file's path. Any other request code gets the plain file URI.
        java.io.File f = java.io.File.createTempFile("pick", name);
        java.nio.file.Files.write(f.toPath(), new byte[]{1, 2, 3});
        android.net.Uri uri = android.net.Uri.fromFile(f);
        if (request == 1002) {
            uri = android.net.Uri.parse("content://gallery.test/images/" + f.getName());
            RoboCursor cursor = new RoboCursor();
            cursor.setColumnNames(java.util.Collections.singletonList(MediaStore.Images.Media.DATA));
            cursor.setResults(new Object[][]{{f.getPath()}});
            shadowOf(a.getContentResolver()).setCursor(uri, cursor);
        }
        // The button is clicked before the result is handed over, because request 1002 serves
        // three different buttons. The click is therefore what decides which slot the file fills.
        files.getView().findViewById(button).performClick();
        // The toast count is taken before the result so the wait below ends only on a new toast,
        // not on a "File uploaded" left from an earlier pick.
        int before = ShadowToast.shownToastCount();
        files.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        assertEquals("File uploaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingMerchantUploadsTheDocumentsThenWaitsForActivation() throws Exception {
        ServerState.User u = signIn("0703300033");
        ServerState.Merchant m;
        // The merchant is added while the state object's monitor is held, the same lock other
        // helpers take before touching server state.
        synchronized (TestMyApp.server.state()) {
            m = TestMyApp.server.state().addMerchant(u);
        }
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setMerchantId(m.merchantId);
        prefs.setMerchantActive(0);
        ApplyMerchantActivity a = Robolectric.buildActivity(ApplyMerchantActivity.class).setup().get();
        // A stored merchant id with active 0 makes the activity open directly on the upload page
        // (index 2).
        assertEquals(2, a.pager.getCurrentItem());
        // Keeps the last `MerchantFilesFragment` found; the test assumes one is present.
        MerchantFilesFragment files = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MerchantFilesFragment) {
                files = (MerchantFilesFragment) f;
            }
        }
        pick(a, files, R.id.ivProfileUser, 1002, ".jpg");
        pick(a, files, R.id.btnSelectFileNID, 1002, ".png");
        files.getView().findViewById(R.id.btnSave).performClick();
        // With only the profile and NID files uploaded, saving is refused for the missing licence
        // photo.
        assertEquals(toast(R.string.select_licence_photo), ShadowToast.getTextOfLatestToast());

        pick(a, files, R.id.btnSelectFileLicence, 1002, ".jpg");
        pick(a, files, R.id.btnSelectContractFile, 11132, ".pdf");
        // The key order matches the order of the picks, so the server keeps the files in insertion
        // order, e.g. profile, nid, licence, contract.
        assertEquals(java.util.Arrays.asList("profile", "nid", "licence", "contract"), new java.util.ArrayList<>(m.files.keySet()));
        // The profile upload also becomes the user's profile image on the server.
        assertEquals(m.files.get("profile"), u.profileImage);

        files.getView().findViewById(R.id.btnSave).performClick();
        // A complete save raises the signup process from 1 to 2, opens the activation screen and
        // finishes this activity.
        assertEquals(2, prefs.getMerchantSignupProcess());
        assertEquals(MerchantActivationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void signingOutWhileApplyingReturnsToTheWelcomePage() throws Exception {
        signIn("0703300034");
        ApplyMerchantActivity a = Robolectric.buildActivity(ApplyMerchantActivity.class).setup().get();
        // Sign-out goes through a confirmation dialog, so the menu click alone changes nothing
        // until the positive button is pressed.
        shadowOf(a).clickMenuItem(R.id.btnSignOut);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted sign-out work before checking that the login is cleared and the welcome
        // page was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AuthPrefs.getInstance(a).isLoggedIn());
        assertEquals(WelcomePageActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
