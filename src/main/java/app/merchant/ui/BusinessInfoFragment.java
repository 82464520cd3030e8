/*
 * Shows the merchant business-details form, fills its spinners from language-tagged server
 * requests, checks the input and hands the values to the host activity through
 * MerchantDetailsCallback. Document images and a PDF contract come from the gallery, the camera or
 * a file chooser. Each is resolved to a file path and uploaded at once as a multipart request
 * carrying an encrypted user id. A separate path validates phone, PIN and agent code and registers
 * a bank account through addBankAccount. Shared state ties these flows together: selectedFileType
 * is set before a picker opens and read when its result arrives, and each spinner list keeps a
 * placeholder at index 0. The lists are saved in onSaveInstanceState and restored in onCreate
 * before onCreateView builds the adapters on them.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.AppType;
import af.hesab.app.merchant.model.Bank;
import af.hesab.app.merchant.model.Currency;
import af.hesab.app.merchant.model.District;
import af.hesab.app.merchant.model.Licence;
import af.hesab.app.merchant.model.OwnerShip;
import af.hesab.app.merchant.model.ParcelableDate;
import af.hesab.app.merchant.model.Province;
import af.hesab.app.merchant.model.StoreType;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.AppTypeAdapter;
import app.adapters.BankAdapter;
import app.adapters.CurrencyAdapter;
import app.adapters.DistrictAdapter;
import app.adapters.LicenceAdapter;
import app.adapters.OwnerShipAdapter;
import app.adapters.ProvinceAdapter;
import app.adapters.StoreTypeAdapter;
import app.merchant.callbacks2.JsonCallback;
import app.merchant.callbacks2.MerchantDetailsCallback;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.common.UploadFileBody;
import app.json.RequestFactory;
import app.network.ApiClient;
import app.network.ApiUrls;
import app.network.NetworkManager;

import af.hesab.app.common.AppContextHolder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the merchant's business information, its bank account and the
 * related documents, and uploads them to the server.
 */
public class BusinessInfoFragment extends Fragment implements View.OnClickListener, UploadFileBody.UploadProgressListener {
    /**
     * Log tag for every Log and AppUtils.logDebug call here; getLogTag returns it.
     */
    public final static String TAG = BusinessInfoFragment.class.getSimpleName();
    public MyApp app;
    public AuthPrefs prefs;
    /**
     * Set only when the host also implements JsonCallback, so it can stay null; onDetach clears
     * it.
     */
    public JsonCallback extraListener;
    /**
     * The host seen as MerchantDetailsCallback; set in onAttach, which throws if the host lacks
     * that interface, and cleared in onDetach. The save button reports the whole form through it.
     */
    public MerchantDetailsCallback businessInfoListener;
    public RadioGroup rgOwnerShip, rgLicenceType;
    public Spinner spStoreType, spOwnerShipType, spLicenceType, spBusinessType;
    public EditText etTin, etStoreName, etStoreNameDari, etStoreAddress, etBusinessPhone, etLongitude, etLatitude, etLicenceNo, etOtherType, etMpaisaPhone, etMpaisaPin, etExpDate, etAgentCode;
    public Button btnSelectLicenceFile, btnSelectElectricityFile, btnSelectArticleOfAssociation, btnSelectContractFile, btnValidateAccount, btnSave;
    public TextView tvLicenceFileName, tvArticleOfAssociation, tvElectricityBill, tvSelectContractFile, tvValidateAccount;

    public RadioButton rbAisaType, rbMunicipality, rbOtherType, rbPrivateOwnership, rbRentalOwnership;
    public LinearLayout llAziziAccount, llMpaisaAccount, llSpBanks, llBankAccounts;
    /**
     * Null until a date is set. The expiry-date click passes it to the picker only when non-null,
     * and onCreateView rebuilds it from a saved ParcelableDate.
     */
    public Calendar expiryDate;
    public CheckBox cbTagBill;

    public Switch swHaveBankAccount;
    public Spinner spBanks, spCurrenciesAddBank;
    public String pendingText = "";

    /**
     * Backing lists for the spinners. On a fresh start each gets a placeholder row at index 0.
     * onCreate swaps them for the saved copies, which already hold that placeholder, and a missing
     * bundle key leaves a field null.
     */
    public ArrayList<Currency> currencies = new ArrayList<>();
    public ArrayList<Bank> banks = new ArrayList<>();
    public ArrayList<Province> provinces = new ArrayList<>();
    public ArrayList<District> districts = new ArrayList<>();
    public ProvinceAdapter provinceAdapter;
    public DistrictAdapter districtAdapter;
    public Spinner spProvince, spDistrict;
    public BankAdapter bankAdapter;
    /**
     * When false, onCreateView requests the bank list. The static isBanksLoaded and setBanksLoaded
     * accessors read and write it.
     */
    public boolean banksLoaded;
    public CurrencyAdapter currencyAdapter;

    /**
     * Saved under the keys ownerShip and LicenceType and read back in onCreateView;
     * Bundle.getString returns null for a missing key, so both can become null after a restore.
     */
    public String ownerShip = "";
    public String licenceType = "";

    //request
    public RequestQueue requestQueue;
    public NetworkManager apiHelper;

    public ArrayList<StoreType> storeTypes = new ArrayList<>();
    public ArrayList<Licence> licenceTypes = new ArrayList<>();
    public ArrayList<OwnerShip> ownerShipTypes = new ArrayList<>();
    public ArrayList<AppType> appTypes = new ArrayList<>();
    /**
     * Compared by name in onRequestPermissionsResult to decide which picker or camera to start
     * after a grant.
     */
    public String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public String cameraPermission = Manifest.permission.CAMERA;

    /**
     * At most one dialog is created at a time; see showProgressDialog.
     */
    public ProgressDialog progressDialog;

    public StoreTypeAdapter storeTypeAdapter;
    public OwnerShipAdapter ownerShipAdapter;
    public LicenceAdapter licenceTypeAdapter;
    public AppTypeAdapter businessTypeAdapter;

    public String licenceFileName = "";
    public String electricityBillFileName = "";
    public String articleFileName = "";
    public String contractFileName = "";


    //upload files
    public Boolean licenceFileSet = false, electricityFileSet = false, articleFileSet = false, contractFileSet = false;
    /**
     * Filled from picker results. onCreateView shows the text after the last slash as the label,
     * and an empty string means nothing was picked.
     */
    public String licenceFilePath = "", electricityFilePath = "", articleFilePath = "", contractFilePath = "";
    public Bitmap photoBitmap = null;
    /**
     * Set to 1, 2 or 3 by the three image buttons before the popup opens. onActivityResult reads
     * it to name camera images and to choose which path field receives the result. Any value other
     * than 1 and 3, including the default 0, lands in the electricity-bill slot.
     */
    public int selectedFileType = 0;

