/*
 * Orders MessageChat objects by ascending getTimestamp value, so a sort places smaller timestamps
 * first.
 */
package app.merchant.parcel;

import af.hesab.app.merchant.model.MessageChat;

import java.util.Comparator;

public final class MessageChatComparator
    implements Comparator<MessageChat>
{

    @Override
    public final int compare(MessageChat o, MessageChat obj)
    {
        // Long.compareTo cannot overflow the way subtraction can; for timestamps 5 and 9 it
        // returns a negative value, and for equal timestamps it returns 0.
        return Long.valueOf(o.getTimestamp()).compareTo(Long.valueOf(obj.getTimestamp()));
    }
}
