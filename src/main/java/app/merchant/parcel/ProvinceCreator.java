/*
 * Implements Android's Parcelable.Creator for Province: createFromParcel delegates to the
 * Province(Parcel) constructor, and newArray returns an empty array of the requested size.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Province;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProvinceCreator
    implements Parcelable.Creator<Province>
{

    @Override
    public final Province createFromParcel(Parcel parcel)
    {
        return new Province(parcel);
    }

    @Override
    public final Province[] newArray(int i)
    {
        return new Province[i];
    }
}
