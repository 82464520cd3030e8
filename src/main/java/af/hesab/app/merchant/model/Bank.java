/*
 * Pairs an int code with a name, parcelled as the int and then the string. toString shows the
 * object as its name.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.BankCreator;

public class Bank implements Parcelable {

    public int code;
    public String name;

    public Bank() {
    }

    public Bank(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The read order, int code and then string name, has to match writeToParcel exactly, or the
     * values come back misaligned.
     */
    public Bank(Parcel in) {
        code = in.readInt();
        name = in.readString();
    }

    public static final Creator<Bank> CREATOR = new BankCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(code);
        parcel.writeString(name);
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }

}
