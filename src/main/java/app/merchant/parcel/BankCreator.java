/*
 * Parcelable.Creator for Bank: createFromParcel delegates to the Bank Parcel constructor, and
 * newArray returns an array of nulls.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Bank;

import android.os.Parcel;
import android.os.Parcelable;

public final class BankCreator
    implements Parcelable.Creator<Bank>
{

    @Override
    public final Bank createFromParcel(Parcel parcel)
    {
        return new Bank(parcel);
    }

    @Override
    public final Bank[] newArray(int i)
    {
        return new Bank[i];
    }
}
