/*
 * Carries one product's numeric id, name and whole-number price through a Parcel as int, string,
 * int, in the same order both ways.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.OqaabProductCreator;

/**
 * An Oqaab / HD+ subscription product. The parser stores the product id as quantity and the
 * price as stock. Parcel layout is quantity, productName, stock.
 */
public class OqaabProduct implements Parcelable {

    public int quantity;
    public String productName;
    /**
     * An int, so a price with a fractional part cannot be held here.
     */
    public int stock;

    public OqaabProduct() {
    }

    /**
     * Mirrors writeToParcel; since both ints share a type, swapping their order on one side would
     * not fail but would silently exchange the two values.
     */
    public OqaabProduct(Parcel in) {
        quantity = in.readInt();
        productName = in.readString();
        stock = in.readInt();
    }

    public static final Creator<OqaabProduct> CREATOR = new OqaabProductCreator();

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(quantity);
        parcel.writeString(productName);
        parcel.writeInt(stock);
    }
}
