/*
 * Collects a merchant's personal details (first name, father name, national id, phone, email, and
 * two separate province, district and area choices) and passes them to the host activity through
 * MerchantInfoCallback once every check passes. On first creation it fetches provinces over the
 * shared Volley queue, and loadDistricts, loadOriginDistricts, loadAreas and loadOriginAreas post
 * the follow-up district and area requests. The NID button, the passport button and the profile
 * image each set selectedImageType and open a popup menu. onRequestPermissionsResult and
 * onActivityResult then route the pick through gallery (1002) or camera (1003) and upload the
 * chosen NID or profile image as a multipart request. The spinner lists, image paths and selection
 * flags are saved in onSaveInstanceState and restored in onCreate, so they survive recreation.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Area;
import af.hesab.app.merchant.model.District;
import af.hesab.app.merchant.model.Merchant;
import af.hesab.app.merchant.model.Province;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.AreaAdapter;
import app.adapters.DistrictAdapter;
import app.adapters.ProvinceAdapter;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.common.UploadFileBody;
import app.json.RequestFactory;
import app.merchant.callbacks2.MerchantInfoCallback;
import app.network.ApiClient;
import app.network.ApiUrls;
import app.network.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

public class PersonalInfoFragment extends Fragment implements View.OnClickListener, UploadFileBody.UploadProgressListener {
    /**
     * Serves as the log tag throughout, and getFragmentTag returns it as the fragment tag.
     */
    public static final String TAG ="Fa";
    public MyApp app;
    public AuthPrefs authPrefs;
    public NetworkManager networkManager;
    public com.android.volley.RequestQueue requestQueue;
    public Button nextButton,btnSelectNID,btnSelectPassport;
    public EditText nationalIdEditText;
    public EditText phoneNumberEditText;
    public EditText customAddressEditText;
    public EditText firstNameText;
    public EditText fatherNameEditText;
    public EditText emailIdAddressEditText;
    public Spinner provinceSpinner;
    public Spinner districtSpinner;
    public Spinner villageSpinner;
    public ProgressDialog progressDialog;
    /**
     * These lists back the first province, district and area spinners. Index 0 holds a placeholder
     * entry, so a real selection always has a position above 0.
     */
    public ArrayList<Province> provinces = new ArrayList<>();
    public ArrayList<District> districts = new ArrayList<>();
    public ArrayList<Area> areas = new ArrayList<>();

    /**
     * These hold the local file paths of the picked images and stay empty until a pick. After a
     * restore, onCreateView shows only the part after the last "/" as the file name.
     */
    public String nidImagePath="";
    public String passportImagePath="";
    public String profileImagePath="";
    // Server file names of the uploaded profile (front) and national id (back) images.
    public String frontFileName="";
    public String backFileName="";

    public ProvinceAdapter provinceAdapter;
    public DistrictAdapter districtAdapter;
    public AreaAdapter areaAdapter;
    public String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public String cameraPermission = Manifest.permission.CAMERA;
    /**
     * Each flag becomes true once its image is picked. uploadPersonalInfo tests
     * isProfileImageSelected before isNidSelected to decide which Merchant field receives the
     * file.
     */
    public Boolean isNidSelected = false;
    public Boolean isProfileImageSelected = false;

    public ImageView profileImage;
    public Bitmap nidBitmap = null;
    public Bitmap profileBitmap = null;
    public Bitmap passportBitmap = null;

    public String extraValue;
    public String extraKey;

    /**
     * This is the second province, district and village set. It is backed by originProvinces,
     * originDistricts and originAreas, which are declared at the end of the class.
     */
    public Spinner originProvinceSpinner;
    public Spinner originDistrictSpinner;
    public Spinner originVillageSpinner;
    public ProvinceAdapter originProvinceAdapter;
    public DistrictAdapter originDistrictAdapter;
    public AreaAdapter originAreaAdapter;

    public String statusText="";
    /**
     * This is set in onAttach and cleared in onDetach. onClick hands the collected form values to
     * it.
     */
    public MerchantInfoCallback listener;

    public PersonalInfoFragment() {
        // Required empty public constructor
    }

    public static PersonalInfoFragment newInstance() {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        return fragment;
    }

    public static String getFragmentTag() {
        return TAG;
    }

    /**
     * Restores the six spinner lists, the three image paths and the two selection flags under the
     * same keys that onSaveInstanceState writes. The provinces list comes back under "storeTypes".
     * A key missing from the bundle gives a null list, which onCreateView checks before deciding
     * to reload provinces.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            provinces = savedInstanceState.getParcelableArrayList("storeTypes");
            districts = savedInstanceState.getParcelableArrayList("districts");
            areas = savedInstanceState.getParcelableArrayList("areas");
            originProvinces = savedInstanceState.getParcelableArrayList("provincesP");
            originDistricts = savedInstanceState.getParcelableArrayList("districtsP");
            originAreas = savedInstanceState.getParcelableArrayList("areasP");
            nidImagePath = savedInstanceState.getString("nidImagePath", "");
            passportImagePath = savedInstanceState.getString("passportImagePath", "");
            profileImagePath = savedInstanceState.getString("profileImagePath", "");
            isNidSelected = savedInstanceState.getBoolean("isNidSelected", false);
            isProfileImageSelected = savedInstanceState.getBoolean("isProfileImageSelected", false);
        }

        // These singletons are fetched after the restore on every creation. Every load method
        // posts its request to requestQueue.
        app = MyApp.getAppInstance();
        authPrefs = AuthPrefs.getInstance(getContext());
        networkManager = NetworkManager.getInstance();
        requestQueue = networkManager.getRequestQueue();

    }

    /**
     * Binds the views and seeds each list with its placeholder. It then wires one adapter per
     * spinner, attaches the selection listeners, requests provinces when needed, and after a
     * restore shows the saved file names and profile preview.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_m_personal_info1, container, false);

        provinceSpinner = (Spinner) rootView.findViewById(R.id.spProvinces);
        districtSpinner = (Spinner) rootView.findViewById(R.id.spDistricts);
        villageSpinner = (Spinner) rootView.findViewById(R.id.spVillage);

        originProvinceSpinner = (Spinner) rootView.findViewById(R.id.spProvincesP);
        originDistrictSpinner = (Spinner) rootView.findViewById(R.id.spDistrictsP);
        originVillageSpinner = (Spinner) rootView.findViewById(R.id.spVillageP);
        nationalIdEditText = rootView.findViewById(R.id.etNationalID);
        phoneNumberEditText = rootView.findViewById(R.id.etPhoneUser);
        customAddressEditText = rootView.findViewById(R.id.etAddress);
        profileImage = rootView.findViewById(R.id.ivProfileUser);
        firstNameText = rootView.findViewById(R.id.etFirstName);
        fatherNameEditText = rootView.findViewById(R.id.etfName);
        emailIdAddressEditText = rootView.findViewById(R.id.etEmailAddress);
        nidFileNameText = rootView.findViewById(R.id.tvNIDFileName);
        passportFileNameText = rootView.findViewById(R.id.tvPassportFileName);
        nextButton = rootView.findViewById(R.id.btnNext);
        btnSelectNID = rootView.findViewById(R.id.btnSelectFileNID);
        btnSelectPassport = rootView.findViewById(R.id.btnSelectFilePassport);

        nextButton.setOnClickListener(this);
        btnSelectNID.setOnClickListener(this);
        btnSelectPassport.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        // Placeholder first entries for the spinners
        if (savedInstanceState == null){
            // Placeholders are added only on first creation. Restored lists were saved with their
            // placeholder already at index 0, and inserting again would push a second placeholder
            // in front of it.
            if (provinces != null && districts != null && areas != null
                    && originProvinces != null && originDistricts != null && originAreas != null){
                provinces.add(0,new Province(getString(R.string.please_add_province)));
                districts.add(0,new District("-",getString(R.string.please_select_province)));
                areas.add(0,new Area("-",getString(R.string.select_an_area)));
                originProvinces.add(0,new Province(getString(R.string.please_add_province)));
                originDistricts.add(0,new District("-",getString(R.string.please_select_province)));
                originAreas.add(0,new Area("-",getString(R.string.select_an_area)));
            }
        }

        // Each spinner gets its own adapter over its matching list, so the two province, district
        // and area sets stay independent.
        provinceAdapter = new ProvinceAdapter(getActivity(),
                android.R.layout.simple_spinner_item, provinces);
        originProvinceAdapter = new ProvinceAdapter(getActivity(),
                android.R.layout.simple_spinner_item, originProvinces);
        provinceSpinner.setAdapter(provinceAdapter);
        originProvinceSpinner.setAdapter(originProvinceAdapter);

        districtAdapter = new DistrictAdapter(getActivity(),
                android.R.layout.simple_spinner_item, districts);
        originDistrictAdapter = new DistrictAdapter(getActivity(),
                android.R.layout.simple_spinner_item, originDistricts);
        districtSpinner.setAdapter(districtAdapter);
        originDistrictSpinner.setAdapter(originDistrictAdapter);

        areaAdapter = new AreaAdapter(getActivity(),
                android.R.layout.simple_spinner_item, areas);
        villageSpinner.setAdapter(areaAdapter);

        originAreaAdapter = new AreaAdapter(getActivity(),
                android.R.layout.simple_spinner_item, originAreas);
        originVillageSpinner.setAdapter(originAreaAdapter);

        // Only the two province spinners and the two district spinners get listeners, and each
        // listener receives this fragment. The village spinners have no listener; onClick reads
        // their position directly.
        provinceSpinner.setOnItemSelectedListener(new SpinnerItemSelectListener(this));
        districtSpinner.setOnItemSelectedListener(new DistrictSpinnerListener(this));
        originProvinceSpinner.setOnItemSelectedListener(new ItemIdSelectListener(this));
        originDistrictSpinner.setOnItemSelectedListener(new OriginDistrictSpinnerItemSelectListener(this));

        // Provinces are fetched on first creation, and also after a restore when any of the six
        // lists came back null.
        if (savedInstanceState == null || provinces == null || districts == null || areas == null
                || originProvinces == null || originDistricts == null || originAreas == null){
            loadProvinces();
        }

        // Only paths containing "/" are shown, so the empty default is skipped. For
        // "/sdcard/DCIM/id.jpg", lastIndexOf("/") points before "id.jpg" and the substring after
        // it, "id.jpg", becomes the label.
        if (savedInstanceState != null){
            if (nidImagePath != null && nidImagePath.contains("/")){
                nidFileNameText.setText(nidImagePath.substring(nidImagePath.lastIndexOf("/") + 1));
            }
            if (passportImagePath != null && passportImagePath.contains("/")){
                passportFileNameText.setText(passportImagePath.substring(passportImagePath.lastIndexOf("/") + 1));
            }

            if (profileImagePath != null && profileImagePath.contains("/")) {
                Bitmap bitmap = app.loadBitmapFromPath(profileImagePath);
                profileImage.setImageBitmap(bitmap);
            }
        }


        return rootView;
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes. With
     * Base64.DEFAULT the output carries line breaks every 76 characters, and a null bitmap throws
     * at compress.
     */
    public String encodeBitmapToBase64(Bitmap imageBitmap) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        return encodedImage;
    }

    /**
     * The host context must implement MerchantInfoCallback; any other context makes attachment
     * fail with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof MerchantInfoCallback)) {
            throw new RuntimeException(context.toString()
                    + " must implement SubmitPersonalInfoListener");
        }

        this.listener = (MerchantInfoCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is closed and its reference dropped, so the next showProgress builds a new
        // dialog.
        dismissProgress();
        progressDialog = null;
    }

    /**
     * These keys must stay in step with the reads in onCreate. The placeholder entries are saved
     * inside the lists, which is why onCreateView does not add them again after a restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("storeTypes",provinces);
        outState.putParcelableArrayList("districts",districts);
        outState.putParcelableArrayList("areas",areas);
        outState.putParcelableArrayList("provincesP",originProvinces);
        outState.putParcelableArrayList("districtsP",originDistricts);
        outState.putParcelableArrayList("areasP",originAreas);
        outState.putString("nidImagePath", nidImagePath);
        outState.putString("passportImagePath", passportImagePath);
        outState.putString("profileImagePath", profileImagePath);
        outState.putBoolean("isNidSelected", isNidSelected);
        outState.putBoolean("isProfileImageSelected", isProfileImageSelected);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so at most one toast
     * appears per tap. The origin province and district reuse validateProvince and
     * validateDistrict, while the origin area has its own check because the area rule depends on
     * its own list size.
     */
    public final boolean validateInputs() {
        String firstName = firstNameText.getText().toString().trim();

        if (!validateFirstName(firstName)) {
            return false;
        }

        String fatherName = fatherNameEditText.getText().toString().trim();

        if (!validateFatherName(fatherName)) {
            return false;
        }
        String nationalId = nationalIdEditText.getText().toString().trim();
        if (!validateNationalId(nationalId)) {
            return false;
        }

        if(!validatePhone( phoneNumberEditText.getText().toString().trim())){
            return false;
        }

        if(!validateEmail( emailIdAddressEditText.getText().toString().trim())){
            return false;
        }

        if(!validateProvince(provinceSpinner.getSelectedItemPosition())){
            return false;
        }
        if(!validateDistrict(districtSpinner.getSelectedItemPosition())){
            return false;
        }
        if(!validateArea (villageSpinner.getSelectedItemPosition())){
            return false;
        }
        if(!validateProvince(originProvinceSpinner.getSelectedItemPosition())){
            return false;
        }
        if(!validateDistrict(originDistrictSpinner.getSelectedItemPosition())){
            return false;
        }
        if(!validateOriginArea(originVillageSpinner.getSelectedItemPosition())){
            return false;
        }

        return true;
    }

    /**
     * Only an empty trimmed value is rejected; there is no length or character rule.
     */
    public final boolean validateFirstName(String firstName) {
        if (firstName.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_your_name, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Like validateFirstName, this rejects only an empty trimmed father name.
     */
    public final boolean validateFatherName(String fatherName) {
        if (fatherName.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_your_father_name, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Only emptiness is checked; the national id's format is not validated here.
     */
    public final boolean validateNationalId(String nationalId) {
        if (nationalId.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_national_id, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * A non-empty number is reduced to its digits by extractPhoneDigits and converted by
     * toLocalPhoneNumber. An empty result from that conversion means the number is rejected. Its
     * toasts use the application instance, not the fragment context.
     */
    public final boolean validatePhone(String phone) {
        if (phone.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_your_phone_number_text, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            String phoneFormat = AppUtils.extractPhoneDigits(phone);
            String localPhone =AppUtils.toLocalPhoneNumber(phoneFormat);
            if (localPhone.isEmpty()) {
                Toast.makeText(MyApp.getAppInstance(), R.string.not_an_afghanistan_phone_number, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    public final boolean validateEmail(String email) {
        if (email.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.email_cant_not_be_empty, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!isValidEmail(email)) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_valid_email, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * A selection is required only when originAreas holds the placeholder plus at least two real
     * areas. With size 3 and position 0 it toasts and returns false. With size 2 or 1, any
     * position passes, so a district with one area or none needs no pick.
     */
    public final boolean validateOriginArea(int position){

        if (originAreas.size() > 2 && position <= 0){
            Toast.makeText(getContext(), R.string.select_an_area, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;

    }

    /**
     * Same rule as validateOriginArea, applied to the first areas list.
     */
    public final boolean validateArea(int position){

        if (areas.size() > 2 && position <= 0){
            Toast.makeText(getContext(), R.string.select_an_area, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;

    }
    /**
     * Position 0 is the placeholder. A spinner with nothing selected reports -1, which the <= 0
     * test also rejects.
     */
    public final boolean validateProvince(int position){
        if (position <= 0){
            Toast.makeText(getContext(), R.string.select_a_province, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Uses the same placeholder rule as validateProvince, with the district message.
     */
    public final boolean validateDistrict(int position){
        if (position <= 0){
            Toast.makeText(getContext(), R.string.select_a_district, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sends the current language code with the province request. The response goes to
     * ProvinceResponseListener and failures go to ProvinceErrorLogger, both holding this fragment.
     */
    public final void loadProvinces(){

        String langCode = AppUtils.getLanguageCode(getContext());
        com.android.volley.toolbox.StringRequest request = RequestFactory.newLangRequest(ApiUrls.getProvinceUrl,
                new ProvinceResponseListener(this),
                new ProvinceErrorLogger(this), langCode);
        requestQueue.add(request);
    }


    /**
     * Posts {"data":{"provinceId":…}} to the district URL; for example, "5" gives
     * {"data":{"provinceId":"5"}}. A JSONException is only logged, and the request is still sent
     * with whatever was built.
     */
    public final void loadDistricts(String provinceId){

        JSONObject body = new JSONObject();
        JSONObject wrapper = new JSONObject();
        try {

            body.put("provinceId",provinceId);
            wrapper.put("data", body);
        }catch (JSONException e){
            Log.e(TAG, e.getMessage(), e);
        }

        String langCode = AppUtils.getLanguageCode(getActivity());
        com.android.volley.toolbox.StringRequest request = RequestFactory.newBodyRequest(ApiUrls.getDistrictUrl,
                new DistrictListCallback(this),
                new AreaErrorListener(this), wrapper.toString(), langCode);
        requestQueue.add(request);
    }

    /**
     * Differs from loadDistricts only in its listener pair, DistrictResponseListener and
     * DistrictErrorLogger. The URL and body shape are the same.
     */
    public final void loadOriginDistricts(String provinceId){

        JSONObject body = new JSONObject();
        JSONObject wrapper = new JSONObject();
        try {

            body.put("provinceId",provinceId);
            wrapper.put("data", body);
        }catch (JSONException e){
            Log.e(TAG, e.getMessage(), e);
        }

        String langCode = AppUtils.getLanguageCode(getActivity());
        com.android.volley.toolbox.StringRequest request = RequestFactory.newBodyRequest(ApiUrls.getDistrictUrl,
                new DistrictResponseListener(this),
                new DistrictErrorLogger(this), wrapper.toString(), langCode);
        requestQueue.add(request);
    }
    /**
     * Posts {"data":{"districtId":…}} to the village URL. Results go to AreaResponseListener and
     * failures to AreaErrorLogListener.
     */
    public final void loadAreas(String districtId){

        JSONObject body = new JSONObject();
        JSONObject wrapper = new JSONObject();
        try {

            body.put("districtId",districtId);
            wrapper.put("data", body);
        }catch (JSONException e){
            Log.e(TAG, e.getMessage(), e);
        }

        String langCode = AppUtils.getLanguageCode(getActivity());

        com.android.volley.toolbox.StringRequest request = RequestFactory.newBodyRequest(ApiUrls.getVillageUrl,
                new AreaResponseListener(this),
                new AreaErrorLogListener(this), wrapper.toString(), langCode);
        requestQueue.add(request);
    }

    /**
     * Same request as loadAreas, but answered through AreaListResponseHandler and
     * OriginAreaLogErrorListener.
     */
    public final void loadOriginAreas(String districtId){

        JSONObject body = new JSONObject();
        JSONObject wrapper = new JSONObject();
        try {

            body.put("districtId",districtId);
            wrapper.put("data", body);
        }catch (JSONException e){
            Log.e(TAG, e.getMessage(), e);
        }

        String langCode = AppUtils.getLanguageCode(getActivity());
        com.android.volley.toolbox.StringRequest request = RequestFactory.newBodyRequest(ApiUrls.getVillageUrl,
                new AreaListResponseHandler(this),
                new OriginAreaLogErrorListener(this), wrapper.toString(), langCode);
        requestQueue.add(request);
    }


    /**
     * A new dialog is built only when none exists or the last one is hidden. A call made while one
     * is showing is ignored, text included. Because the dialog is not cancelable, only
     * dismissProgress closes it.
     */
    public final void showProgress(String text){
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(text);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when there is no dialog or it is already hidden, so repeated calls are
     * harmless.
     */
    public final void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The whole string must match Patterns.EMAIL_ADDRESS, not just part of it.
     */
    public static boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The Next button validates and then forwards the form. The three image targets record which
     * image is being picked in selectedImageType before showing their menu, and onActivityResult
     * uses that value later.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btnNext:

                if (!validateInputs()) {
                    return;
                } else {
                    // The province value is the adapter's item id for the chosen row, narrowed to
                    // int. District and area values are codes looked up by position in their
                    // adapters.
                    int provinceId = (int) provinceSpinner.getSelectedItemId();
                    String districtCode = districtAdapter.getDistrictCode(districtSpinner.getSelectedItemPosition());
                    String areaCode = areaAdapter.getAreaCode(villageSpinner.getSelectedItemPosition());

                    int provinceId2 = (int) originProvinceSpinner.getSelectedItemId();
                    String districtCode2 = originDistrictAdapter.getDistrictCode(originDistrictSpinner.getSelectedItemPosition());
                    String areaCode2 = originAreaAdapter.getAreaCode(originVillageSpinner.getSelectedItemPosition());

                    // These values are read untrimmed, so " Ali " passes validation as "Ali" but
                    // reaches onMerchantInfo with its spaces.
                    String nationalId = nationalIdEditText.getText().toString();
                    String phone = phoneNumberEditText.getText().toString();
                    String firstName = firstNameText.getText().toString();
                    String fatherName = fatherNameEditText.getText().toString();
                    String email =emailIdAddressEditText.getText().toString();

                    AppUtils.logDebug("devlog", firstName+" : "+fatherName+" : "+nationalId+" : "+phone+" : "+email+" : "+provinceId+" : "+districtCode+" : "+areaCode+" : "+provinceId2+" : "+districtCode2+" : "+areaCode2);

                    listener.onMerchantInfo(firstName, fatherName,nationalId, phone,email, provinceId,districtCode,areaCode, provinceId2,districtCode2,areaCode2);
                }

                break;

            case R.id.btnSelectFileNID:
                // The image type codes are 1 for the NID, 2 for the passport and 3 for the profile
                // image.
                selectedImageType = 1;
                showImagePickMenu(v);
                break;

            case R.id.btnSelectFilePassport:
                selectedImageType = 2;
                showImagePickMenu(v);
                break;

            case R.id.ivProfileUser:
                selectedImageType = 3;
                showProfileImageMenu(v);
                break;


        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The choice depends on the permission name and on requestCode, and only the first entry
        // is looked at. A storage grant asked for by openCamera (1014) continues in openCamera,
        // any other storage grant opens the gallery (1002) and a camera grant opens the camera
        // (1003). An interrupted request delivers empty arrays.
        if (permissions.length == 0 || grantResults.length == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        String permission = permissions[0];

        // The camera test is a separate if, not part of the else chain. requestPermission always
        // asks for one permission, so at most one of these branches runs.
        if (permission.equalsIgnoreCase(cameraPermission) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1003);
        }
        // Worked path when storage is missing: openCamera asks for storage under 1014, and the
        // grant lands here and calls openCamera again. That call finds storage granted, asks for
        // the camera under 1013, and the camera grant then starts capture with 1003 through the
        // earlier branch.
        if (permission.equalsIgnoreCase(storagePermission) && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1014) {
            openCamera();
        } else if (permission.equalsIgnoreCase(storagePermission) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1002);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for exactly one permission under reqCode; the answer arrives in
     * onRequestPermissionsResult.
     */
    public final void requestPermission(final String permission, int reqCode){

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)){
            requestPermissions(new String[]{permission}, reqCode);
        }else{
            requestPermissions(new String[]{permission}, reqCode);
        }

    }

    /**
     * Reads the DATA column from the first row of the content query. Returns null when the intent
     * has no URI, the query gives no cursor or no row, or the DATA column is missing.
     */
    public final String getPathFromIntent(Intent srcImageIntent) {
        // The intent must not be null, because getData is called on it before any check.
        Uri selectedImageUri = srcImageIntent.getData();
        if (selectedImageUri != null) {
            final String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            if (cursor != null) {
                String picPath = AppUtils.firstString(cursor, filePathColumn[0]);

                AppUtils.logDebug(TAG, "Directly: "+selectedImageUri);
                AppUtils.logDebug(TAG, "Using Cursor: "+picPath);
                return picPath;
            }else return null;
        } else return null;
    }

    /**
     * Only RESULT_OK with request code 1002 (gallery) or 1003 (camera) and non-null data is
     * handled. Every other result goes straight to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String imgPath ="";
        File f;

        if (resultCode == RESULT_OK && requestCode == 1002 && data!=null) {
            imgPath = getPathFromIntent(data);
            // A gallery pick with no resolvable file path is dropped without changing any field.
            if (imgPath == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // Type 1 stores the NID path, sets its flag, uploads it and shows its name. Any type
            // other than 1 or 3, including the initial 0, falls to the passport branch, which
            // stores the path and name without uploading.
            if (selectedImageType == 1) {
                nidImagePath = imgPath;
                isNidSelected = true;
                f = new File(imgPath);

                uploadPersonalInfo(nidImagePath);

                nidFileNameText.setText(f.getName());
            }else if (selectedImageType != 3) {
                passportImagePath = imgPath;

                f = new File(imgPath);


                passportFileNameText.setText(f.getName());

            }else {
                profileImagePath = imgPath;
                Bitmap bitmap = app.loadBitmapFromPath(profileImagePath);
                isProfileImageSelected = true;

                uploadPersonalInfo(profileImagePath);
                profileImage.setImageBitmap(bitmap);
            }

        } else if (resultCode == RESULT_OK && requestCode == 1003 && data!=null) {

            imgPath = getPathFromIntent(data);
            AppUtils.logDebug(TAG, "Getting Path: "+imgPath);
            Bitmap oemImage = null;

            // With no file path, the thumbnail in the "data" extra is written to the temp
            // directory under a fixed name. Only type 1 gets the NID name; every other type uses
            // the passport name. An IOException leaves imgPath empty.
            if (imgPath == null){
                AppUtils.logDebug(TAG, "picture path is null");
                try {
                    String fileName = "";
                    if (selectedImageType == 1){
                        fileName = "nidScannedFile.png";
                    }else {
                        fileName = "passportScannedFile.png";
                    }
                    oemImage = (Bitmap) data.getExtras().get("data");
                    if (oemImage == null){
                        AppUtils.logDebug(TAG, "bitmap is null");
                    }

                    f = app.saveJpegToTempDir(oemImage, fileName);
                    imgPath = f.getPath();

                } catch (IOException e) {
                    AppUtils.logDebug(TAG, e.getMessage());
                    e.printStackTrace();
                    imgPath = "";

                }
            }else {
                AppUtils.logDebug(TAG, "picture path is not null");
                File srcFile = new File(imgPath);
                // The temp folder under the app's private files directory is created on first use.
                File dir = new File(getActivity().getFilesDir(), "temp/");
                if (!dir.exists())
                    dir.mkdir();

                // avoiding same file name
                try {
                    // The file name is split at its last dot. For "IMG_1.jpg" the prefix is
                    // "IMG_1" and the suffix ".jpg", and createTempFile adds random digits between
                    // them, so repeated picks never overwrite each other. This requires a name
                    // that contains a dot.
                    f = File.createTempFile(srcFile.getName().substring(0, srcFile.getName().lastIndexOf(".")),
                            srcFile.getName().substring(srcFile.getName().lastIndexOf(".")), dir);
                    app.copyFile(srcFile, f);
                    // The source is deleted only after the copy, and the outcome is just logged.
                    // If the copy throws, the original path is used instead.
                    boolean delFile = srcFile.delete();
                    if (delFile) {
                        AppUtils.logDebug(TAG, "File deleted: " + srcFile);
                    }else AppUtils.logDebug(TAG, "File not deleted");
                    imgPath = f.getPath();
                }catch (IOException e) {
                    AppUtils.logDebug(TAG, e.getMessage());
                    e.printStackTrace();
                    imgPath = srcFile.getPath();
                }
            }

            // Uses the same three-way dispatch as the gallery branch, applied to the copied or
            // saved camera file.
            if (selectedImageType == 1) {
                nidImagePath = imgPath;
                isNidSelected = true;
                f = new File(imgPath);

                uploadPersonalInfo(nidImagePath);
                nidFileNameText.setText(f.getName());
            }else if (selectedImageType != 3) {
                passportImagePath = imgPath;
                f = new File(imgPath);
                passportFileNameText.setText(f.getName());
            } else {
                Bitmap bitmap = app.loadBitmapFromPath(imgPath);
                profileImagePath = imgPath;
                isProfileImageSelected = true;
                uploadPersonalInfo(profileImagePath);
                profileImage.setImageBitmap(bitmap);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps a plain string as a request body typed multipart/form-data, for use as a non-file
     * part.
     */
    public final RequestBody toRequestBody (String value) {
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), value);
        return body;
    }

    /**
     * Written by onClick and read by onActivityResult. It stays 0 until the first image target is
     * tapped.
     */
    public int selectedImageType = 0;

    /**
     * On API 23 and later without storage permission, this requests it under 1012. The grant then
     * reaches the general storage branch of onRequestPermissionsResult, which opens the picker
     * with 1002.
     */
    public final void openGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(), storagePermission) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(storagePermission, 1012);
        } else startActivityForResult(intent, 1002);
    }

    /**
     * Only wraps the path; nothing checks that the file exists.
     */
    public File createFile(String path){

        return new File(path);
    }


    /**
     * Permissions are checked in order, storage first and camera second. Each missing one costs a
     * separate request round trip before capture starts with 1003.
     */
    public final void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(getContext(), storagePermission) != PackageManager.PERMISSION_GRANTED){
                requestPermission(storagePermission, 1014);
            }else if (ContextCompat.checkSelfPermission(getContext(), cameraPermission) != PackageManager.PERMISSION_GRANTED){
                requestPermission(cameraPermission, 1013);
            }else startActivityForResult(intent, 1003);
        }
        else startActivityForResult(intent, 1003);
    }

    /**
     * Reflection looks up the PopupMenu field named "mPopup" and calls setForceShowIcon(true) on
     * it. Any failure along the way is only logged, and the menu still shows, just without forced
     * icons.
     */
    public void showImagePickMenu(View view){

        PopupMenu popupMenu = new PopupMenu(getContext(),view);
        // Force the popup menu to show item icons
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }

        }  catch (Exception e) {
            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }

        // Every item title is restyled with the bundled font. getResources().getFont exists only
        // from API 26, so older devices go through ResourcesCompat.
        popupMenu.getMenuInflater().inflate(R.menu.menu_pick_image_random,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new DocumentImagePickMenuListener(this));
        Typeface typeface = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = getResources().getFont(R.font.aller_rg);
        } else {
            typeface = ResourcesCompat.getFont(getActivity(), R.font.aller_rg);
        }
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            MenuItem item = popupMenu.getMenu().getItem(i);
            setMenuItemFont(item, typeface);
        }
        popupMenu.show();

    }

    /**
     * Works like showImagePickMenu but inflates the profile image menu and answers through
     * ImagePickMenuListener.
     */
    public void showProfileImageMenu(View view){

        PopupMenu popupMenu = new PopupMenu(getContext(),view);
        // Force the popup menu to show item icons
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }

        }  catch (Exception e) {
            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }

        popupMenu.getMenuInflater().inflate(R.menu.menu_pick_profile_image,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new ImagePickMenuListener(this));
        Typeface typeface = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeface = getResources().getFont(R.font.aller_rg);
        } else {
            typeface = ResourcesCompat.getFont(getActivity(), R.font.aller_rg);
        }
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            MenuItem item = popupMenu.getMenu().getItem(i);
            setMenuItemFont(item, typeface);
        }
        popupMenu.show();

    }

    /**
     * The span covers the whole title, from 0 to its length, so the font applies to every
     * character.
     */
    public final void setMenuItemFont(MenuItem item, Typeface typeface) {
        SpannableString typefacedAllLocationMenu = new SpannableString(item.getTitle());
        typefacedAllLocationMenu.setSpan(new AllerTypefaceSpan("", typeface), 0, typefacedAllLocationMenu.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(typefacedAllLocationMenu);
    }

    /**
     * These labels show the picked file names. They are set in onCreateView after a restore and in
     * onActivityResult after each pick.
     */
    public TextView passportFileNameText;
    public TextView nidFileNameText;

    /**
     * Shows the wait dialog and wraps the file in a Merchant, as the cover image when the profile
     * flag is set, otherwise as the front image. Every caller sets one of the two flags first;
     * with neither set, imageFile stays null and reading its name throws.
     */
    public final void uploadPersonalInfo(String imagePath) {

        showProgress(getString(R.string.please_wait_toast));

        Merchant merchantInfo = new Merchant();
        File imageFile = null;
        if (isProfileImageSelected){
            merchantInfo.setCoverImage(createFile(imagePath));
            imageFile = merchantInfo.getCoverImage();

        }else if (isNidSelected){
            merchantInfo.setFrontImage(createFile(imagePath));
            imageFile = merchantInfo.getFrontImage();
        }

        // UploadFileBody streams the file and reports progress to this fragment's onProgress.
        final UploadFileBody uploadFileBody = new UploadFileBody(imageFile, PersonalInfoFragment.this);

        JSONObject body = new JSONObject();
        JSONObject wrapper = new JSONObject();

        String sessionKey = "";

        // The user id is put into JSON and encrypted with encryptWithSessionKey, and the
        // ciphertext is what gets sent as the "data" part. If the JSON step throws first,
        // sessionKey stays empty and the request still goes out.
        try {
            body.put("userid", authPrefs.getUserId());

            sessionKey = app.encryptWithSessionKey(body.toString());

            wrapper.put("data", sessionKey);

            AppUtils.logDebug(TAG, sessionKey);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The session token and the RSA key are passed to uploadImage together. encryptAndStore
        // runs with the AES key, the activity and the session key before getNewKeyRsa is read.
        String token = authPrefs.getSessionToken();
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(authPrefs.getNewKeyAes(), getActivity(), authPrefs.getSessionKey());
        String rsaKey = authPrefs.getNewKeyRsa();
        // The file goes in a part named "image" under its own file name, and the ciphertext goes
        // in the part map under "data". ImageUploadCallback receives the response together with
        // this fragment.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(), uploadFileBody);
        RequestBody dataBody = toRequestBody(sessionKey);
        HashMap<String, RequestBody> partMap = new HashMap<>();
        partMap.put("data", dataBody);
        ApiClient.createApiService().uploadImage(token, rsaKey, partMap, imagePart).enqueue(new ImageUploadCallback(this));

    }


    @Override
    public void onProgress(int percentage) {
        // Upload progress is not shown
    }

    /**
     * These lists are filled at construction, before onCreate can replace them from the bundle.
     * They back the second province, district and village spinners in the same way the first three
     * lists back theirs.
     */
    public ArrayList<Province> originProvinces = new ArrayList<>();
    public ArrayList<District> originDistricts = new ArrayList<>();
    public ArrayList<Area> originAreas = new ArrayList<>();

}
