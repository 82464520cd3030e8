package app.merchant.parcel;

import af.hesab.app.merchant.model.Currency;

import android.os.Parcel;
import android.os.Parcelable;

public final class CurrencyCreator
    implements Parcelable.Creator<Currency>
{

    /**
     * Stateless: each call builds a separate Currency, so results never share an instance.
     */
    @Override
    public final Currency createFromParcel(Parcel parcel)
    {
        return new Currency(parcel);
    }

    @Override
    public final Currency[] newArray(int i)
    {
        return new Currency[i];
    }
}
