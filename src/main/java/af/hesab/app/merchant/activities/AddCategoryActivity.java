/*
 * An activity that shows a form for creating a category, or for editing one, with a name field and
 * a square image picked from the gallery or the camera. A picked image is loaded with its
 * orientation applied, cropped to a square, resized and saved as a temporary JPEG. The JPEG's path
 * is kept across recreation through the saved instance state. Each server call encrypts the user
 * and merchant ids with the session key and refreshes the RSA key stored in the session before
 * reading it. Image uploads go as multipart parts through the API service, and name-only requests
 * go through the Volley queue. Results reach listener objects in the callbacks package, which call
 * back into the activity through the static call methods.
 */
package af.hesab.app.merchant.activities;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.common.UploadFileBody;
import app.json.RequestFactory;
import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.merchant.callbacks.AddCategoryCallback;
import app.merchant.callbacks.AddCategoryCancelClickListener;
import app.merchant.callbacks.AddCategoryClickListener;
import app.merchant.callbacks.AddCategoryErrorListener;
import app.merchant.callbacks.AddCategoryUpdateErrorListener;
import app.merchant.callbacks.AddCategoryUpdateNameErrorListener;
import app.merchant.callbacks.AddCategoryImageClickListener;
import app.merchant.callbacks.AddCategoryMenuListener;
import app.merchant.callbacks.AddCategoryResponseListener;
import app.merchant.callbacks.AddCategoryUpdateResponseListener;
import app.merchant.callbacks.AddCategoryUpdateNameResponseListener;
import app.merchant.callbacks.AddCategoryUploadCallback;
import af.hesab.app.merchant.model.Category;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;
import app.network.ApiClient;
import app.network.ApiUrls;
import app.network.NetworkManager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.toolbox.StringRequest;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadFileBody's progress listener so each upload body can report to this activity.
 */
public class AddCategoryActivity extends AppCompatActivity implements UploadFileBody.UploadProgressListener {

    public static final String TAG = "AddCategoryActivity";
    public MyApp app;
    public String storagePermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public String cameraPermission = android.Manifest.permission.CAMERA;
    /**
     * The prepared JPEG of the picked image. It is null until a pick is processed, and
     * isInputValid refuses to continue while it is null. onCreate rebuilds it from picturePath
     * after recreation.
     */
    public File imageFile = null;
    /**
     * Path of imageFile, written to the saved state and read back in onCreate. Locals with the
     * same name in getPathFromUri and onActivityResult shadow it, which is why the result code
     * writes this.picturePath.
     */
    public String picturePath = null;
    public AuthPrefs session;
    public Category category = null;
    /**
     * Comes from the "operation" extra and defaults to 0. Only the value 3 is checked here; it
     * turns on edit mode and loads the category.
     */
    public int operation = 0;
    /**
     * Set from the "position" extra only in edit mode, otherwise it stays -1. Listeners read it
     * through getPosition.
     */
    public int position = -1;
    public String pendingText = "";
    /**
     * One dialog reference shared by showProgress and hideProgress.
     */
    public ProgressDialog progressDialog;
    public SimpleDraweeView categoryImageView;
    public EditText categoryNameInput;
    public Button createButton;

    // Entry points used by the listener classes in the callbacks package
    public static void callUploadImage(AddCategoryActivity activity, File file) {
        activity.uploadImage(file);
    }

    public static void callCreateCategory(AddCategoryActivity activity, String name, String imagePath) {
        activity.createCategory(name, imagePath);
    }

    public static void callUpdateCategory(AddCategoryActivity activity, String name, String imagePath, int id) {
        activity.updateCategory(name, imagePath, id);
    }

    public static boolean callIsInputValid(AddCategoryActivity activity) {
        return activity.isInputValid();
    }

    public static void callOpenCamera(AddCategoryActivity activity) {
        activity.openCamera();
    }

    public static void callUpdateCategoryWithImage(AddCategoryActivity activity, File file) {
        activity.updateCategoryWithImage(file);
    }

