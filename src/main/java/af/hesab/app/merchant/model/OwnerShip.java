/*
 * Holds one ownership kind and passes it through a Parcel; its toString returns the name, so code
 * that prints it shows that name.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.OwnerShipCreator;

/**
 * A kind of ownership: its id (ownerType) and name, written and read in that order.
 */
public class OwnerShip implements Parcelable {

    public int ownerType;
    public String name;

    public OwnerShip() {
    }

    /**
     * Leaves ownerType at 0.
     */
    public OwnerShip(String name) {
        this.name = name;
    }

    /**
     * Reads ownerType then name, the order writeToParcel uses.
     */
    public OwnerShip(Parcel in, ClassLoader loader) {
        ownerType = in.readInt();
        name = in.readString();
    }

    public static final Creator<OwnerShip> CREATOR = new OwnerShipCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ownerType);
        parcel.writeString(name);
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null when no name was set, as with the no-argument constructor.
     */
    @Override
    public String toString() {
        return name;
    }
}
