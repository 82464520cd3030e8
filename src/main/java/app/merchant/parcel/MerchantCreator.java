/*
 * Rebuilds a Merchant from a Parcel through the Merchant Parcel constructor, and allocates
 * Merchant arrays of a requested size with every slot null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Merchant;

import android.os.Parcel;
import android.os.Parcelable;

public final class MerchantCreator
    implements Parcelable.Creator<Merchant>
{

    @Override
    public final Merchant createFromParcel(Parcel parcel)
    {
        return new Merchant(parcel);
    }

    @Override
    public final Merchant[] newArray(int i)
    {
        return new Merchant[i];
    }
}
