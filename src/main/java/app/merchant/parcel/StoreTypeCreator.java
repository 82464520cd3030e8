/*
 * Rebuilds a StoreType from a Parcel, passing null as the second constructor argument, and
 * allocates StoreType arrays whose slots all start null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.StoreType;

import android.os.Parcel;
import android.os.Parcelable;

public final class StoreTypeCreator
    implements Parcelable.Creator<StoreType>
{

    @Override
    public final StoreType createFromParcel(Parcel parcel)
    {
        return new StoreType(parcel, null);
    }

    @Override
    public final StoreType[] newArray(int i)
    {
        return new StoreType[i];
    }
}
