/*
 * Keeps one shop item, with its price figures, stock count and the Unit, Currency, Merchant and
 * Category it belongs to, and passes it whole through a Parcel. The four nested objects are
 * written with writeParcelable and read back with their own class loaders, so each of those
 * classes must itself be Parcelable for an item to cross a Parcel. Merchant and Category can be
 * set but have no getter here, so they are reached through the public fields.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.MerchantItemCreator;

/**
 * One item of a shop category, as MerchantJsonParser.parseMerchantItem builds it: itemId is kept
 * as itemCode, costPrice as price, sellPrice as discount and itemImage as barcode. available marks
 * an item that is in the basket. Parcel order is the declaration order; the constructor and
 * writeToParcel must be edited together.
 */
public class MerchantItem implements Parcelable {

    public int itemCode;
    public String name;
    /**
     * price and discount are doubles and are carried as such with writeDouble and readDouble, so
     * no rounding happens in the Parcel.
     */
    public double price;
    public double discount;
    public int quantity;
    public String description;
    public String barcode;
    public Unit unit;
    public Currency currency;
    public Merchant merchant;
    public Category category;
    public boolean available;

    public MerchantItem() {
    }

    /**
     * Reads the values in declaration order. Each nested object is rebuilt by the class loader of
     * its declared type; a null written by writeParcelable comes back as null, so unit, currency,
     * merchant and category may all be null after a round trip.
     */
    public MerchantItem(Parcel in) {
        itemCode = in.readInt();
        name = in.readString();
        price = in.readDouble();
        discount = in.readDouble();
        quantity = in.readInt();
        description = in.readString();
        barcode = in.readString();
        unit = in.readParcelable(Unit.class.getClassLoader());
        currency = in.readParcelable(Currency.class.getClassLoader());
        merchant = in.readParcelable(Merchant.class.getClassLoader());
        category = in.readParcelable(Category.class.getClassLoader());
        // available travels as one byte; any nonzero byte reads as true.
        available = in.readByte() != 0;
    }

    public static final Creator<MerchantItem> CREATOR = new MerchantItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(itemCode);
        parcel.writeString(name);
        parcel.writeDouble(price);
        parcel.writeDouble(discount);
        parcel.writeInt(quantity);
        parcel.writeString(description);
        parcel.writeString(barcode);
        // The flags argument i is passed on so the nested objects are written with the same flags
        // as the item.
        parcel.writeParcelable(unit, i);
        parcel.writeParcelable(currency, i);
        parcel.writeParcelable(merchant, i);
        parcel.writeParcelable(category, i);
        parcel.writeByte((byte) (available ? 1 : 0));
    }

    public int getItemCode() {
        return itemCode;
    }

    public void setItemCode(int itemCode) {
        this.itemCode = itemCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