    /**
     * Each receiver is built with this fragment. The expiry-date receiver is registered on the
     * application in onAttach and removed in onDetach. The other two are registered on the
     * activity in onResume and removed in onPause. Unregistering a receiver that is not registered
     * throws IllegalArgumentException, so each pair must stay matched.
     */
    public BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);
    public BroadcastReceiver expiryDateReceiver = new ExpiryDateReceiver(this);
    public BroadcastReceiver bankSettingsReceiver = new AccountUpdateReceiver(this);

    public BusinessInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Static accessors that take the fragment as an argument. Each reads or writes one field or
     * forwards to the instance method of the same name. The setters return the value they store.
     * setProvinces only replaces the field and does not touch provinceAdapter.
     */
    public static ArrayList setProvinces(BusinessInfoFragment fragment, ArrayList list) {
        fragment.provinces = list;
        return list;
    }

    public static Calendar setExpiryDate(BusinessInfoFragment fragment, Calendar calendar) {
        fragment.expiryDate = calendar;
        return calendar;
    }

    public static void showProgressDialog(BusinessInfoFragment fragment, String message) {
        fragment.showProgressDialog(message);
    }

    public static boolean isBanksLoaded(BusinessInfoFragment fragment) {
        return fragment.banksLoaded;
    }

    public static boolean setBanksLoaded(BusinessInfoFragment fragment, boolean loaded) {
        fragment.banksLoaded = loaded;
        return loaded;
    }

    public static void fetchBanks(BusinessInfoFragment fragment) {
        fragment.fetchBanks();
    }

    public static void requestDistricts(BusinessInfoFragment fragment, String provinceCode) {
        fragment.requestDistricts(provinceCode);
    }

    public static ProvinceAdapter getProvinceAdapter(BusinessInfoFragment fragment) {
        return fragment.provinceAdapter;
    }

    public static Calendar getExpiryDate(BusinessInfoFragment fragment) {
        return fragment.expiryDate;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static void dismissProgressDialog(BusinessInfoFragment fragment) {
        fragment.dismissProgressDialog();
    }

    public static void takePhoto(BusinessInfoFragment fragment) {
        fragment.takePhoto();
    }

    public static void openLicenceFilePicker(BusinessInfoFragment fragment) {
        fragment.openLicenceFilePicker();
    }

    public static ArrayList getProvinces(BusinessInfoFragment fragment) {
        return fragment.provinces;
    }

    /**
     * Takes no arguments; all data comes from the server requests and the saved bundle.
     */
    public static BusinessInfoFragment newInstance() {
        return new BusinessInfoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with RuntimeException unless the host implements
        // MerchantDetailsCallback, because the save button has no other way to deliver the form.
        if (context instanceof MerchantDetailsCallback) {
            businessInfoListener = (MerchantDetailsCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement SubmitBusinessInfoListener");
        }
        /*register broadcast receiver*/
        MyApp.getAppInstance().registerReceiver(expiryDateReceiver, new IntentFilter("af.hesab.app.merchant.expiry_date_changed"));
        // JsonCallback is optional; extraListener stays null when the host does not implement it.
        if (context instanceof JsonCallback) {
            extraListener = (JsonCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_m_business_info2, container, false);
        rgOwnerShip = view.findViewById(R.id.rgOwnerShip);
        rgLicenceType = view.findViewById(R.id.rgLicenceType);
        spStoreType = view.findViewById(R.id.spStoreType);
        spOwnerShipType = view.findViewById(R.id.spOwnerShipTypes);
        spLicenceType = view.findViewById(R.id.spLicenceTypes);
        spBusinessType = view.findViewById(R.id.spBusinessType);
        etTin = view.findViewById(R.id.etTIN);
        etLongitude = view.findViewById(R.id.etLongitude);
        etLatitude = view.findViewById(R.id.etLatitude);

        etBusinessPhone = view.findViewById(R.id.etBusinessPhone);
        etLicenceNo = view.findViewById(R.id.etLicenceNO);
        etStoreName = view.findViewById(R.id.etStoreName);
        etStoreNameDari = view.findViewById(R.id.etStoreNameDari);
        etStoreAddress = view.findViewById(R.id.etStoreAddress);

        spBanks = view.findViewById(R.id.spBanks);

        spProvince = view.findViewById(R.id.spProvinces);
        spDistrict = view.findViewById(R.id.spDistricts);


        tvLicenceFileName = view.findViewById(R.id.tvLicenceFileName);
        tvArticleOfAssociation = view.findViewById(R.id.tvArticleOfAssociation);
        tvElectricityBill = view.findViewById(R.id.tvElectricityBill);
        tvSelectContractFile = view.findViewById(R.id.tvSelectContractFile);


        swHaveBankAccount = view.findViewById(R.id.swhaveBankAccount);
        btnSave = view.findViewById(R.id.btnSaveBusinessInfo);

        btnSelectLicenceFile = view.findViewById(R.id.btnSelectFileLicence);
        btnSelectElectricityFile = view.findViewById(R.id.btnSelectElectricityFile);
        btnSelectArticleOfAssociation = view.findViewById(R.id.btnSelectArticleOfAssociation);
        btnSelectContractFile = view.findViewById(R.id.btnSelectContractFile);

        spCurrenciesAddBank = view.findViewById(R.id.spCurrenciesaddBank);

        llBankAccounts = view.findViewById(R.id.llBankAccounts);
        llSpBanks = view.findViewById(R.id.llSpBanks);
        llAziziAccount = view.findViewById(R.id.llAddAziziBankAccount);
        llMpaisaAccount = view.findViewById(R.id.llAddMpaisaAccount);

        etMpaisaPhone = view.findViewById(R.id.etMPaisaPhoneNum);
        etMpaisaPin = view.findViewById(R.id.etMpaisaPin);
        etOtherType = view.findViewById(R.id.etOtherType);
        btnValidateAccount = view.findViewById(R.id.btnValidateAccount);
        tvValidateAccount = view.findViewById(R.id.tvValidateAccount);

        rbPrivateOwnership = view.findViewById(R.id.rbprivateOwnerShip);
        rbRentalOwnership = view.findViewById(R.id.rbrentalOwnerShip);
        rbAisaType = view.findViewById(R.id.rbAisaType);
        rbMunicipality = view.findViewById(R.id.rbMunicipility);
        rbOtherType = view.findViewById(R.id.rbOtherType);

        etExpDate = view.findViewById(R.id.etExpDate);

        etAgentCode = view.findViewById(R.id.etAgentCode);

        cbTagBill = view.findViewById(R.id.cbTagBill);


        // The placeholder rows are what the selection validators rely on: position 0, or -1 when
        // nothing is selected, fails validateProvince and validateDistrict. Restored lists already
        // contain the placeholder, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            if (provinces != null && districts != null) {
                provinces.add(0, new Province(getString(R.string.please_add_province)));
                districts.add(0, new District("-", getString(R.string.please_select_province)));
            }
        }


        btnSave.setOnClickListener(this);


        btnSelectLicenceFile.setOnClickListener(this);
        btnSelectArticleOfAssociation.setOnClickListener(this);
        btnSelectElectricityFile.setOnClickListener(this);
        etExpDate.setOnClickListener(this);
        btnSelectContractFile.setOnClickListener(this);

        // The adapters wrap the field lists as they are at this point, so after recreation they
        // show the lists restored in onCreate.
        provinceAdapter = new ProvinceAdapter(getActivity(), android.R.layout.simple_spinner_item, provinces);
        districtAdapter = new DistrictAdapter(getActivity(), android.R.layout.simple_spinner_item, districts);
        spProvince.setAdapter(provinceAdapter);
        spDistrict.setAdapter(districtAdapter);

        // This restores the expiry date from the bundle when one was saved. The Calendar is built
        // from the parcel's year, month and day accessors.
        if (savedInstanceState != null) {
            ParcelableDate parcelableDate = savedInstanceState.getParcelable("expiryDateCalendar");
            if (parcelableDate != null) {
                expiryDate = Calendar.getInstance();
                expiryDate.set(parcelableDate.getYear(), parcelableDate.getMonth(), parcelableDate.getDay());
            }
        }


        // The same placeholder-at-index-0 rule applies to store, ownership, licence and app types.
        // validateStoreType, validateOwnerShip, validateLicenceType and validateAppType reject
        // position 0.
        if (savedInstanceState == null) {
            if (storeTypes != null) {
                storeTypes.add(0, new StoreType(getString(R.string.please_seelct_province)));
            }

            if (ownerShipTypes != null) {
                ownerShipTypes.add(0, new OwnerShip(getString(R.string.please_select_ownerShip)));
            }


            if (licenceTypes != null) {
                licenceTypes.add(0, new Licence("Please Select LicenceTypes"));
            }

            if (appTypes != null) {
                appTypes.add(0, new AppType(getString(R.string.please_select_app_type)));
            }

        }


        storeTypeAdapter = new StoreTypeAdapter(getActivity(), android.R.layout.simple_spinner_item, storeTypes);
        spStoreType.setAdapter(storeTypeAdapter);

        businessTypeAdapter = new AppTypeAdapter(getActivity(), android.R.layout.simple_spinner_item, appTypes);
        spBusinessType.setAdapter(businessTypeAdapter);

        ownerShipAdapter = new OwnerShipAdapter(getActivity(), android.R.layout.simple_spinner_item, ownerShipTypes);
        spOwnerShipType.setAdapter(ownerShipAdapter);

        licenceTypeAdapter = new LicenceAdapter(getActivity(), android.R.layout.simple_spinner_item, licenceTypes);
        spLicenceType.setAdapter(licenceTypeAdapter);

        // Each spinner gets a listener object holding this fragment; the selection handling lives
        // in those classes.
        spStoreType.setOnItemSelectedListener(new AccountSelectionListener(this));
        spOwnerShipType.setOnItemSelectedListener(new AccountItemSelectionListener(this));
        spLicenceType.setOnItemSelectedListener(new FieldVisibilityListener(this));
        spBusinessType.setOnItemSelectedListener(new AccountTypeSelectedListener(this));

        //request server for data
        if (savedInstanceState == null || (storeTypes == null || ownerShipTypes == null || licenceTypes == null || appTypes == null)) {
            fetchCurrencies();
            fetchStoreTypes();
            fetchLicenceTypes();
        }

        // Labels are rebuilt from the path fields using the text after the last slash, so a path
        // ending in /docs/bill.jpg shows bill.jpg. A path without a slash, such as the empty
        // default, leaves the label as inflated.
        if (savedInstanceState != null) {
            if (licenceFilePath != null && licenceFilePath.contains("/"))
                tvLicenceFileName.setText(licenceFilePath.substring(licenceFilePath.lastIndexOf("/") + 1));

            if (articleFilePath != null && articleFilePath.contains("/"))
                tvArticleOfAssociation.setText(articleFilePath.substring(articleFilePath.lastIndexOf("/") + 1));

            if (electricityFilePath != null && electricityFilePath.contains("/"))
                tvElectricityBill.setText(electricityFilePath.substring(electricityFilePath.lastIndexOf("/") + 1));

            if (contractFilePath != null && contractFilePath.contains("/"))
                tvSelectContractFile.setText(contractFilePath.substring(contractFilePath.lastIndexOf("/") + 1));

            // These replace the defaults with the saved selections; a missing key yields null.
            licenceType = savedInstanceState.getString("LicenceType");
            ownerShip = savedInstanceState.getString("ownerShip");
        }

        btnValidateAccount.setOnClickListener(this);

        // Showing or hiding the bank-account section is handled in AccountTypeCheckedListener,
        // which holds this fragment.
        swHaveBankAccount.setOnCheckedChangeListener(new AccountTypeCheckedListener(this));

        // The bank list is requested only when banksLoaded is false. The adapter below is built on
        // the banks field either way.
        if (!banksLoaded) {
            fetchBanks();
        }
        spBanks.setOnItemSelectedListener(new BankSelectedListener(this));


        bankAdapter = new BankAdapter(getActivity(), android.R.layout.simple_spinner_item, banks);
        spBanks.setAdapter(bankAdapter);


        currencyAdapter = new CurrencyAdapter(getContext(), android.R.layout.simple_spinner_item, currencies);
        spCurrenciesAddBank.setAdapter(currencyAdapter);


        long id = spCurrenciesAddBank.getSelectedItemId();


        rgOwnerShip.setOnCheckedChangeListener(new OwnershipChangeListener(this));
        rgLicenceType.setOnCheckedChangeListener(new PropertyTypeChangeListener(this));

        Log.d("Number", id + "");
        spProvince.setOnItemSelectedListener(new BankSpinnerListener(this));
        spDistrict.setOnItemSelectedListener(new SpinnerLogListener(this));

        // Provinces are requested on a fresh start, or when either the province or the district
        // list was missing from the bundle.
        if (savedInstanceState == null || (provinces == null || districts == null)) {
            fetchProvinces();
        }

        return view;
    }




    @Override
    public void onClick(View view) {
        // One handler serves every clickable view registered in onCreateView, chosen by view ID.
        switch (view.getId()) {
            case R.id.btnSaveBusinessInfo:
                // validateForm stops at the first failing field and shows its toast; in that case
                // nothing is sent.
                if (validateForm()) {
                    // These reads are not trimmed, while validateForm checked trimmed copies, so
                    // the strings passed on keep any surrounding spaces.
                    String tin = etTin.getText().toString();
                    String storeName = etStoreName.getText().toString();
                    String storeNameDari = etStoreNameDari.getText().toString();
                    String address = etStoreAddress.getText().toString();

                    // The ids come from each adapter's item id for the selected row and are
                    // narrowed from long to int, while validation looked at positions. The
                    // district is sent as the adapter's code string for the selected position.
                    int storeTypeId = (int) spStoreType.getSelectedItemId();
                    int ownerShipId = (int) spOwnerShipType.getSelectedItemId();
                    int licenceTypeId = (int) spLicenceType.getSelectedItemId();
                    int provinceCode = (int) spProvince.getSelectedItemId();
                    String districtCode = districtAdapter.getDistrictCode(spDistrict.getSelectedItemPosition());
                    int businessTypeId = (int) spBusinessType.getSelectedItemId();
                    String latitude = etLatitude.getText().toString();
                    String longitude = etLongitude.getText().toString();
                    String phone = etBusinessPhone.getText().toString();

                    // Sent as 1 when the checkbox is ticked, otherwise 0.
                    int paysElectricityBill = 0;

                    if (cbTagBill.isChecked()) paysElectricityBill = 1;

                    String others = "";
                    // The free-text type is sent only when the selected licence row's id is 43;
                    // otherwise others stays empty.
                    if (spLicenceType.getSelectedItemId() == 43) {
                        others = etOtherType.getText().toString();
                    }

                    // The host receives every form value in one call; this fragment sends no
                    // network request for the form itself.
                    businessInfoListener.onMerchantDetails(tin, storeName, storeNameDari, phone, provinceCode, districtCode, address, storeTypeId, ownerShipId, licenceTypeId, others, businessTypeId, longitude, latitude, paysElectricityBill);
                }

                break;

            // Each image button records which document it is for before the popup opens, and
            // onActivityResult later reads selectedFileType to route the picked image.
            case R.id.btnSelectFileLicence:
                selectedFileType = 1;
                showPopupMenu(view);
                break;

            case R.id.btnSelectElectricityFile:
                selectedFileType = 2;
                showPopupMenu(view);
                break;

            case R.id.btnSelectArticleOfAssociation:
                selectedFileType = 3;
                showPopupMenu(view);
                break;

            case R.id.btnSelectContractFile:
                // For the contract PDF, the device info string is checked against three prefixes.
                // On a match, the file-manager specific action in openFilePicker is tried, with
                // result code 11132. Any other device uses the generic content chooser with 11133.
                // startsWith is case-sensitive, so each spelling is listed.
                String manufacturer = app.getDeviceInfo();
                if (manufacturer.startsWith("samsung") || manufacturer.startsWith("SAM") || manufacturer.startsWith("Sam"))
                    openFilePicker();
                else
                    openDocumentPicker();
                break;

            case R.id.btnValidateAccount:
                addMpaisaAccount();
                break;

            case R.id.etExpDate:
                //select expiry date from date picker
                ParcelableDate parcelableDate = null;
                // The picker gets the current date only when one is set. This ParcelableDate
                // constructor takes day, month and year in that order, and the month is Calendar's
                // zero-based value passed unchanged.
                if (expiryDate != null)
                    parcelableDate = new ParcelableDate(expiryDate.get(Calendar.DAY_OF_MONTH), expiryDate.get(Calendar.MONTH), expiryDate.get(Calendar.YEAR));
                ExpiryDatePickerFragment expiryDateFragment = ExpiryDatePickerFragment.newInstance(parcelableDate);
                // Shown through the child fragment manager under the tag datePicker.
                expiryDateFragment.show(getChildFragmentManager(), "datePicker");
                break;

        }
    }


    /**
     * Opens the gallery with request 1002. On API 23 and above without storage permission, it asks
     * for the permission with code 1012 instead. A grant then reaches the last branch of
     * onRequestPermissionsResult, which opens the gallery, so the user need not tap again. Below
     * API 23 permissions are granted at install.
     */
    public final void openLicenceFilePicker() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), storagePermission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(storagePermission, 1012);
            } else {
                startActivityForResult(gallery, 1002);
            }
        } else {
            startActivityForResult(gallery, 1002);
        }
    }

    /**
     * Reads the account inputs and validates them. On success it registers the account through
     * addBankAccount with the selected bank's code and the fixed currency id 27.
     */
    public final void addMpaisaAccount() {
        //get phone number and bank code and call request server.
        // First validate all fields
        String phone = etMpaisaPhone.getText().toString();
        String pin = etMpaisaPin.getText().toString();
        String agentCode = etAgentCode.getText().toString();
        int pos = spBanks.getSelectedItemPosition();
        // getSelectedItem returns null when nothing is selected. In that case pos is -1,
        // validation fails first, and getCode is never reached.
        Bank bank = (Bank) spBanks.getSelectedItem();
        if (validateMpaisaAccount(pos, phone, pin, agentCode)) {
            addBankAccount(phone, bank.getCode(), 27, pin, agentCode);
        }

    }

    /**
     * Queues a language-tagged request to ApiUrls.getStaticDataUrl. Replies go to
     * OwnershipLicenceResponseListener and failures to OwnershipLicenceErrorListener.
     */
    public final void fetchStoreTypes() {
        HashMap<Integer, String> requestMap = new HashMap<>();
        String lang = AppUtils.getLanguageCode(getContext());
        Request<?> httpRequest = RequestFactory.newLangRequest(ApiUrls.getStaticDataUrl,
                new OwnershipLicenceResponseListener(this), new OwnershipLicenceErrorListener(this), lang);
        requestQueue.add(httpRequest);
    }

    /**
     * Queues a language-tagged request to ApiUrls.applicationTypeUrl. Replies go to
     * AppTypeResponseListener and failures to AppTypeErrorListener.
     */
    public final void fetchLicenceTypes() {
        String lang = AppUtils.getLanguageCode(getContext());
        Request<?> httpRequest = RequestFactory.newLangRequest(ApiUrls.applicationTypeUrl,
                new AppTypeResponseListener(this), new AppTypeErrorListener(this), lang);
        requestQueue.add(httpRequest);
    }

    /**
     * Checks bank, phone, PIN and agent code in that order and toasts only the first failure. A
     * 9-character phone fails the length check. The PIN must be exactly 4 characters, so 12345
     * fails. The agent code must pass AppUtils.isPositiveInt.
     */
    public final boolean validateMpaisaAccount(int bankPosition, String mPaisaNumber, String pin, String agentCode) {
        boolean validationResult = false;
        if (bankPosition == -1) {
            Toast.makeText(MyApp.getAppInstance(), R.string.please_select_a_bank_toast, Toast.LENGTH_SHORT).show();
        } else if (mPaisaNumber.isEmpty()) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_your_phone_number_text, Toast.LENGTH_SHORT).show();
        } else if (mPaisaNumber.length() < 10) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_a_valid_phone_mpaisa, Toast.LENGTH_SHORT).show();
        } else if (pin.isEmpty() || pin.length() != 4) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_a_valid_pin, Toast.LENGTH_SHORT).show();
        } else if (agentCode.isEmpty() || !AppUtils.isPositiveInt(agentCode)) {
            Toast.makeText(MyApp.getAppInstance(), R.string.enter_a_agentcode, Toast.LENGTH_SHORT).show();
        } else {
            validationResult = true;
        }
        return validationResult;

    }

    /**
     * Rejects only empty text. validateForm trims first, so whitespace-only input also fails.
     */
    public final boolean validateTin(String tin) {
        boolean tinValidation = false;
        if (tin.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_tin, Toast.LENGTH_SHORT).show();

        } else {
            tinValidation = true;
        }
        return tinValidation;
    }

    /**
     * Rejects only empty text; validateForm calls it with the trimmed store name.
     */
    public final boolean validatePassport(String passportNumber) {
        boolean passportValidation = false;
        if (passportNumber.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_passport_number, Toast.LENGTH_SHORT).show();

        } else {
            passportValidation = true;
        }
        return passportValidation;
    }

    /**
     * This and the longitude, latitude and address checks below fail only on empty input, each
     * showing its own message.
     */
    public final boolean validateStoreNameDari(String storeName) {
        boolean valid = false;
        if (storeName.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_business_name_in_dari, Toast.LENGTH_SHORT).show();

        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The input is valid when AppUtils.toLocalPhoneNumber returns a non-empty string for the
     * digits taken by extractPhoneDigits. An empty result is toasted with the second message.
     * message keeps 0 only on success, where no toast is shown.
     */
    public final boolean validatePhone(String phone) {
        boolean valid = false;
        int message = 0;
        if (phone.isEmpty()) {
            message = R.string.enter_your_phone_number_text;
        } else if (!AppUtils.toLocalPhoneNumber(AppUtils.extractPhoneDigits(phone)).isEmpty()) {
            valid = true;
        } else {
            message = R.string.not_an_afghanistan_phone_number;
        }

        if (!valid) {
            Toast.makeText(MyApp.getAppInstance(), message, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }


    /**
     * These selection checks receive spinner positions, not ids. Position 0 is the placeholder row
     * and -1 means no selection, so both fail.
     */
    public final boolean validateAppType(int type) {
        boolean valid = true;
        if (type <= 0) {
            Toast.makeText(getContext(), R.string.please_select_app_type, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public final boolean validateLicenceType(int type) {
        boolean valid = true;
        if (type <= 0) {
            Toast.makeText(getContext(), R.string.please_select_licence_type, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public final boolean validateOwnerShip(int type) {
        boolean valid = true;
        if (type <= 0) {
            Toast.makeText(getContext(), R.string.please_select_ownerShip_type_in_business_information, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Only emptiness is checked; the text is passed on as typed.
     */
    public final boolean validateLongitude(String longitude) {
        boolean valid = true;
        if (longitude.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_longitude, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public final boolean validateLatitude(String latitude) {
        boolean valid = true;
        if (latitude.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_latitude, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public final boolean validateStoreType(int type) {
        boolean valid = true;
        if (type <= 0) {
            Toast.makeText(getContext(), R.string.select_store_type, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public final boolean validateStoreAddress(String address) {
        boolean valid = true;
        if (address.isEmpty()) {
            Toast.makeText(getContext(), R.string.enter_store_address, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public final boolean validateProvince(int id) {
        boolean valid = true;
        if (id <= 0) {
            Toast.makeText(getContext(), R.string.select_a_province, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    public final boolean validateDistrict(int id) {
        boolean valid = true;
        if (id <= 0) {
            Toast.makeText(getContext(), R.string.select_a_district, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Runs the checks in screen order and returns at the first failure, so at most one toast
     * appears per tap. Text fields are trimmed before checking; spinner checks use positions.
     */
    public final boolean validateForm() {
        if (!validateTin(etTin.getText().toString().trim()))
            return false;
        // The store name is checked by validatePassport, which only tests for emptiness.
        if (!validatePassport(etStoreName.getText().toString().trim())) {
            return false;
        }

        if (!validateStoreNameDari(etStoreNameDari.getText().toString().trim()))
            return false;
        if (!validatePhone(etBusinessPhone.getText().toString().trim()))
            return false;
        if (!validateProvince(spProvince.getSelectedItemPosition()))
            return false;
        if (!validateDistrict(spDistrict.getSelectedItemPosition()))
            return false;
        if (!validateStoreAddress(etStoreAddress.getText().toString().trim()))
            return false;
        if (!validateStoreType(spStoreType.getSelectedItemPosition()))
            return false;
        if (!validateOwnerShip(spOwnerShipType.getSelectedItemPosition()))
            return false;
        if (!validateLicenceType(spLicenceType.getSelectedItemPosition()))
            return false;
        if (!validateAppType(spBusinessType.getSelectedItemPosition()))
            return false;
        if (!validateLongitude(etLongitude.getText().toString().trim()))
            return false;

        // Latitude is checked last, so its result is the result of the whole form.
        return validateLatitude(etLatitude.getText().toString().trim());
    }


    /**
     * Builds a JSON payload, encrypts it with the session key into a data field, and queues a
     * merchant upload request. The request carries the language, the new RSA key string and the
     * session token. Replies go to AccountStatusResponseListener and failures to
     * SettingsErrorListener.
     */
    public final void addBankAccount(String accountNumber, int bankId, long currencyId, String pin2, String agentCode) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put(app.encryptString("userid"), app.encryptString("" + prefs.getUserId()));
        requestMap.put(app.encryptString("token"), prefs.getSessionToken());
        requestMap.put(app.encryptString("type"), app.encryptString("2"));
        requestMap.put(app.encryptString("merchantPhoneNo"), app.encryptString(accountNumber));
        requestMap.put(app.encryptString("holderName"), app.encryptString(""));
        requestMap.put(app.encryptString("pin"), app.encryptString(pin2));
        requestMap.put(app.encryptString("accountType"), app.encryptString("4"));
        requestMap.put(app.encryptString("defaultAccount"), app.encryptString("false"));
        requestMap.put(app.encryptString("bankId"), app.encryptString("" + bankId));
        requestMap.put(app.encryptString("currencyId"), app.encryptString("" + currencyId));
        requestMap.put(app.encryptString("lang"), app.encryptString(AppUtils.getLanguageCode(getActivity())));

        // Every payload value is a string. For a call from addMpaisaAccount with bank code 3,
        // bankId becomes "3" and currencyId becomes "27", alongside accountType "4",
        // defaultAccount "0", phone, PIN and agent code.
        JSONObject requestObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", "" + prefs.getUserId());
            jsonObject.put("bankId", "" + bankId);
            jsonObject.put("accountType", "4");
            jsonObject.put("currencyId", "" + currencyId);
            jsonObject.put("defaultAccount", "0");
            jsonObject.put("merchantPhoneNo", accountNumber);
            jsonObject.put("pin", pin2);
            jsonObject.put("agentCode", agentCode);

            String data = app.encryptWithSessionKey(jsonObject.toString());
            requestObject.put("data", data);
            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String lang = AppUtils.getLanguageCode(getActivity());
        // encryptAndStore is called with the new AES key, the activity and the session key before
        // getNewKeyRsa is read. uploadImage and uploadFile use the same order.
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(prefs.getNewKeyAes(), getActivity(), prefs.getSessionKey());
        String newKey = prefs.getNewKeyRsa();
        String token = prefs.getSessionToken();
        Request<?> httpRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.addMerchantAccUrl,
                new AccountStatusResponseListener(this), new SettingsErrorListener(this), requestObject.toString(), lang, newKey, token);
        requestQueue.add(httpRequest);
        Log.d(TAG, "requestAdded");

    }

    /**
     * Queues a language-tagged request to ApiUrls.storeTypeUrl. Replies go to
     * StoreTypeResponseListener and failures to ErrorListener.
     */
    public final void fetchCurrencies() {

        HashMap<String, String> requestMap = new HashMap<>();

        requestMap.put(app.encryptString("lang"), app.encryptString("en"));

        String lang = AppUtils.getLanguageCode(getContext());
        Request<?> httpRequest = RequestFactory.newLangRequest(ApiUrls.storeTypeUrl,
                new StoreTypeResponseListener(this), new ErrorListener(this), lang);
        requestQueue.add(httpRequest);
    }

    /**
     * Queues a language-tagged request to ApiUrls.getBankCurrenciesUrl. Replies go to
     * AccountSettingsListener and failures to ErrorLogListener. The static fetchBanks forwards
     * here.
     */
    public final void fetchBanks() {
        String lang = AppUtils.getLanguageCode(getContext());
        Request<?> httpRequest = RequestFactory.newLangRequest(ApiUrls.getBankCurrenciesUrl,
                new AccountSettingsListener(this), new ErrorLogListener(this), lang);
        requestQueue.add(httpRequest);
    }


    /**
     * Queues a language-tagged request to ApiUrls.getProvinceUrl. Replies go to
     * ProvinceListListener and failures to AccountErrorListener.
     */
    public final void fetchProvinces() {
        String lang = AppUtils.getLanguageCode(getContext());
        Request<?> httpRequest = RequestFactory.newLangRequest(ApiUrls.getProvinceUrl,
                new ProvinceListListener(this), new AccountErrorListener(this), lang);
        requestQueue.add(httpRequest);
    }

    /**
     * Sends the province code wrapped twice. Code "5" gives the body {"data":{"provinceId":"5"}}.
     * Replies go to DistrictListListener.
     */
    public final void requestDistricts(String provinceCode) {
        JSONObject data = new JSONObject();
        JSONObject subData = new JSONObject();
        try {
            data.put("provinceId", provinceCode);
            subData.put("data", data);
        } catch (JSONException e) {
            // After a JSONException the error is logged and the request is still sent, with
            // whatever the objects hold.
            Log.e(TAG, e.getMessage(), e);
        }
        String lang = AppUtils.getLanguageCode(getActivity());
        Request<?> httpRequest = RequestFactory.newJsonLangRequest(ApiUrls.getDistrictUrl,
                new DistrictListListener(this), new AccountErrorLogListener(this), subData.toString(), lang);
        requestQueue.add(httpRequest);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves every spinner list, placeholders included. onCreate restores them, and
        // onCreateView can then skip both adding placeholders and refetching.
        super.onSaveInstanceState(outState);
        //save all fields
        outState.putParcelableArrayList("storeTypes", storeTypes);
        outState.putParcelableArrayList("ownerShipTypes", ownerShipTypes);
        outState.putParcelableArrayList("licenceTypes", licenceTypes);
        outState.putParcelableArrayList("appTypes", appTypes);
        outState.putParcelableArrayList("provinces", provinces);
        outState.putParcelableArrayList("districts", districts);
        // The banks are read from the adapter's getBanks rather than the banks field. spBanks must
        // already hold a BankAdapter, or the cast throws ClassCastException.
        BankAdapter adapter = (BankAdapter) spBanks.getAdapter();
        outState.putParcelableArrayList("allBanks", adapter.getBanks());
        outState.putParcelableArrayList("allCurrencies", currencies);

        //Save License type:
        outState.putString("ownerShip", ownerShip);
        outState.putString("LicenceType", licenceType);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView. It restores the lists from the bundle, replacing the initial
        // empty lists, and a missing key yields null. It also sets app, prefs and requestQueue,
        // which every fetch method, addBankAccount and the upload methods use.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            storeTypes = savedInstanceState.getParcelableArrayList("storeTypes");
            ownerShipTypes = savedInstanceState.getParcelableArrayList("ownerShipTypes");
            licenceTypes = savedInstanceState.getParcelableArrayList("licenceTypes");
            appTypes = savedInstanceState.getParcelableArrayList("appTypes");
            provinces = savedInstanceState.getParcelableArrayList("provinces");
            districts = savedInstanceState.getParcelableArrayList("districts");
            banks = savedInstanceState.getParcelableArrayList("allBanks");
            currencies = savedInstanceState.getParcelableArrayList("allCurrencies");
        }
        app = MyApp.getAppInstance();
        prefs = AuthPrefs.getInstance(getContext());
        apiHelper = NetworkManager.getInstance();
        requestQueue = apiHelper.getRequestQueue();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the two registrations made in onResume, keeping register and unregister calls
        // paired across the activity's lifecycle.
        getActivity().unregisterReceiver(bankSettingsReceiver);
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(bankSettingsReceiver, new IntentFilter("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"));
        /*register network broadcast receiver*/
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDetach() {
        // Drops both host references so nothing calls into a detached host, then removes the
        // receiver added in onAttach.
        super.onDetach();
        businessInfoListener = null;
        extraListener = null;

        /*unregister broadcast receiver*/
        MyApp.getAppInstance().unregisterReceiver(expiryDateReceiver);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = null;
        String filePath = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // A null path from MediaStore breaks out with file still null, so nothing is
                    // stored or uploaded.
                    if (data != null) {
                        filePath = getPathFromIntent(data);
                        if (filePath == null) {
                            break;
                        }
                        // Every branch builds the same File; selectedFileType is applied in the
                        // routing block after the outer switch.
                        switch (selectedFileType) {
                            case 1:
                                file = new File(filePath);
                                break;
                            case 3:
                                file = new File(filePath);
                                break;
                            default:
                                file = new File(filePath);
                                break;
                        }
                    }
                    break;
                case 1003:
                    if (data != null) {

                        String picturePath = getPathFromIntent(data);

                        AppUtils.logDebug(TAG, "Getting Path: " + picturePath);

                        // Without a DATA path, it falls back to the bitmap in the data extra and
                        // saves it through app.saveJpegToTempDir under a fixed name per document
                        // type, such as LicenceScannedFile.png for type 1. For types other than 1
                        // to 3 fileName stays null.
                        if (picturePath == null) {
                            AppUtils.logDebug(TAG, "picture path is null");
                            try {

                                String fileName = null;
                                if (selectedFileType == 1) {
                                    fileName = "LicenceScannedFile.png";
                                } else if (selectedFileType == 2) {
                                    fileName = "ElecticityBill.png";
                                } else if (selectedFileType == 3) {
                                    fileName = "ArticleAssociation.png";
                                }

                                Bundle extras = data.getExtras();
                                Bitmap imageBitmap = (Bitmap) extras.get("data");
                                if (imageBitmap == null) {
                                    AppUtils.logDebug(TAG, "bitmap is null");
                                }
                                File filepath = app.saveJpegToTempDir(imageBitmap, fileName);
                                filePath = filepath.getPath();

                            } catch (IOException e) {
                                // After an IOException filePath becomes the empty string, and the
                                // routing block below still runs with it.
                                AppUtils.logDebug(TAG, e.getMessage());
                                e.printStackTrace();
                                filePath = "";
                            }
                        } else {
                            AppUtils.logDebug(TAG, "picture path is not null");
                            // With a real path, the image is copied into a temp folder under the
                            // app files directory and the original is deleted, so the upload uses
                            // the private copy. For scan.jpg the temp file gets prefix scan and
                            // suffix .jpg with generated characters between. File.createTempFile
                            // requires a prefix of at least three characters.
                            File originalFile = new File(picturePath);
                            File directory = new File(getActivity().getFilesDir(), "temp/");
                            if (!directory.exists()) {
                                // mkdir creates only the last level, which is enough because
                                // getFilesDir already exists.
                                directory.mkdir();
                            }
                            try {
                                File tempFile = File.createTempFile(originalFile.getName().substring(0, originalFile.getName().lastIndexOf("."))
                                        , originalFile.getName().substring(originalFile.getName().lastIndexOf("."))
                                        , directory);
                                app.copyFile(originalFile, tempFile);
                                // A failed delete is only logged; the copy is used either way.
                                if (originalFile.delete()) {
                                    AppUtils.logDebug(TAG, "File deleted: " + originalFile);
                                } else {
                                    AppUtils.logDebug(TAG, "File not deleted");
                                }
                                filePath = tempFile.getPath();
                            } catch (IOException e) {
                                AppUtils.logDebug(TAG, e.getMessage());
                                e.printStackTrace();
                                // If the copy fails, the upload falls back to the original file's
                                // path.
                                filePath = originalFile.getPath();
                            }
                        }

                        switch (selectedFileType) {
                            case 1:
                                file = new File(filePath);
                                break;
                            case 3:
                                file = new File(filePath);
                                break;
                            default:
                                file = new File(filePath);
                                break;
                        }
                    }
                    break;
                case 11132:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The URI path from the file manager is used directly as a file path. The
                        // label, path field and flag are set before the upload starts.
                        File contractFile = new File(uri.getPath());

                        contractFileSet = true;
                        tvSelectContractFile.setText(contractFile.getName());
                        contractFilePath = contractFile.getPath();
                        uploadFile(contractFile);
                    }
                    break;
                case 11133:
                    if (data != null) {

                        Uri fullPhotoUri = data.getData();
                        Log.d(TAG, "PDF: " + fullPhotoUri.toString());
                        Log.d(TAG, "PDF: " + fullPhotoUri.getPath());

                        // The document URI path is split at colons. For
                        // /document/primary:Download/a.pdf the second part, Download/a.pdf, is
                        // appended to the external storage root. A path without a colon is
                        // ignored.
                        String[] path_ = fullPhotoUri.getPath().split(":");
                        if (path_.length < 2) {
                            break;
                        }
                        Log.d(TAG, "Path: " + path_[1]);
                        String exactPath = Environment.getExternalStorageDirectory().getPath() + "/" + path_[1];
                        Log.d(TAG, "ExactPath: " + exactPath);
                        File contractFile = new File(exactPath);

                        contractFileSet = true;
                        tvSelectContractFile.setText(contractFile.getName());
                        contractFilePath = contractFile.getPath();
                        uploadFile(contractFile);
                    }
                    break;
            }

            // only images picked from the gallery or taken with the camera get here
            if (file != null) {
                // Type 1 is stored as the licence and 3 as the article of association; anything
                // else is the electricity bill. Each branch starts the upload and then shows the
                // file name.
                switch (selectedFileType) {
                    case 1:
                        licenceFilePath = filePath;
                        licenceFileSet = true;
                        uploadImage(licenceFilePath);
                        tvLicenceFileName.setText(file.getName());
                        break;
                    case 3:
                        articleFilePath = filePath;
                        articleFileSet = true;
                        uploadImage(articleFilePath);
                        tvArticleOfAssociation.setText(file.getName());
                        break;
                    default:
                        electricityFilePath = filePath;
                        electricityFileSet = true;
                        uploadImage(electricityFilePath);
                        tvElectricityBill.setText(file.getName());
                        break;

                }
            }
        }
        // super receives every result, including cancelled ones and codes not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the first row's MediaStore DATA value for the intent's URI. Returns null when the
     * intent has no URI, the query returns no cursor or no row, or the DATA column is missing.
     */
    public final String getPathFromIntent(Intent data) {
        Log.d(TAG, "ABu : " + data);
        String picturePath = null;
        Uri selectedImage = data.getData();
        if (selectedImage != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                picturePath = AppUtils.firstString(cursor, filePathColumn[0]);

                AppUtils.logDebug(TAG, "Directly: " + selectedImage);
                AppUtils.logDebug(TAG, "Using Cursor: " + picturePath);
            }
        }

        return picturePath;
    }


    /**
     * Replaces the item title with a SpannableString whose whole length carries AllerTypefaceSpan
     * with the given typeface. SPAN_INCLUSIVE_INCLUSIVE extends the span to text inserted at
     * either end.
     */
    public final void applyFont(MenuItem mi, Typeface typeface) {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new AllerTypefaceSpan("", typeface), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Opens the image-source menu anchored to the tapped button. Item clicks go to
     * MenuItemClickListener, which holds this fragment. The menu's actions depend on
     * selectedFileType having been set by onClick first.
     */
    public void showPopupMenu(View view) {
        final PopupMenu popup = new PopupMenu(getContext(), view);
        try {
            //Reflection apis to enforce show icon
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
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu_pick_image_random, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new MenuItemClickListener(BusinessInfoFragment.this));
        Typeface tf;
        // Resources.getFont exists from API 26, so older devices load the same font through
        // ResourcesCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tf = getResources().getFont(R.font.aller_rg);
        } else {
            tf = ResourcesCompat.getFont(getActivity(), R.font.aller_rg);
        }
        // The font is applied to each menu item's title before the popup is shown.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem mi = popup.getMenu().getItem(i);
            applyFont(mi, tf);
        }
        popup.show();
    }


    /**
     * Asks any content provider for a PDF through a chooser. The result arrives with code 11133
     * and is turned into a path by splitting the URI path in onActivityResult.
     */
    public final void openDocumentPicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        Intent pdfIntent = Intent.createChooser(intent, "Select file");
        startActivityForResult(pdfIntent, 11133);
    }

    /**
     * Uses a file-manager specific pick action with a CONTENT_TYPE extra naming PDF, wrapped in a
     * chooser. The result arrives with code 11132. If no activity can start, a toast is shown
     * through AppContextHolder's context instead.
     */
    public final void openFilePicker() {
        Intent intent = new Intent("com.sec.android.app.myfiles.PICK_DATA");

        intent.putExtra("CONTENT_TYPE", "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        getActivity().getPackageManager().resolveActivity(intent, 0);

        Intent pdfIntent = Intent.createChooser(intent, "Select file");
        try {
            startActivityForResult(pdfIntent, 11132);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(AppContextHolder.get(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the camera with request 1003 once both storage and camera permissions are held on API
     * 23 and above. Storage is asked first with 1014. Its grant calls takePhoto again, which then
     * asks for camera with 1013 if needed. A camera grant starts the camera directly in
     * onRequestPermissionsResult.
     */
    public final void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), storagePermission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(storagePermission, 1014);
            } else if (ContextCompat.checkSelfPermission(getContext(), cameraPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(cameraPermission, 1013);
            } else {
                startActivityForResult(intent, 1003);
            }
        } else {
            startActivityForResult(intent, 1003);
        }
    }


    /**
     * Asks for a single permission with the given request code. onRequestPermissionsResult uses
     * that code and the permission name to choose the follow-up action.
     */
    public final void requestPermission(final String permission, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {

            requestPermissions(new String[]{permission},
                    requestCode);

        } else {
            requestPermissions(new String[]{permission},
                    requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first requested permission and its result are read, because every request here
        // asks for exactly one permission. An interrupted request delivers empty arrays.
        if (permissions.length == 0 || grantResults.length == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        String permission = permissions[0];
        int grantResult = grantResults[0];

        // The permission name and the request code decide what to launch. A camera grant opens
        // the camera (1003), a storage grant asked for by takePhoto (1014) continues in takePhoto,
        // and any other storage grant opens the gallery (1002).
        if (permission.equalsIgnoreCase(cameraPermission) && grantResult == PackageManager.PERMISSION_GRANTED)
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1003);

        // The else keeps a 1014 grant from also opening the gallery. A storage grant under any
        // other code, such as 1012 from openLicenceFilePicker, opens the gallery with 1002.
        if (permission.equalsIgnoreCase(storagePermission) && grantResult == PackageManager.PERMISSION_GRANTED && requestCode == 1014)
            takePhoto();
        else if (permission.equalsIgnoreCase(storagePermission) && grantResult == PackageManager.PERMISSION_GRANTED)
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1002);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows the wait dialog, then sends a multipart request. Part image holds the file wrapped in
     * an UploadFileBody that reports to onProgress. Part data holds the user id JSON encrypted
     * with the session key. The token and new RSA key go as separate call arguments, and the reply
     * reaches UploadCallback.
     */
    public final void uploadImage(String path) {
        showProgressDialog(getString(R.string.please_wait_toast));
        File file = createFile(path);
        UploadFileBody body = new UploadFileBody(file, this);
        JSONObject jsonObject = new JSONObject();
        String data = "";
        try {
            // The user id is put as returned by prefs.getUserId, without the string conversion
            // addBankAccount applies.
            jsonObject.put("userid", prefs.getUserId());

            data = app.encryptWithSessionKey(jsonObject.toString());
            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            // On JSONException data stays empty and the upload still proceeds.
            e.printStackTrace();
        }
        String token = prefs.getSessionToken();
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(prefs.getNewKeyAes(), getActivity(), prefs.getSessionKey());
        String newKey = prefs.getNewKeyRsa();
        MultipartBody.Part body1 = MultipartBody.Part.createFormData("image", file.getName(), body);

        RequestBody requestFile = createRequestBody(data);
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("data", requestFile);
        ApiClient.createApiService().uploadImage(token, newKey, requestBodyMap, body1)
                .enqueue(new UploadCallback(BusinessInfoFragment.this));
    }

    /**
     * Follows the same steps as uploadImage but takes a File. It sends the file under part pdfFile
     * through uploadPdf, and the reply reaches ContractFileUploadCallback.
     */
    public final void uploadFile(File file) {
        showProgressDialog(getString(R.string.please_wait_toast));
        UploadFileBody body = new UploadFileBody(file, this);
        JSONObject jsonObject = new JSONObject();
        String data = "";
        try {
            jsonObject.put("userid", prefs.getUserId());
            data = app.encryptWithSessionKey(jsonObject.toString());
            AppUtils.logDebug(TAG, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token = prefs.getSessionToken();
        RsaKeyEncryptor encryptor = new RsaKeyEncryptor();
        encryptor.encryptAndStore(prefs.getNewKeyAes(), getActivity(), prefs.getSessionKey());
        String newKey = prefs.getNewKeyRsa();
        MultipartBody.Part body1 = MultipartBody.Part.createFormData("pdfFile", file.getName(), body);

        RequestBody requestFile = createRequestBody(data);
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("data", requestFile);
        ApiClient.createApiService().uploadPdf(token, newKey, requestBodyMap, body1)
                .enqueue(new ContractFileUploadCallback(BusinessInfoFragment.this));
    }

    /**
     * Wraps text as a request body typed multipart/form-data. Both uploads use it for their data
     * part.
     */
    public final RequestBody createRequestBody(String text) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), text);
    }

    /**
     * Wraps the path in a File without checking that it exists.
     */
    public File createFile(String data) {
        return new File(data);
    }

    /**
     * Creates a new dialog only when none is showing. If one is already up, the call does nothing
     * and the existing message stays. setCancelable(false) keeps it open until
     * dismissProgressDialog runs.
     */
    public final void showProgressDialog(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Receives progress from the UploadFileBody objects built in uploadImage and uploadFile. The
     * body is empty, so progress is not displayed.
     */
    @Override
    public void onProgress(int percentage) {
    }
}
