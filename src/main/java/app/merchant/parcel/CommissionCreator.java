/*
 * Turns a Parcel back into a Commission through the Commission Parcel constructor, and allocates
 * Commission arrays of the requested length, every slot null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Commission;

import android.os.Parcel;
import android.os.Parcelable;

public final class CommissionCreator
    implements Parcelable.Creator<Commission>
{

    @Override
    public final Commission createFromParcel(Parcel parcel)
    {
        return new Commission(parcel);
    }

    @Override
    public final Commission[] newArray(int i)
    {
        return new Commission[i];
    }
}
