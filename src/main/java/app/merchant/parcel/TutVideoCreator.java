/*
 * Parcelable.Creator for TutVideo: createFromParcel calls the TutVideo Parcel constructor, and
 * newArray returns a TutVideo array of length i, all null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.TutVideo;

import android.os.Parcel;
import android.os.Parcelable;

public final class TutVideoCreator
    implements Parcelable.Creator<TutVideo>
{

    @Override
    public final TutVideo createFromParcel(Parcel parcel)
    {
        return new TutVideo(parcel);
    }

    @Override
    public final TutVideo[] newArray(int i)
    {
        return new TutVideo[i];
    }
}
