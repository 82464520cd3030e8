/*
 * Rebuilds a FaqsLinks object by passing the Parcel to its Parcel constructor, and creates
 * FaqsLinks arrays of length i, initially null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.FaqsLinks;

import android.os.Parcel;
import android.os.Parcelable;

public final class FaqsLinksCreator
    implements Parcelable.Creator<FaqsLinks>
{

    @Override
    public final FaqsLinks createFromParcel(Parcel parcel)
    {
        return new FaqsLinks(parcel);
    }

    @Override
    public final FaqsLinks[] newArray(int i)
    {
        return new FaqsLinks[i];
    }
}
