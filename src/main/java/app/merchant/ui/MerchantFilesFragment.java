/*
 * Lets a merchant pick a profile photo and several business documents, uploads each one as soon as
 * it is chosen, and tells the host activity when the required ones are in place. Tapping a button
 * or the profile image sets fileType to a code from 1 to 6 and opens a picker menu or a PDF
 * picker. The picker result returns through onActivityResult under one of four request codes,
 * where the path is resolved, stored in the matching path field, shown, and passed to uploadImage
 * or uploadFile. Permission prompts return through onRequestPermissionsResult, which reopens the
 * camera or gallery. fileType is shared state: it must still hold the code of the pressed button
 * when the result arrives, because both the routing and the upload payload read it.
 */
package app.merchant.ui;

import af.hesab.app.common.AppContextHolder;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.common.UploadFileBody;
import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import app.merchant.callbacks2.BooleanValueCallback;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;
import app.network.ApiClient;
import app.network.NetworkManager;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so bindViews can register this fragment on every button and the
 * profile image, and UploadProgressListener so each UploadFileBody it creates can report to it.
 */
public class MerchantFilesFragment extends Fragment implements View.OnClickListener, UploadFileBody.UploadProgressListener {

    /**
     * Log tag, also returned by getFragmentTag as this fragment's tag.
     */
    public static final String TAG = "Ka";

    /**
     * Shared by every upload; showProgress replaces it only when no dialog is currently showing.
     */
    public ProgressDialog progressDialog;
    public ImageView profileImageView;
    public TextView nidFileName, licenceFileName, electricityFileName, articleFileName, contractFileName;
    public Button saveButton, selectNidButton, selectLicenceButton, selectElectricityButton, selectArticleButton, selectContractButton;

    // Runtime permissions needed for the camera and the gallery
    public String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public String cameraPermission = Manifest.permission.CAMERA;
    /**
     * Path of the chosen file for each slot; validateInputs treats an empty path as not yet
     * chosen, and onSaveInstanceState stores all six.
     */
    public String nidFilePath = "", profileFilePath = "", licenceFilePath = "", electricityFilePath = "", articleFilePath = "", contractFilePath = "";
    public AuthPrefs session;
    public RequestQueue retrofit;
    public NetworkManager apiClient;
    public MyApp app;
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so it is only usable while
     * attached; the save button calls it.
     */
    public BooleanValueCallback submitListener;
    /**
     * Code of the slot being filled, as set in onClick: 1 profile, 2 nid, 3 licence, 4
     * electricity, 5 article, 6 contract. onActivityResult routes by it and both upload methods
     * send it as fileType.
     */
    public int fileType = 0;
    /**
     * Each flag becomes true as soon as a file is chosen for its slot, before the upload request
     * is even queued; none of them is saved with the instance state.
     */
    public Boolean profileUploaded = false, nidUploaded = false, licenceUploaded = false, electricityUploaded = false, articleUploaded = false, contractUploaded = false;

    public MerchantFilesFragment() {
        // Required empty public constructor
    }


    public static String getFragmentTag() {
        return TAG;
    }

    /**
     * Takes no arguments; all state is filled in later by the lifecycle methods and the pickers.
     */
    public static MerchantFilesFragment newInstance() {

        return new MerchantFilesFragment();
    }

