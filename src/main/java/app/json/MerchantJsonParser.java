/*
 * Turns JSON objects and arrays from server responses into the merchant app's model objects, using
 * only static methods and no shared state. Most model types come as a pair of methods: a list
 * method walks a JSONArray (passed in directly or read from a named key of a wrapping JSONObject)
 * and calls the single-object method for each element, keeping only non-null results. Field reads
 * are guarded by AppUtils.hasNonNull, so an absent value leaves a default such as -1, -1.0, an
 * empty string or false in place. Many single-object methods build their model only when the
 * identifying int is not -1 and otherwise return null, which is how the list methods drop
 * incomplete entries. JSON keys are often stored through setters with different names, so the
 * field a key lands in must be read from the setter calls, not guessed from the key.
 */
package app.json;

import af.hesab.app.merchant.model.AppType;
import af.hesab.app.merchant.model.Area;
import af.hesab.app.merchant.model.Bank;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.model.BillOrganizations;
import af.hesab.app.merchant.model.BrishnaBill;
import af.hesab.app.merchant.model.Category;
import af.hesab.app.merchant.model.CheckoutBasketAccountsBill;
import af.hesab.app.merchant.model.Commission;
import af.hesab.app.merchant.model.Currency;
import af.hesab.app.merchant.model.District;
import af.hesab.app.merchant.model.FaqsLinks;
import af.hesab.app.merchant.model.Licence;
import af.hesab.app.merchant.model.MTH;
import af.hesab.app.merchant.model.MTHItem;
import af.hesab.app.merchant.model.Merchant;
import af.hesab.app.merchant.model.MerchantItem;
import af.hesab.app.merchant.model.Message;
import af.hesab.app.merchant.model.MessageChat;
import af.hesab.app.merchant.model.Notification;
import af.hesab.app.merchant.model.OqaabProduct;
import af.hesab.app.merchant.model.OwnerShip;
import af.hesab.app.merchant.model.PaymentType;
import af.hesab.app.merchant.model.Province;
import af.hesab.app.merchant.model.Report;
import af.hesab.app.merchant.model.ReportType;
import af.hesab.app.merchant.model.SecurityQuestion;
import af.hesab.app.merchant.model.StoreType;
import af.hesab.app.merchant.model.TutVideo;
import af.hesab.app.merchant.model.Unit;

import android.util.Log;

import app.common.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one constant, so callers use it without creating an instance;
 * nothing is kept between calls, and each call builds fresh model objects.
 */
public class MerchantJsonParser {

    /**
     * Tag passed to AppUtils.logDebug by parseCheckoutBasketAccountsBill and parseMthItems;
     * parseBillOrganizations logs through android.util.Log with its own per-field tags instead.
     */
    public static final String logTag = "a";


    /**
     * Never returns null: every object becomes a Report, with missing keys left as empty strings.
     * The keys go to differently named setters: name to title, totalItem to content and unit_price
     * to url. getString turns numbers into text, so a unit_price of 12.5 is stored as "12.5".
     */
    public static Report parseReport(JSONObject jsonObject) throws JSONException {
        String name = "";
        if (AppUtils.hasNonNull(jsonObject, "name"))
            name = jsonObject.getString("name");
        String unit_price = "";
        if (AppUtils.hasNonNull(jsonObject, "unit_price"))
            unit_price = jsonObject.getString("unit_price");
        String totalItem = "";
        if (AppUtils.hasNonNull(jsonObject, "totalItem"))
            totalItem = jsonObject.getString("totalItem");

        Report report = new Report();
        report.setTitle(name);
        report.setContent(totalItem);
        report.setUrl(unit_price);

        return report;
    }

    /**
     * Parses an array of Report objects.
     *
     * @param jsonArray
     * @return ArrayList<Report>
     * @throws JSONException
     */
    public static ArrayList<Report> parseReports(JSONArray jsonArray) throws JSONException {
        ArrayList<Report> reports = new ArrayList<>();
        Report report = null;
        // jsonArray must be non-null, because length() is called on it without a guard; a
        // non-object element makes getJSONObject throw and aborts the whole list.
        for (int i = 0; i < jsonArray.length(); i++) {
            report = parseReport(jsonArray.getJSONObject(i));
            if (report != null)
                reports.add(report);
        }
        return reports;
    }

    /**
     * Parses an array of store type objects.
     *
     * @param jsonObject
     * @return ArrayList<StoreType>
     * @throws JSONException
     */
    public static ArrayList<StoreType> parseStoreTypes(JSONObject jsonObject) throws JSONException {
        ArrayList<StoreType> stores = new ArrayList<>();
        JSONArray jsonArray = null;

        // A missing or null stores key gives an empty list rather than an exception, unlike
        // parseLicences, which calls getJSONArray without this guard.
        if (AppUtils.hasNonNull(jsonObject, "stores")) {
            jsonArray = jsonObject.getJSONArray("stores");
            if (jsonArray != null && jsonArray.length() > 0) {
                StoreType storeType = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries without an id come back null from parseStoreType and are left out,
                    // so the result can be shorter than the input array.
                    storeType = parseStoreType(jsonArray.getJSONObject(i));
                    if (storeType != null)
                        stores.add(storeType);
                }
            }
        }

