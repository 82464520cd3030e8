/*
 * Describes one kind of support report as an id and a name. Both values are set only through a
 * constructor and go into a Parcel as an int followed by a string. toString gives the name, so
 * each object shows as its name when turned into text.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.ReportTypeCreator;

/**
 * A kind of report the user can send to customer support. Parcel layout is typeId (int) then
 * typeName (string).
 */
public class ReportType implements Parcelable {

    public int typeId;
    public String typeName;

    /**
     * Sets both fields at once; no setters exist, so only the public fields can change them later.
     */
    public ReportType(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public ReportType(Parcel in) {
        typeId = in.readInt();
        typeName = in.readString();
    }

    public static final Creator<ReportType> CREATOR = new ReportTypeCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(typeId);
        parcel.writeString(typeName);
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        // Returns the raw name, so a null typeName yields null rather than an empty string.
        return typeName;
    }
}
