/*
 * Rebuilds Area objects from a Parcel through the Area(Parcel) constructor and allocates typed
 * Area arrays, as Parcelable.Creator requires.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Area;

import android.os.Parcel;
import android.os.Parcelable;

public final class AreaCreator
    implements Parcelable.Creator<Area>
{

    @Override
    public final Area createFromParcel(Parcel parcel)
    {
        return new Area(parcel);
    }

    @Override
    public final Area[] newArray(int i)
    {
        return new Area[i];
    }
}