        return stores;
    }

    /**
     * Parses a Store Type object
     *
     * @param jsonObject
     * @return {@link StoreType}
     * @throws JSONException
     */
    public static StoreType parseStoreType(JSONObject jsonObject) throws JSONException {
        // Returns null when id is absent; -1 doubles as the missing marker, so an entry whose id
        // is literally -1 is also treated as missing and returns null.
        StoreType store = null;
        int typeId = -1;
        String typeName = "";
        if (AppUtils.hasNonNull(jsonObject, "id"))
            typeId = jsonObject.getInt("id");
        if (AppUtils.hasNonNull(jsonObject, "name"))
            typeName = jsonObject.getString("name");
        if (typeId != -1) {
            store = new StoreType();
            store.setStoreTypeId(typeId);
            store.setStoreTypeName(typeName);
        }
        return store;
    }

    /**
     * Parse an ArrayList of bank account items
     * Populate parsed items into LinkedBankAccount objects
     *
     * @param jArray {@link JSONArray}, the array object containing bank account items
     * @return ArrayList<LinkedBankAccount>, the parsed lists of bank account items
     */

    public static ArrayList<LinkedBankAccount> parseBankAccounts(JSONArray jArray) throws JSONException {
        // A null array gives an empty list. Each element is parsed inline rather than through
        // parseBankAccount, and the two differ: here expiryDate is multiplied by 1000 and
        // mpaisaNumber is read, while parseBankAccount does neither.
        ArrayList<LinkedBankAccount> accounts = new ArrayList<>();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // A new account object is made for every element but only added when accountId is
                // present; for a dropped entry the object is simply discarded.
                LinkedBankAccount account = new LinkedBankAccount();
                // These defaults are declared inside the loop, so they reset for each element and
                // a missing key never inherits the previous entry's value.
                int id = -1, bankid = -1, currencyid = -1, count = -1;
                long timestamp = -1;
                long updatedAt = -1;
                double balance = -1;
                String bankName = "", currency = "", accountNo = "", mpaisaNumber = "";
                String label = "", description = "";
                boolean isActive = false;
                int paymentTypeId = -1;
                long expiryDate = -1;
                if (AppUtils.hasNonNull(jObject, "accountId"))
                    id = jObject.getInt("accountId");
                if (AppUtils.hasNonNull(jObject, "bankId"))
                    bankid = jObject.getInt("bankId");
                if (AppUtils.hasNonNull(jObject, "bankName"))
                    bankName = jObject.getString("bankName");
                if (AppUtils.hasNonNull(jObject, "currencyId"))
                    currencyid = jObject.getInt("currencyId");
                if (AppUtils.hasNonNull(jObject, "currencyName"))
                    currency = jObject.getString("currencyName");
                if (AppUtils.hasNonNull(jObject, "accountNo"))
                    accountNo = jObject.getString("accountNo");
                if (AppUtils.hasNonNull(jObject, "mpaisaNumber"))
                    mpaisaNumber = jObject.getString("mpaisaNumber");

                if (AppUtils.hasNonNull(jObject, "defaultAccount")) {
                    // Only the integer 1 marks the default account; 0, 2 or any other number
                    // leaves isActive false. getInt also accepts a numeric string, so "1" counts
                    // too.
                    isActive = jObject.getInt("defaultAccount") == 1;
                }

                if (AppUtils.hasNonNull(jObject, "accountTypeId"))
                    paymentTypeId = jObject.getInt("accountTypeId");

                if (AppUtils.hasNonNull(jObject, "addDate"))
                    timestamp = jObject.getLong("addDate");

                if (AppUtils.hasNonNull(jObject, "balance"))
                    balance = jObject.getDouble("balance");

                if (AppUtils.hasNonNull(jObject, "holderName"))
                    description = jObject.getString("holderName");

                if (AppUtils.hasNonNull(jObject, "expiryDate"))
                    expiryDate = jObject.getLong("expiryDate") * 1000;

                if (AppUtils.hasNonNull(jObject, "pin"))
                    label = jObject.getString("pin");


                if (AppUtils.hasNonNull(jObject, "accountType"))
                    count = jObject.getInt("accountType");

                if (AppUtils.hasNonNull(jObject, "updateDate"))
                    updatedAt = jObject.getLong("updateDate");

                // Entries without an accountId are dropped. Stored fields do not follow the JSON
                // names: accountId goes into type, accountTypeId into level, accountType into
                // count, the scaled expiryDate into amount, pin into label, holderName into
                // description and mpaisaNumber into holderName. Anything reading LinkedBankAccount must
                // use this mapping.
                if (id != -1) {
                    // Each value is handed to the setter of the same meaning: accountId,
                    // accountTypeId and accountType go to setAccountId, setAccountTypeId and
                    // setAccountType, pin to setPin, holderName to setHolderName and mpaisaNumber
                    // to setMpaisaNumber. Bank and currency are each rebuilt as new objects from
                    // their id and name pair, so an absent bankId gives a Bank with id -1 and an
                    // empty name.
                    account.setAccountId(id);
                    account.setAccountNumber(accountNo);
                    account.setBank(new Bank(bankid, bankName));
                    account.setCurrency(new Currency(currencyid, currency));
                    account.setAccountTypeId(paymentTypeId);
                    account.setAccountType(count);
                    account.setBalance(balance);
                    account.setDefaultAccount(isActive);
                    account.setExpiryDate(expiryDate);
                    account.setTimestamp(timestamp);
                    account.setPin(label);
                    account.setHolderName(description);
                    account.setMpaisaNumber(mpaisaNumber);
                    account.setUpdatedAt(updatedAt);

                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    /**
     * Always returns a LinkedBankAccount, never null: when accountId is missing the newly
     * constructed object comes back with none of the setters called, so callers must check the
     * account id rather than test for null. expiryDate is stored exactly as received, without the
     * multiplication by 1000 the list parsers apply, and mpaisaNumber is not read.
     */
    public static LinkedBankAccount parseBankAccount(JSONObject jObject) throws JSONException {
        LinkedBankAccount account = new LinkedBankAccount();
        int id = -1, bankid = -1, currencyid = -1, count = -1;
        long timestamp = -1;
        long updatedAt = -1;
        double balance = -1;
        String bankName = "", currency = "", accountNo = "";
        String label = "", description = "";
        boolean isActive = false;
        int paymentTypeId = -1;
        long expiryDate = -1;
        if (AppUtils.hasNonNull(jObject, "accountId"))
            id = jObject.getInt("accountId");
        if (AppUtils.hasNonNull(jObject, "bankId"))
            bankid = jObject.getInt("bankId");
        if (AppUtils.hasNonNull(jObject, "bankName"))
            bankName = jObject.getString("bankName");
        if (AppUtils.hasNonNull(jObject, "currencyId"))
            currencyid = jObject.getInt("currencyId");
        if (AppUtils.hasNonNull(jObject, "currencyName"))
            currency = jObject.getString("currencyName");
        if (AppUtils.hasNonNull(jObject, "accountNo"))
            accountNo = jObject.getString("accountNo");
        if (AppUtils.hasNonNull(jObject, "defaultAccount")) {
            isActive = jObject.getInt("defaultAccount") == 1;
        }
        if (AppUtils.hasNonNull(jObject, "accountTypeId"))
            paymentTypeId = jObject.getInt("accountTypeId");
        if (AppUtils.hasNonNull(jObject, "addDate"))
            timestamp = jObject.getLong("addDate");
        if (AppUtils.hasNonNull(jObject, "updateDate"))
            updatedAt = jObject.getLong("updateDate");
        if (AppUtils.hasNonNull(jObject, "balance"))
            balance = jObject.getDouble("balance");
        if (AppUtils.hasNonNull(jObject, "holderName"))
            description = jObject.getString("holderName");
        if (AppUtils.hasNonNull(jObject, "expiryDate"))
            expiryDate = jObject.getLong("expiryDate");
        if (AppUtils.hasNonNull(jObject, "pin"))
            label = jObject.getString("pin");
        if (AppUtils.hasNonNull(jObject, "accountType"))
            count = jObject.getInt("accountType");

        // Uses the same key-to-setter mapping as parseBankAccounts, so accounts from either parser
        // can be read the same way apart from the expiryDate scale and mpaisaNumber.
        if (id != -1) {
            account.setAccountId(id);
            account.setAccountNumber(accountNo);
            account.setBank(new Bank(bankid, bankName));
            account.setCurrency(new Currency(currencyid, currency));
            account.setAccountTypeId(paymentTypeId);
            account.setAccountType(count);
            account.setBalance(balance);
            account.setDefaultAccount(isActive);
            account.setExpiryDate(expiryDate);
            account.setTimestamp(timestamp);
            account.setUpdatedAt(updatedAt);
            account.setPin(label);
            account.setHolderName(description);

        }
        return account;
    }

    /**
     * Parses an array of Licence objects.
     *
     * @param jsonObject
     * @return ArrayList<Licence>
     * @throws JSONException
     */
    public static ArrayList<Licence> parseLicences(JSONObject jsonObject) throws JSONException {
        ArrayList<Licence> licences = new ArrayList<>();
        // getJSONArray throws JSONException when licenseTypes is missing or is not an array, so a
        // response without it fails the call instead of giving an empty list.
        JSONArray jsonArray = jsonObject.getJSONArray("licenseTypes");

        if (jsonArray != null && jsonArray.length() > 0) {
            Licence licence = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                licence = parseLicence(jsonArray.getJSONObject(i));
                if (licence != null)
                    licences.add(licence);
            }
        }

        return licences;
    }

    /**
     * Parses a Licence object
     *
     * @param jsonObject
     * @return {@link Licence}
     * @throws JSONException
     */
    public static Licence parseLicence(JSONObject jsonObject) throws JSONException {
        // The id value is stored as the licence type and the name as its number; an entry without
        // id yields null and parseLicences skips it.
        Licence licence = null;
        int licenceType = -1;
        String licenceNumber = "";
        if (AppUtils.hasNonNull(jsonObject, "id"))
            licenceType = jsonObject.getInt("id");
        if (AppUtils.hasNonNull(jsonObject, "name"))
            licenceNumber = jsonObject.getString("name");
        if (licenceType != -1) {
            licence = new Licence();
            licence.setType(licenceType);
            licence.setNumber(licenceNumber);
        }
        return licence;
    }

    /**
     * Parses an array of Area objects.
     *
     * @param jsonObject
     * @return ArrayList<Area>
     * @throws JSONException
     */
    public static ArrayList<Area> parseAreas(JSONObject jsonObject) throws JSONException {
        ArrayList<Area> areas = new ArrayList<>();
        JSONArray jsonArray = null;
        // A missing villages key returns the empty list at once, so callers get an empty list
        // rather than an exception.
        if (!AppUtils.hasNonNull(jsonObject, "villages"))
            return areas;
        jsonArray = jsonObject.getJSONArray("villages");
        if (jsonArray != null && jsonArray.length() > 0) {
            Area area = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                area = parseArea(jsonArray.getJSONObject(i));
                if (area != null)
                    areas.add(area);
            }
        }
        return areas;
    }

    /**
     * Parses an area object.
     *
     * @param jsonObject
     * @return {@link Area}
     * @throws JSONException
     */
    public static Area parseArea(JSONObject jsonObject) throws JSONException {
        // Never returns null: an object with neither code nor name still becomes an Area holding
        // two empty strings, and parseAreas keeps it. getString turns a numeric code such as 101
        // into "101".
        String code = "";
        String name = "";
        if (AppUtils.hasNonNull(jsonObject, "code"))
            code = jsonObject.getString("code");
        if (AppUtils.hasNonNull(jsonObject, "name"))
            name = jsonObject.getString("name");

        Area area = new Area();
        area.setCode(code);
        area.setName(name);

        return area;
    }

    /**
     * Parses an array of district objects.
     *
     * @param jsonObject
     * @return ArrayList<District>
     * @throws JSONException
     */
    public static ArrayList<District> parseDistricts(JSONObject jsonObject) throws JSONException {
        ArrayList<District> districts = new ArrayList<>();
        JSONArray jsonArray = null;
        // As in parseAreas, a missing districts key gives an empty list instead of a
        // JSONException.
        if (!AppUtils.hasNonNull(jsonObject, "districts"))
            return districts;
        jsonArray = jsonObject.getJSONArray("districts");
        if (jsonArray != null && jsonArray.length() > 0) {
            District district = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                district = parseDistrict(jsonArray.getJSONObject(i));
                if (district != null)
                    districts.add(district);
            }
        }
        return districts;
    }

    /**
     * Parses an district object.
     *
     * @param jsonObject
     * @return {@link District}
     * @throws JSONException
     */
    public static District parseDistrict(JSONObject jsonObject) throws JSONException {
        String code = "";
        String districtName = "";
        // districtId is read as text and stored as the district code, so an id of 7 is kept as
        // "7"; like parseArea this never returns null, so every element of the array ends up in
        // the list.
        if (AppUtils.hasNonNull(jsonObject, "districtId"))
            code = jsonObject.getString("districtId");
        if (AppUtils.hasNonNull(jsonObject, "name"))
            districtName = jsonObject.getString("name");

        District district = new District();
        district.setCode(code);
        district.setName(districtName);

        return district;
    }

    /**
     * Parses an array of TutVideo objects.
     *
     * @param jsonArray
     * @return ArrayList<TutVideo>
     * @throws JSONException
     */
    public static ArrayList<TutVideo> parseTutVideos(JSONArray jsonArray) throws JSONException {
        // jsonArray must be non-null. title and video are declared inside the loop, so each entry
        // starts again from empty strings.
        ArrayList<TutVideo> videos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String title = "";
            String video = "";

            if (AppUtils.hasNonNull(jsonObject, "name"))
                title = jsonObject.getString("name");
            if (AppUtils.hasNonNull(jsonObject, "video"))
                video = jsonObject.getString("video");

            // entries without a video link are skipped
            if (video.length() > 0)
                videos.add(new TutVideo(title, video));
        }
        return videos;
    }

    public static ArrayList<FaqsLinks> parseFaqsLinks(JSONArray jsonArray) throws JSONException {
        // Unlike most list parsers here, every element is added, even one whose question, video
        // and answer are all empty.
        ArrayList<FaqsLinks> faqsLinks = new ArrayList<>();
        JSONObject jsonObject = null;
        String question = "";
        String video = "";
        String answer = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            // The three values are declared outside the loop, so this reset is what stops a
            // missing key from carrying the previous entry's text into the current one.
            question = "";
            video = "";
            answer = "";

            if (AppUtils.hasNonNull(jsonObject, "question"))
                question = jsonObject.getString("question");
            if (AppUtils.hasNonNull(jsonObject, "video"))
                video = jsonObject.getString("video");
            if (AppUtils.hasNonNull(jsonObject, "answer"))
                answer = jsonObject.getString("answer");
            faqsLinks.add(new FaqsLinks(question, video, answer));
        }
        return faqsLinks;
    }

    /**
     * Parses an array of Commission objects.
     *
     * @param jsonArray
     * @return ArrayList<Commission>
     * @throws JSONException
     */
    public static ArrayList<Commission> parseCommissions(JSONArray jsonArray) throws JSONException {
        ArrayList<Commission> comms = new ArrayList<>();
        Commission comm = null;
        // parseCommission never returns null, so the output holds one Commission per input element
        // and the null check never filters anything out.
        for (int i = 0; i < jsonArray.length(); i++) {
            comm = parseCommission(jsonArray.getJSONObject(i));
            if (comm != null)
                comms.add(comm);
        }
        return comms;
    }

    /**
     * Parses a Commission object
     *
     * @param jsonObject
     * @return {@link Commission}
     * @throws JSONException
     */
    public static Commission parseCommission(JSONObject jsonObject) throws JSONException {
        // payment becomes the label and amount the value; both are read as strings, so an amount
        // of 25 is stored as "25" and callers must parse it again for arithmetic.
        String name = "";
        String value = "";
        if (AppUtils.hasNonNull(jsonObject, "payment"))
            name = jsonObject.getString("payment");
        if (AppUtils.hasNonNull(jsonObject, "amount"))
            value = jsonObject.getString("amount");

        Commission commission = new Commission();
        commission.setLabel(name);
        commission.setValue(value);

        return commission;
    }

    /**
     * Parses an array of Category objects.
     *
     * @param jsonArray
     * @return ArrayList<Category>
     * @throws JSONException
     */
    public static ArrayList<Category> parseCategories(JSONArray jsonArray) throws JSONException {
        ArrayList<Category> categories = new ArrayList<>();
        // Null or empty arrays give an empty list; entries without categoryId come back null and
        // are dropped.
        if (jsonArray != null && jsonArray.length() > 0) {
            Category category = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                category = parseCategory(jsonArray.getJSONObject(i));
                if (category != null)
                    categories.add(category);
            }
        }
        return categories;
    }

    /**
     * Parses a single Category
     *
     * @param jsonObject
     * @return {@link Category}
     * @throws JSONException
     */
    public static Category parseCategory(JSONObject jsonObject) throws JSONException {
        // Keys land in these setters: categoryId in sortOrder, nameEn in name, nameDr in imageUrl,
        // namePa in iconUrl, categoryImage in description and items in count. Returns null without
        // categoryId.
        int catid = -1;
        String catNameEn = "", catimageDr = "", catimageFg = "";
        // catDescription starts as null rather than an empty string, so a category without
        // categoryImage has a null description while its other text fields default to empty.
        String catDescription = null;
        // count defaults to 0 rather than -1, so a missing items key reads as zero items.
        int count = 0;
        if (AppUtils.hasNonNull(jsonObject, "categoryId"))
            catid = jsonObject.getInt("categoryId");
        if (AppUtils.hasNonNull(jsonObject, "merchantid"))
            jsonObject.getInt("merchantid");
        if (AppUtils.hasNonNull(jsonObject, "nameEn"))
            catNameEn = jsonObject.getString("nameEn");
        if (AppUtils.hasNonNull(jsonObject, "nameDr"))
            catimageDr = jsonObject.getString("nameDr");
        if (AppUtils.hasNonNull(jsonObject, "namePa"))
            catimageFg = jsonObject.getString("namePa");
        if (AppUtils.hasNonNull(jsonObject, "categoryImage"))
            catDescription = jsonObject.getString("categoryImage");
        if (AppUtils.hasNonNull(jsonObject, "items"))
            count = jsonObject.getInt("items");
        Category category = null;
        if (catid != -1) {
            category = new Category();
            category.setSortOrder(catid);
            category.setName(catNameEn);
            category.setImageUrl(catimageDr);
            category.setIconUrl(catimageFg);
            category.setDescription(catDescription);
            category.setCount(count);
        }
        return category;
    }

    /**
     * Parses an array of Province objects.
     *
     * @param jsonObject
     * @return ArrayList<Province>
     * @throws JSONException
     */
    public static ArrayList<Province> parseProvinces(JSONObject jsonObject) throws JSONException {
        ArrayList<Province> provinces = new ArrayList<>();
        JSONArray jsonArray = null;
        // A missing provinces key returns the empty list at once instead of throwing.
        if (!AppUtils.hasNonNull(jsonObject, "provinces"))
            return provinces;
        jsonArray = jsonObject.getJSONArray("provinces");
        if (jsonArray != null && jsonArray.length() > 0) {
            Province province = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                province = parseProvince(jsonArray.getJSONObject(i));
                if (province != null)
                    provinces.add(province);
            }
        }
        return provinces;
    }

    /**
     * Parses a single Province
     *
     * @param jsonObject
     * @return {@link Province}
     * @throws JSONException
     */
    public static Province parseProvince(JSONObject jsonObject) throws JSONException {
        // provinceId is the identifying key; without it the method returns null and parseProvinces
        // skips the entry, while a missing name leaves an empty province name.
        int id = -1;
        String name = "";
        if (AppUtils.hasNonNull(jsonObject, "provinceId"))
            id = jsonObject.getInt("provinceId");
        if (AppUtils.hasNonNull(jsonObject, "name"))
            name = jsonObject.getString("name");
        Province province = null;
        if (id != -1) {
            province = new Province();
            province.setProvinceId(id);
            province.setProvinceName(name);
        }
        return province;
    }
    /**
     * Parses an array of AppType objects.
     *
     * @param jsonObject
     * @return ArrayList<AppType>
     * @throws JSONException
     */
    public static ArrayList<AppType> parseAppTypes(JSONObject jsonObject) throws JSONException {
        ArrayList<AppType> appTypes = new ArrayList<>();
        JSONArray jsonArray = null;

        // applicationTypes is read without a hasNonNull guard, so a missing or non-array value
        // throws JSONException rather than giving an empty list.
        jsonArray = jsonObject.getJSONArray("applicationTypes");
        if (jsonArray != null && jsonArray.length() > 0) {
            AppType appType = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                appType = parseAppType(jsonArray.getJSONObject(i));
                if (appType != null)
                    appTypes.add(appType);
            }
        }
        return appTypes;
    }

    /**
     * Parses an AppType object.
     *
     * @param jsonObject
     * @return {@link AppType}
     * @throws JSONException
     */
    public static AppType parseAppType(JSONObject jsonObject) throws JSONException {
        // The id is stored as the app type and the name as its name; an entry without id returns
        // null.
        AppType appType = null;
        int id = -1;
        String name = "";

        if (AppUtils.hasNonNull(jsonObject, "id"))
            id = jsonObject.getInt("id");
        if (AppUtils.hasNonNull(jsonObject, "name"))
            name = jsonObject.getString("name");

        if (id != -1) {
            appType = new AppType();
            appType.setType(id);
            appType.setName(name);
        }

        return appType;
    }

    /**
     * Parses an array of OqaabProduct objects.
     * Values missing in an entry are carried over from the previous entry.
     *
     * @param jsonArray
     * @return ArrayList<OqaabProduct>
     * @throws JSONException
     */
    public static ArrayList<OqaabProduct> parseOqaabProducts(JSONArray jsonArray) throws JSONException {
        ArrayList<OqaabProduct> products = new ArrayList<>();
        // These three values are declared outside the loop and never reset, which is what makes a
        // missing key inherit the previous entry's value as the Javadoc says: for
        // [{productId:1,productPrice:50},{productId:2}] the second product also gets a stock of
        // 50.
        int productId = -1;
        int quantity = -1;
        String price = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);

            if (AppUtils.hasNonNull(obj, "productId"))
                productId = obj.getInt("productId");
            if (AppUtils.hasNonNull(obj, "productName"))
                price = obj.getString("productName");
            if (AppUtils.hasNonNull(obj, "productPrice"))
                quantity = obj.getInt("productPrice");

            // Entries before the first productId are skipped; once any entry has supplied one,
            // every later entry passes this check and is added with the carried-over id if it has
            // none of its own.
            if (productId != -1) {
                OqaabProduct product = new OqaabProduct();
                // productId is stored through setQuantity, productName through setProductName and
                // the integer productPrice through setStock; getInt truncates a fractional price
                // such as 49.9 to 49.
                product.setQuantity(productId);
                product.setProductName(price);
                product.setStock(quantity);
                products.add(product);
            }
        }

        return products;
    }

    /**
     * Parses an array of ReportType objects.
     *
     * @param jsonObject
     * @return ArrayList<ReportType>
     * @throws JSONException
     */
    public static ArrayList<ReportType> parseReportTypes(JSONObject jsonObject) throws JSONException {
        ArrayList<ReportType> reportTypes = new ArrayList<>();
        // reportTypes must be present; getJSONArray throws JSONException when it is missing or not
        // an array.
        JSONArray jsonArray = jsonObject.getJSONArray("reportTypes");

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                int rtid = -1;
                String reportName = "";
                if (AppUtils.hasNonNull(jObject, "id"))
                    rtid = jObject.getInt("id");
                if (AppUtils.hasNonNull(jObject, "name"))
                    reportName = jObject.getString("name");
                // There is no id check here: an entry without id is still added, carrying -1, so
                // callers may see -1 ids in the list.
                reportTypes.add(new ReportType(rtid, reportName));
            }
        }
        return reportTypes;
    }

    /**
     * Parses an array of SecurityQuestion objects.
     *
     * @param jsonObject
     * @return ArrayList<SecurityQuestion>
     * @throws JSONException
     */
    public static ArrayList<SecurityQuestion> parseSecurityQuestions(JSONObject jsonObject) throws JSONException {
        ArrayList<SecurityQuestion> questions = new ArrayList<>();

        // The questions array is read only when success is present and true; a missing or false
        // success gives an empty list, and a success value that is neither a boolean nor the
        // string "true" or "false" makes getBoolean throw.
        if (jsonObject.has("success") && jsonObject.getBoolean("success")) {

            // Within a successful response questions must exist, otherwise getJSONArray throws
            // JSONException.
            JSONArray jsonArray = jsonObject.getJSONArray("questions");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    int sqid = -1;
                    String question = "";
                    if (AppUtils.hasNonNull(jObject, "id"))
                        sqid = jObject.getInt("id");
                    if (AppUtils.hasNonNull(jObject, "name"))
                        question = jObject.getString("name");
                    questions.add(new SecurityQuestion(sqid, question));
                }
            }
        }

        return questions;
    }

    /**
     * Parses an array of Bank objects.
     *
     * @param jsonObject
     * @return ArrayList<Bank>
     * @throws JSONException
     */
    public static ArrayList<Bank> parseBanks(JSONObject jsonObject) throws JSONException {
        ArrayList<Bank> banks = new ArrayList<>();
        // bankDetails must be present; a missing or non-array value throws JSONException.
        JSONArray jsonArray = jsonObject.getJSONArray("bankDetails");

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                int id = -1;
                String name = "";
                if (AppUtils.hasNonNull(jObject, "id"))
                    id = jObject.getInt("id");
                if (AppUtils.hasNonNull(jObject, "name"))
                    name = jObject.getString("name");
                // Added even without an id or name, in which case the Bank carries -1 or an empty
                // name.
                banks.add(new Bank(id, name));
            }
        }

        return banks;
    }

    /**
     * Parses an array of Currency objects.
     *
     * @param jsonObject
     * @return ArrayList<Currency>
     * @throws JSONException
     */
    public static ArrayList<Currency> parseCurrencies(JSONObject jsonObject) throws JSONException {
        ArrayList<Currency> currencies = new ArrayList<>();
        // currencyDetails must be present; a missing or non-array value throws JSONException.
        JSONArray jsonArray = jsonObject.getJSONArray("currencyDetails");

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                int id = -1;
                String name = "";
                if (AppUtils.hasNonNull(jObject, "id"))
                    id = jObject.getInt("id");
                if (AppUtils.hasNonNull(jObject, "name"))
                    name = jObject.getString("name");
                // Added even without an id or name, in which case the Currency carries -1 or an
                // empty name.
                currencies.add(new Currency(id, name));
            }
        }

        return currencies;
    }

    /**
     * Parses an array of Bill Organization objects.
     * Values missing in an entry are carried over from the previous entry.
     *
     * @param jsonArray
     * @return ArrayList<BillOrganizations>
     * @throws JSONException
     */
    public static ArrayList<BillOrganizations> parseBillOrganizations(JSONArray jsonArray) throws JSONException {
        ArrayList<BillOrganizations> billOrg = new ArrayList<>();
        // These values live outside the loop and are never reset, so a missing key inherits the
        // previous entry's value as the Javadoc says: for [{orgId:3,logo:"x"},{orgId:4}] the
        // second organization also gets logo "x".
        int id = -1;
        String orgName = "", orgDesc = "", logo = "", logoPath = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);

            if (AppUtils.hasNonNull(obj, "orgId")) {
                id = obj.getInt("orgId");
                // Each value found is also written to the debug log through android.util.Log,
                // under a tag named after the field.
                Log.d("id", "ID: " + id);
            }
            if (AppUtils.hasNonNull(obj, "orgName")) {
                orgName = obj.getString("orgName");
                Log.d("orgName", "Org Name: " + orgName);
            }
            if (AppUtils.hasNonNull(obj, "address")) {
                orgDesc = obj.getString("address");
                Log.d("orgDesc", "orgDesc: " + orgDesc);
            }
            if (AppUtils.hasNonNull(obj, "logo")) {
                logo = obj.getString("logo");
                Log.d("logo", "logoParser" + logo);
            }
            if (AppUtils.hasNonNull(obj, "logoPath")) {
                logoPath = obj.getString("logoPath");
                Log.d("logo", "logoParser" + logoPath);
            }

            // Entries before the first orgId are skipped; after one is seen, later entries pass
            // even without their own orgId and reuse it.
            if (id != -1) {
                BillOrganizations billOrganizations = new BillOrganizations();
                // orgId is stored as priority, logo as name, address as code, orgName as phone and
                // logoPath as address.
                billOrganizations.setPriority(id);
                billOrganizations.setName(logo);
                billOrganizations.setCode(orgDesc);
                billOrganizations.setPhone(orgName);
                billOrganizations.setAddress(logoPath);
                billOrg.add(billOrganizations);

            }
        }

        return billOrg;
    }

    /**
     * Parse an array of Brishna Bills.
     *
     * @param jArray {@link JSONArray}
     * @return ArrayList<BrishnaBill>
     * @throws JSONException
     */
    public static ArrayList<BrishnaBill> parseBrishnaBills(JSONArray jArray) throws JSONException {
        // A null array gives an empty list; all per-entry values are declared inside the loop, so
        // nothing carries over between bills.
        ArrayList<BrishnaBill> brishnaBills = new ArrayList<>();
        JSONObject jObject = null;
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                jObject = jArray.getJSONObject(i);
                BrishnaBill brishnaBill = new BrishnaBill();
                int brishnaId = -1, associteStatus = -1;
                String brishnaNumber = "", customerName = "", brishnaMsisdn = "";
                if (AppUtils.hasNonNull(jObject, "billId"))
                    brishnaId = jObject.getInt("billId");
                if (AppUtils.hasNonNull(jObject, "billNumber"))
                    brishnaNumber = jObject.getString("billNumber");
                if (AppUtils.hasNonNull(jObject, "customerName"))
                    customerName = jObject.getString("customerName");
                if (AppUtils.hasNonNull(jObject, "customerMsisdn"))
                    brishnaMsisdn = jObject.getString("customerMsisdn");
                if (AppUtils.hasNonNull(jObject, "associateStatus"))
                    associteStatus = jObject.getInt("associateStatus");

                // Only entries with a billId are kept; associateStatus stays -1 when absent, and
                // callers cannot tell that apart from a literal -1.
                if (brishnaId != -1) {
                    brishnaBill.setBillId(brishnaId);
                    brishnaBill.setBillNumber(brishnaNumber);
                    brishnaBill.setCustomerName(customerName);
                    brishnaBill.setCustomerMsisdn(brishnaMsisdn);
                    brishnaBill.setAssociateStatus(associteStatus);
                    brishnaBills.add(brishnaBill);
                }
            }
        }

        return brishnaBills;
    }

    /**
     * Parses the checkout basket accounts; entries without an orgId are skipped.
     *
     * @param jArray {@link JSONArray}
     * @return the last parsed {@link CheckoutBasketAccountsBill}, or null if none
     * @throws JSONException
     */
    public static CheckoutBasketAccountsBill parseCheckoutBasketAccountsBill(JSONArray jArray) throws JSONException {

        ArrayList<CheckoutBasketAccountsBill> checkoutBasketAccountsBills = new ArrayList<>();
        JSONObject jObject = null;
        CheckoutBasketAccountsBill checkoutBasketAccountsBill = null;
        // jArray must be non-null, as length() is called on it with no guard.
        for (int i = 0; i < jArray.length(); i++) {
            jObject = jArray.getJSONObject(i);
            int accountId = -1;
            String accountNumber = "";
            String accountType = "";
            // Only accountId is read as an int; accountNumber, accountType, orgId, agentCode and
            // bankId are read with getString, so a numeric orgId of 12 becomes "12".
            String orgId = "";
            String agentCode = "";
            String bankId = "";

            if (AppUtils.hasNonNull(jObject, "accountId")) {
                accountId = jObject.getInt("accountId");
                // Each value read is written to the debug log through AppUtils.logDebug under
                // logTag.
                AppUtils.logDebug(logTag, "accountId: " + accountId);
            }

            if (AppUtils.hasNonNull(jObject, "accountNumber")) {
                accountNumber = jObject.getString("accountNumber");
                AppUtils.logDebug(logTag, "AccountNumber: " + accountNumber);
            }

            if (AppUtils.hasNonNull(jObject, "accountType")) {
                accountType = jObject.getString("accountType");
                AppUtils.logDebug(logTag, "accountType: " + accountType);

            }
            if (AppUtils.hasNonNull(jObject, "orgId")) {
                orgId = jObject.getString("orgId");
                AppUtils.logDebug(logTag, "OrgId: " + orgId);

            }
            if (AppUtils.hasNonNull(jObject, "agentCode")) {
                agentCode = jObject.getString("agentCode");
                AppUtils.logDebug(logTag, "agentCode: " + agentCode);
            }
            if (AppUtils.hasNonNull(jObject, "bankId")) {
                bankId = jObject.getString("bankId");
                AppUtils.logDebug(logTag, "BankId: " +bankId);
            }

            // An entry counts only when orgId is a non-empty string. Each qualifying entry
            // replaces the previous result, so with three qualifying entries the method returns
            // the third, and with none it returns null.
            if (!orgId.equals("")) {
                checkoutBasketAccountsBill = new CheckoutBasketAccountsBill();
                checkoutBasketAccountsBill.setAccountId(accountId);
                checkoutBasketAccountsBill.setAccountNumber(accountNumber);
                checkoutBasketAccountsBill.setAccountType(accountType);
                checkoutBasketAccountsBill.setAgentCode(agentCode);
                checkoutBasketAccountsBill.setBankId(bankId);
                checkoutBasketAccountsBill.setOrgId(orgId);
                checkoutBasketAccountsBills.add(checkoutBasketAccountsBill);
            }
        }
        return checkoutBasketAccountsBill;
    }



    /**
     * Fills a bank account from the entries of the array that are marked as default account.
     *
     * @param jArray {@link JSONArray}
     * @return {@link LinkedBankAccount}
     * @throws JSONException
     */
    public static LinkedBankAccount parseDefaultBankAccount(JSONArray jArray) throws JSONException {
        JSONObject jObject = null;
        // One account object is made up front and returned even if no element qualifies, so the
        // caller never gets null and must check the account id to know whether a default account
        // was found.
        LinkedBankAccount bankAccount = new LinkedBankAccount();
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                jObject = jArray.getJSONObject(i);
                // Declared inside the loop so every element starts from fresh defaults and only
                // the qualifying entry's own values reach the account.
                int id = -1, bankid = -1, currencyid = -1, accountTypeId = -1, accountType = -1;
                long timestamp = -1;
                long updatedAt = -1;
                double balance = -1;
                long expiryDate = -1;
                String bankName = "", currency = "", accountNo = "", mpaisaNumber = "";
                String label = "", description = "";
                boolean defaultAccount = false;
                if (AppUtils.hasNonNull(jObject, "accountId"))
                    id = jObject.getInt("accountId");
                if (AppUtils.hasNonNull(jObject, "bankId"))
                    bankid = jObject.getInt("bankId");
                if (AppUtils.hasNonNull(jObject, "bankName"))
                    bankName = jObject.getString("bankName");
                if (AppUtils.hasNonNull(jObject, "currencyId"))
                    currencyid = jObject.getInt("currencyId");
                if (AppUtils.hasNonNull(jObject, "currencyName"))
                    currency = jObject.getString("currencyName");
                if (AppUtils.hasNonNull(jObject, "accountNo"))
                    accountNo = jObject.getString("accountNo");
                if (AppUtils.hasNonNull(jObject, "mpaisaNumber"))
                    mpaisaNumber = jObject.getString("mpaisaNumber");
                if (AppUtils.hasNonNull(jObject, "defaultAccount")) {
                    defaultAccount = jObject.getInt("defaultAccount") == 1;
                }

                if (AppUtils.hasNonNull(jObject, "accountTypeId"))
                    accountTypeId = jObject.getInt("accountTypeId");
                if (AppUtils.hasNonNull(jObject, "addDate"))
                    timestamp = jObject.getLong("addDate");
                if (AppUtils.hasNonNull(jObject, "balance"))
                    balance = jObject.getDouble("balance");
                if (AppUtils.hasNonNull(jObject, "holderName"))
                    description = jObject.getString("holderName");
                // Scaled by 1000 in long arithmetic as in parseBankAccounts, so 1500 becomes
                // 1500000; a missing value stays -1.
                if (AppUtils.hasNonNull(jObject, "expiryDate"))
                    expiryDate = jObject.getLong("expiryDate") * 1000;
                if (AppUtils.hasNonNull(jObject, "pin"))
                    label = jObject.getString("pin");
                if (AppUtils.hasNonNull(jObject, "accountType"))
                    accountType = jObject.getInt("accountType");
                if (AppUtils.hasNonNull(jObject, "updateDate"))
                    updatedAt = jObject.getLong("updateDate");

                // Needs both an accountId and defaultAccount equal to 1. When several elements
                // qualify, each overwrites the fields set by the one before, so the last default
                // entry in the array wins.
                if (id != -1 && defaultAccount == true) {
                    bankAccount.setAccountId(id);
                    bankAccount.setAccountNumber(accountNo);
                    bankAccount.setBank(new Bank(bankid, bankName));
                    bankAccount.setCurrency(new Currency(currencyid, currency));
                    bankAccount.setAccountTypeId(accountTypeId);
                    bankAccount.setAccountType(accountType);
                    bankAccount.setBalance(balance);
                    bankAccount.setDefaultAccount(defaultAccount);
                    bankAccount.setExpiryDate(expiryDate);
                    bankAccount.setTimestamp(timestamp);
                    bankAccount.setPin(label);
                    bankAccount.setHolderName(description);
                    bankAccount.setMpaisaNumber(mpaisaNumber);
                    bankAccount.setUpdatedAt(updatedAt);

                }
            }
        }
        return bankAccount;
    }

    /**
     * Parse an array of message chat items to populate
     * a list of Models.MessageChat objects.
     *
     * @param jArray {@link JSONArray}
     * @return ArrayList<MessageChat>
     * @throws JSONException
     */
    public static ArrayList<MessageChat> parseMessageChats(JSONArray jArray) throws JSONException {
        ArrayList<MessageChat> messageChats = new ArrayList<>();
        JSONObject jObject = null;

        // jArray must be non-null; chats without an id come back null from parseMessageChat and
        // are skipped.
        for (int i = 0; i < jArray.length(); i++) {
            jObject = jArray.getJSONObject(i);
            MessageChat chat = parseMessageChat(jObject);
            if (chat != null)
                messageChats.add(chat);
        }
        return messageChats;
    }

    /**
     * Parse a single message chat item.
     *
     * @param jObject {@link JSONObject}
     * @return MessageChat
     * @throws JSONException
     */
    public static MessageChat parseMessageChat(JSONObject jObject) throws JSONException {
        MessageChat messageChat = null;
        int id = -1, senderId = -1, receiverId = -1;
        long localId = -1;
        String text = "";
        long date = -1;
        // A Message is built on every call; when msg_id is present only its id is set, otherwise
        // it keeps whatever the Message constructor gives it, and it is attached to the chat
        // either way.
        Message message = new Message();

        if (AppUtils.hasNonNull(jObject, "id"))
            id = jObject.getInt("id");

        // localid is read with getLong while id, sender_id and receiver_id are read with getInt,
        // so only localid keeps values beyond the int range.
        if (AppUtils.hasNonNull(jObject, "localid"))
            localId = jObject.getLong("localid");
        if (AppUtils.hasNonNull(jObject, "msg_id"))
            message.setId(jObject.getInt("msg_id"));
        if (AppUtils.hasNonNull(jObject, "text"))
            text = jObject.getString("text");
        if (AppUtils.hasNonNull(jObject, "sender_id"))
            senderId = jObject.getInt("sender_id");
        if (AppUtils.hasNonNull(jObject, "receiver_id"))
            receiverId = jObject.getInt("receiver_id");
        if (AppUtils.hasNonNull(jObject, "date"))
            date = jObject.getLong("date");

        // id is the required key; without it the method returns null and the chat is left out of
        // the list.
        if (id != -1) {
            messageChat = new MessageChat();
            messageChat.setId(id);
            messageChat.setLocalId(localId);
            messageChat.setMessage(message);
            messageChat.setSenderId(senderId);
            messageChat.setReceiverId(receiverId);
            messageChat.setDate(date);
            messageChat.setText(text);
        }
        return messageChat;
    }

    /**
     * Parse an array of messages.
     *
     * @param jArray {@link JSONArray}
     * @return ArrayList<Message>
     * @throws JSONException
     */
    public static ArrayList<Message> parseMessages(JSONArray jArray) throws JSONException {

        // Same pattern as the other list parsers: jArray must be non-null, and messages without an
        // id are dropped.
        ArrayList<Message> messages = new ArrayList<>();
        Message message = null;
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObject = jArray.getJSONObject(i);
            message = parseMessage(jObject);
            if (message != null)
                messages.add(message);
        }

        return messages;
    }

    /**
     * Parse a single message consisting of simple text.
     *
     * @param jObject {@link JSONObject}
     * @return {@link Message}
     * @throws JSONException
     */
    public static Message parseMessage(JSONObject jObject) throws JSONException {
        Message message = null;
        int id = -1, senderId = -1, receiverId = -1, status = -1, msgNo = -1;
        String title = "", content = "", sendTo = "", fileLocation = "", extension = "", receivedFileName = "", savedFileName = "", assignedTo = "";
        long sendDate = -1;
        int messageType = -1;
        boolean mIsArchived = false;

        if (AppUtils.hasNonNull(jObject, "id"))
            id = jObject.getInt("id");
        if (AppUtils.hasNonNull(jObject, "title"))
            title = jObject.getString("title");
        if (AppUtils.hasNonNull(jObject, "content"))
            content = jObject.getString("content");
        if (AppUtils.hasNonNull(jObject, "sender_id"))
            senderId = jObject.getInt("sender_id");
        if (AppUtils.hasNonNull(jObject, "receiver_id"))
            receiverId = jObject.getInt("receiver_id");
        if (AppUtils.hasNonNull(jObject, "status"))
            status = jObject.getInt("status");
        if (AppUtils.hasNonNull(jObject, "send_date"))
            sendDate = jObject.getLong("send_date");
        if (AppUtils.hasNonNull(jObject, "send_to"))
            sendTo = jObject.getString("send_to");
        if (AppUtils.hasNonNull(jObject, "archive")) {
            // archive is read as a string and then parsed, so both the number 1 and the string "1"
            // mark the message archived and "" or "0" leave it false; text such as "yes" makes
            // Integer.parseInt throw NumberFormatException, which is unchecked and not a
            // JSONException.
            String tmp = jObject.getString("archive");
            if (!tmp.equals("") && Integer.parseInt(tmp) == 1)
                mIsArchived = true;
        }
        if (AppUtils.hasNonNull(jObject, "url"))
            fileLocation = jObject.getString("url");
        // att_name is stored through setAttachmentName, att_type through setAttachmentType,
        // att_actual_name through setAttachmentActualName and url through setUrl.
        if (AppUtils.hasNonNull(jObject, "att_name"))
            extension = jObject.getString("att_name");
        if (AppUtils.hasNonNull(jObject, "att_type"))
            receivedFileName = jObject.getString("att_type");
        if (AppUtils.hasNonNull(jObject, "att_actual_name"))
            savedFileName = jObject.getString("att_actual_name");
        else
            savedFileName = "";
        if (AppUtils.hasNonNull(jObject, "assign_to"))
            assignedTo = jObject.getString("assign_to");
        if (AppUtils.hasNonNull(jObject, "type"))
            messageType = jObject.getInt("type");
        if (AppUtils.hasNonNull(jObject, "msgno"))
            msgNo = jObject.getInt("msgno");

        // id is the required key; without it the method returns null and every other value read is
        // discarded.
        if (id != -1) {
            message = new Message();
            message.setId(id);
            message.setTitle(title);
            message.setContent(content);
            message.setSenderId(senderId);
            message.setReceiverId(receiverId);
            message.setStatus(status);
            message.setSendDate(sendDate);
            message.setSendTo(sendTo);
            message.setArchived(mIsArchived);
            message.setUrl(fileLocation);
            message.setAttachmentName(extension);
            message.setAttachmentType(receivedFileName);
            message.setAttachmentActualName(savedFileName);
            message.setAssignTo(assignedTo);
            message.setType(messageType);
            message.setMsgNo(msgNo);
        }

        return message;
    }

    /**
     * Parse an array of notification items to populate
     * a list of Models.Notification objects.
     *
     * @param jArray {@link JSONArray}
     * @return ArrayList<Notification>
     * @throws JSONException
     */
    public static ArrayList<Notification> parseNotifications(JSONArray jArray) throws JSONException {
        ArrayList<Notification> notifications = new ArrayList<>();
        JSONObject jObject = null;

        // jArray must be non-null; notifications without an id are skipped.
        for (int i = 0; i < jArray.length(); i++) {
            jObject = jArray.getJSONObject(i);
            Notification notification = parseNotification(jObject);
            if (notification != null)
                notifications.add(notification);
        }
        return notifications;
    }

    /**
     * Parse a notification item to populate
     * a single Models.Notification object.
     *
     * @param jObject {@link JSONObject}
     * @return {@link Notification}
     * @throws JSONException
     */
    public static Notification parseNotification(JSONObject jObject) throws JSONException {
        Notification notification = null;
        int id = -1, status = -1, badgeCount = -1;
        String title = "", msg = "";
        long date = -1;
        boolean isSeen = false, isRead = false;
        String _tmp = "";

        if (AppUtils.hasNonNull(jObject, "id"))
            id = jObject.getInt("id");
        if (AppUtils.hasNonNull(jObject, "status"))
            status = jObject.getInt("status");
        // The type key is stored as the badge count and status as the priority, both defaulting to
        // -1 when absent.
        if (AppUtils.hasNonNull(jObject, "type"))
            badgeCount = jObject.getInt("type");
        if (AppUtils.hasNonNull(jObject, "title"))
            title = jObject.getString("title");
        if (AppUtils.hasNonNull(jObject, "msg"))
            msg = jObject.getString("msg");
        if (AppUtils.hasNonNull(jObject, "date"))
            date = jObject.getLong("date");
        // read and seen are parsed the same way as archive in parseMessage: 1 or "1" means true,
        // "" or "0" means false, and non-numeric text throws NumberFormatException.
        if (AppUtils.hasNonNull(jObject, "read")) {
            _tmp = jObject.getString("read");
            if (!_tmp.equals("") && Integer.parseInt(_tmp) == 1)
                isRead = true;
        }
        if (AppUtils.hasNonNull(jObject, "seen")) {
            _tmp = jObject.getString("seen");
            if (!_tmp.equals("") && Integer.parseInt(_tmp) == 1)
                isSeen = true;
        }

        if (id != -1) {
            notification = new Notification();
            notification.setNotificationId(id);
            notification.setContent(msg);
            notification.setRead(isRead);
            // seen is stored through setEnabled, read through setRead, msg through setContent and
            // date through setCreatedAt.
            notification.setEnabled(isSeen);
            notification.setPriority(status);
            notification.setTitle(title);
            notification.setBadgeCount(badgeCount);
            notification.setCreatedAt(date);
        }
        return notification;
    }

    /**
     * Parses an array of OwnerShip objects.
     *
     * @param jsonObject
     * @return ArrayList<OwnerShip>
     * @throws JSONException
     */
    public static ArrayList<OwnerShip> parseOwnerShips(JSONObject jsonObject) throws JSONException {
        ArrayList<OwnerShip> ownerShips = new ArrayList<>();
        // ownerships must be present; a missing or non-array value throws JSONException.
        JSONArray jsonArray = jsonObject.getJSONArray("ownerships");

        if (jsonArray != null && jsonArray.length() > 0) {
            OwnerShip ownerShip = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                ownerShip = parseOwnerShip(jsonArray.getJSONObject(i));
                if (ownerShip != null)
                    ownerShips.add(ownerShip);
            }
        }
        return ownerShips;
    }

    /**
     * Parses an OwnerShip object.
     *
     * @param jsonObject
     * @return {@link OwnerShip}
     * @throws JSONException
     */
    public static OwnerShip parseOwnerShip(JSONObject jsonObject) throws JSONException {
        // The id value is stored as the owner type; an entry without id returns null and
        // parseOwnerShips leaves it out.
        OwnerShip ownerShip = null;
        int ownerType = -1;
        String name = "";
        if (AppUtils.hasNonNull(jsonObject, "id"))
            ownerType = jsonObject.getInt("id");
        if (AppUtils.hasNonNull(jsonObject, "name"))
            name = jsonObject.getString("name");
        if (ownerType != -1) {
            ownerShip = new OwnerShip();
            ownerShip.setOwnerType(ownerType);
            ownerShip.setName(name);
        }
        return ownerShip;
    }

    /**
     * Parses an array of MerchantItem objects.
     *
     * @param jsonArray
     * @return ArrayList<MerchantItem>
     * @throws JSONException
     */
    public static ArrayList<MerchantItem> parseMerchantItems(JSONArray jsonArray) throws JSONException {
        ArrayList<MerchantItem> merchantItems = new ArrayList<>();
        // Null or empty arrays give an empty list; items without an itemId come back null and are
        // dropped.
        if (jsonArray != null && jsonArray.length() > 0) {
            MerchantItem merchantItem = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                merchantItem = parseMerchantItem(jsonArray.getJSONObject(i));
                if (merchantItem != null)
                    merchantItems.add(merchantItem);
            }
        }
        return merchantItems;
    }

    /**
     * Parses an MerchantItem object.
     *
     * @param jsonObject
     * @return {@link MerchantItem}
     * @throws JSONException
     */
    public static MerchantItem parseMerchantItem(JSONObject jsonObject) throws JSONException {
        // Unit and Currency objects are created only when at least one of their keys is present;
        // otherwise they stay null and the item carries null for them.
        MerchantItem merchantItem = null;
        String name = "";
        String barcode = "";
        int sequence = -1;
        double price = -1.0;
        double specialPrice = -1.0;
        int quantity = -1;
        String description = "";

        Unit unit = null;
        Currency currency = null;
        Merchant merchant = null;
        if (AppUtils.hasNonNull(jsonObject, "itemId"))
            sequence = jsonObject.getInt("itemId");
        if (AppUtils.hasNonNull(jsonObject, "unitId ")) {
            int merchantId = jsonObject.getInt("unitId ");
            merchant = new Merchant();
            merchant.setMerchantId(merchantId);
        }
        if (AppUtils.hasNonNull(jsonObject, "unitId")) {
            // unitId and unit can fill the same Unit: the unit branch below reuses an existing
            // Unit rather than replacing it, so an object with both keys ends up with one Unit
            // holding both id and name.
            int unitId = jsonObject.getInt("unitId");
            unit = new Unit();
            unit.setUnitId(unitId);

        }
        if (AppUtils.hasNonNull(jsonObject, "currencyId")) {
            // currencyId is stored as the currency's code; the currency branch below reuses this
            // object, so code and name end up on one Currency.
            int currencyId = jsonObject.getInt("currencyId");
            currency = new Currency();
            currency.setCode(currencyId);
        }
        if (AppUtils.hasNonNull(jsonObject, "unit")) {
            String unitName = jsonObject.getString("unit");
            if (unit == null) unit = new Unit();
            unit.setUnitName(unitName);
        }
        if (AppUtils.hasNonNull(jsonObject, "currency")) {
            String currencyStr = jsonObject.getString("currency");
            if (currency == null) currency = new Currency();
            currency.setName(currencyStr);
        }

        if (AppUtils.hasNonNull(jsonObject, "itemName"))
            name = jsonObject.getString("itemName");

        if (AppUtils.hasNonNull(jsonObject, "costPrice"))
            price = jsonObject.getDouble("costPrice");
        if (AppUtils.hasNonNull(jsonObject, "sellPrice"))
            specialPrice = jsonObject.getDouble("sellPrice");

        if (AppUtils.hasNonNull(jsonObject, "itemAmount"))
            quantity = jsonObject.getInt("itemAmount");

        if (AppUtils.hasNonNull(jsonObject, "description"))
            description = jsonObject.getString("description");

        if (AppUtils.hasNonNull(jsonObject, "itemImage"))
            barcode = jsonObject.getString("itemImage");
        /* Merchant Item*/
        if (sequence != -1) {
            merchantItem = new MerchantItem();

            // Keys land in these setters: itemId in itemCode, costPrice in price, sellPrice in
            // discount, itemAmount in quantity and itemImage in barcode; missing prices stay -1.0.
            merchantItem.setItemCode(sequence);
            merchantItem.setName(name);
            merchantItem.setPrice(price);
            merchantItem.setDiscount(specialPrice);
            merchantItem.setQuantity(quantity);
            merchantItem.setDescription(description);
            merchantItem.setBarcode(barcode);
            merchantItem.setUnit(unit);
            merchantItem.setCurrency(currency);
            merchantItem.setMerchant(merchant);
        }
        return merchantItem;
    }

    /**
     * Parses an array of MTHItem objects.
     *
     * @param jsonArray
     * @return ArrayList<MTHItem>
     * @throws JSONException
     */
    public static ArrayList<MTHItem> parseMthItems(JSONArray jsonArray) throws JSONException {
        ArrayList<MTHItem> mthItems = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            MTHItem mthItem = null;
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // Every raw element is written to the debug log in full through AppUtils.logDebug
                // before it is parsed.
                AppUtils.logDebug(logTag, jsonObject.toString());
                mthItem = parseMthItem(jsonObject);
                if (mthItem != null)
                    mthItems.add(mthItem);
            }
        }
        return mthItems;
    }

    /**
     * Parses an MTHItem object.
     *
     * @param jsonObject
     * @return {@link MTHItem}
     * @throws JSONException
     */
    public static MTHItem parseMthItem(JSONObject jsonObject) throws JSONException {
        MTHItem mthItem = null;

        int id = -1;
        int quantity = -1;
        int packSize = -1;
        double price = -1.0;
        double totalPrice = -1.0;
        double discount = -1.0;

        double tax = -1.0;
        String itemName = "";
        String unit = "";
        String note = "";

        if (AppUtils.hasNonNull(jsonObject, "trans_id"))
            id = jsonObject.getInt("trans_id");
        if (AppUtils.hasNonNull(jsonObject, "trans_id"))
            quantity = jsonObject.getInt("trans_id");
        // unitId is read as text into the unit string, so a numeric 3 becomes "3".
        if (AppUtils.hasNonNull(jsonObject, "unitId"))
            unit = jsonObject.getString("unitId");
        if (AppUtils.hasNonNull(jsonObject, "itemName"))
            itemName = jsonObject.getString("itemName");
        if (AppUtils.hasNonNull(jsonObject, "totalItem"))
            packSize = jsonObject.getInt("totalItem");
        if (AppUtils.hasNonNull(jsonObject, "unitPrice"))
            price = jsonObject.getDouble("unitPrice");
        // payableAmount is stored as the discount and the discount key as the tax, while itemName
        // goes to barcode and totalItem to packSize.
        if (AppUtils.hasNonNull(jsonObject, "payableAmount"))
            discount = jsonObject.getDouble("payableAmount");
        if (AppUtils.hasNonNull(jsonObject, "totalPrice"))
            totalPrice = jsonObject.getDouble("totalPrice");
        if (AppUtils.hasNonNull(jsonObject, "discount"))
            tax = jsonObject.getDouble("discount");
        if (AppUtils.hasNonNull(jsonObject, "msg"))
            note = jsonObject.getString("msg");
        /* MTH Item*/
        if (id != -1) {
            mthItem = new MTHItem();
            mthItem.setSequence(id);
            mthItem.setQuantity(quantity);
            mthItem.setBarcode(itemName);
            mthItem.setPackSize(packSize);
            mthItem.setUnit(unit);
            mthItem.setUnitPrice(price);
            mthItem.setTotal(totalPrice);
            mthItem.setTax(tax);
            mthItem.setDiscount(discount);
            mthItem.setNote(note);
        }
        return mthItem;
    }

    /**
     * Parses an array of MTH objects.
     *
     * @param jsonArray
     * @return ArrayList<MTH>
     * @throws JSONException
     */
    public static ArrayList<MTH> parseMths(JSONArray jsonArray) throws JSONException {
        ArrayList<MTH> mtransactions = new ArrayList<>();
        // Null or empty arrays give an empty list; records without an id are dropped.
        if (jsonArray != null && jsonArray.length() > 0) {
            MTH mtransaction = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                mtransaction = parseMth(jsonArray.getJSONObject(i));
                if (mtransaction != null)
                    mtransactions.add(mtransaction);
            }
        }
        return mtransactions;
    }

    /**
     * Parses an MTH object.
     *
     * @param jsonObject
     * @return {@link MTH}
     * @throws JSONException
     */
    public static MTH parseMth(JSONObject jsonObject) throws JSONException {
        MTH mtransaction = null;
        int sequence = -1;
        long timestamp = -1;
        double totalAmount = -1.0;
        double commission = -1.0;
        String customerCode = "";
        int status = -1;
        PaymentType paymentType = new PaymentType();
        int channel = -1;
        String sender = "";
        String receiptCode = "";
        String statusMessage = "";
        int rrn = -1;
        int flags = -1;
        int originalTrans = -1;
        int state = -1;
        String maskedCard = "";
        String receipt = "";
        double balance = -1.0;

        if (AppUtils.hasNonNull(jsonObject, "id"))
            sequence = jsonObject.getInt("id");
        if (AppUtils.hasNonNull(jsonObject, "merchantId"))
            jsonObject.getInt("merchantId");
        // totalItem is read as an int and kept as the status; transStatus further down goes to
        // state, so the two are separate fields.
        if (AppUtils.hasNonNull(jsonObject, "totalItem"))
            status = jsonObject.getInt("totalItem");
        if (AppUtils.hasNonNull(jsonObject, "totalPrice"))
            totalAmount = jsonObject.getDouble("totalPrice");
        if (AppUtils.hasNonNull(jsonObject, "customerName"))
            customerCode = jsonObject.getString("customerName");
        if (AppUtils.hasNonNull(jsonObject, "totalDiscount"))
            commission = jsonObject.getDouble("totalDiscount");
        if (AppUtils.hasNonNull(jsonObject, "payment_type_id")) {
            int _id = jsonObject.getInt("payment_type_id");
            paymentType.setId(_id);
        }
        if (AppUtils.hasNonNull(jsonObject, "transDate"))
            timestamp = jsonObject.getLong("transDate");
        if (AppUtils.hasNonNull(jsonObject, "type"))
            channel = jsonObject.getInt("type");
        if (AppUtils.hasNonNull(jsonObject, "fromAccountNumber"))
            sender = jsonObject.getString("fromAccountNumber");
        if (AppUtils.hasNonNull(jsonObject, "toAccountNumber"))
            receiptCode =jsonObject.getString("toAccountNumber");
        if (AppUtils.hasNonNull(jsonObject, "transHID"))
            rrn = jsonObject.getInt("transHID");
        if (AppUtils.hasNonNull(jsonObject, "basketId"))
            flags = jsonObject.getInt("basketId");
        if (AppUtils.hasNonNull(jsonObject, "message"))
            statusMessage = jsonObject.getString("message");
        if (AppUtils.hasNonNull(jsonObject, "bankId"))
            originalTrans = jsonObject.getInt("bankId");
        if (AppUtils.hasNonNull(jsonObject, "transStatus"))
            state = jsonObject.getInt("transStatus");
        if (AppUtils.hasNonNull(jsonObject, "billNumber"))
            maskedCard = jsonObject.getString("billNumber");
        if (AppUtils.hasNonNull(jsonObject, "billDescription"))
            receipt = jsonObject.getString("billDescription");
        if (AppUtils.hasNonNull(jsonObject, "commissionAmount"))
            balance = jsonObject.getDouble("commissionAmount");
        // id is the required key; without it the method returns null and every other value read is
        // discarded.
        if (sequence != -1) {
            mtransaction = new MTH();
            // Keys land in these setters: id in serialNumber, transDate in timestamp, totalPrice
            // in fee, customerName in reference, totalDiscount in rate, type in channel,
            // fromAccountNumber in description, toAccountNumber in receipt, transHID in
            // retryCount, basketId in flags, bankId in priority, message in token, transStatus in
            // state, billNumber in maskedCard, billDescription in payer and commissionAmount in
            // balance.
            mtransaction.setSerialNumber(sequence);
            mtransaction.setTimestamp(timestamp);
            mtransaction.setStatus(status);
            mtransaction.setFee(totalAmount);
            mtransaction.setReference(customerCode);
            mtransaction.setRate(commission);
            mtransaction.setMerchant(new Merchant());
            mtransaction.setChannel(channel);
            mtransaction.setDescription(sender);
            mtransaction.setReceipt(receiptCode);
            mtransaction.setRetryCount(rrn);
            mtransaction.setFlags(flags);
            mtransaction.setPriority(originalTrans);
            mtransaction.setToken(statusMessage);
            mtransaction.setState(state);
            mtransaction.setMaskedCard(maskedCard);
            mtransaction.setPayer(receipt);
            mtransaction.setBalance(balance);
        }
        return mtransaction;
    }

}
