/*
 * Parcelable.Creator that hands each incoming Parcel to the BillOrganizations Parcel constructor
 * and builds BillOrganizations arrays of the requested size, initially filled with null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.BillOrganizations;

import android.os.Parcel;
import android.os.Parcelable;

public final class BillOrganizationsCreator
    implements Parcelable.Creator<BillOrganizations>
{

    @Override
    public final BillOrganizations createFromParcel(Parcel parcel)
    {
        return new BillOrganizations(parcel);
    }

    @Override
    public final BillOrganizations[] newArray(int i)
    {
        return new BillOrganizations[i];
    }
}
