/*
 * Rebuilds an OwnerShip from a Parcel, passing null as the second constructor argument, and
 * allocates OwnerShip arrays whose slots are all null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.OwnerShip;

import android.os.Parcel;
import android.os.Parcelable;

public final class OwnerShipCreator
    implements Parcelable.Creator<OwnerShip>
{

    @Override
    public final OwnerShip createFromParcel(Parcel parcel)
    {
        return new OwnerShip(parcel, null);
    }

    @Override
    public final OwnerShip[] newArray(int i)
    {
        return new OwnerShip[i];
    }
}
