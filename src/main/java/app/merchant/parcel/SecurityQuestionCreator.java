/*
 * Turns a Parcel back into a SecurityQuestion through the SecurityQuestion Parcel constructor, and
 * allocates SecurityQuestion arrays of length i with every slot null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.SecurityQuestion;

import android.os.Parcel;
import android.os.Parcelable;

public final class SecurityQuestionCreator
    implements Parcelable.Creator<SecurityQuestion>
{

    @Override
    public final SecurityQuestion createFromParcel(Parcel parcel)
    {
        return new SecurityQuestion(parcel);
    }

    @Override
    public final SecurityQuestion[] newArray(int i)
    {
        return new SecurityQuestion[i];
    }
}
