/*
 * Stores one chat line with the Message it belongs to and passes both through a Parcel, the
 * Message written as a nested Parcelable. Each pair of aliased setters writes one field, so a
 * later call through either name replaces the earlier value; getters exist only under the field
 * names.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.MessageChatCreator;

/**
 * One chat line of a support message. messageId is the chat's server id; timestamp is the local
 * id (creation time in ms); readTime the date in seconds; type the sender's user id and status the
 * receiver's user id; sender the label shown while sending. The parser's setters (setId,
 * setLocalId, setText, setDate, setSenderId, setReceiverId) fill the same fields.
 */
public class MessageChat implements Parcelable {

    public int messageId = -1;
    public long timestamp = -1;
    public String body = "";
    public long readTime = -1;
    public int type = -1;
    public int status = -1;
    /**
     * Unlike the other fields, sender has no default, so it is null until set.
     */
    public String sender;
    /**
     * The Message is written in full with every chat line, so several lines of one chat each carry
     * their own separate copy after a Parcel round trip.
     */
    public Message message;

    public MessageChat() {
    }

    /**
     * Reads in writeToParcel's order. The nested Message is rebuilt with Message's class loader
     * through its Creator; if none was set it comes back null.
     */
    public MessageChat(Parcel in) {
        messageId = in.readInt();
        timestamp = in.readLong();
        body = in.readString();
        readTime = in.readLong();
        type = in.readInt();
        status = in.readInt();
        sender = in.readString();
        message = in.readParcelable(Message.class.getClassLoader());
    }

    public static final Creator<MessageChat> CREATOR = new MessageChatCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(messageId);
        parcel.writeLong(timestamp);
        parcel.writeString(body);
        parcel.writeLong(readTime);
        parcel.writeInt(type);
        parcel.writeInt(status);
        parcel.writeString(sender);
        parcel.writeParcelable(message, i);
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setId(int id) {
        this.messageId = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLocalId(long localId) {
        this.timestamp = localId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setText(String text) {
        this.body = text;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setDate(long date) {
        this.readTime = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the sender's id in type, so getType returns it; no separate senderId field exists.
     */
    public void setSenderId(int senderId) {
        this.type = senderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the receiver's id in status, so getStatus returns it.
     */
    public void setReceiverId(int receiverId) {
        this.status = receiverId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
