/*
 * Creator that unparcels a Category through its Parcel constructor and returns Category arrays of
 * a given length with every element null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Category;

import android.os.Parcel;
import android.os.Parcelable;

public final class CategoryCreator
    implements Parcelable.Creator<Category>
{

    @Override
    public final Category createFromParcel(Parcel parcel)
    {
        return new Category(parcel);
    }

    @Override
    public final Category[] newArray(int i)
    {
        return new Category[i];
    }
}
