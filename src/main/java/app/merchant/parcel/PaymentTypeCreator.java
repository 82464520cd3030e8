/*
 * Recreates a PaymentType from a Parcel through its Parcel constructor, and creates PaymentType
 * arrays of length i whose slots all start as null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.PaymentType;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentTypeCreator
    implements Parcelable.Creator<PaymentType>
{

    @Override
    public final PaymentType createFromParcel(Parcel parcel)
    {
        return new PaymentType(parcel);
    }

    @Override
    public final PaymentType[] newArray(int i)
    {
        return new PaymentType[i];
    }
}
