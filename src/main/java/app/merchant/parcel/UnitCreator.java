/*
 * Recreates a Unit from a Parcel through its Parcel constructor, and allocates Unit arrays of the
 * requested length, every element null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Unit;

import android.os.Parcel;
import android.os.Parcelable;

public final class UnitCreator
    implements Parcelable.Creator<Unit>
{

    @Override
    public final Unit createFromParcel(Parcel parcel)
    {
        return new Unit(parcel);
    }

    @Override
    public final Unit[] newArray(int i)
    {
        return new Unit[i];
    }
}
