/*
 * Recreates a BrishnaBill from a Parcel by passing it to the BrishnaBill Parcel constructor, and
 * allocates null-filled BrishnaBill arrays of length i.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.BrishnaBill;

import android.os.Parcel;
import android.os.Parcelable;

public final class BrishnaBillCreator
    implements Parcelable.Creator<BrishnaBill>
{

    @Override
    public final BrishnaBill createFromParcel(Parcel parcel)
    {
        return new BrishnaBill(parcel);
    }

    @Override
    public final BrishnaBill[] newArray(int i)
    {
        return new BrishnaBill[i];
    }
}
