/*
 * Runs sign-up as a two-page ViewPager: the phone page, then the security-question page.
 * setPhoneAndNext stores the phone and moves to the second page. sendRegisterInfo then checks the
 * phone-state permission, gathers device details, builds the JSON body and queues it while a
 * progress dialog shows. The response and error listeners are given this activity, and the static
 * hideProgress lets outside code close the dialog. The form values and device details are kept in
 * public fields between these steps.
 */
package af.hesab.app.merchant.activities;

import app.common.AuthPrefs;
import app.common.AppUtils;
import app.common.ImageDownloadTask;
import app.json.RequestFactory;
import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.merchant.callbacks.RegisterErrorListener;
import app.merchant.callbacks.RegisterPageChangeListener;
import app.merchant.callbacks.RegisterResponseListener;
import app.merchant.ui.SignUpPhoneFragment;
import app.merchant.ui.SignUpQuestionFragment;
import app.adapters.FragmentsPagerAdapter;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class RegisterActivity extends AppCompatActivity {

    public static final String TAG = "RegisterActivity";

    public int step = 0;

    public String phone = "";
    public int questionId = 0;
    public String questionAnswer = "";
    public String password = "";
    public String confirmPassword = "";

    public String token;
    public int userId;

    public String ip;
    public String mac;
    public String imei;
    public String agent;
    public String deviceName;

    /**
     * Must be granted on API 23 and up before sendRegisterInfo reads the device details.
     */
    public String readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE;

    public ProgressDialog progressDialog;

    public ViewPager pager;
    public FragmentsPagerAdapter pagerAdapter;

    public MyApp app;
    public AuthPrefs preferences;
    /**
     * Holds the NetworkManager singleton; onCreate takes its request queue from it.
     */
    public NetworkManager session;

    public RequestQueue requestQueue;

    public ImageDownloadTask imageDownloadTask;

    /*
     * static accessors used from outside this activity
     */
    public static void hideProgress(RegisterActivity activity) {
        // Lets code holding only a reference close the dialog; it does nothing when no dialog is
        // showing.
        activity.dismissProgress();
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.getAppInstance();
        // Runs before setContentView, so whatever language it applies is in effect when the layout
        // is inflated.
        app.applyStoredLanguage();
        setContentView(R.layout.activity_register);

        // Hook Toolbar to this page and show back button on it
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        RegisterActivity.this.setSupportActionBar(toolbar);
        RegisterActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RegisterActivity.this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_blue);
        RegisterActivity.this.getSupportActionBar().setTitle(R.string.verify_button);

        session = NetworkManager.getInstance();
        requestQueue = session.getRequestQueue();

        preferences = AuthPrefs.getInstance(this);

        pager = (ViewPager) findViewById(R.id.pager);

        // Page order is fixed: index 0 is the phone fragment and index 1 the question fragment,
        // which setPhoneAndNext relies on.
        List<Fragment> list = new ArrayList<>();
        SignUpPhoneFragment phoneFragment = SignUpPhoneFragment.newInstance();
        SignUpQuestionFragment questionFragment = SignUpQuestionFragment.newInstance();
        list.add(phoneFragment);
        list.add(questionFragment);

        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(pagerAdapter);

        // Page changes are handed to RegisterPageChangeListener, which is given this activity.
        pager.addOnPageChangeListener(new RegisterPageChangeListener(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity goes away so its window is not left
        // attached; the field is then cleared.
        dismissProgress();
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * set user phone number and move to the next page
     * @param phone user phone number
     */
    public void setPhoneAndNext(String phone) {
        // Stores the phone that sendRegisterInfo later puts in the body, then shows the question
        // page at index 1.
        this.phone = phone;
        pager.setCurrentItem(1);
    }


    /**
     * send the register info of the user
     * @param questionId question id
     * @param questionAnswer question answer
     * @param password user password
     */
    public void sendRegisterInfo(int questionId, String questionAnswer, String password) {

        // On API 23 and up without READ_PHONE_STATE, this asks for it with request code 5 and
        // returns. Nothing is sent and the arguments are not stored, so the call has to be made
        // again once the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, readPhoneStatePermission) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(readPhoneStatePermission, 5);
            return;
        } else {
            // Device details are read only when the permission check passes, just before the body
            // is built.
            ip = app.getLocalIpAddress();
            mac = app.getWlanMacAddress();
            imei = app.getDeviceIdentifier();
            agent = app.getAppName() + " " + app.getAppVersion();
            deviceName = app.getDeviceInfo();

            AppUtils.logDebug(TAG, "IMEI: " + imei);
            AppUtils.logDebug(TAG, "IP: " + ip);
            AppUtils.logDebug(TAG, "MAC: " + mac);
            AppUtils.logDebug(TAG, "Agent: " + agent);
            AppUtils.logDebug(TAG, "Name: " + deviceName);

        }

        this.questionId = questionId;
        this.questionAnswer = questionAnswer;
        this.password = password;

        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        try {
            jsonObject.put("phone", phone);
            // questionId goes out as a string, so 3 becomes "3"; usertype is the fixed string "9".
            jsonObject.put("questionId", "" + questionId);
            jsonObject.put("questionAnswer", questionAnswer);
            jsonObject.put("password", password);
            jsonObject.put("usertype", "9");
            jsonObject.put("ip", ip);
            jsonObject.put("mac", mac);
            jsonObject.put("imei", imei);
            jsonObject.put("agent", agent);
            jsonObject.put("deviceName", deviceName);
            // The fields are nested as an object under data, and the whole object's text becomes
            // the request body.
            dataObject.put("data", jsonObject);
        } catch (JSONException e) {
            // A JSON error is logged, and the request still goes out with whatever fields were
            // added.
            Log.e(TAG, e.getMessage(), e);
        }
        Log.d(TAG, "sendRegisterInfo");
        String lang = AppUtils.getLanguageCode(this);

        // The dialog is shown before the request is queued.
        showProgress("Registering...");

        StringRequest jsonObjectRequest =
                RequestFactory.newBodyRequest(ApiUrls.signUpUrl,
                        new RegisterResponseListener(this),
                        new RegisterErrorListener(this),
                        dataObject.toString(), lang);

        // Access the RequestQueue through your singleton class.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Dismiss the progress dialog
     */
    public final void dismissProgress(){
        // Does nothing when there is no dialog or it is already hidden, including after onDestroy
        // has cleared the field.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * This method shows a Progress Dialog
     * @param message shows the message on progress dialog
     */
    public final void showProgress(String message) {
        // A new dialog is made only when none is showing, so a second call while one is up keeps
        // the first message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public final void requestPermission(String permission, int requestCode) {

        // Requests the single permission under the given request code, whether or not a rationale
        // would be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

    }

}
