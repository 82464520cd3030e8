/*
 * Lets a merchant view and edit a profile. onCreate reads the user id and session token from
 * AuthPrefs, binds the views and calls loadProfile, which posts the encrypted user id to the
 * user-info URL on the shared Volley queue; the result goes to separate response and error
 * listener classes. Saving runs only when hasChanges finds the name, last name or gender differs
 * from its baseline and validateInput accepts the form; saveProfile then posts the encrypted edits
 * the same way. Tapping the picture opens a camera/gallery menu, and the chosen image is scaled,
 * written to a temp file and sent as multipart through ApiClient, with upload percentages coming
 * back through onProgress.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.view.progress.CircleProgress;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import app.merchant.callbacks.ProfileImageUploadCallback;
import app.merchant.callbacks.ProfileMenuClickListener;
import app.merchant.callbacks.ProfileSettingsCancelListener;
import app.merchant.callbacks.ProfileSettingsErrorListener;
import app.merchant.callbacks.ProfileSettingsUpdateErrorListener;
import app.merchant.callbacks.ProfileSettingsResponseListener;
import app.merchant.callbacks.ProfileUpdateResponseListener;
import app.json.RequestFactory;
import app.network.ApiClient;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.ImageDownloadTask;
import app.common.RsaKeyEncryptor;
import app.common.UploadFileBody;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadProgressListener so the UploadFileBody built in uploadProfileImage can report
 * percentages to onProgress, and OnClickListener so one onClick serves the four views wired in
 * onCreate.
 */
public class ProfileSettingsActivity extends AppCompatActivity implements UploadFileBody.UploadProgressListener, View.OnClickListener {
    public static final String TAG = "ProfileSettingsActivity";

    public static String getTag() {
        return TAG;
    }

    public MyApp app;
    public EditText nameEditText;
    public EditText lastNameEditText;
    public EditText emailEditText;
    public EditText answerEditText;
    public Spinner genderSpinner;
    public Spinner questionsSpinner;
    public SimpleDraweeView profileImageView;
    public Button cancelButton;
    public Button saveButton;
    public CircleProgress progressBar;

    public ImageDownloadTask helper;
    public ImageView qrCodeButton;

    /**
     * Set to true by saveProfile just before its request is queued.
     */
    public boolean isUpdating = false;
    public boolean isLoaded = false;

    /**
     * Permission names checked by openCamera and openGallery before they launch their pickers.
     */
    public String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public String cameraPermission = Manifest.permission.CAMERA;

    /**
     * Single dialog shared by loadProfile and saveProfile; showProgressDialog replaces it only
     * when none is showing.
     */
    public ProgressDialog progressDialog;

    public String userId;
    public String token;

    /**
     * Element [0] of each array holds the baseline that hasChanges compares against. It starts as
     * "" and position 0, so until it is replaced any non-empty name or any gender other than
     * position 0 counts as a change.
     */
    public String[] originalNameValues = new String[]{""};
    public String[] originalLastNameValues = new String[]{""};
    public int[] originalGenderValues = new int[]{0};

    /**
     * Keys and values are passed through app.encryptString, except the token value, which is
     * stored as read from AuthPrefs.
     */
    public Map<String, String> encryptedParams = new HashMap<>();

    public NetworkManager profileSession;
    public RequestQueue profileRepository;

    public AuthPrefs userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = MyApp.getAppInstance();
        // Called before setContentView, so whatever it changes is already in place when the layout
        // is inflated.
        app.applyStoredLanguage();

