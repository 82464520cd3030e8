/*
 * Pairs a string code with a display name and carries both through an Android Parcel, code first.
 * toString shows the object as its name.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.DistrictCreator;

public class District implements Parcelable {

    public String code;
    public String name;

    public District() {
    }

    /**
     * Mirrors writeToParcel: code and then name. Both are strings, so reversing only one side
     * swaps them with no error.
     */
    public District(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public District(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static final Creator<District> CREATOR = new DistrictCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(code);
        parcel.writeString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns null when name was never set.
     */
    @Override
    public String toString() {
        return name;
    }

}
