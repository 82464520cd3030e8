/*
 * Rebuilds an AppType from a Parcel through its Parcel constructor, and allocates AppType arrays
 * of a requested length with every slot null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.AppType;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppTypeCreator
    implements Parcelable.Creator<AppType>
{

    @Override
    public final AppType createFromParcel(Parcel parcel)
    {
        return new AppType(parcel);
    }

    @Override
    public final AppType[] newArray(int i)
    {
        return new AppType[i];
    }
}
