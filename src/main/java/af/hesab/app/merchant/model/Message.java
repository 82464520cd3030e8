/*
 * Holds one support message whose fields start at known placeholder values, and moves it through a
 * Parcel with an inline Creator that simply calls the Parcel constructor. writeToParcel and the
 * Parcel constructor must stay in the same sixteen-value order, since nothing in the Parcel marks
 * where one field ends. Only id, status, sendTo and type have getters; the rest are read through
 * the public fields.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A support message (the head of a support chat). Absent numbers are -1 and absent strings "", as
 * the parser fills them. Parcel layout follows the field order below.
 */
public class Message implements Parcelable {

    public int id = -1;
    public String title = "";
    public String content = "";
    public int senderId = -1;
    public int receiverId = -1;
    public int status = -1;
    public long sendDate = -1;
    public String sendTo = "";
    public boolean archived = false;
    public String url = "";
    public String attachmentName = "";
    public String attachmentType = "";
    public String attachmentActualName = "";
    public String assignTo = "";
    public int type = -1;
    public int msgNo = -1;

    public Message() {
    }

    /**
     * A Parcel whose strings were written as null gives null here, replacing the empty-string
     * defaults, so the empty-string rule holds only for objects that never crossed a Parcel
     * carrying nulls.
     */
    public Message(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        senderId = in.readInt();
        receiverId = in.readInt();
        status = in.readInt();
        sendDate = in.readLong();
        sendTo = in.readString();
        // archived was written as the int 1 or 0; only exactly 1 reads back as true, so any other
        // int, such as 2, gives false.
        archived = in.readInt() == 1;
        url = in.readString();
        attachmentName = in.readString();
        attachmentType = in.readString();
        attachmentActualName = in.readString();
        assignTo = in.readString();
        type = in.readInt();
        msgNo = in.readInt();
    }

    /**
     * Builds each Message with the Parcel constructor; newArray returns an array of the requested
     * size with every slot null, as the platform needs for typed arrays.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel parcel) {
            return new Message(parcel);
        }

        @Override
        public Message[] newArray(int i) {
            return new Message[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeInt(senderId);
        parcel.writeInt(receiverId);
        parcel.writeInt(status);
        parcel.writeLong(sendDate);
        parcel.writeString(sendTo);
        // Stored as an int rather than a byte, matching the readInt() == 1 test in the
        // constructor.
        parcel.writeInt(archived ? 1 : 0);
        parcel.writeString(url);
        parcel.writeString(attachmentName);
        parcel.writeString(attachmentType);
        parcel.writeString(attachmentActualName);
        parcel.writeString(assignTo);
        parcel.writeInt(type);
        parcel.writeInt(msgNo);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentActualName(String attachmentActualName) {
        this.attachmentActualName = attachmentActualName;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsgNo(int msgNo) {
        this.msgNo = msgNo;
    }
}
