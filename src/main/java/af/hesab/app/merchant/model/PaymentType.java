/*
 * Holds the numeric payment type of a merchant transaction and moves it across Android parcels as
 * one int. The Parcel constructor reads exactly what writeToParcel writes, so a written id reads
 * back unchanged.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.PaymentTypeCreator;

/**
 * Payment type of a merchant transaction (payment_type_id). Parcel layout is id (int).
 */
public class PaymentType implements Parcelable {

    /**
     * Stays 0 when the no-argument constructor is used and setId is never called.
     */
    public int id;

    public PaymentType() {
    }

    public PaymentType(Parcel in) {
        id = in.readInt();
    }

    public static final Creator<PaymentType> CREATOR = new PaymentTypeCreator();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
    }
}
