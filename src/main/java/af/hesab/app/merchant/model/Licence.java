/*
 * Holds a licence's int type and its number string, carried through an Android Parcel as type and
 * then number. toString shows the number.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.LicenceCreator;

public class Licence implements Parcelable {

    public int type;
    public String number;

    public Licence() {
    }

    /**
     * Reads type and then number, matching writeToParcel.
     */
    public Licence(Parcel in) {
        type = in.readInt();
        number = in.readString();
    }

    /**
     * Sets only the number; type keeps its default of 0 until setType is called.
     */
    public Licence(String number) {
        this.number = number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Creator<Licence> CREATOR = new LicenceCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(number);
    }

    @Override
    public String toString() {
        return number;
    }

}
