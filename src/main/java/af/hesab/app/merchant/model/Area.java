/*
 * Pairs a string code with a display name and carries both through an Android Parcel, code first.
 * toString gives the name.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.AreaCreator;

public class Area implements Parcelable {

    public String code;
    public String name;

    public Area() {
    }

    /**
     * Reads code and then name, mirroring writeToParcel. Both are strings, so swapping the two
     * reads would raise no error but would exchange the values.
     */
    public Area(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public Area(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static final Creator<Area> CREATOR = new AreaCreator();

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

    @Override
    public String toString() {
        return name;
    }

}