    public static void callOpenGallery(AddCategoryActivity activity) {
        activity.openGallery();
    }

    public static boolean callIsNameEntered(AddCategoryActivity activity) {
        return activity.isNameEntered();
    }

    public static void callUpdateCategoryName(AddCategoryActivity activity) {
        activity.updateCategoryName();
    }

    public static void callHideProgress(AddCategoryActivity activity) {
        activity.hideProgress();
    }

    /**
     * Returns -1 unless onCreate ran in edit mode with a "position" extra.
     */
    public static int getPosition(AddCategoryActivity activity) {
        return activity.position;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Applies font to a popup menu item
     *
     * @param item    Menu item to apply font to
     * @param myTypeface Typeface to be applied to the menu item
     */
    public final void applyFont(MenuItem item, Typeface myTypeface) {
        // The span runs from 0 to the full title length with inclusive ends, so the whole title is
        // drawn in the given typeface.
        SpannableString spannableString = new SpannableString(item.getTitle());
        CharacterStyle characterStyle = new AllerTypefaceSpan("", myTypeface);
        spannableString.setSpan(characterStyle, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(spannableString);
    }

    public void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);

        // icon shows hack
        try {
            // PopupMenu does not show item icons by default. The code finds its private "mPopup"
            // helper by reflection and calls setForceShowIcon(true) on it. If the field or method
            // is absent, or the helper is null, the exception is logged and the menu still opens
            // without icons. If no field matches, nothing changes.
            for (Field field : popup.getClass().getDeclaredFields()) {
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

        // Item clicks go to AddCategoryMenuListener, which receives this activity so it can call
        // back into it.
        popup.getMenuInflater().inflate(R.menu.menu_pick_image, popup.getMenu());
        popup.setOnMenuItemClickListener(new AddCategoryMenuListener(this));
        Typeface myTypeface;
        // getFont on Resources exists only from API 26; older devices load the font through ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myTypeface = getResources().getFont(R.font.aller_rg);
        } else {
            myTypeface = ResourcesCompat.getFont(this, R.font.aller_rg);
        }
        // This runs after inflation because the menu has no items before that point. Each item
        // gets the same typeface.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            applyFont(popup.getMenu().getItem(i), myTypeface);
        }
        popup.show();
    }

