/*
 * Holds a category's sort order, name, description, image and icon URLs and an int count. It
 * carries them through an Android Parcel in one fixed order, used by both the Parcel constructor
 * and writeToParcel.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.CategoryCreator;

public class Category implements Parcelable {

    public int sortOrder;
    public String name;
    public String description;
    public String imageUrl;
    public String iconUrl;
    public int count;

    public Category() {
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads sortOrder, name, imageUrl, iconUrl, description, count. Here description comes after
     * the two URLs, not where it is declared. All four middle values are strings, so a mismatch
     * with writeToParcel would swap text without any error.
     */
    public Category(Parcel in) {
        sortOrder = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        iconUrl = in.readString();
        description = in.readString();
        count = in.readInt();
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static final Creator<Category> CREATOR = new CategoryCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep exactly the read order of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(sortOrder);
        parcel.writeString(name);
        parcel.writeString(imageUrl);
        parcel.writeString(iconUrl);
        parcel.writeString(description);
        parcel.writeInt(count);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

}
