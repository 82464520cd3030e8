/*
 * Keeps one admin notification with -1, empty and false defaults, and moves it through a Parcel
 * with an inline Creator that calls the Parcel constructor. The constructor and writeToParcel
 * share an eight-value order: the id, two strings, two flags as ints, two ints and a long.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An admin notification. The parser maps "type" to badgeCount, "status" to priority, "seen" to
 * enabled and "msg" to content; createdAt is the date in seconds. Parcel layout follows the field
 * order below.
 */
public class Notification implements Parcelable {

    public int notificationId = -1;
    public String title = "";
    public String content = "";
    public boolean read = false;
    public boolean enabled = false;
    public int priority = -1;
    public int badgeCount = -1;
    public long createdAt = -1;

    public Notification() {
    }

    public Notification(Parcel in) {
        notificationId = in.readInt();
        title = in.readString();
        content = in.readString();
        // Each flag was written as 1 or 0; only an exact 1 reads as true.
        read = in.readInt() == 1;
        enabled = in.readInt() == 1;
        priority = in.readInt();
        badgeCount = in.readInt();
        // createdAt is read with readLong to match writeLong; reading it as an int would misread
        // the value.
        createdAt = in.readLong();
    }

    /**
     * newArray returns an array of the given size with null slots, which the platform fills when
     * reading typed arrays.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel parcel) {
            return new Notification(parcel);
        }

        @Override
        public Notification[] newArray(int i) {
            return new Notification[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(notificationId);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeInt(read ? 1 : 0);
        parcel.writeInt(enabled ? 1 : 0);
        parcel.writeInt(priority);
        parcel.writeInt(badgeCount);
        parcel.writeLong(createdAt);
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * enabled and priority have setters but no getters; they are read through the public fields.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
