/*
 * Holds two strings, a value and a label, and carries them through an Android Parcel.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.CommissionCreator;

public class Commission implements Parcelable {

    public String value;
    public String label;

    public Commission() {
    }

    /**
     * Reads label before value, the reverse of the field declaration, to match writeToParcel. Both
     * are strings, so getting this wrong swaps them silently.
     */
    public Commission(Parcel in) {
        label = in.readString();
        value = in.readString();
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static final Creator<Commission> CREATOR = new CommissionCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(label);
        parcel.writeString(value);
    }

}
