/*
 * Holds one basket line: product code, quantity, title, prices, discount, tax, total and several
 * descriptive fields, all public and settable. The values travel through an Android Parcel in one
 * fixed order, shared by the Parcel constructor and writeToParcel, which is not the order the
 * fields are declared in. Nothing in the class computes total or tax from unitPrice, quantity or
 * discount; each is stored exactly as set.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.BasketItemCreator;

public class BasketItem implements Parcelable {

    public int productCode;
    public int quantity;
    public String title;
    public double unitPrice;
    public double discount;
    public int sortOrder;
    public double tax;
    public double total;
    public long timestamp;
    public int minQuantity;
    public long expiry;
    public String description;
    public String barcode;
    public int priority;
    public String note;

    public BasketItem() {
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setProductCode(int productCode) {
        this.productCode = productCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Rebuilds the item by reading all 15 values in the order writeToParcel writes them: two ints,
     * a long, the title, four doubles, two ints, a long, two strings, an int and a final string.
     * Adding a field means inserting a read here and a write there at the same position; otherwise
     * every later value shifts.
     */
    public BasketItem(Parcel in) {
        productCode = in.readInt();
        quantity = in.readInt();
        timestamp = in.readLong();
        title = in.readString();
        unitPrice = in.readDouble();
        discount = in.readDouble();
        tax = in.readDouble();
        total = in.readDouble();
        sortOrder = in.readInt();
        minQuantity = in.readInt();
        expiry = in.readLong();
        description = in.readString();
        barcode = in.readString();
        priority = in.readInt();
        note = in.readString();
    }

    public static final Creator<BasketItem> CREATOR = new BasketItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMinQuantity(int minQuantity) {
        this.minQuantity = minQuantity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getNote() {
        return note;
    }

    public double getTotal() {
        return total;
    }

    public int getProductCode() {
        return productCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public double getTax() {
        return tax;
    }

    public double getDiscount() {
        return discount;
    }

    public String getDescription() {
        return description;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    /**
     * The write order must stay in step with the Parcel constructor. Adjacent values of one type,
     * such as the four doubles unitPrice, discount, tax and total, would swap silently if
     * reordered on one side only, because no type check catches it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(productCode);
        parcel.writeInt(quantity);
        parcel.writeLong(timestamp);
        parcel.writeString(title);
        parcel.writeDouble(unitPrice);
        parcel.writeDouble(discount);
        parcel.writeDouble(tax);
        parcel.writeDouble(total);
        parcel.writeInt(sortOrder);
        parcel.writeInt(minQuantity);
        parcel.writeLong(expiry);
        parcel.writeString(description);
        parcel.writeString(barcode);
        parcel.writeInt(priority);
        parcel.writeString(note);
    }

}
