/*
 * Creator that rebuilds an OqaabProduct by passing the Parcel to its Parcel constructor, and
 * allocates OqaabProduct arrays of length i filled with null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.OqaabProduct;

import android.os.Parcel;
import android.os.Parcelable;

public final class OqaabProductCreator
    implements Parcelable.Creator<OqaabProduct>
{

    @Override
    public final OqaabProduct createFromParcel(Parcel parcel)
    {
        return new OqaabProduct(parcel);
    }

    @Override
    public final OqaabProduct[] newArray(int i)
    {
        return new OqaabProduct[i];
    }
}
