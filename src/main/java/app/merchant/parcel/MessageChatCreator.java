/*
 * Turns a Parcel back into a MessageChat through the MessageChat Parcel constructor, and allocates
 * MessageChat arrays of the requested length, every element null.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.MessageChat;

import android.os.Parcel;
import android.os.Parcelable;

public final class MessageChatCreator
    implements Parcelable.Creator<MessageChat>
{

    @Override
    public final MessageChat createFromParcel(Parcel parcel)
    {
        return new MessageChat(parcel);
    }

    @Override
    public final MessageChat[] newArray(int i)
    {
        return new MessageChat[i];
    }
}
