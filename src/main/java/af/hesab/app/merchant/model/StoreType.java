/*
 * Represents a store type as an id and a name and moves both through a Parcel as an int followed
 * by a string. The single-value constructors leave the other field at its default (0 or null).
 * toString yields the name for display.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.StoreTypeCreator;

/**
 * A kind of store: its id and name, written and read in that order.
 */
public class StoreType implements Parcelable {

    public int storeTypeId;
    public String storeTypeName;

    public StoreType() {
    }

    /**
     * storeTypeName stays null here, so toString returns null until setStoreTypeName is called.
     */
    public StoreType(int storeTypeId) {
        this.storeTypeId = storeTypeId;
    }

    public StoreType(String storeTypeName) {
        this.storeTypeName = storeTypeName;
    }

    /**
     * Reads id then name, the same order writeToParcel uses; reordering one side without the other
     * mixes up the fields.
     */
    public StoreType(Parcel in, ClassLoader loader) {
        storeTypeId = in.readInt();
        storeTypeName = in.readString();
    }

    public static final Creator<StoreType> CREATOR = new StoreTypeCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(storeTypeId);
        parcel.writeString(storeTypeName);
    }

    public int getStoreTypeId() {
        return storeTypeId;
    }

    public void setStoreTypeId(int storeTypeId) {
        this.storeTypeId = storeTypeId;
    }

    public String getStoreTypeName() {
        return storeTypeName;
    }

    public void setStoreTypeName(String storeTypeName) {
        this.storeTypeName = storeTypeName;
    }

    @Override
    public String toString() {
        // Returns the stored name as is, including null.
        return storeTypeName;
    }
}
