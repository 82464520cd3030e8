/*
 * Holds an item line with title, sequence, quantity, barcode, unit, pack size, unit price,
 * discount, tax, total and a note. It carries all 11 through an Android Parcel in one fixed order.
 * total is stored as set; nothing here computes it from unitPrice, quantity, discount or tax.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.MTHItemCreator;

public class MTHItem implements Parcelable {

    public String title;
    public int sequence;
    public int quantity;
    public String barcode;
    public String note;
    public int packSize;
    public double discount;

    public String unit;
    public double unitPrice;
    public double total;
    public double tax;
    public MTHItem() {
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setPackSize(int packSize) {
        this.packSize = packSize;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getNote() {
        return note;
    }

    public int getPackSize() {
        return packSize;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Reads sequence, quantity, barcode, packSize, unit, unitPrice, total, title, tax, discount,
     * note, matching writeToParcel. This differs from the declaration order, so the two methods,
     * not the field list, define the layout.
     */
    public MTHItem(Parcel in) {
        sequence = in.readInt();
        quantity = in.readInt();
        barcode = in.readString();
        packSize = in.readInt();
        unit = in.readString();
        unitPrice = in.readDouble();
        total = in.readDouble();
        title = in.readString();
        tax = in.readDouble();
        discount = in.readDouble();
        note = in.readString();
    }

    public static final Creator<MTHItem> CREATOR = new MTHItemCreator();

    /**
     * Must stay in step with the Parcel constructor. unitPrice and total are adjacent doubles, and
     * so are tax and discount, so swapping either pair on one side alone exchanges the amounts
     * without any error.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(sequence);
        parcel.writeInt(quantity);
        parcel.writeString(barcode);
        parcel.writeInt(packSize);
        parcel.writeString(unit);
        parcel.writeDouble(unitPrice);
        parcel.writeDouble(total);
        parcel.writeString(title);
        parcel.writeDouble(tax);
        parcel.writeDouble(discount);
        parcel.writeString(note);
    }

}
