/*
 * Creator that hands each Parcel to the ReportType Parcel constructor and allocates ReportType
 * arrays of the requested size, initially filled with null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.ReportType;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReportTypeCreator
    implements Parcelable.Creator<ReportType>
{

    @Override
    public final ReportType createFromParcel(Parcel parcel)
    {
        return new ReportType(parcel);
    }

    @Override
    public final ReportType[] newArray(int i)
    {
        return new ReportType[i];
    }
}
