/*
 * Parcelable.Creator for CheckoutBasketAccountsBill: the Parcel goes straight into that type's
 * Parcel constructor, and newArray returns a CheckoutBasketAccountsBill array of the requested
 * length, all null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.CheckoutBasketAccountsBill;

import android.os.Parcel;
import android.os.Parcelable;

public final class CheckoutBasketAccountsBillCreator
	implements Parcelable.Creator<CheckoutBasketAccountsBill>
{

	@Override
	public final CheckoutBasketAccountsBill createFromParcel(Parcel parcel)
	{
		return new CheckoutBasketAccountsBill(parcel);
	}

	@Override
	public final CheckoutBasketAccountsBill[] newArray(int i)
	{
		return new CheckoutBasketAccountsBill[i];
	}

}
