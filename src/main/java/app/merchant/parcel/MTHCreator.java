/*
 * Recreates an MTH from a Parcel through its Parcel constructor, and returns MTH arrays of the
 * requested length with null slots.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.MTH;

import android.os.Parcel;
import android.os.Parcelable;

public final class MTHCreator
    implements Parcelable.Creator<MTH>
{

    @Override
    public final MTH createFromParcel(Parcel parcel)
    {
        return new MTH(parcel);
    }

    @Override
    public final MTH[] newArray(int i)
    {
        return new MTH[i];
    }
}
