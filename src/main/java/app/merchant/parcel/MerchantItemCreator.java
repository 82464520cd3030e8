/*
 * Parcelable.Creator for MerchantItem: each Parcel goes to the MerchantItem Parcel constructor,
 * and newArray returns a null-filled MerchantItem array of length i.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.MerchantItem;

import android.os.Parcel;
import android.os.Parcelable;

public final class MerchantItemCreator
    implements Parcelable.Creator<MerchantItem>
{

    @Override
    public final MerchantItem createFromParcel(Parcel parcel)
    {
        return new MerchantItem(parcel);
    }

    @Override
    public final MerchantItem[] newArray(int i)
    {
        return new MerchantItem[i];
    }
}
