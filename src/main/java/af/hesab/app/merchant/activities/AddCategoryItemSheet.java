/*
 * Runs a screen where a merchant adds an item to a category or, when the intent's "operationItem"
 * extra is 3, edits an item passed in the intent. The form gathers name, cost and sell price,
 * amount, unit and description, and an image taken from the gallery or the camera.
 * onActivityResult crops that image to a square, resizes it and saves it as a temp file in
 * selectedImage, and picturePath carries that file across recreation through onSaveInstanceState
 * and onCreate. Listener classes call back into the screen through the static access methods.
 * createItem and updateItem send the image as a multipart upload, while addItem, editItem and
 * saveItemChanges post session-key-encrypted JSON through the Volley queue, and each path runs
 * RsaKeyEncryptor before reading the RSA key header.
 */
package af.hesab.app.merchant.activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Category;
import af.hesab.app.merchant.model.MerchantItem;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;

import android.app.Activity;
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
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.merchant.callbacks.AddCategoryItemCancelListener;
import app.merchant.callbacks.AddCategoryItemClickListener;
import app.merchant.callbacks.AddCategoryItemSubmitClickListener;
import app.merchant.callbacks.AddCategoryItemErrorListener;
import app.merchant.callbacks.AddCategoryItemEditErrorListener;
import app.merchant.callbacks.AddCategoryItemSaveChangesErrorListener;
import app.merchant.callbacks.AddCategoryItemMenuListener;
import app.merchant.callbacks.AddCategoryItemResponseListener;
import app.merchant.callbacks.AddCategoryItemSaveChangesResponseListener;
import app.merchant.callbacks.AddCategoryItemCreateUploadResponseListener;
import app.merchant.callbacks.AddCategoryItemAddResponseListener;
import app.merchant.callbacks.AddCategoryItemUploadCallback;
import app.json.RequestFactory;
import app.network.ApiClient;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.common.AuthPrefs;
import app.common.AppUtils;
import app.common.DecimalInputFilter;
import app.common.RsaKeyEncryptor;
import app.common.UploadFileBody;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;

import com.facebook.drawee.view.SimpleDraweeView;

