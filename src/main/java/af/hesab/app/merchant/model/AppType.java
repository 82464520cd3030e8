/*
 * Holds an int type and a display name and carries both through an Android Parcel, the int first
 * and then the string. toString yields the name, so the object shows as text by its name.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.AppTypeCreator;

public class AppType implements Parcelable {

    public int type;
    public String name;

    public AppType() {
    }

    public AppType(int type) {
        this.type = type;
    }

    public AppType(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads the int before the string, the same order writeToParcel writes them. Reading the
     * string first would misalign everything read after it.
     */
    public AppType(Parcel in) {
        type = in.readInt();
        name = in.readString();
    }

    public static final Creator<AppType> CREATOR = new AppTypeCreator();

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        parcel.writeString(this.name);
    }

    @Override
    public String toString() {
        return name;
    }

}
