/*
 * Pairs an int code with a display name and offers a setter and getter for each. toString shows
 * the object as its name.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.CurrencyCreator;

/**
 * Parcel layout is code (int) then name (string). LinkedBankAccount embeds a Currency through
 * writeParcelable, so a change here also changes that parcel.
 */
public class Currency implements Parcelable {

    public int code;
    public String name;

    public Currency() {
    }

    /**
     * Reads code and then name, the same order writeToParcel writes. Anything that embeds a
     * Currency relies on exactly these two values being consumed.
     */
    public Currency(Parcel in) {
        code = in.readInt();
        name = in.readString();
    }

    /**
     * Builds a fully populated currency; the no-argument constructor leaves code at 0 and name
     * null.
     */
    public Currency(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static final Creator<Currency> CREATOR = new CurrencyCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(code);
        parcel.writeString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

}
