/*
 * Restores a BasketItem from a Parcel through the BasketItem Parcel constructor, and creates
 * BasketItem arrays whose length the caller gives, all slots null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.BasketItem;

import android.os.Parcel;
import android.os.Parcelable;

public final class BasketItemCreator
    implements Parcelable.Creator<BasketItem>
{

    @Override
    public final BasketItem createFromParcel(Parcel parcel)
    {
        return new BasketItem(parcel);
    }

    @Override
    public final BasketItem[] newArray(int i)
    {
        return new BasketItem[i];
    }
}
