/*
 * Holds an organization's name, code, phone, address and an int priority. It carries them through
 * an Android Parcel as four strings followed by the int.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.BillOrganizationsCreator;

public class BillOrganizations implements Parcelable {

    public String name;
    public String code;
    public String phone;
    public int priority;
    public String address;

    /**
     * Reads address before priority to match writeToParcel, even though the five-argument
     * constructor takes priority before address. The parcel order is what both sides must agree
     * on.
     */
    public BillOrganizations(Parcel in) {
        name = in.readString();
        code = in.readString();
        phone = in.readString();
        address = in.readString();
        priority = in.readInt();
    }

    public BillOrganizations() {
    }

    /**
     * The argument order is name, code, phone, priority, address. Any of the four strings passed
     * in the wrong slot still compiles without complaint.
     */
    public BillOrganizations(String name, String code, String phone, int priority, String address) {
        this.name = name;
        this.code = code;
        this.phone = phone;
        this.priority = priority;
        this.address = address;
    }

    public static final Creator<BillOrganizations> CREATOR = new BillOrganizationsCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings and then one int. Any change to this order needs the same change in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(code);
        parcel.writeString(phone);
        parcel.writeString(address);
        parcel.writeInt(priority);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
