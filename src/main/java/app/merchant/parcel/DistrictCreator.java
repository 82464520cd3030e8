/*
 * Creator that rebuilds a District from a Parcel with the District Parcel constructor and
 * allocates District arrays filled with null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.District;

import android.os.Parcel;
import android.os.Parcelable;

public final class DistrictCreator
    implements Parcelable.Creator<District>
{

    @Override
    public final District createFromParcel(Parcel parcel)
    {
        return new District(parcel);
    }

    @Override
    public final District[] newArray(int i)
    {
        return new District[i];
    }
}