    /**
     * Shows a progress dialog, then uploads the file as the multipart part "image" alongside an
     * encrypted JSON part "data". The name is read now and handed to AddCategoryUploadCallback, so
     * later edits to the field do not reach that callback. The dialog is not hidden here;
     * callHideProgress lets the callbacks dismiss it.
     */
    public final void uploadImage(final File file) {
        showProgress(getString(R.string.please_wait_toast));
        final UploadFileBody body = new UploadFileBody(file, this);
        final String name = categoryNameInput.getText().toString();
        String encryptedString = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", session.getUserId());
            jsonObject.put("merchantId", session.getMerchantId());
            // If building the JSON throws, encryptedString stays empty and the "data" part is sent
            // with no content.
            encryptedString = app.encryptWithSessionKey(jsonObject.toString());
            AppUtils.logDebug(TAG, encryptedString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token = session.getSessionToken();
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        // This runs before getNewKeyRsa is read, so any value it stores in the session is the one
        // the request carries. Keep this order.
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        String rsaKey = session.getNewKeyRsa();
        // The server sees the temp file's own name as the uploaded filename.
        final MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("image", file.getName(), body);
        RequestBody jsonBody = createRequestBody(encryptedString);
        HashMap<String, RequestBody> data = new HashMap<>();
        data.put("data", jsonBody);
        ApiClient.createApiService().uploadCategoryImage(token, rsaKey, data, filePart)
                .enqueue(new AddCategoryUploadCallback(this, name));
    }

    /**
     * Asks for one permission at a time. The answer arrives in onRequestPermissionsResult with
     * reqCode, and the permission name and code decide what opens next.
     */
    public final void requestPermission(String permission, int reqCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, reqCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, reqCode);
        }
    }

    /**
     * Upload progress reports are received but ignored.
     */
    @Override
    public void onProgress(int percentage) {
    }

    /**
     * Wraps a plain string as a part body with the multipart/form-data media type. Both upload
     * methods use it for the "data" part.
     */
    public final RequestBody createRequestBody(String data) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), data);
    }


    /**
     * Puts the same name under the three keys nameDr, namePa and nameEn, and the already-uploaded
     * image path under categoryImage. The encrypted JSON is wrapped as {"data": ...} and posted to
     * addCategoryUrl with the language code, RSA key and token. Success and failure go to
     * AddCategoryResponseListener and AddCategoryErrorListener. No progress dialog is opened here.
     */
    public final void createCategory(String name, String imagePath) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonObject.put("userid", session.getUserId());
            jsonObject.put("merchantId", session.getMerchantId());
            jsonObject.put("nameDr", name);
            jsonObject.put("namePa", name);
            jsonObject.put("nameEn", name);
            jsonObject.put("categoryImage", imagePath);
            String jsonDataString = app.encryptWithSessionKey(jsonObject.toString());
            jsonBody.put("data", jsonDataString);
            AppUtils.logDebug(TAG, jsonDataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String languageCode = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        // Same key refresh as in the uploads, passed the application context. It must come before
        // the RSA key is read on the next line.
        encryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String rsaKey = session.getNewKeyRsa();
        String token = session.getSessionToken();
        StringRequest jsonObjectRequest = RequestFactory.newMerchantUploadRequest(
                ApiUrls.addCategoryUrl,
                new AddCategoryResponseListener(this),
                new AddCategoryErrorListener(this),
                jsonBody.toString(),
                languageCode,
                rsaKey,
                token);
        NetworkManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Works like createCategory but adds categoryId as a string, so id 12 becomes "12". It posts
     * to editCategoryUrl with the update listeners.
     */
    public final void updateCategory(String name, String imagePath, int id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonObject.put("userid", session.getUserId());
            jsonObject.put("merchantId", session.getMerchantId());
            jsonObject.put("categoryId", "" + id);
            jsonObject.put("nameDr", name);
            jsonObject.put("namePa", name);
            jsonObject.put("nameEn", name);
            jsonObject.put("categoryImage", imagePath);
            String jsonDataString = app.encryptWithSessionKey(jsonObject.toString());
            jsonBody.put("data", jsonDataString);
            AppUtils.logDebug(TAG, jsonDataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String languageCode = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String rsaKey = session.getNewKeyRsa();
        String token = session.getSessionToken();
        StringRequest jsonObjectRequest = RequestFactory.newMerchantUploadRequest(
                ApiUrls.editCategoryUrl,
                new AddCategoryUpdateResponseListener(this),
                new AddCategoryUpdateErrorListener(this),
                jsonBody.toString(),
                languageCode,
                rsaKey,
                token
        );
        NetworkManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Works like uploadImage, but with the "updating" message, the update upload endpoint and
     * AddCategoryCallback. The name is captured at call time for the callback.
     */
    public final void updateCategoryWithImage(final File file) {
        showProgress(getString(R.string.updating_category));
        final UploadFileBody body = new UploadFileBody(file, this);
        final String name = categoryNameInput.getText().toString();
        final MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("image", file.getName(), body);
        JSONObject jsonObject = new JSONObject();
        String encryptedString = "";
        try {
            jsonObject.put("userid", session.getUserId());
            jsonObject.put("merchantId", session.getMerchantId());
            encryptedString = app.encryptWithSessionKey(jsonObject.toString());
            AppUtils.logDebug(TAG, encryptedString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token = session.getSessionToken();
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(session.getNewKeyAes(), this, session.getSessionKey());
        String rsaKey = session.getNewKeyRsa();
        RequestBody jsonBody = createRequestBody(encryptedString);
        HashMap<String, RequestBody> data = new HashMap<>();
        data.put("data", jsonBody);
        ApiClient.createApiService().uploadCategoryImageForUpdate(token, rsaKey, data, filePart)
                .enqueue(new AddCategoryCallback(this, name));
    }

    /**
     * A new dialog is built only when none is showing. If one is already up, it stays with its old
     * message; for example, a second call with a different text changes nothing on screen. The
     * dialog cannot be cancelled by the user, so something must call hideProgress.
     */
    public final void showProgress(String str) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(str);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Has no effect when no dialog exists or it is already dismissed, so repeated calls do nothing
     * further.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The name is checked first, so with an empty name and no image only the name toast appears.
     * Only imageFile is tested, not picturePath.
     */
    public final boolean isInputValid() {
        if (!isNameEntered()) {
            return false;
        }
        if (imageFile == null) {
            Toast.makeText(this, R.string.select_image_category, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * On API 23 and later, storage is checked before the camera. Each missing permission is
     * requested with code 1013 and the method returns. For example, with neither permission
     * granted, storage is asked first. Its grant with 1013 calls openCamera again, which then asks
     * for the camera, and the camera grant starts capture with code 1003. Below API 23 capture
     * starts directly.
     */
    public final void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //  ask for external storage permission if not granted
            if (ContextCompat.checkSelfPermission(this, storagePermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(storagePermission, 1013);
                return;
            }

            //  ask for camera permission if not granted
            if (ContextCompat.checkSelfPermission(this, cameraPermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(cameraPermission, 1013);
                return;
            }
        }
        startActivityForResult(takePictureIntent, 1003);
    }

    /**
     * Without storage permission, it requests it with code 1012. That grant starts the same pick
     * intent with code 1002 from onRequestPermissionsResult.
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //  ask for external storage permission if not granted
            if (ContextCompat.checkSelfPermission(this, storagePermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(storagePermission, 1012);
                return;
            }
        }
        startActivityForResult(intent, 1002);
    }


    /**
     * Sends a name-only edit: the JSON has no categoryImage key, and the id comes from
     * category.getSortOrder(). category is set only in edit mode; with it null, getSortOrder
     * throws a NullPointerException, which the JSONException catch does not handle. The dialog
     * shown here is left to the name-update listeners.
     */
    public final void updateCategoryName() {
        showProgress(getString(R.string.updating_category));
        String name = categoryNameInput.getText().toString();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonObject.put("userid", session.getUserId());
            jsonObject.put("categoryId", "" + category.getSortOrder());
            jsonObject.put("merchantId", session.getMerchantId());
            jsonObject.put("nameDr", name);
            jsonObject.put("namePa", name);
            jsonObject.put("nameEn", name);
            String jsonDataString = app.encryptWithSessionKey(jsonObject.toString());
            jsonBody.put("data", jsonDataString);
            AppUtils.logDebug(TAG, jsonDataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String languageCode = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(session.getNewKeyAes(), getApplication(), session.getSessionKey());
        String rsaKey = session.getNewKeyRsa();
        String token = session.getSessionToken();
        StringRequest jsonObjectRequest = RequestFactory.newMerchantUploadRequest(
                ApiUrls.editCategoryUrl,
                new AddCategoryUpdateNameResponseListener(this),
                new AddCategoryUpdateNameErrorListener(this),
                jsonBody.toString(),
                languageCode,
                rsaKey,
                token
        );
        NetworkManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * The text is trimmed before the check, so a name of only spaces counts as empty and shows the
     * toast.
     */
    public final boolean isNameEntered() {
        if (categoryNameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.enter_category_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Resolves a content URI to a file path by querying the MediaStore DATA column. It returns
     * null when the intent has no data or the query returns no cursor. Otherwise it returns
     * whatever AppUtils.firstString reads from the cursor.
     */
    public final String getPathFromUri(Intent intent) {
        Uri selectedImage = intent.getData();
        String picturePath = null;
        if (selectedImage != null) {
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            if (cursor != null) {
                picturePath = AppUtils.firstString(cursor, filePath[0]);
            }
            AppUtils.logDebug(TAG, "Directly: " + selectedImage);
            AppUtils.logDebug(TAG, "Using Cursor: " + picturePath);
        }
        return picturePath;
    }

    /**
     * Handles code 1002 for a gallery pick and 1003 for a camera capture; other codes only reach
     * super. Both branches clear imageFile first, so a failed processing leaves no image selected
     * and isInputValid blocks submission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1002:
                if (resultCode == RESULT_OK && null != intent) {
                    imageFile = null;
                    // This can be null. new File(null) then throws a NullPointerException, which
                    // the catch below logs, and imageFile stays null.
                    String picturePath = getPathFromUri(intent);

                    try {
                        File imgFile = new File(picturePath);
                        String imageNameFromPath = imgFile.getName();
                        // Pipeline: load with orientation, crop to a square, resize, and save as a
                        // temp JPEG under the source file's name. A null bitmap skips all of it,
                        // leaving imageFile null and the preview unchanged.
                        Bitmap srcBitmap = app.loadOrientedBitmap(imgFile);
                        if (srcBitmap != null) {
                            Bitmap croppedSquare = app.cropToSquare(srcBitmap);
                            Bitmap resizedBitmap = app.resizeToSquare(croppedSquare);
                            imageFile = app.saveJpegToTemp(resizedBitmap, imageNameFromPath);
                        }

                        if (imageFile != null) {
                            // The field is updated only on success, so it is what gets saved for
                            // recreation.
                            this.picturePath = imageFile.getPath();
                            categoryImageView.setImageURI((Uri) null);
                            categoryImageView.setImageURI(Uri.parse(imageFile.toURI().toString()));
                        }

                    } catch (IOException | NullPointerException e) {
                        AppUtils.logDebug(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 1003:
                if (resultCode == RESULT_OK && null != intent) {
                    imageFile = null;
                    // When the capture gives no resolvable URI, the bitmap in the "data" extra is
                    // saved under a random UUID name instead.
                    String picturePath = getPathFromUri(intent);
                    AppUtils.logDebug(TAG, "Getting Path: " + picturePath);
                    if (picturePath == null) {
                        try {
                            String imageName = UUID.randomUUID().toString() + ".png";
                            Bitmap source = (Bitmap) intent.getExtras().get("data");
                            File savedFile = app.saveJpegToTemp(source, imageName);
                            picturePath = savedFile.getPath();
                        } catch (IOException e) {
                            AppUtils.logDebug(TAG, e.getMessage());
                            e.printStackTrace();
                            // If saving fails, the empty path falls through to the same processing
                            // below.
                            picturePath = "";
                        }
                    } else {
                        // Copies the captured file into "temp/" under the app's files directory,
                        // deletes the original, and uses the copy. The name is split at its last
                        // dot; for example, "IMG_1.jpg" gives prefix "IMG_1" and suffix ".jpg".
                        // The name must contain a dot, or substring throws an unchecked exception.
                        File src = new File(picturePath);
                        File tempFolder = new File(getFilesDir(), "temp/");
                        if (!tempFolder.exists()) {
                            // The result of mkdir is not checked. If the folder is still missing,
                            // createTempFile throws an IOException and the code falls back to the
                            // original path.
                            tempFolder.mkdir();
                        }
                        try {
                            File tempFile = File.createTempFile(
                                    src.getName().substring(0, src.getName().lastIndexOf(".")),
                                    src.getName().substring(src.getName().lastIndexOf(".")),
                                    tempFolder);
                            app.copyFile(src, tempFile);
                            // The source is deleted only after the copy succeeded. A failed delete
                            // is just logged.
                            if (src.delete()) {
                                AppUtils.logDebug(TAG, "File deleted: " + src);
                            } else {
                                AppUtils.logDebug(TAG, "File not deleted");
                            }
                            picturePath = tempFile.getPath();
                        } catch (IOException e) {
                            AppUtils.logDebug(TAG, e.getMessage());
                            e.printStackTrace();
                            picturePath = src.getPath();
                        }
                    }

                    AppUtils.logDebug(TAG, "Final Path: " + picturePath);
                    // Both branches reach here with a path, possibly empty, and then run the same
                    // crop, resize and save pipeline as the gallery case.
                    File imgFile = new File(picturePath);
                    String imageNameFromPath = imgFile.getName();

                    try {
                        Bitmap srcBitmap = app.loadOrientedBitmap(imgFile);
                        if (srcBitmap != null) {
                            Bitmap croppedSquare = app.cropToSquare(srcBitmap);
                            Bitmap resizedBitmap = app.resizeToSquare(croppedSquare);
                            imageFile = app.saveJpegToTemp(resizedBitmap, imageNameFromPath);
                        }

                        if (imageFile != null) {
                            this.picturePath = imageFile.getPath();
                            categoryImageView.setImageURI((Uri) null);
                            categoryImageView.setImageURI(Uri.parse(imageFile.toURI().toString()));
                        }

                    } catch (IOException | NullPointerException e) {
                        AppUtils.logDebug(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
        }
        // super runs for every request code after the local handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_category_dialog);
        // The saved path is restored before the views exist. The preview is set at the end of
        // onCreate, after edit mode has loaded the server image, so a restored local pick replaces
        // that image.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString("picturePath");

            if (picturePath != null) {
                imageFile = new File(picturePath);
            }
        }

        // Requests read app and session, so both must be set before any click can trigger one.
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(this);

        // A tap on the area outside the form goes to the cancel listener.
        findViewById(R.id.touch_outside).setOnClickListener(new AddCategoryCancelClickListener(this));
        categoryImageView = findViewById(R.id.ivCategoryImage);
        categoryNameInput = findViewById(R.id.etCategoryName);
        createButton = findViewById(R.id.btnCreate);
        createButton.setOnClickListener(new AddCategoryImageClickListener(this));
        categoryImageView.setOnClickListener(new AddCategoryClickListener(this));

        if (getIntent().hasExtra("operation")) {
            operation = getIntent().getIntExtra("operation", 0);
            // Edit mode fills the name, loads the server image from merchantUploadsBaseUrl +
            // merchantId + "_docs/categories/" + description, and relabels the button. For
            // example, merchant id 7 and description "a.jpg" give base +
            // "7_docs/categories/a.jpg". If the category extra is missing, the form keeps its
            // create look, but operation stays 3.
            if (operation == 3) {
                category = getIntent().getParcelableExtra("category");
                position = getIntent().getIntExtra("position", -1);
                if (category != null) {
                    categoryNameInput.setText(category.getName());
                    categoryImageView.setImageURI(ApiUrls.merchantUploadsBaseUrl + session.getMerchantId() + "_docs/categories/" + category.getDescription());
                    createButton.setText(R.string.update_text);
                }
            }
        }
        // This runs after edit mode so a picked image survives recreation instead of being
        // replaced by the server image.
        if (savedInstanceState != null) {
            if (imageFile != null) {
                categoryImageView.setImageURI((Uri) null);
                categoryImageView.setImageURI(Uri.parse(imageFile.toURI().toString()));
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and result are read; every request in this class asks for
        // exactly one permission. The permission name picks what starts next: camera grant opens
        // capture (1003); storage grant opens the gallery (1002), or continues the camera flow when
        // requested with 1013.
        if (permissions.length == 0 || grantResults.length == 0) {
            // Empty arrays mean no answer was received; only super runs then.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        String permission = permissions[0];
        int result = grantResults[0];
        // A camera grant starts capture right away. openCamera asks for the camera only after
        // storage is granted, so storage is already in place here.
        if (permission.equalsIgnoreCase(cameraPermission)) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1003);
            }
        }

        if (permission.equalsIgnoreCase(storagePermission)) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                // Code 1013 comes from the camera flow, so openCamera runs again to check the
                // camera next. Any other code, such as 1012 from openGallery, starts the gallery
                // pick.
                if (requestCode == 1013) {
                    openCamera();
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1002);
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the image path is saved. The category, operation and position come back from the
        // intent in onCreate, and imageFile is rebuilt from this path.
        savedInstanceState.putString("picturePath", picturePath);
    }

}