    /**
     * Runs after onCreate, which has already restored the path fields, so after recreation this
     * only redraws them. For a path such as /storage/emulated/0/Download/lic.pdf the label shows
     * lic.pdf, the text after the last slash; a path without a slash leaves the label as inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mphotos_and_files, container, false);
        bindViews(view);
        if (savedInstanceState != null) {
            if (licenceFilePath != null && licenceFilePath.contains("/"))
                licenceFileName.setText(licenceFilePath.substring(licenceFilePath.lastIndexOf("/") + 1));
            if (articleFilePath != null && articleFilePath.contains("/"))
                articleFileName.setText(articleFilePath.substring(articleFilePath.lastIndexOf("/") + 1));
            if (electricityFilePath != null && electricityFilePath.contains("/"))
                electricityFileName.setText(electricityFilePath.substring(electricityFilePath.lastIndexOf("/") + 1));
            if (contractFilePath != null && contractFilePath.contains("/"))
                contractFileName.setText(contractFilePath.substring(contractFilePath.lastIndexOf("/") + 1));
            if (nidFilePath != null && nidFilePath.contains("/"))
                nidFileName.setText(nidFilePath.substring(nidFilePath.lastIndexOf("/") + 1));
            // The profile slot shows a bitmap loaded from its path instead of a file name.
            if (profileFilePath != null && profileFilePath.contains("/"))
                profileImageView.setImageBitmap(app.loadBitmapFromPath(profileFilePath));
        }
        return view;
    }

    /**
     * Acts only on RESULT_OK for four request codes: 1003 camera, 1002 gallery, 11132 file manager
     * and 11133 PDF picker. Every early return calls super first, just as the normal end does, so
     * the base class sees each result once. A path under the app's own data directory is dropped
     * in all four branches and no slot changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The camera path comes from the MediaStore row of the returned URI, or, when none is
            // found, from the bitmap in the data extra.
            if (requestCode == 1003) {
                if (data != null) {
                    String imagePath = getPathFromIntent(data);
                    AppUtils.logDebug(TAG, "Getting Path: " + imagePath);
                    // Tested before the null fallback, so only a resolved path is checked here.
                    if (imagePath != null && isInsideAppData(new File(imagePath))) {
                        AppUtils.logDebug(TAG, "Ignoring path inside app data: " + imagePath);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    if (imagePath == null) {
                        AppUtils.logDebug(TAG, "picture path is null");
                        try {

                            // Only slots 2 to 5 get a fixed file name; any other fileType keeps
                            // the initial name.
                            String fileName = "";
                            if (fileType == 2)
                                fileName = "nidScannedFile.png";
                            else if (fileType == 3)
                                fileName = "LicenceScannedFile.png";
                            else if (fileType == 4)
                                fileName = "ElectricityBill.png";
                            else if (fileType == 5)
                                fileName = "ArticleAssociation.png";
                            // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in
                            // the data extra; it is written to the temp directory and that file's
                            // path is used from here on.
                            Bitmap fileBitmap = (Bitmap) data.getExtras().get("data");
                            if (fileBitmap == null)
                                AppUtils.logDebug(TAG, "bitmap is null");
                            File f = app.saveJpegToTempDir(fileBitmap, fileName);
                            imagePath = f.getPath();
                        } catch (IOException ex) {
                            AppUtils.logDebug(TAG, ex.getMessage());
                            ex.printStackTrace();
                            super.onActivityResult(requestCode, resultCode, data);
                            return;
                        }
                    } else {
                        // A resolved path is copied into the app's files/temp directory and the
                        // source is deleted, so the stored path and the upload both refer to the
                        // copy.
                        AppUtils.logDebug(TAG, "picture path is not null");
                        File file = new File(imagePath);
                        File fdelete = new File(getActivity().getFilesDir(), "temp/");
                        if (!fdelete.exists()) {
                            fdelete.mkdir();
                        }
                        try {
                            // The name is split at its last dot: scan.jpg gives prefix scan and
                            // suffix .jpg, and createTempFile makes scan plus a generated middle
                            // part plus .jpg inside temp/.
                            File newFile = File.createTempFile(file.getName().substring(0, file.getName().lastIndexOf(".")), file.getName().substring(file.getName().lastIndexOf(".")), fdelete);
                            app.copyFile(file, newFile);
                            // The delete result is only logged; the copy is used either way.
                            if (file.delete()) {
                                AppUtils.logDebug(TAG, "File deleted: " + file);
                            } else {
                                AppUtils.logDebug(TAG, "File not deleted");
                            }
                            file = newFile;
                            imagePath = file.getPath();
                        } catch (IOException ex) {
                            AppUtils.logDebug(TAG, ex.getMessage());
                            ex.printStackTrace();
                            imagePath = file.getPath();
                        }
                    }
                    // There is no case for 6 here because the contract button opens only PDF
                    // pickers, never the camera or gallery.
                    if (fileType == 2) {
                        File f = new File(imagePath);
                        nidFilePath = imagePath;
                        nidUploaded = true;
                        // uploadImage reads fileType when called, so it runs while fileType still
                        // names this slot; the label is set after the request is queued.
                        uploadImage(nidFilePath);
                        nidFileName.setText(f.getName());
                    } else if (fileType == 1) {
                        Bitmap bm = app.loadBitmapFromPath(imagePath);
                        profileFilePath = imagePath;
                        profileUploaded = true;
                        uploadImage(profileFilePath);
                        profileImageView.setImageBitmap(bm);
                    } else if (fileType == 3) {
                        File f = new File(imagePath);
                        licenceFilePath = imagePath;
                        licenceUploaded = true;
                        uploadImage(licenceFilePath);
                        licenceFileName.setText(f.getName());
                    } else if (fileType == 5) {
                        File f = new File(imagePath);
                        articleFilePath = imagePath;
                        articleUploaded = true;
                        uploadImage(articleFilePath);
                        articleFileName.setText(f.getName());
                    } else if (fileType == 4) {
                        File f = new File(imagePath);
                        electricityFilePath = imagePath;
                        electricityUploaded = true;
                        uploadImage(electricityFilePath);
                        electricityFileName.setText(f.getName());
                    }
                }
            } else if (requestCode == 1002) {
                // Unlike the camera branch, a URI with no MediaStore path is dropped here, and the
                // picked file is uploaded in place with no copy.
                if (data != null) {
                    String imagePath = getPathFromIntent(data);
                    if (imagePath == null) {
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    if (imagePath != null && isInsideAppData(new File(imagePath))) {
                        AppUtils.logDebug(TAG, "Ignoring path inside app data: " + imagePath);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    // Same slot routing as the camera branch.
                    if (fileType == 2) {
                        File f = new File(imagePath);
                        nidFilePath = imagePath;
                        nidUploaded = true;
                        uploadImage(nidFilePath);
                        nidFileName.setText(f.getName());
                    } else if (fileType == 1) {
                        Bitmap bm = app.loadBitmapFromPath(imagePath);
                        profileFilePath = imagePath;
                        profileUploaded = true;
                        uploadImage(profileFilePath);
                        profileImageView.setImageBitmap(bm);
                    } else if (fileType == 3) {
                        File f = new File(imagePath);
                        licenceFilePath = imagePath;
                        licenceUploaded = true;
                        uploadImage(licenceFilePath);
                        licenceFileName.setText(f.getName());
                    } else if (fileType == 5) {
                        File f = new File(imagePath);
                        articleFilePath = imagePath;
                        articleUploaded = true;
                        uploadImage(articleFilePath);
                        articleFileName.setText(f.getName());
                    } else if (fileType == 4) {
                        File f = new File(imagePath);
                        electricityFilePath = imagePath;
                        electricityUploaded = true;
                        uploadImage(electricityFilePath);
                        electricityFileName.setText(f.getName());
                    }
                }
            } else if (requestCode == 11132) {
                if (data != null) {
                    // The URI's path component is used directly as a filesystem path, with no
                    // MediaStore lookup.
                    Uri fileDocumentUri = data.getData();
                    String filePath = fileDocumentUri.getPath();
                    File f = new File(filePath);
                    if (isInsideAppData(f)) {
                        AppUtils.logDebug(TAG, "Ignoring path inside app data: " + filePath);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    // This branch also handles slot 6, and any other fileType still uploads the
                    // file without storing a path.
                    if (fileType == 2) {
                        nidFilePath = f.getPath();
                        nidUploaded = true;
                        nidFileName.setText(f.getName());
                        uploadFile(f);
                    } else if (fileType == 3) {
                        licenceFilePath = f.getPath();
                        licenceUploaded = true;
                        licenceFileName.setText(f.getName());
                        uploadFile(f);
                    } else if (fileType == 5) {
                        articleFilePath = f.getPath();
                        articleUploaded = true;
                        articleFileName.setText(f.getName());
                        uploadFile(f);
                    } else if (fileType == 4) {
                        electricityFilePath = f.getPath();
                        electricityUploaded = true;
                        electricityFileName.setText(f.getName());
                        uploadFile(f);
                    } else if (fileType == 6) {
                        contractFilePath = f.getPath();
                        contractUploaded = true;
                        contractFileName.setText(f.getName());
                        uploadFile(f);
                    } else uploadFile(f);
                }
            } else if (requestCode == 11133) {

                if (data != null) {
                    Uri file = data.getData();
                    Log.d(TAG, "PDF: " + file.toString());
                    Log.d(TAG, "PDF: " + file.getPath());
                    String pathFromUri = file.getPath();
                    // The text between the first and second colons is treated as relative to
                    // /storage/emulated/0/. For a URI path /document/primary:Download/x.pdf,
                    // path[1] is Download/x.pdf and the file becomes
                    // /storage/emulated/0/Download/x.pdf.
                    String[] path = pathFromUri.split(":");
                    // A path with no colon splits into one element, so the result is dropped.
                    if (path.length < 2) {
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    Log.d(TAG, "Path: " + path[1]);
                    String exactPath = "/storage/emulated/0/" + path[1];
                    Log.d(TAG, "ExactPath: " + exactPath);
                    File f = new File(exactPath);
                    if (isInsideAppData(f)) {
                        AppUtils.logDebug(TAG, "Ignoring path inside app data: " + exactPath);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    if (fileType == 2) {
                        nidFilePath = f.getPath();
                        nidUploaded = true;
                        nidFileName.setText(f.getName());
                    } else if (fileType == 3) {
                        licenceFilePath = f.getPath();
                        licenceUploaded = true;
                        licenceFileName.setText(f.getName());
                    } else if (fileType == 5) {
                        articleFilePath = f.getPath();
                        articleUploaded = true;
                        articleFileName.setText(f.getName());
                    } else if (fileType == 4) {
                        electricityFilePath = f.getPath();
                        electricityUploaded = true;
                        electricityFileName.setText(f.getName());
                    } else if (fileType == 6) {
                        contractFilePath = f.getPath();
                        contractUploaded = true;
                        contractFileName.setText(f.getName());
                    }
                    // Runs for every fileType, including values with no slot to hold the path.
                    uploadFile(f);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public File toFile(String filepath) {
        return new File(filepath);
    }

    /**
     * Compares canonical paths, so symbolic links and .. segments are resolved before the check.
     * The appended separator stops a sibling from matching: with a data directory /d/app,
     * /d/app/files/f is inside and /d/apps/f is not.
     */
    private boolean isInsideAppData(File file) {
        try {
            String dataDir = new File(getActivity().getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as inside, so every caller ignores it.
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only the first entry is read, because requestPermission asks for a single permission per
        // request. The follow-up depends on which permission was granted and on requestCode: a
        // camera grant opens the camera (1003), a storage grant asked for by openCamera (1014)
        // continues in openCamera, and any other storage grant opens the gallery (1002).
        if (permissions.length == 0 || grantResults.length == 0) {
            // An empty result, as when the prompt is interrupted, is passed on with no follow-up.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        String permission = permissions[0];
        int result = grantResults[0];

        // This check ignores requestCode, so a camera grant under any code opens the camera.
        if (permission.equalsIgnoreCase(cameraPermission) && result == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1003);
        }

        // 1014 comes only from openCamera; running it again moves on to the camera check, so the
        // storage and camera prompts appear one after the other.
        if (permission.equalsIgnoreCase(writeStoragePermission) && result == PackageManager.PERMISSION_GRANTED && requestCode == 1014) {
            openCamera();
        } else if (permission.equalsIgnoreCase(writeStoragePermission) && result == PackageManager.PERMISSION_GRANTED) {
            Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickImage, 1002);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement BooleanValueCallback throws, so
        // submitListener is never null while attached.
        if (context instanceof BooleanValueCallback) {
            submitListener = (BooleanValueCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement SubmitMerchantFilesListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        submitListener = null;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the six paths before onCreateView runs, with the keys written in
        // onSaveInstanceState. Licence, nid and profile fall back to an empty string when the key
        // is missing; the other three use getString without a default, which gives null.
        if (savedInstanceState != null) {
            licenceFilePath = savedInstanceState.getString("licenceFilePath", "");
            electricityFilePath = savedInstanceState.getString("electricityBillPath");
            contractFilePath = savedInstanceState.getString("contractFilePath");
            articleFilePath = savedInstanceState.getString("articleAssociation");
            nidFilePath = savedInstanceState.getString("nidScannedFilePath", "");
            profileFilePath = savedInstanceState.getString("profileUserFilePath", "");
        }
        // The shared services are fetched on every create, with or without saved state.
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(getContext());
        apiClient = NetworkManager.getInstance();
        retrofit = apiClient.getRequestQueue();
    }

    @Override
    public void onClick(View view) {
        // Each slot button stores its fileType code before opening a picker, because the later
        // result and upload read it.
        switch (view.getId()) {
            case R.id.ivProfileUser:
                fileType = 1;
                showProfileMenu(view);
                break;
            case R.id.btnSave:
                // Records signup step 2 in the session and then notifies the host, only when
                // validateInputs passes.
                if (validateInputs()) {
                    session.setMerchantSignupProcess(2);
                    submitListener.onBooleanValue(true);
                }
                break;
            case R.id.btnSelectFileNID:
                fileType = 2;
                showFileMenu(view);
                break;
            case R.id.btnSelectFileLicence:
                fileType = 3;
                showFileMenu(view);
                break;
            case R.id.btnSelectElectricityFile:
                fileType = 4;
                showFileMenu(view);
                break;
            case R.id.btnSelectArticleOfAssociation:
                fileType = 5;
                showFileMenu(view);
                break;
            case R.id.btnSelectContractFile:
                fileType = 6;
                // The device info string chooses the picker: the three listed prefixes open the
                // vendor file manager (result 11132), anything else opens the generic PDF chooser
                // (result 11133).
                String deviceMan = app.getDeviceInfo();
                if (deviceMan.startsWith("samsung") || deviceMan.startsWith("SAM") || deviceMan.startsWith("Sam"))
                    openFileManager();
                else openPdfPicker();
                break;
        }
    }

    /**
     * Checks profile, nid, licence and contract in that order and shows a toast only for the first
     * one missing; electricity and article are optional. It checks only that a path was chosen,
     * not that its upload finished.
     */
    public final boolean validateInputs() {
        if (profileFilePath.isEmpty()) {
            Toast.makeText(app, R.string.select_your_profile_picture, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (nidFilePath.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_your_nationid_or_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (licenceFilePath.isEmpty()) {
            Toast.makeText(getContext(), R.string.select_licence_photo, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (contractFilePath.isEmpty()) {
            Toast.makeText(getContext(), R.string.select_your_contract_scan_copy, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Asks for one permission at a time under the caller's request code, which
     * onRequestPermissionsResult reads back to choose the follow-up.
     */
    public final void requestPermission(String permission, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            requestPermissions(new String[]{permission}, requestCode);
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public final void applyFont(MenuItem item, Typeface font) { //use this method to set typeface to your menu items
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        AllerTypefaceSpan typefaceSpan = new AllerTypefaceSpan("", font);
        // The span covers the whole title, from index 0 to its length.
        mNewTitle.setSpan(typefaceSpan, 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * Builds the profile picture menu; item clicks go to a PickerMenuListener that is given this
     * fragment.
     */
    public void showProfileMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        // PopupMenu hides item icons by default, so reflection finds its mPopup helper and calls
        // setForceShowIcon(true). Any failure is logged and the menu is still shown, only without
        // forced icons.
        try {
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
        //adding click listener
        popup.setOnMenuItemClickListener(new PickerMenuListener(this));

        // Resources.getFont exists only from API 26; older versions load the same font through
        // ResourcesCompat.
        Typeface font = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources().getFont(R.font.aller_rg) : ResourcesCompat.getFont(getActivity(), R.font.aller_rg);
        int size = popup.getMenu().size();
        for (int i = 0; i < size; i++) {
            MenuItem item = popup.getMenu().getItem(i);
            applyFont(item, font);
        }

        //displaying the popup
        popup.show();
    }

    /**
     * A dialog that is already showing keeps its first message; a new one is made only when none
     * is visible. It is not cancelable, so back presses and outside taps do not close it.
     */
    public final void showProgress(String msg) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uploads an image: the multipart image part carries the file, and the data part carries the
     * JSON text with userid, merchantId and fileType after app.encryptWithSessionKey. The response
     * goes to FileUploadCallback, which is given this fragment.
     */
    public final void uploadImage(String filePath) {
        showProgress(getString(R.string.please_wait_toast));
        File file = toFile(filePath);
        UploadFileBody fileBody = new UploadFileBody(file, this);
        JSONObject params = new JSONObject();
        JSONObject filePrams = new JSONObject();
        String aesString = "";
        try {
            params.put("userid", session.getUserId());
            params.put("merchantId", session.getMerchantId());
            params.put("fileType", fileType);
            aesString = app.encryptWithSessionKey(params.toString());
            filePrams.put("data", aesString);
            AppUtils.logDebug(TAG, params.toString());
            AppUtils.logDebug(TAG, aesString);
            AppUtils.logDebug(TAG, "OPERATION_KEY: " + fileType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token = session.getSessionToken();
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        // encryptAndStore runs before getNewKeyRsa is read, and the value read is sent with the
        // session token.
        encryptor.encryptAndStore(session.getNewKeyAes(), getActivity(), session.getSessionKey());
        String keyRsa = session.getNewKeyRsa();
        AppUtils.logDebug(TAG, "AES: " + aesString);
        // The file part is named image here and pdfFile in uploadFile.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image", file.getName(), fileBody);
        RequestBody filename = createRequestBody(aesString);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("data", filename);
        Call<String> call = ApiClient.createApiService().uploadImageFile(token, keyRsa, map, fileToUpload);
        Log.d("Retrofit", call.toString());
        call.enqueue(new FileUploadCallback(this));
    }

    /**
     * Builds the same request as uploadImage but for documents: the part is named pdfFile, the
     * call is uploadPdf, and the response goes to PdfResponseCallback.
     */
    public final void uploadFile(File filePath) {
        showProgress(getString(R.string.please_wait_toast));
        UploadFileBody fileBody = new UploadFileBody(filePath, this);
        JSONObject params = new JSONObject();
        String aesString = "";
        try {
            params.put("userid", session.getUserId());
            params.put("merchantId", session.getMerchantId());
            params.put("fileType", fileType);
            aesString = app.encryptWithSessionKey(params.toString());
            AppUtils.logDebug(TAG, aesString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token = session.getSessionToken();
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(session.getNewKeyAes(), getActivity(), session.getSessionKey());
        String keyRsa = session.getNewKeyRsa();
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("pdfFile", filePath.getName(), fileBody);
        RequestBody filename = createRequestBody(aesString);
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("data", filename);
        Call<String> call = ApiClient.createApiService().uploadPdf(token, keyRsa, map, fileToUpload);
        call.enqueue(new PdfResponseCallback(this));
    }

    public final RequestBody createRequestBody(String plainText) {
        // Every text part is labelled multipart/form-data, including the encrypted data string.
        return RequestBody.create(MediaType.parse("multipart/form-data"), plainText);
    }

    /**
     * From API 23, storage permission is asked first (code 1014) and camera second (code 1013).
     * Each prompt returns at once, and onRequestPermissionsResult continues the chain. Below API
     * 23 permissions are granted at install, so the camera starts directly.
     */
    public final void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(writeStoragePermission, 1014);
                return;
            }
            if (ContextCompat.checkSelfPermission(getContext(), cameraPermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(cameraPermission, 1013);
                return;
            }
        }
        startActivityForResult(cameraIntent, 1003);
    }

    /**
     * Asks only for storage permission, with code 1012; after a grant, onRequestPermissionsResult
     * opens the gallery itself.
     */
    public final void openGallery() {
        Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), writeStoragePermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(writeStoragePermission, 1012);
                return;
            }
        }
        startActivityForResult(pickImage, 1002);
    }

    /**
     * ACTION_GET_CONTENT limited to application/pdf and shown through a chooser; the result
     * returns as 11133.
     */
    public final void openPdfPicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        startActivityForResult(Intent.createChooser(intent, "Select file"), 11133);
    }

    /**
     * Uses a vendor-specific pick action with a PDF content type; the result returns as 11132. If
     * starting it throws ActivityNotFoundException, a toast is shown instead.
     */
    public final void openFileManager() {
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intent.putExtra("CONTENT_TYPE", "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().getPackageManager().resolveActivity(intent, 0);
        Intent chooserIntent = Intent.createChooser(intent, "Select file");
        try {
            startActivityForResult(chooserIntent, 11132);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AppContextHolder.get(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like showProfileMenu but inflates the document menu and uses a PickerFileMenuListener.
     */
    public void showFileMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        try {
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
        popup.getMenuInflater().inflate(R.menu.menu_pick_image_random, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new PickerFileMenuListener(this));
        Typeface font = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources().getFont(R.font.aller_rg) : ResourcesCompat.getFont(getActivity(), R.font.aller_rg);
        int size = popup.getMenu().size();
        for (int i = 0; i < size; i++) {
            MenuItem item = popup.getMenu().getItem(i);
            applyFont(item, font);
        }

        //displaying the popup
        popup.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing and drops the reference, so no dialog outlives the
        // fragment.
        dismissProgress();
        progressDialog = null;
    }

    /**
     * Must run before any click or label update, because every view field is set here; the profile
     * image and all six buttons send their clicks to onClick.
     */
    public final void bindViews(View v) {
        profileImageView = v.findViewById(R.id.ivProfileUser);
        nidFileName = v.findViewById(R.id.tvNIDFileName);
        saveButton = v.findViewById(R.id.btnSave);
        selectNidButton = v.findViewById(R.id.btnSelectFileNID);
        licenceFileName = v.findViewById(R.id.tvLicenceFileName);
        articleFileName = v.findViewById(R.id.tvArticleOfAssociation);
        electricityFileName = v.findViewById(R.id.tvElectricityBill);
        contractFileName = v.findViewById(R.id.tvSelectContractFile);
        selectLicenceButton = v.findViewById(R.id.btnSelectFileLicence);
        selectElectricityButton = v.findViewById(R.id.btnSelectElectricityFile);
        selectArticleButton = v.findViewById(R.id.btnSelectArticleOfAssociation);
        selectContractButton = v.findViewById(R.id.btnSelectContractFile);
        //add Click Listener on Views
        selectLicenceButton.setOnClickListener(this);
        selectArticleButton.setOnClickListener(this);
        selectElectricityButton.setOnClickListener(this);
        selectContractButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        selectNidButton.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
    }

    /**
     * Resolves a content URI to a filesystem path through the MediaStore DATA column. Returns null
     * when the intent has no URI, the query returns no cursor or no row, or the DATA column is
     * missing. The camera branch relies on that null to fall back to the thumbnail extra.
     */
    public final String getPathFromIntent(Intent data) {
        //Getting the Uri from the Intent
        Uri uriImageData = data.getData();
        //Getting Cursor object from the Content Resolver object & passing the Parameters to it
        String filePath = null;
        if (uriImageData != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Only the DATA column is requested; AppUtils.firstString reads it from the cursor.
            Cursor cursor = getActivity().getContentResolver().query(uriImageData, filePathColumn, null, null, null);
            //Getting the Expected results from the Cursors
            if (cursor != null) {
                filePath = AppUtils.firstString(cursor, filePathColumn[0]);
                AppUtils.logDebug(TAG, "Directly: " + uriImageData);
                AppUtils.logDebug(TAG, "Using Cursor: " + filePath);
            }
        }
        return filePath;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones read in onCreate. Only the paths are saved, so fileType and
        // the uploaded flags start from their defaults after recreation.
        super.onSaveInstanceState(outState);
        outState.putString("licenceFilePath", licenceFilePath);
        outState.putString("electricityBillPath", electricityFilePath);
        outState.putString("articleAssociation", articleFilePath);
        outState.putString("contractFilePath", contractFilePath);
        outState.putString("nidScannedFilePath", nidFilePath);
        outState.putString("profileUserFilePath", profileFilePath);
    }


}