import com.android.volley.toolbox.StringRequest;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCategoryItemSheet extends AppCompatActivity implements UploadFileBody.UploadProgressListener {
    /**
     * Takes the simple name of AddCategoryActivity, not of this class, so log lines from this
     * screen carry that name.
     */
    public static final String TAG = AddCategoryActivity.class.getSimpleName();
    public File imageFile = null;
    public EditText nameInput;
    public EditText costPriceInput;
    public EditText sellPriceInput;
    public EditText amountInput;
    public EditText descriptionInput;
    public Spinner unitSpinner;
    public Button addButton;
    public SimpleDraweeView itemImageView;

    public MyApp app;
    public AuthPrefs prefs;
    public ProgressDialog progressDialog;

    public String storagePermission = WRITE_EXTERNAL_STORAGE;
    public String cameraPermission = CAMERA;

    /**
     * Processed temp image ready for upload. It stays null until a gallery or camera result is
     * cropped and saved, and isInputValid rejects the form while it is null.
     */
    public File selectedImage = null;
    /**
     * Path of selectedImage. It is written only after processing succeeds, saved in
     * onSaveInstanceState, and turned back into a File in onCreate.
     */
    public String picturePath = null;

    public Category category = null;
    public MerchantItem merchantItem = null;
    public Button createButton;
    /**
     * Copied from the edited item's getAvailable in onCreate, and only when operation is 3.
     */
    public boolean available = false;

    public MerchantItem selectedItem = null;

    /**
     * Stays 0 unless the intent supplies "operationItem". The value 3 switches onCreate into edit
     * mode, which loads merchantItem and prefills the form.
     */
    public int operation = 0;
    /**
     * Position from the "positionItem" extra. It is read only in edit mode and stays -1 when the
     * extra is absent.
     */
    public int position = -1;
    /**
     * Last server response stored by a listener through setLastResponse, and read back with
     * getLastResponse.
     */
    public String lastResponse;

    /**
     * Returns the same string it stores, so a listener can store a response and go on using it in
     * one expression.
     */
    public static String setLastResponse(AddCategoryItemSheet sheet, String response) {
        sheet.lastResponse = response;
        return response;
    }

    /**
     * The static access methods below let the listener and callback classes reach this screen's
     * instance methods through an explicit sheet argument. They add no logic of their own.
     */
    public static void accessOpenCamera(AddCategoryItemSheet sheet) {
        sheet.openCamera();
    }

    public static void accessAddItem(AddCategoryItemSheet sheet, int categoryId, String itemName, String costPrice,
                                     String sellPrice, String itemAmount, String description, int unitId,
                                     String currencyId, String itemImage) {
        sheet.addItem(categoryId, itemName, costPrice, sellPrice, itemAmount, description, unitId, currencyId, itemImage);
    }

    public static void accessShowPopupMenu(AddCategoryItemSheet sheet, View view) {
        sheet.showPopupMenu(view);
    }

    public static void accessCreateItem(AddCategoryItemSheet sheet, File file) {
        sheet.createItem(file);
    }

    public static void accessOpenGallery(AddCategoryItemSheet sheet) {
        sheet.openGallery();
    }

    public static void accessEditItem(AddCategoryItemSheet sheet, int itemId, String itemName, String costPrice,
                                      String sellPrice, String itemAmount, String description, int unitId,
                                      String currencyId, String itemImage) {
        sheet.editItem(itemId, itemName, costPrice, sellPrice, itemAmount, description, unitId, currencyId, itemImage);
    }

    public static void accessUpdateItem(AddCategoryItemSheet sheet, File file) {
        sheet.updateItem(file);
    }

    public static boolean accessIsInputValid(AddCategoryItemSheet sheet) {
        return sheet.isInputValid();
    }

    public static boolean accessIsFormValid(AddCategoryItemSheet sheet) {
        return sheet.isFormValid();
    }

    public static void accessSaveItemChanges(AddCategoryItemSheet sheet) {
        sheet.saveItemChanges();
    }

    public static void accessHideProgress(AddCategoryItemSheet sheet) {
        sheet.hideProgress();
    }

    public static String getTag() {
        return TAG;
    }

    public static String getLastResponse(AddCategoryItemSheet sheet) {
        return sheet.lastResponse;
    }

    /**
     * Wraps the whole title in one typeface span from index 0 to its length.
     * SPAN_INCLUSIVE_INCLUSIVE also applies the span to text inserted at either end.
     */
    public final void applyFontToMenuItem(MenuItem item, Typeface yourTypeFace) {
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new AllerTypefaceSpan("", yourTypeFace), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * Builds the image source menu from menu_pick_image and hands item clicks to
     * AddCategoryItemMenuListener.
     */
    public final void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(AddCategoryItemSheet.this, view);

        // Looks for the PopupMenu field named mPopup and calls setForceShowIcon(true) on its
        // helper so the menu items show icons. If any reflective step fails, the exception is
        // logged and the menu still shows, but without forced icons.
        try {
            // Reflection apis to enforce show icon
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Stops after the first field named mPopup, so the helper is only configured
                    // once.
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug(TAG, e.getMessage());
            e.printStackTrace();
        }
        popup.getMenuInflater().inflate(R.menu.menu_pick_image, popup.getMenu());
        popup.setOnMenuItemClickListener(new AddCategoryItemMenuListener(AddCategoryItemSheet.this));

        // The framework getFont on Resources exists from API 26 (O). Older devices load the same
        // aller_rg font through ResourcesCompat.
        Typeface myTypeface;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myTypeface = this.getResources().getFont(R.font.aller_rg);
        } else {
            myTypeface = ResourcesCompat.getFont(AddCategoryItemSheet.this, R.font.aller_rg);
        }
        // Applies the font to each top-level menu item, after inflation so that the items exist.
        for (int i = 0; i < popup.getMenu().size(); i++)
            applyFontToMenuItem(popup.getMenu().getItem(i), myTypeface);
        popup.show();

    }

    /**
     * Reads the intent and any saved state before the views are bound, because the image and the
     * edit prefill below depend on both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category_item_sheet);

        // Show App Bar Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_item);

        // With no extras, category stays null and operation stays 0, which gives the plain add
        // form.
        final Bundle bundle = getIntent().getExtras();
        prefs = AuthPrefs.getInstance(this);

        if (bundle != null) {
            category = bundle.getParcelable("category");
            operation = bundle.getInt("operationItem", 0);
            // Edit mode expects a non-null "item" parcelable, because getAvailable is called on it
            // right away.
            if (operation == 3) {
                merchantItem = bundle.getParcelable("item");
                available = merchantItem.getAvailable();
                position = bundle.getInt("positionItem", -1);
            }
        }

        // After recreation, only the picture path comes back from the bundle. The rest of the form
        // relies on the views restoring their own state.
        if (savedInstanceState != null) {
            picturePath = savedInstanceState.getString("picturePath");
            if (picturePath != null)
                selectedImage = new File(picturePath);
        }

        app = MyApp.getAppInstance();
        prefs = AuthPrefs.getInstance(this);

        // A tap on the area outside the sheet goes to AddCategoryItemCancelListener.
        findViewById(R.id.touch_outside).setOnClickListener(new AddCategoryItemCancelListener(this));

        itemImageView = findViewById(R.id.ivItemImage);
        addButton = findViewById(R.id.btnAddItem);
        nameInput = findViewById(R.id.etItemName);
        costPriceInput = findViewById(R.id.etItemCostPrice);
        sellPriceInput = findViewById(R.id.etItemSellPrice);
        amountInput = findViewById(R.id.etItemAmount);
        unitSpinner = findViewById(R.id.spItemUnit);

        descriptionInput = findViewById(R.id.etDescription);
        descriptionInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Both price fields get a DecimalInputFilter built with 2, and these filters replace any
        // filters set in the layout.
        costPriceInput.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
        sellPriceInput.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
        createButton = findViewById(R.id.btnCreate);

        itemImageView.setOnClickListener(new AddCategoryItemClickListener(this));

        // Shows the restored image again only when a path was saved and a File was rebuilt from
        // it.
        if (savedInstanceState != null && selectedImage != null) {
            itemImageView.setImageURI((Uri) null);
            itemImageView.setImageURI(Uri.parse(selectedImage.toURI().toString()));
        }

        addButton.setOnClickListener(new AddCategoryItemSubmitClickListener(this));

        if (merchantItem != null && operation == 3) {
            // The existing image is loaded from the uploads base URL plus the merchant id,
            // "_docs/items/" and the item's barcode.
            itemImageView.setImageURI(ApiUrls.merchantUploadsBaseUrl + prefs.getMerchantId() + "_docs/items/" + merchantItem.getBarcode());
            addButton.setText(R.string.update_text);
            nameInput.setText(merchantItem.getName());
            // The cost field is filled from getPrice and the sell field from getDiscount, and the
            // amount is turned into text by concatenation.
            costPriceInput.setText(String.format("%s", merchantItem.getPrice()));
            sellPriceInput.setText(String.format("%s", merchantItem.getDiscount()));
            amountInput.setText(merchantItem.getQuantity() + "");
            // The unit id is used directly as a spinner position. The save paths do the reverse
            // and send the selected position as unitId.
            unitSpinner.setSelection(merchantItem.getUnit().getUnitId());
            descriptionInput.setText(merchantItem.getDescription());
        }
    }

    /**
     * Uploads a new image for an existing item. The parameter shadows the selectedImage field, so
     * callers pass the file explicitly.
     */
    public final void updateItem(File selectedImage) {
        showProgress("Updating Item...");
        UploadFileBody uploadFile = new UploadFileBody(selectedImage, this);

        // The multipart "data" part holds only userid and merchantId, encrypted with the session
        // key. If building the JSON throws, it stays as the empty string.
        String strCates;
        JSONObject jsonObjectCates = new JSONObject();
        strCates = "";

        try {
            jsonObjectCates.put("userid", prefs.getUserId());
            jsonObjectCates.put("merchantId", prefs.getMerchantId());
            strCates = app.encryptWithSessionKey(jsonObjectCates.toString());
            AppUtils.logDebug(TAG, strCates);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiToken = prefs.getSessionToken();
        // encryptAndStore runs with the new AES key and the session key before getNewKeyRsa is
        // read for the request header.
        new RsaKeyEncryptor().encryptAndStore(prefs.getNewKeyAes(), this, prefs.getSessionKey());
        String rsaKey = prefs.getNewKeyRsa();

        // The form values are read here at send time and handed to the callback, so edits made
        // while the upload runs are not included.
        String itemName = nameInput.getText().toString();
        String sellPrice = sellPriceInput.getText().toString();
        String costPrice = costPriceInput.getText().toString();
        String itemAmount = amountInput.getText().toString();
        int unitId = unitSpinner.getSelectedItemPosition();
        String description = descriptionInput.getText().toString();

        // The file is sent as the "image" form part under its own file name, wrapped in
        // UploadFileBody, which reports progress to this activity.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", selectedImage.getName(), uploadFile);
        okhttp3.RequestBody req = createRequestBody(strCates);
        Map<String, okhttp3.RequestBody> partMap = new HashMap<>();
        partMap.put("data", req);
        ApiClient.createApiService().updateItemWithImage(apiToken, rsaKey, partMap, body)
                .enqueue(new AddCategoryItemUploadCallback(AddCategoryItemSheet.this, itemName, costPrice, sellPrice, itemAmount, description, unitId));
    }

    /**
     * Matches updateItem step for step, but calls addItemWithImage, shows the adding_item message
     * and passes the values to AddCategoryItemCreateUploadResponseListener.
     */
    public final void createItem(File selectedImage) {
        Log.d(TAG, "createCategoryItem: ");
        showProgress(getString(R.string.adding_item));

        UploadFileBody uploadFile = new UploadFileBody(selectedImage, this);

        String strCates;
        JSONObject jsonObjectCates = new JSONObject();
        strCates = "";

        try {
            jsonObjectCates.put("userid", prefs.getUserId());
            jsonObjectCates.put("merchantId", prefs.getMerchantId());
            strCates = app.encryptWithSessionKey(jsonObjectCates.toString());
            AppUtils.logDebug(TAG, strCates);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiToken = prefs.getSessionToken();
        new RsaKeyEncryptor().encryptAndStore(prefs.getNewKeyAes(), this, prefs.getSessionKey());
        String rsaKey = prefs.getNewKeyRsa();

        String itemName = nameInput.getText().toString();
        String sellPrice = sellPriceInput.getText().toString();
        String costPrice = costPriceInput.getText().toString();
        String itemAmount = amountInput.getText().toString();
        int unitId = unitSpinner.getSelectedItemPosition();
        String description = descriptionInput.getText().toString();

        MultipartBody.Part body = MultipartBody.Part.createFormData("image", selectedImage.getName(), uploadFile);
        okhttp3.RequestBody req = createRequestBody(strCates);
        Map<String, okhttp3.RequestBody> partMap = new HashMap<>();
        partMap.put("data", req);
        ApiClient.createApiService().addItemWithImage(apiToken, rsaKey, partMap, body)
                .enqueue(new AddCategoryItemCreateUploadResponseListener(AddCategoryItemSheet.this, itemName, costPrice, sellPrice, itemAmount, description, unitId));

    }

    /**
     * Wraps a plain string as an OkHttp body labelled multipart/form-data. It is used for the
     * encrypted "data" part.
     */
    public final okhttp3.RequestBody createRequestBody(String body) {
        return okhttp3.RequestBody.create(MediaType.parse("multipart/form-data"), body);
    }

    /**
     * Receives upload progress from UploadFileBody. The body is empty, so the modal dialog is the
     * only feedback during an upload.
     */
    @Override
    public void onProgress(int progress) {

    }

    /**
     * Makes a new dialog only when none is showing. If a dialog is already up, its first message
     * stays, so a later call with a different text changes nothing on screen.
     */
    public final void showProgress(String msg) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(msg);
            // The dialog cannot be cancelled, so it stays until hideProgress runs, which listeners
            // reach through accessHideProgress.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if no dialog was ever created or it is already dismissed, so it can be called
     * more than once.
     */
    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uses the same field checks as isInputValid but without the image. Because && stops at the
     * first failure, at most one toast is shown.
     */
    public final boolean isFormValid() {
        return isNameEntered() && isCostPriceValid() && isSellPriceValid() && isAmountEntered() && isUnitSelected() && isDescriptionEntered();
    }

    /**
     * Checks the fields in screen order and stops at the first failure, so each call shows one
     * toast at most. The image is checked last.
     */
    public final boolean isInputValid() {
        if (!isNameEntered()) {
            return false;
        }
        if (!isCostPriceValid()) {
            return false;
        }
        if (!isSellPriceValid()) {
            return false;
        }
        if (!isAmountEntered()) {
            return false;
        }
        if (!isUnitSelected()) {
            return false;
        }
        if (!isDescriptionEntered()) {
            return false;
        }
        if (selectedImage == null) {
            Toast.makeText(this, R.string.select_image_itme, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    /**
     * Whitespace-only names are rejected because of the trim.
     */
    public final boolean isNameEntered() {
        if (nameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.enter_item_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final boolean isCostPriceValid() {
        Toast toast;
        String costPriceString = costPriceInput.getText().toString().trim();
        // isNumber must pass before parseDouble runs. For example, "abc" stops here with
        // enter_cost_price instead of reaching the parse.
        if (costPriceString.equals("") || costPriceString.isEmpty() || !AppUtils.isNumber(costPriceString)) {
            toast = Toast.makeText(this, R.string.enter_cost_price, Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else {
            Double costPrice = Double.parseDouble(costPriceString);
            if (costPriceString.isEmpty()) {
                toast = Toast.makeText(this, R.string.enter_cost_price, Toast.LENGTH_SHORT);
            } else if (costPrice <= 0) {
                toast = Toast.makeText(this, R.string.item_cost_zero, Toast.LENGTH_SHORT);
            } else
                return true;
            toast.show();
        }
        return false;
    }

    /**
     * Same rules as the cost price, with its own messages: blank or non-numeric shows
     * enter_sell_price, and zero or below shows item_cost_retail_zero.
     */
    public final boolean isSellPriceValid() {
        Toast toast;
        String sellPriceString = sellPriceInput.getText().toString().trim();
        if (sellPriceString.equals("") || sellPriceString.isEmpty() || !AppUtils.isNumber(sellPriceString)) {
            toast = Toast.makeText(this, R.string.enter_sell_price, Toast.LENGTH_SHORT);
            toast.show();
            return false;
        } else {
            Double sellingPrice = Double.valueOf(Double.parseDouble(sellPriceString));
            if (sellingPrice <= 0) {
                toast = Toast.makeText(this, R.string.item_cost_retail_zero, Toast.LENGTH_SHORT);
                toast.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Only checks that the field is not blank after trimming. It does not check that the amount is
     * a number.
     */
    public final boolean isAmountEntered() {
        if (amountInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.enter_item_amount, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The spinner reports -1 only when nothing is selected, so position 0 passes as a valid unit.
     */
    public final boolean isUnitSelected() {
        if (unitSpinner.getSelectedItemPosition() == -1) {
            Toast.makeText(this, R.string.select_unit, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public final boolean isDescriptionEntered() {
        if (descriptionInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.enter_item_description, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Result code 1003 routes the capture result to the camera branch of onActivityResult.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage permission is checked before camera permission. Each request asks for only
            // one permission, so a first capture can take two permission rounds. Request codes are
            // 1014 for storage and 1013 for camera.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    storagePermission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(storagePermission, 1014);
            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    cameraPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(cameraPermission, 1013);
            } else {
                startActivityForResult(intent, 1003);
            }
        } else
            startActivityForResult(intent, 1003);
    }

    /**
     * Saves edits to an existing item without uploading an image. It needs merchantItem and
     * category to be non-null, because their getters are called while building the JSON.
     */
    public final void saveItemChanges() {
        showProgress(getString(R.string.updating_item));


        String itemName = nameInput.getText().toString();
        String sellPrice = sellPriceInput.getText().toString();
        String costPrice = costPriceInput.getText().toString();
        String itemAmount = amountInput.getText().toString();
        int unitId = unitSpinner.getSelectedItemPosition();
        String description = descriptionInput.getText().toString();

        // All values except userid and merchantId are sent as strings. categoryId comes from the
        // category's getSortOrder, and currencyId is the fixed string "27".
        JSONObject jObject = new JSONObject();
        JSONObject jGroup = new JSONObject();
        try {
            jObject.put("userid", prefs.getUserId());
            jObject.put("merchantId", prefs.getMerchantId());
            jObject.put("merchantId", prefs.getMerchantId());
            jObject.put("itemId", merchantItem.getItemCode() + "");
            jObject.put("categoryId", category.getSortOrder() + "");
            jObject.put("itemName", itemName);
            jObject.put("costPrice", costPrice + "");
            jObject.put("sellPrice", sellPrice + "");
            jObject.put("itemAmount", itemAmount + "");
            jObject.put("description", description);
            jObject.put("unitId", unitId + "");
            jObject.put("currencyId", "27");

            // Only the encrypted JSON travels, under the "data" key of the outer object.
            String data = jObject.toString();
            data = app.encryptWithSessionKey(data);
            jGroup.put("data", data);
            AppUtils.logDebug(TAG, data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.updateItemUrl;
        String languageCode = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        // Same key step as the upload paths, here using the Application as the context.
        rsaKeyEncryptor.encryptAndStore(prefs.getNewKeyAes(), getApplication(), prefs.getSessionKey());
        String secret_key = prefs.getNewKeyRsa();
        String api_token = prefs.getSessionToken();
        StringRequest httpRequest = RequestFactory.createRequest(url, new AddCategoryItemSaveChangesResponseListener(AddCategoryItemSheet.this), new AddCategoryItemSaveChangesErrorListener(AddCategoryItemSheet.this), jGroup.toString(), languageCode, secret_key, api_token);
        NetworkManager.getInstance().getRequestQueue().add(httpRequest);

    }

    /**
     * Posts a new item record, with category and currency supplied by the caller and itemImage
     * naming the image. Both the encrypted and the plain JSON are logged.
     */
    public final void addItem(int category_id, String itemName, String costPrice, String sellPrice, String itemAmount, String description,
                              int unitId, String currencyId, String itemImage) {
        JSONObject jObject = new JSONObject();
        JSONObject jGroup = new JSONObject();
        try {
            jObject.put("userid", prefs.getUserId());
            jObject.put("merchantId", prefs.getMerchantId());
            jObject.put("categoryId", category_id + "");
            jObject.put("itemName", itemName);
            jObject.put("costPrice", costPrice + "");

            jObject.put("sellPrice", sellPrice + "");
            jObject.put("itemAmount", itemAmount + "");
            jObject.put("description", description);
            jObject.put("unitId", unitId + "");
            jObject.put("currencyId", currencyId + "");
            jObject.put("itemImage", itemImage);
            String data = jObject.toString();
            data = app.encryptWithSessionKey(data);
            jGroup.put("data", data);
            AppUtils.logDebug(TAG, data);
            AppUtils.logDebug(TAG, jObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.addItemUrl;
        String languageCode = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(prefs.getNewKeyAes(), getApplication(), prefs.getSessionKey());
        String secret_key = prefs.getNewKeyRsa();
        String api_token = prefs.getSessionToken();
        StringRequest httpRequest = RequestFactory.createRequest(url, new AddCategoryItemAddResponseListener(AddCategoryItemSheet.this), new AddCategoryItemErrorListener(AddCategoryItemSheet.this), jGroup.toString(), languageCode, secret_key, api_token);
        NetworkManager.getInstance().getRequestQueue().add(httpRequest);
    }

    /**
     * Differs from addItem in sending itemId instead of categoryId. Like saveItemChanges it posts
     * to updateItemUrl, but it reports to AddCategoryItemResponseListener and
     * AddCategoryItemEditErrorListener.
     */
    public final void editItem(int itemId, String itemName, String costPrice, String sellPrice, String itemAmount, String description,
                               int unitId, String currencyId, String itemImage) {
        JSONObject jObject = new JSONObject();
        JSONObject jGroup = new JSONObject();
        try {
            jObject.put("userid", prefs.getUserId());
            jObject.put("itemId", itemId + "");
            jObject.put("merchantId", prefs.getMerchantId());
            jObject.put("itemName", itemName);
            jObject.put("costPrice", costPrice + "");

            jObject.put("sellPrice", sellPrice + "");
            jObject.put("itemAmount", itemAmount + "");
            jObject.put("description", description);
            jObject.put("unitId", unitId + "");
            jObject.put("currencyId", currencyId + "");
            jObject.put("itemImage", itemImage);
            String data = jObject.toString();
            data = app.encryptWithSessionKey(data);
            jGroup.put("data", data);
            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiUrls.updateItemUrl;
        String languageCode = AppUtils.getLanguageCode(this);
        RsaKeyEncryptor rsaKeyEncryptor = new RsaKeyEncryptor();
        rsaKeyEncryptor.encryptAndStore(prefs.getNewKeyAes(), getApplication(), prefs.getSessionKey());
        String secret_key = prefs.getNewKeyRsa();
        String api_token = prefs.getSessionToken();
        StringRequest httpRequest = RequestFactory.createRequest(url, new AddCategoryItemResponseListener(AddCategoryItemSheet.this), new AddCategoryItemEditErrorListener(AddCategoryItemSheet.this), jGroup.toString(), languageCode, secret_key, api_token);
        NetworkManager.getInstance().getRequestQueue().add(httpRequest);
    }

    /**
     * Both branches make the same request for a single permission under the given code, which is
     * why onRequestPermissionsResult only reads index 0.
     */
    public final void requestPermission(String permission, int requestcode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestcode);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission}, requestcode);
        }
    }

    /**
     * Gallery picks return under code 1002. A missing storage grant is asked for under 1012, and
     * onRequestPermissionsResult then opens the gallery.
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                    storagePermission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(storagePermission, 1012);
            } else
                startActivityForResult(intent, 1002);
        } else
            startActivityForResult(intent, 1002);
    }

    /**
     * The app bar's up arrow acts as back, and the item is still passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Trace for a first capture with neither permission granted: openCamera asks under 1014, the
     * grant calls openCamera again, which asks under 1013, and that grant starts capture with code
     * 1003.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first entry is read, because requestPermission always asks for exactly one
        // permission. A storage grant asked for by openCamera (1014) continues in openCamera; any
        // other storage grant opens the gallery.
        if (permissions.length == 0 || grantResults.length == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        String permission = permissions[0];
        int grantResult = grantResults[0];
        // A camera grant starts the capture straight away without calling openCamera again.
        if (permission.equalsIgnoreCase(cameraPermission) && grantResult == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 1003);
        }
        if (permission.equalsIgnoreCase(storagePermission) && grantResult == PackageManager.PERMISSION_GRANTED && requestCode == 1014) {
            openCamera();
        } else if (permission.equalsIgnoreCase(storagePermission) && grantResult == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 1002);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the MediaStore DATA column for the returned URI. Returns null when the intent
     * carries no URI, which is the case the camera branch handles with its bitmap fallback, and
     * when the query finds no row or no DATA column.
     */
    public final String getPathFromUri(Intent data) {
        // The query asks only for the DATA column. AppUtils.firstString reads that column from the
        // cursor.
        Uri selectedImage = data.getData();
        String imgDecodableString = null;
        if (selectedImage != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                imgDecodableString = AppUtils.firstString(cursor, filePathColumn[0]);
            }
            AppUtils.logDebug(TAG, "Directly: " + selectedImage);
            AppUtils.logDebug(TAG, "Using Cursor: " + imgDecodableString);

        }
        return imgDecodableString;
    }

    /**
     * Both branches reset selectedImage to null first, so a failed pick clears the previous image,
     * while picturePath keeps its old value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedImage = null;
                    // This local variable shadows the field. The field is updated only after the
                    // image has been processed and saved.
                    String picturePath = getPathFromUri(data);

                    try {
                        // If getPathFromUri returned null, the File constructor throws a
                        // NullPointerException, which the catch below logs. In that case
                        // selectedImage stays null.
                        File originalFile = new File(picturePath);
                        String imageName = originalFile.getName();
                        // Processing pipeline: load the bitmap with its orientation applied, crop
                        // it to a square, resize it, then save it as a JPEG temp file under the
                        // original name.
                        Bitmap bitmap = app.loadOrientedBitmap(originalFile);
                        if (bitmap != null) {
                            Bitmap rotatedBitmap = app.cropToSquare(bitmap);
                            Bitmap croppedBitmap = app.resizeToSquare(rotatedBitmap);
                            selectedImage = app.saveJpegToTemp(croppedBitmap, imageName);
                        }
                        if (selectedImage != null) {
                            this.picturePath = selectedImage.getPath();
                            itemImageView.setImageURI((Uri) null);
                            itemImageView.setImageURI(Uri.parse(selectedImage.toURI().toString()));
                        }
                    } catch (IOException | NullPointerException e) {
                        AppUtils.logDebug(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 1003:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    selectedImage = null;
                    String path = getPathFromUri(data);
                    AppUtils.logDebug(TAG, "Getting Path: " + path);
                    // A null path means the camera gave no usable URI. The thumbnail bitmap in the
                    // "data" extra is then saved under a random UUID name ending in ".png".
                    if (path == null) {
                        try {
                            String fileName = UUID.randomUUID().toString() + ".png";

                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                            File tempFile = app.saveJpegToTemp(bitmap, fileName);
                            path = tempFile.getPath();
                        } catch (IOException e) {
                            AppUtils.logDebug(TAG, e.getMessage());
                            e.printStackTrace();
                            // If saving the thumbnail fails, the path becomes empty, and the
                            // processing step below works from that.
                            path = "";
                        }
                    } else {
                        // The full-size capture is copied into filesDir/temp and then deleted from
                        // its original place. The path points at the copy from then on.
                        File originalFile = new File(path);
                        File tempDir = new File(getFilesDir(), "temp/");
                        if (!tempDir.exists()) {
                            tempDir.mkdir();
                        }

                        try {
                            // The name is split at its last dot. For example, "IMG_1.jpg" gives
                            // prefix "IMG_1" and suffix ".jpg", and createTempFile adds random
                            // characters between them.
                            File tempFile = File.createTempFile(originalFile.getName().substring(0, originalFile.getName().lastIndexOf(".")), originalFile.getName().substring(originalFile.getName().lastIndexOf(".")), tempDir);
                            app.copyFile(originalFile, tempFile);
                            if (originalFile.delete()) {
                                AppUtils.logDebug(TAG, "File deleted: " + originalFile);
                            } else {
                                AppUtils.logDebug(TAG, "File not deleted");
                            }
                            path = tempFile.getPath();
                        } catch (IOException e) {
                            AppUtils.logDebug(TAG, e.getMessage());
                            e.printStackTrace();
                            // If the copy fails, the original file is kept and used instead.
                            path = originalFile.getPath();
                        }
                    }
                    AppUtils.logDebug(TAG, "Final Path: " + path);

                    // From here the camera image goes through the same square crop, resize and
                    // save steps as a gallery pick.
                    File originalFile = new File(path);
                    String imageName = originalFile.getName();

                    try {
                        Bitmap bitmap = app.loadOrientedBitmap(originalFile);
                        if (bitmap != null) {
                            Bitmap rotatedBitmap = app.cropToSquare(bitmap);
                            Bitmap croppedBitmap = app.resizeToSquare(rotatedBitmap);
                            selectedImage = app.saveJpegToTemp(croppedBitmap, imageName);
                        }
                        if (selectedImage != null) {
                            this.picturePath = selectedImage.getPath();
                            itemImageView.setImageURI((Uri) null);
                            itemImageView.setImageURI(Uri.parse(selectedImage.toURI().toString()));
                        }
                    } catch (IOException | NullPointerException e) {
                        AppUtils.logDebug(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Saves only the processed image path. In onCreate, a null path means no image is restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picturePath", picturePath);
    }
}
