package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import app.merchant.parcel.TutVideoCreator;

/**
 * A tutorial video: its title and url (the bare YouTube video id). Parcel layout is title then
 * url. The tutorial list is saved as a Serializable list, hence Serializable too.
 */
public class TutVideo implements Parcelable, Serializable {

    public String title;
    public String url;

    public TutVideo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public TutVideo(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    public static final Creator<TutVideo> CREATOR = new TutVideoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(url);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
