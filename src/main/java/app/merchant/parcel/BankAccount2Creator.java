package app.merchant.parcel;

import af.hesab.app.merchant.model.BankAccount2;

import android.os.Parcel;
import android.os.Parcelable;

public final class BankAccount2Creator
    implements Parcelable.Creator<BankAccount2>
{

    @Override
    public final BankAccount2 createFromParcel(Parcel parcel)
    {
        return new BankAccount2(parcel);
    }

    /**
     * Sized exactly i with null slots; a negative i throws NegativeArraySizeException before
     * allocation.
     */
    @Override
    public final BankAccount2[] newArray(int i)
    {
        return new BankAccount2[i];
    }
}
