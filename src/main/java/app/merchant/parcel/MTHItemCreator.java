/*
 * Creator that passes a Parcel to the MTHItem Parcel constructor and allocates MTHItem arrays of
 * length i, all elements null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.MTHItem;

import android.os.Parcel;
import android.os.Parcelable;

public final class MTHItemCreator
	implements Parcelable.Creator<MTHItem>
{

	@Override
	public final MTHItem createFromParcel(Parcel parcel)
	{
		return new MTHItem(parcel);
	}

	@Override
	public final MTHItem[] newArray(int i)
	{
		return new MTHItem[i];
	}

}
