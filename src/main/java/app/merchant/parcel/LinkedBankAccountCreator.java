/*
 * Rebuilds LinkedBankAccount objects from a parcel; each createFromParcel call returns a new
 * account, and newArray returns an array of that length with every slot null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.LinkedBankAccount;

import android.os.Parcel;
import android.os.Parcelable;

public final class LinkedBankAccountCreator
    implements Parcelable.Creator<LinkedBankAccount>
{

    @Override
    public final LinkedBankAccount createFromParcel(Parcel parcel)
    {
        return new LinkedBankAccount(parcel);
    }

    @Override
    public final LinkedBankAccount[] newArray(int i)
    {
        return new LinkedBankAccount[i];
    }
}
