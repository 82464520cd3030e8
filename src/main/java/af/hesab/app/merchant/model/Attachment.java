package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.AttachmentCreator;

/**
 * A file attached to a support message: its extension, its type and the name it was saved under.
 * Parcel layout is name, type, actualName.
 */
public class Attachment implements Parcelable {

    public String name;
    public String type;
    public String actualName;

    public Attachment() {
    }

    public Attachment(Parcel in) {
        name = in.readString();
        type = in.readString();
        actualName = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new AttachmentCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeString(actualName);
    }
}
