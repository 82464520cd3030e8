/*
 * Holds one registered electricity bill as plain public fields with matching getters and setters,
 * and moves it between components as a Parcel. The Parcel constructor reads back exactly what
 * writeToParcel writes, two ints around three strings, so a reorder on one side only shifts every
 * later value.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.BrishnaBillCreator;

/**
 * An electricity (Breshna) bill the merchant has registered for a customer.
 * Parcel layout is billId, billNumber, customerName, customerMsisdn, associateStatus.
 */
public class BrishnaBill implements Parcelable {

    public int billId;
    public String billNumber;
    public String customerName;
    public String customerMsisdn;
    // 1 = the bill is associated (shown with a tick), anything else is pending.
    public int associateStatus;

    public BrishnaBill() {
    }

    /**
     * Reads in the same order as writeToParcel. A null string written there comes back as null,
     * while the two ints come back as whatever was stored, which is 0 for a bill built with the
     * no-argument constructor and never set.
     */
    public BrishnaBill(Parcel in) {
        billId = in.readInt();
        billNumber = in.readString();
        customerName = in.readString();
        customerMsisdn = in.readString();
        associateStatus = in.readInt();
    }

    public static final Creator<BrishnaBill> CREATOR = new BrishnaBillCreator();

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMsisdn() {
        return customerMsisdn;
    }

    public void setCustomerMsisdn(String customerMsisdn) {
        this.customerMsisdn = customerMsisdn;
    }

    public int getAssociateStatus() {
        return associateStatus;
    }

    public void setAssociateStatus(int associateStatus) {
        this.associateStatus = associateStatus;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(billId);
        parcel.writeString(billNumber);
        parcel.writeString(customerName);
        parcel.writeString(customerMsisdn);
        parcel.writeInt(associateStatus);
    }
}
