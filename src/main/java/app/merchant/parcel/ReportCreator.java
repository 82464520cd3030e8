/*
 * Parcelable.Creator for Report that reads each instance through the Report(Parcel) constructor
 * and creates Report arrays of the requested length.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Report;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReportCreator
    implements Parcelable.Creator<Report>
{
    @Override
    public final Report createFromParcel(Parcel parcel)
    {
        return new Report(parcel);
    }

    @Override
    public final Report[] newArray(int i)
    {
        return new Report[i];
    }
}
