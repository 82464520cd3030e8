/*
 * Carries a unit's id and name between components through a Parcel, with the id read and written
 * before the name. The no-argument constructor leaves the id at 0 and the name null until the
 * setters fill them in.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.UnitCreator;

/**
 * Unit of measure of a catalogue item. Parcel layout is unitId (int) then unitName (string).
 */
public class Unit implements Parcelable {

    public int unitId;
    public String unitName;

    /**
     * Fields start at 0 and null; callers fill them through the setters or the public fields.
     */
    public Unit() {
    }

    public Unit(Parcel in) {
        unitId = in.readInt();
        unitName = in.readString();
    }

    public static final Creator<Unit> CREATOR = new UnitCreator();

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(unitId);
        parcel.writeString(unitName);
    }
}
