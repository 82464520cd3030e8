package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.ParcelableDateCreator;

/**
 * A calendar date (day, month as in Calendar.MONTH, year) that can be put in a Bundle or an
 * Intent. Parcel layout is day, month, year; reading and writing must keep this order.
 */
public class ParcelableDate implements Parcelable {

    public int day;
    public int month;
    public int year;

    public ParcelableDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public ParcelableDate(Parcel in) {
        day = in.readInt();
        month = in.readInt();
        year = in.readInt();
    }

    public static final Creator<ParcelableDate> CREATOR = new ParcelableDateCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(day);
        parcel.writeInt(month);
        parcel.writeInt(year);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
