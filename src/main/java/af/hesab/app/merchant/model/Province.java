/*
 * Pairs a province id with its display name and sends both through a Parcel. The int is written
 * before the string, and the Parcel constructor reads them in that same order. Because toString
 * returns the name, a Province shows as its name wherever it is turned into text.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.ProvinceCreator;

/**
 * A province: its id and name.
 */
public class Province implements Parcelable {

    public int provinceId;
    public String provinceName;

    public Province() {
    }

    /**
     * Leaves provinceName null, so toString returns null for a province built this way.
     */
    public Province(int provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * Leaves provinceId at 0, which holds until setProvinceId is called.
     */
    public Province(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * Parcel layout is id then name; reading and writing must keep this order.
     */
    public Province(Parcel in) {
        provinceId = in.readInt();
        provinceName = in.readString();
    }

    public static final Creator<Province> CREATOR = new ProvinceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(provinceId);
        parcel.writeString(provinceName);
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public String toString() {
        return provinceName;
    }
}
