/*
 * Parcelable.Creator for Licence: createFromParcel calls the Licence Parcel constructor, and
 * newArray allocates a Licence array whose slots are all null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Licence;

import android.os.Parcel;
import android.os.Parcelable;

public final class LicenceCreator
    implements Parcelable.Creator<Licence>
{

    @Override
    public final Licence createFromParcel(Parcel parcel)
    {
        return new Licence(parcel);
    }

    @Override
    public final Licence[] newArray(int i)
    {
        return new Licence[i];
    }
}
