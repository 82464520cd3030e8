/*
 * Android calls this Creator to turn a Parcel back into an Attachment through its Parcel
 * constructor, and to size null-filled Attachment arrays.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.Attachment;

import android.os.Parcel;
import android.os.Parcelable;

public final class AttachmentCreator
    implements Parcelable.Creator<Attachment>
{

    @Override
    public final Attachment createFromParcel(Parcel parcel)
    {
        return new Attachment(parcel);
    }

    @Override
    public final Attachment[] newArray(int i)
    {
        return new Attachment[i];
    }
}
