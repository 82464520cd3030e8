/*
 * Parcelable.Creator for ParcelableDate: createFromParcel delegates to the ParcelableDate Parcel
 * constructor, and newArray returns a ParcelableDate array of the requested length, every element
 * null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.ParcelableDate;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableDateCreator
    implements Parcelable.Creator<ParcelableDate>
{
    @Override
    public final ParcelableDate createFromParcel(Parcel parcel)
    {
        return new ParcelableDate(parcel);
    }

    @Override
    public final ParcelableDate[] newArray(int i)
    {
        return new ParcelableDate[i];
    }
}