        setContentView(R.layout.activity_profile_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        qrCodeButton=(ImageView)findViewById(R.id.ivbtnQrCode);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_profile_settings));
        }

        userSession = AuthPrefs.getInstance(this);
        // Concatenating with "" turns the user id into its string form, whatever type getUserId
        // returns.
        userId = "" + userSession.getUserId();
        token = userSession.getSessionToken();


        profileSession = NetworkManager.getInstance();
        // The request queue comes from the shared NetworkManager instance, so profile requests
        // join the app-wide Volley queue instead of a per-activity one.
        profileRepository = profileSession.getRequestQueue();

        encryptedParams.put(app.encryptString("userid"), app.encryptString("" + userId));
        encryptedParams.put(app.encryptString("token"), token);
        encryptedParams.put(app.encryptString("lang"), app.encryptString(AppUtils.getLanguageCode(this)));

        // Must run before the listener calls below, which would otherwise be made on null fields.
        bindViews();
        qrCodeButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        // Runs last, once the session fields and views are set, because the request reads
        // userSession and its listeners get this activity.
        loadProfile();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("isLoaded", isLoaded);
    }

    public void resetPassword(View view) {
        Intent intent = new Intent(this, AccountSettingsActivity.class);
        startActivity(intent);
    }

    public void openQrCode(){
        Intent intent = new Intent(this, QrCodeFullViewActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the camera/gallery popup anchored to the given view; item taps go to
     * ProfileMenuClickListener with this activity.
     */
    public void showImageSourceMenu(View view) {

        PopupMenu popup = new PopupMenu(this, view);
        // Force the popup menu to show its item icons
        try {
            // PopupMenu has no public switch for icons, so its private mPopup helper is found by
            // field name and setForceShowIcon(true) is invoked on it. Any failure (field missing,
            // method missing, access denied) is only logged, and the menu still shows, just
            // without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }

        popup.getMenuInflater().inflate(R.menu.menu_pick_profile_image, popup.getMenu());
        popup.setOnMenuItemClickListener(new ProfileMenuClickListener(this));
        popup.show();
    }

    /**
     * On API 23 and above, storage permission is checked before camera permission. A missing one
     * is requested (codes 1012 and 1013) and the method returns without launching the capture.
     * Below API 23, the capture starts at once with request code 1003, which onActivityResult
     * matches.
     */
    public final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(ProfileSettingsActivity.this, writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(writeStoragePermission, 1012);
                return;
            }
            if (android.support.v4.content.ContextCompat.checkSelfPermission(ProfileSettingsActivity.this, cameraPermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(cameraPermission, 1013);
                return;
            }
        }

        startActivityForResult(takePictureIntent, 1003);
    }

    /**
     * Same storage check as openCamera; the gallery pick uses request code 1002, the other code
     * onActivityResult accepts.
     */
    public final void openGallery() {
        Intent gallIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(ProfileSettingsActivity.this, writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(writeStoragePermission, 1012);
                return;
            }
        }
        startActivityForResult(gallIntent, 1002);
    }

    /**
     * Both branches make the same request: a one-element permission array under the caller's
     * request code.
     */
    public final void requestPermission(String permission, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
        }
    }

    public final void loadProfile() {
        showProgressDialog(getString(R.string.loading_contents));
        // postData is the plain JSON {"userid": ...}; it is encrypted with the session key and
        // sent as {"data": <ciphertext>}. If put throws JSONException, postParam stays {} and is
        // still sent.
        JSONObject postData = new JSONObject();
        JSONObject postParam = new JSONObject();

        try {
            postData.put("userid", userSession.getUserId());
            String encryptedString = app.encryptWithSessionKey(postData.toString());
            postParam.put("data", encryptedString);
            AppUtils.logDebug(TAG, encryptedString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String lang = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaHelper = new RsaKeyEncryptor();


        // Runs before keyData is read, handing the session's new AES key and session key to
        // RsaKeyEncryptor; keyData is then taken from userSession.getNewKeyRsa().
        rsaHelper.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        String keyData = userSession.getNewKeyRsa();

        String token = userSession.getSessionToken();

        // The response and error go to ProfileSettingsResponseListener and
        // ProfileSettingsErrorListener, each given this activity. Neither runs here: the request
        // only takes effect once added to the queue below.
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.getUserInfoUrl,
                new ProfileSettingsResponseListener(this),
                new ProfileSettingsErrorListener(this),
                postParam.toString(),
                lang,
                keyData,
                token);

        profileRepository.add(request);
    }

    /**
     * Sends the current form values regardless of hasChanges or validateInput. onClick applies
     * both checks before calling it.
     */
    public final void saveProfile() {
        showProgressDialog(getString(R.string.updating_info));
        isUpdating = true;

        String name = nameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();
        // Gender is sent as the spinner position turned into a string; for example, a second entry
        // selected gives "1".
        int gender = genderSpinner.getSelectedItemPosition();

        JSONObject postData = new JSONObject();
        JSONObject postParam = new JSONObject();

        try {
            postData.put("userid", userSession.getUserId());
            postData.put("name", name);
            postData.put("lastName", lastName);
            postData.put("gender", "" + gender);
            String encryptedString = app.encryptWithSessionKey(postData.toString());
            postParam.put("data", encryptedString);
            AppUtils.logDebug(TAG, encryptedString);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String lang = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaHelper = new RsaKeyEncryptor();


        rsaHelper.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        String keyData = userSession.getNewKeyRsa();

        String token = userSession.getSessionToken();

        // Same envelope and key steps as loadProfile, but sent to updateProfileUrl with the update
        // listener pair.
        StringRequest request = RequestFactory.newMerchantUploadRequest(ApiUrls.updateProfileUrl,
                new ProfileUpdateResponseListener(this),
                new ProfileSettingsUpdateErrorListener(this),
                postParam.toString(),
                lang,
                keyData,
                token);

        profileRepository.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only gallery (1002) and camera (1003) results with RESULT_OK and a non-null intent are
        // handled; everything else just goes to super.
        if ((requestCode == 1002 || requestCode == 1003) && resultCode == RESULT_OK && null != data) {
            // Shown before the upload so onProgress has a visible bar; it is hidden again here
            // only when an exception is caught.
            progressBar.setVisibility(View.VISIBLE);

            String path = getImagePathFromIntent(data); // get path
            File imageFile = null;

            try {
                // A path from the media store means the image is read from disk through
                // loadOrientedBitmapFromPath. No path means the intent carried no usable Uri (as
                // with a camera thumbnail), so the bitmap is taken from the "data" extra.
                if (path != null) {
                    // A random UUID name keeps successive picks from overwriting one another's
                    // temp file.
                    String fileName = UUID.randomUUID().toString() + ".jpg";

                    Bitmap bitmap = app.loadOrientedBitmapFromPath(path);
                    if (bitmap != null) {
                        bitmap = app.scaleToMaxDimension(bitmap);
                        imageFile = app.saveJpegToTemp(bitmap, fileName);
                        AppUtils.logDebug(TAG, "bitmap ic_no_notification path: " + imageFile.getPath());
                    }
                } else {
                    String fileName = UUID.randomUUID().toString() + ".png";
                    // getExtras() can return null here; the NullPointerException that would follow
                    // is caught below.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    if (bitmap != null) {
                        bitmap = app.scaleToMaxDimension(bitmap);
                        imageFile = app.saveJpegToTemp(bitmap, fileName);
                        AppUtils.logDebug(TAG, "bitmap ic_no_notification path: " + imageFile.getPath());
                    }
                }

                // If no bitmap was decoded, imageFile stays null and only a toast is shown; the
                // progress bar stays visible in that case.
                if (imageFile != null)
                    uploadProfileImage(imageFile);
                else {
                    Toast.makeText(MyApp.getAppInstance(), R.string.no_file_to_upload, Toast.LENGTH_SHORT).show();
                }

            } catch (IOException | NullPointerException e) {
                AppUtils.logDebug(TAG, e.getMessage());
                e.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when the intent has no Uri, the query returns no cursor or no row, or the
     * column is missing. i is 0, so the column looked up is projection[0].
     */
    public final String getImagePathFromIntent(Intent data) {
        String path = null;
        Uri uri = data.getData();
        if(uri!=null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri,projection,null,null,null);
            if(cursor!=null){
                path = AppUtils.firstString(cursor, projection[0]);
                AppUtils.logDebug(TAG, "Directly: " + uri);
                AppUtils.logDebug(TAG, "Using Cursor: " + path);
            }
        }
        return path;
    }

    /**
     * Wraps the file in UploadFileBody, so bytes written to the request are reported to
     * onProgress. The file goes under the multipart field "profileImage", and the encrypted
     * {"userid"} JSON under "data".
     */
    public final void uploadProfileImage(File imageFile) {

        UploadFileBody fileBody = new UploadFileBody(imageFile, this);
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("profileImage", imageFile.getName(), fileBody);

        JSONObject postData = new JSONObject();
        // Stays "" if building the JSON throws, in which case an empty "data" part is sent.
        String encryptedString = "";
        try {
            postData.put("userid", userSession.getUserId());

            encryptedString = app.encryptWithSessionKey(postData.toString());
            AppUtils.logDebug(TAG, encryptedString);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String token = userSession.getSessionToken();

        // Same key step as the Volley requests, but the token and keyData are passed as separate
        // arguments to updateProfileImage.
        RsaKeyEncryptor rsaHelper = new RsaKeyEncryptor();
        rsaHelper.encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
        String keyData = userSession.getNewKeyRsa();

        RequestBody params = createRequestBody(encryptedString);

        Map<String, RequestBody> part_map = new HashMap<>();

        part_map.put("data", params);

        AppUtils.logDebug(TAG, "587" + imagePart);

        // enqueue runs the call asynchronously; ProfileImageUploadCallback gets this activity to
        // handle the outcome.
        ApiClient.createApiService().updateProfileImage(token, keyData, part_map, imagePart).enqueue(new ProfileImageUploadCallback(this));
    }

    public final RequestBody createRequestBody(String stringData) {
        // Each text part is sent with the media type multipart/form-data instead of text/plain.
        return RequestBody.create(MediaType.parse("multipart/form-data"), stringData);
    }

    @Override
    public void onProgress(int percentage) {
        // Gets whatever integer UploadFileBody reports and passes it to the CircleProgress
        // unchanged.
        progressBar.setProgress(percentage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes with RESULT_CANCELED, but still falls through to super, which
        // gets the same item.
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so a showing dialog is not left attached to a window
        // that is going away.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivProfileImage: {
                showImageSourceMenu(profileImageView);
                break;
            }

            case R.id.btnCancel: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.ivbtnQrCode:{
                openQrCode();
                break;
            }

            case R.id.btnSaveProfile: {
                // With no change, Save behaves like Cancel. For example, with the baseline name
                // "Ali", the field still "Ali" and the gender unchanged, it finishes with
                // RESULT_CANCELED and sends nothing.
                if (hasChanges()) {
                    if (validateInput(nameEditText.getText().toString(),
                            lastNameEditText.getText().toString())) { // validate input before saving
                        saveProfile();
                    }
                } else {
                    // Nothing changed: close as with cancel
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            }


        }

    }

    /**
     * Checks name, then last name, then gender, and stops at the first failure, so only one toast
     * is shown. Spinner position 0 counts as no gender chosen, so a gender at position 0 is
     * rejected (for example, name "Ali", last name "Khan", position 0 gives select_gender).
     */
    public boolean validateInput(String name, String lastName) {
        int errorResId = 0;

        if (name.isEmpty()) {
            errorResId = R.string.enter_your_name;
        } else if (lastName.isEmpty()) {
            errorResId = R.string.enter_you_last_name;
        } else if (genderSpinner.getSelectedItemPosition() < 1) {
            errorResId = R.string.select_gender;
        } else {
            return true;
        }

        Toast.makeText(ProfileSettingsActivity.this, errorResId, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Returns true at the first difference, in the order name, last name, gender. String equality
     * is exact, so a trailing space counts as a change.
     */
    public final boolean hasChanges() {
        AppUtils.logDebug(TAG, "last:" + originalNameValues[0]);
        AppUtils.logDebug(TAG, "current:" + nameEditText.getText().toString());
        if (!originalNameValues[0].equals(nameEditText.getText().toString())) {
            return true;
        }

        AppUtils.logDebug(TAG, "last:" + originalLastNameValues[0]);
        AppUtils.logDebug(TAG, "current:" + lastNameEditText.getText().toString());

        if (!originalLastNameValues[0].equals(lastNameEditText.getText().toString())) {
            return true;
        }

        AppUtils.logDebug(TAG, "last:" + originalGenderValues[0]);
        AppUtils.logDebug(TAG, "current:" + genderSpinner.getSelectedItemPosition());
        if (originalGenderValues[0] != genderSpinner.getSelectedItemPosition()) {
            return true;
        }
        return false;
    }

    public final void showProgressDialog(String message) {
        // A new dialog is made only when none is showing. If one is already up, the call does
        // nothing and the old message stays, so saving while loading still shows loading_contents.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog (for example with the back key) goes to
            // ProfileSettingsCancelListener; touching outside it does nothing.
            progressDialog.setOnCancelListener(new ProfileSettingsCancelListener(this));
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Casts each view by id from activity_profile_settings. The casts assume the layout's widget
     * types match, so ClassCastException is thrown on a mismatch.
     */
    public final void bindViews() {
        nameEditText            = (EditText) findViewById(R.id.etName);
        lastNameEditText        = (EditText) findViewById(R.id.etLastName);
        emailEditText           = (EditText) findViewById(R.id.etEmail);
        answerEditText          = (EditText) findViewById(R.id.etAnswer);
        genderSpinner           = (Spinner) findViewById(R.id.spGender);
        questionsSpinner        = (Spinner) findViewById(R.id.spQuestions);
        profileImageView        = (SimpleDraweeView) findViewById(R.id.ivProfileImage);
        cancelButton            = (Button) findViewById(R.id.btnCancel);
        saveButton              = (Button) findViewById(R.id.btnSaveProfile);
        progressBar             = (CircleProgress) findViewById(R.id.progressBar);

    }


}
