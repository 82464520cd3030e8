/*
 * Gathers a merchant application across three pager pages (personal details, business details,
 * files) and submits it. Two interface callbacks receive form values: onMerchantInfo stores the
 * personal fields in merchant and moves to the next page, while onMerchantDetails stores the
 * business fields and calls submitMerchantData. That method builds JSON from merchant, encrypts it
 * with the session key and enqueues an asynchronous call. merchant is the shared state across
 * pages; it is saved to the instance bundle and restored in onCreate, where stored paths are
 * turned back into File objects. onCreate opens the upload page directly when the session shows a
 * merchant id that is not yet active, and back presses on the first page or the upload step need a
 * second press.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.AppType;
import af.hesab.app.merchant.model.Area;
import af.hesab.app.merchant.model.District;
import af.hesab.app.merchant.model.Merchant;
import af.hesab.app.merchant.model.Province;
import af.hesab.app.merchant.model.StoreType;
import af.hesab.app.merchant.view.StepperIndicator;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.merchant.callbacks.ApplyMerchantCallback;
import app.merchant.callbacks.ApplyMerchantCancelListener;
import app.merchant.callbacks.ApplyMerchantConfirmListener;
import app.merchant.callbacks.ApplyMerchantEnableRunnable;
import app.merchant.callbacks.ApplyMerchantPageChangeListener;
import app.merchant.callbacks.ApplyMerchantStepListener;
import app.adapters.FragmentsPagerAdapter;
import app.merchant.ui.PersonalInfoFragment;
import app.merchant.ui.MerchantFilesFragment;
import app.merchant.ui.BusinessInfoFragment;
import app.merchant.callbacks2.MerchantDetailsCallback;
import app.merchant.callbacks2.BooleanValueCallback;
import app.merchant.callbacks2.MerchantInfoCallback;
import app.network.ApiClient;
import app.network.NetworkManager;
import app.common.Marker;
import app.common.RsaKeyEncryptor;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.RequestQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyMerchantActivity extends AppCompatActivity implements MerchantInfoCallback,
        MerchantDetailsCallback, Marker, BooleanValueCallback {

    public static final String TAG = ApplyMerchantActivity.class.getSimpleName();

    public String READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;

    public NetworkManager appContainer;
    public RequestQueue networkClient;
    public MyApp app;
    /**
     * Never null after onCreate: it is either restored from the bundle or a new Merchant.
     */
    public Merchant merchant;

    public StepperIndicator stepper;
    public ViewPager pager;

    public FragmentsPagerAdapter pagerAdapter;
    public AuthPrefs session;

    // Progress notification.
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public ProgressDialog progressDialog;
    /**
     * Set true only in onCreate when the screen opens on the upload page; onBackPressed reads it.
     */
    public boolean isUploadStep = false;
    // True until the first back press; a second press within the delay leaves the screen.
    public boolean firstBackPress = true;

    // Accessors used by the request and dialog callbacks.
    public static void hideProgress(ApplyMerchantActivity activity) {
        activity.dismissProgress();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Opens the activation screen and closes this one only when activated is true and a positive
     * merchant id is stored. activated is unboxed, so a null value throws NullPointerException.
     */
    @Override
    public void onBooleanValue(Boolean activated) {
        if (activated) {
            if (session.getMerchantId() > 0) {
                Intent intent = new Intent(this, MerchantActivationActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Creates a new dialog only when none is showing, so a second call while one is up keeps the
     * first message.
     */
    public final void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Numeric values are prefixed with "" so they go out as strings, and the ids come from the
     * Province, District, Area, StoreType and AppType objects set in the two callbacks. The whole
     * object is encrypted and sent as {"data": ciphertext}; a JSONException is printed and the
     * call still goes out.
     */
    public final void submitMerchantData() {
        JSONObject data = new JSONObject();
        JSONObject newEnc_data = new JSONObject();
        try {
            // Many keys read a Merchant getter whose name differs from the key; for example,
            // "nationalId" reads getName(), which onMerchantInfo fills from nationalId. Each pairing
            // follows the setters used in the two callbacks, so change both sides together.
            data.put("userid", "" + session.getUserId());
            data.put("nationalId", merchant.getName());
            data.put("name", merchant.getPostalCode());
            data.put("fatherName", merchant.getAccountNumber());
            // For example, a province id of 5 is sent as the string "5".
            data.put("provinceId", "" + merchant.getOriginProvince().getProvinceId());
            data.put("districtId", "" + merchant.getOriginDistrict().getCode());
            data.put("villageId", "" + merchant.getSecondArea().getCode());
            data.put("curProvinceId", "" + merchant.getProvince().getProvinceId());
            data.put("curDistrictId", "" + merchant.getDistrict().getCode());
            data.put("curVillageId", "" + merchant.getArea().getCode());
            data.put("phone", merchant.getStoreName());
            data.put("businessPhone", merchant.getFullName());
            data.put("email", merchant.getTaxId());
            data.put("storeTypeId", "" + merchant.getStoreType().getStoreTypeId());
            data.put("otherStoreType", merchant.getCategory());
            data.put("ownership", merchant.getStatus());
            data.put("storeName", merchant.getLatitude());
            data.put("storeDariName", merchant.getLongitude());
            data.put("licenceType", merchant.getLevel());
            data.put("tin", "" + merchant.getOwnerPhone());
            data.put("bnsProvinceId", "" + merchant.getWorkProvince().getProvinceId());
            data.put("bnsDistrictId", "" + merchant.getWorkDistrict().getCode());
            data.put("bnsStreet", merchant.getOpeningHours());
            data.put("licenceNumber", merchant.getLevel());
            data.put("gpsLat", merchant.getEmail());
            data.put("gpsLon", merchant.getMobile());
            data.put("appType", "" + merchant.getAppType().getType());
            data.put("tagBill", merchant.getScore());
            // Logs the byte length of the plain JSON text in the platform default charset.
            AppUtils.logDebug(TAG, "Data size::: " + new String(data.toString().getBytes().length + ""));
            AppUtils.logDebug(TAG, "Clear Data::: " + data.toString());
            String jj = app.encryptWithSessionKey(data.toString());
            newEnc_data.put("data", jj);
            AppUtils.logDebug(TAG, jj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String sL = AppUtils.getLanguageCode(this);
        final String SESSION_TOKEN = session.getSessionToken();
        // encryptAndStore runs before getNewKeyRsa is read two lines below; keep that order.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());

        final String NEW_KEY_RSA_ENC = session.getNewKeyRsa();
        // The body is the wrapper object, not the plain data, sent as application/json text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), newEnc_data.toString());
        AppUtils.logDebug(TAG, newEnc_data.toString());
        // Language, token and RSA-wrapped key are passed in the order the applyMerchant interface
        // method takes them.
        Call<String> request = ApiClient.createApiService().applyMerchant(sL, SESSION_TOKEN, NEW_KEY_RSA_ENC, body);
        AppUtils.logDebug(TAG, "Key: " + (NEW_KEY_RSA_ENC != null ? "<hidden>" : "null"));
        AppUtils.logDebug(TAG, "Token: " + (SESSION_TOKEN != null ? "<hidden>" : "null"));
        // Asynchronous; the dialog shown in onMerchantDetails stays up until dismissProgress runs,
        // for example through hideProgress.
        request.enqueue(new ApplyMerchantCallback(this));
    }

    /**
     * Shows a dialog, copies each value into merchant through the setter that submitMerchantData
     * later reads, then submits at once without moving the pager. District objects get an empty
     * second argument.
     */
    @Override
    public void onMerchantDetails(String tin, String storeName, String storeNameDari, String businessPhone,
                                  int workProvince, String workDistrict, String address,
                                  int storeTypeId, int ownershipId, int licenceTypeId, String otherStoreType,
                                  int appTypeId, String longitude, String latitude, int paysElectricityBill) {
        showProgress(getString(R.string.going_to_next_step));
        merchant.setOwnerPhone(tin);
        merchant.setLatitude(storeName);
        merchant.setLongitude(storeNameDari);
        merchant.setFullName(businessPhone);
        merchant.setWorkProvince(new Province(workProvince));
        merchant.setWorkDistrict(new District(workDistrict, ""));
        merchant.setOpeningHours(address);
        merchant.setStoreType(new StoreType(storeTypeId));
        merchant.setStatus(ownershipId);
        merchant.setLevel(licenceTypeId);
        merchant.setCategory(otherStoreType);
        merchant.setAppType(new AppType(appTypeId));
        merchant.setMobile(longitude);
        merchant.setEmail(latitude);
        merchant.setScore(paysElectricityBill);

        submitMerchantData();

        // Runs after the call is queued, so it logs the stored value, not a server result.
        Log.d(TAG, "KK: " + merchant.getScore());
    }

    /**
     * Copies the personal fields into merchant using the pairings that submitMerchantData reads.
     * The dialog is shown and then dismissed within this same call.
     */
    @Override
    public void onMerchantInfo(String firstName, String fatherName, String nationalId,
                               String phone, String email, int provinceId, String districtCode,
                               String areaCode, int originProvinceId, String originDistrictCode, String originAreaCode) {
        showProgress(getString(R.string.going_to_next_step));
        merchant.setPostalCode(firstName);
        merchant.setAccountNumber(fatherName);
        merchant.setTaxId(email);
        merchant.setName(nationalId);
        merchant.setStoreName(phone);
        merchant.setProvince(new Province(provinceId));
        merchant.setDistrict(new District(districtCode, ""));
        merchant.setArea(new Area(areaCode, ""));
        merchant.setOriginProvince(new Province(originProvinceId));
        merchant.setOriginDistrict(new District(originDistrictCode, ""));
        merchant.setSecondArea(new Area(originAreaCode, ""));

        // Moves one page forward from wherever the pager is, for example from 0 to 1.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        dismissProgress();
    }

    /**
     * Only true attaches a step listener to the stepper; with false the stepper gets no listener
     * from here.
     */
    public void showStepForStatus(boolean status) {
        if (status) {
            Log.d("My", "6");
            stepper.addStepListener(new ApplyMerchantStepListener(this));
        } else {
            Log.d("My", "10");
        }
    }

    /**
     * Wraps the path string only; it does not check that the file exists.
     */
    public File toFile(String fileName) {
        return new File(fileName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get global application context.
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();

        setContentView(R.layout.activity_apply_merchant);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.apply_for_merchant);

        // Obtain application singletons.
        appContainer = NetworkManager.getInstance();

        // Global request queue.
        networkClient = appContainer.getRequestQueue();

        // Create persistent app data store.
        session = AuthPrefs.getInstance(this);

        // Set up the notification.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(getString(R.string.upload_file))
                .setContentText(getString(R.string.upload_in_progress))
                .setSmallIcon(R.mipmap.ic_launcher);

        // Merchant data.
        if (savedInstanceState != null) {
            // Parcelable restore.
            merchant = savedInstanceState.getParcelable("merchant");

            if (merchant != null) {
                Log.d(TAG, "savedInstanceState: merchant is not null");

                // The string fields hold file paths; each non-null one becomes the front image,
                // back image or certificate File, and a null path leaves that file unset.
                if (merchant.getRegistrationCode() != null) {
                    merchant.setFrontImage(toFile(merchant.getRegistrationCode()));
                }

                if (merchant.getShortName() != null) {
                    merchant.setBackImage(toFile(merchant.getShortName()));
                }

                if (merchant.getIban() != null) {
                    merchant.setCertificateFile(toFile(merchant.getIban()));
                }
            } else {
                Log.d(TAG, "savedInstanceState: merchant is null");

                // A bundle without a saved merchant falls back to an empty one, same as a fresh
                // start.
                merchant = new Merchant();
            }
        } else {
            Log.d(TAG, "no savedInstanceState");

            merchant = new Merchant();
        }

        stepper = (StepperIndicator) findViewById(R.id.siSteps);
        pager = (ViewPager) findViewById(R.id.pager);

        // The order of adds fixes the page indexes (0 personal, 1 business, 2 files), which the
        // jump to index 2 and the three labels below rely on.
        List<Fragment> fragments = new ArrayList<>();

        PersonalInfoFragment personalInfoFragment = PersonalInfoFragment.newInstance();
        BusinessInfoFragment businessInfoFragment = BusinessInfoFragment.newInstance();
        MerchantFilesFragment merchantFilesFragment = MerchantFilesFragment.newInstance();


        fragments.add(personalInfoFragment);
        fragments.add(businessInfoFragment);
        fragments.add(merchantFilesFragment);

        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(pagerAdapter);

        stepper.setViewPager(pager);

        //Check if merchant is in pend state and move them to their current state
        if (session.getMerchantId() > 0 && session.getMerchantActive() == 0) {
            Log.d("My", "4");
            pager.setCurrentItem(2);
            stepper.setCurrentStep(2);
            isUploadStep = true;
            showStepForStatus(false);
        } else {
            Log.d("My", "5");
            showStepForStatus(true);
        }

        stepper.setLabels(
                new String[]{getString(R.string.personal_info), getString(R.string.business_info),
                        getString(R.string.merchant_upload_files)});
        // With clickable set, the stepper reacts to taps in whatever way its own class and the
        // step listener handle them.
        stepper.setClickable(true);

        // The listener is given this activity, so it can read pager, stepper and isUploadStep.
        pager.addOnPageChangeListener(new ApplyMerchantPageChangeListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu item.
        getMenuInflater().inflate(R.menu.menu_item_activity, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            AppUtils.logDebug(TAG, "Home Button Pressed");
            onBackPressed();
        }

        // Checked separately from the home case; super.onOptionsItemSelected runs in either case.
        if (id == R.id.btnSignOut) {
            showSignOutDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing so its window is not leaked, then clears the reference.
        dismissProgress();
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * The first call clears the flag, shows a toast and posts ApplyMerchantEnableRunnable after
     * 2000 ms on a Handler for the calling thread. A call while the flag is false goes to
     * super.onBackPressed, skipping this class's override.
     */
    public final void handleBackPress() {
        if (firstBackPress) {
            firstBackPress = false;
            Toast.makeText(this, R.string.back_to_exit, Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new ApplyMerchantEnableRunnable(this), 2000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Page 0 and the upload step both use the two-press exit; otherwise back only moves from
        // stepper step 1 to step 0. For example, at step 2 with isUploadStep false, a back press
        // does nothing.
        if (pager.getCurrentItem() == 0) {
            handleBackPress();
        } else if (isUploadStep) {
            handleBackPress();
            Log.d("My", "1");
        } else {
            if (stepper.getCurrentStep() == 1) {
                pager.setCurrentItem(0);
                stepper.setCurrentStep(0);
            }
        }
    }

    /**
     * Save parcelable.
     *
     * @param savedInstanceState This bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The "merchant" key must match the one read in onCreate.
        super.onSaveInstanceState(savedInstanceState);

        // Store the member instance variable.
        savedInstanceState.putParcelable("merchant", merchant);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; onDestroy clears the field after
     * calling this.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Both buttons get listener objects holding this activity; the sign-out work itself happens in
     * ApplyMerchantConfirmListener.
     */
    public void showSignOutDialog() {
        // Custom dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sure_signout);
        builder.setTitle(R.string.sign_out_text);
        builder.setPositiveButton(R.string.okay, new ApplyMerchantConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new ApplyMerchantCancelListener(this));

        AlertDialog alertSignOutDialog = builder.create();
        alertSignOutDialog.show();
    }
}
