/*
 * Holds one merchant's identity, location, contact, banking, store and document data, and lets
 * Android copy it between components through a Parcel. Fields are public and can be set directly,
 * or through the setters that cover some of them. writeToParcel flattens thirty-seven values, and
 * the Parcel constructor reads them back in exactly the same order, so the two lists must change
 * together. The four File fields are never written to the parcel, so on an instance rebuilt from a
 * Parcel they are null. CREATOR is the static field that the Parcelable contract requires Android
 * to look up when it rebuilds instances.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.MerchantCreator;

import java.io.File;

public class Merchant implements Parcelable {
    public int merchantId;
    public String name;
    public String address;
    /**
     * The model keeps three separate Province/District pairs: current (province, district), origin
     * and work. Each value is parceled on its own, so setting one pair never fills another.
     */
    public Province province;
    public District district;
    public Province originProvince;
    public District originDistrict;
    public String fullName;
    public Province workProvince;
    public District workDistrict;
    public AppType appType;
    public String mobile;
    public String email;
    public String postalCode;
    public String accountNumber;
    public String taxId;
    public Area area;
    public Area secondArea;
    public String storeName;
    public String storeAddress;
    public String ownerPhone;
    public String fax;
    /**
     * Coordinates are kept as text. Nothing in this class parses or range-checks them, so any
     * string, including null, round-trips unchanged.
     */
    public String latitude;
    public String longitude;
    public String openingHours;
    public StoreType storeType;
    public String description;
    /**
     * None of the four File references is written by writeToParcel or read by the Parcel
     * constructor. They survive only while the same object instance is passed around in-process.
     */
    public File coverImage;
    public File frontImage;
    public File backImage;
    public File certificateFile;
    public String registrationCode;

    /**
     * Android finds this field by name and type when it unparcels a Merchant. Removing it or
     * changing its type makes unparceling fail at runtime.
     */
    public static final Creator<Merchant> CREATOR = new MerchantCreator();

    /**
     * This constructor leaves every reference field null and every int field 0. Callers fill it
     * through the setters or the public fields.
     */
    public Merchant() {

    }

    /**
     * The status field is declared further down. Java allows a method to use an instance field
     * declared later in the class body.
     */
    public int getStatus() {
        return status;
    }

    public String shortName;

    public String getShortName() {
        return shortName;
    }

    public File getCoverImage() {
        return coverImage;
    }

    public String iban;
    public String note;
    public String remark;
    /**
     * Unlike the reference fields, status, level and score cannot be null. An unset value reads as
     * 0 both here and after a parcel round trip.
     */
    public int status;
    public int level;
    public int score;

    public Province getProvince() {
        return province;
    }

    public Province getOriginProvince() {
        return originProvince;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public StoreType getStoreType() {
        return storeType;
    }

    public int getScore() {
        return score;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public District getWorkDistrict() {
        return workDistrict;
    }

    public Province getWorkProvince() {
        return workProvince;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public void setProvince(Province province) {
        this.province = province;
    }

    public void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }

    public void setCertificateFile(File certificateFile) {
        this.certificateFile = certificateFile;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSecondArea(Area secondArea) {
        this.secondArea = secondArea;
    }

    public void setOriginDistrict(District originDistrict) {
        this.originDistrict = originDistrict;
    }

    public void setOriginProvince(Province originProvince) {
        this.originProvince = originProvince;
    }

    public void setFrontImage(File frontImage) {
        this.frontImage = frontImage;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWorkDistrict(District workDistrict) {
        this.workDistrict = workDistrict;
    }

    public void setWorkProvince(Province workProvince) {
        this.workProvince = workProvince;
    }

    public void setBackImage(File backImage) {
        this.backImage = backImage;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCoverImage(File coverImage) {
        this.coverImage = coverImage;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * A return of 0 declares that the flattened data carries no file descriptors. The File fields
     * are never written, so no descriptor flag is needed.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Reads values strictly in the order writeToParcel wrote them, because a Parcel carries no
     * field names. Swapping two readString calls would silently swap those two fields, and a
     * misplaced readInt or readParcelable would shift every later read.
     */
    public Merchant(Parcel in) {
        merchantId = in.readInt();
        name = in.readString();
        address = in.readString();
        // The class loader given here only lets the nested Parcelable classes be resolved. The
        // concrete class is taken from the name writeParcelable stored in the parcel, and a null
        // that was written comes back as null.
        province = in.readParcelable(Province.class.getClassLoader());
        district = in.readParcelable(District.class.getClassLoader());
        originProvince = in.readParcelable(Province.class.getClassLoader());
        originDistrict = in.readParcelable(District.class.getClassLoader());
        fullName = in.readString();
        workProvince = in.readParcelable(Province.class.getClassLoader());
        workDistrict = in.readParcelable(District.class.getClassLoader());
        appType = in.readParcelable(AppType.class.getClassLoader());
        mobile = in.readString();
        email = in.readString();
        postalCode = in.readString();
        accountNumber = in.readString();
        taxId = in.readString();
        area = in.readParcelable(Area.class.getClassLoader());
        secondArea = in.readParcelable(Area.class.getClassLoader());
        storeName = in.readString();
        storeAddress = in.readString();
        ownerPhone = in.readString();
        fax = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        openingHours = in.readString();
        storeType = in.readParcelable(StoreType.class.getClassLoader());
        description = in.readString();
        registrationCode = in.readString();
        shortName = in.readString();
        iban = in.readString();
        note = in.readString();
        remark = in.readString();
        // status and level come after the remark string and before category, matching the writer.
        // score, the third int, is read last.
        status = in.readInt();
        level = in.readInt();
        // category and subCategory are declared near the end of the class, but they still sit
        // between level and score in the parcel. Keep that position if the fields are moved.
        category = in.readString();
        subCategory = in.readString();
        score = in.readInt();
    }

    public String getStoreName() {
        return storeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public AppType getAppType() {
        return appType;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Area getArea() {
        return area;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public Area getSecondArea() {
        return secondArea;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getFullName() {
        return fullName;
    }


    public District getDistrict() {
        return district;
    }

    public District getOriginDistrict() {
        return originDistrict;
    }

    public String getTaxId() {
        return taxId;
    }

    public String getEmail() {
        return email;
    }

    public String getIban() {
        return iban;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public File getFrontImage() {
        return frontImage;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String category;
    public String subCategory;

    /**
     * Writes the same thirty-seven values the Parcel constructor reads, in the same order. New
     * fields must be added at the matching position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(merchantId);
        dest.writeString(name);
        dest.writeString(address);
        // The incoming flags are passed on to each nested Parcelable so they are written under the
        // same conditions as this object. A null nested value is recorded as null rather than
        // failing.
        dest.writeParcelable(province, flags);
        dest.writeParcelable(district, flags);
        dest.writeParcelable(originProvince, flags);
        dest.writeParcelable(originDistrict, flags);
        dest.writeString(fullName);
        dest.writeParcelable(workProvince, flags);
        dest.writeParcelable(workDistrict, flags);
        dest.writeParcelable(appType, flags);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(postalCode);
        dest.writeString(accountNumber);
        dest.writeString(taxId);
        dest.writeParcelable(area, flags);
        dest.writeParcelable(secondArea, flags);
        dest.writeString(storeName);
        dest.writeString(storeAddress);
        dest.writeString(ownerPhone);
        dest.writeString(fax);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(openingHours);
        dest.writeParcelable(storeType, flags);
        dest.writeString(description);
        // registrationCode is written here after description, even though it is declared after the
        // File fields. The File fields in between are skipped.
        dest.writeString(registrationCode);
        dest.writeString(shortName);
        dest.writeString(iban);
        dest.writeString(note);
        dest.writeString(remark);
        dest.writeInt(status);
        dest.writeInt(level);
        dest.writeString(category);
        dest.writeString(subCategory);
        // score is the last value in the parcel. Anything appended after it must also be read
        // after score in the Parcel constructor.
        dest.writeInt(score);
    }
}
