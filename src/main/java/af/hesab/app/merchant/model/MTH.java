/*
 * Holds a record with monetary values (amount, fee, rate, balance), identifiers (code,
 * serialNumber, reference, token, receipt), several int status fields, a timestamp and a nested
 * Merchant. All 21 fields travel through an Android Parcel in one fixed order shared by the Parcel
 * constructor and writeToParcel. The Merchant is written as a nested Parcelable in the middle of
 * that sequence. No method derives one field from another; amount, fee, balance and the rest are
 * stored exactly as set.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.MTHCreator;

public class MTH implements Parcelable {

    public int priority;
    public int flags;
    public String payer;
    public String maskedCard;
    public String token;
    public double balance;
    public String reference;
    public String description;
    public double fee;
    public double amount;
    public long timestamp;
    public Merchant merchant;
    public String title;
    public int code;
    /**
     * state and status are separate ints, each with its own setter and parcel slot, so setting one
     * leaves the other unchanged.
     */
    public int state;
    public int serialNumber;
    public int retryCount;
    public int status;
    public String receipt;
    public double rate;
    public int channel;



    public MTH() {
    }

    /**
     * Sets only code, title and amount. Every other field keeps its default of 0, 0.0 or null,
     * including merchant, which then parcels as null.
     */
    public MTH(int code, String title, double amount) {
        this.code = code;
        this.title = title;
        this.amount = amount;
    }


    public double getFee() {
        return fee;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getState() {
        return state;
    }

    public int getChannel() {
        return channel;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMaskedCard(String maskedCard) {
        this.maskedCard = maskedCard;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Reads the 21 values in the exact order writeToParcel writes them. The Merchant is read with
     * Merchant's class loader so the Parcel can find its class and CREATOR by the class name
     * written beside it. A merchant that was written as null comes back null.
     */
    public MTH(Parcel in) {
        serialNumber = in.readInt();
        timestamp = in.readLong();
        status = in.readInt();
        fee = in.readDouble();
        reference = in.readString();
        rate = in.readDouble();
        merchant = in.readParcelable(Merchant.class.getClassLoader());
        channel = in.readInt();
        description = in.readString();
        receipt = in.readString();
        code = in.readInt();
        title = in.readString();
        amount = in.readDouble();
        retryCount = in.readInt();
        flags = in.readInt();
        priority = in.readInt();
        token = in.readString();
        maskedCard = in.readString();
        payer = in.readString();
        state = in.readInt();
        balance = in.readDouble();
    }

    public static final Creator<MTH> CREATOR = new MTHCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public int getPriority() {
        return priority;
    }

    public int getFlags() {
        return flags;
    }

    public String getPayer() {
        return payer;
    }

    public String getMaskedCard() {
        return maskedCard;
    }

    public double getBalance() {
        return balance;
    }

    public String getReference() {
        return reference;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String getToken() {
        return token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getReceipt() {
        return receipt;
    }

    public double getRate() {
        return rate;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is serialNumber, timestamp, status, fee, reference, rate, merchant, channel,
        // description, receipt, code, title, amount, retryCount, flags, priority, token,
        // maskedCard, payer, state, balance. Inserting or moving a field here without the same
        // change in the Parcel constructor shifts every later value. Runs of same-typed values,
        // such as retryCount, flags and priority, would swap without any error.
        parcel.writeInt(serialNumber);
        parcel.writeLong(timestamp);
        parcel.writeInt(status);
        parcel.writeDouble(fee);
        parcel.writeString(reference);
        parcel.writeDouble(rate);
        // Passes the same flags on to the nested Merchant. writeParcelable records the object's
        // class name before its data, which is what readParcelable in the constructor needs to
        // rebuild it.
        parcel.writeParcelable(merchant, i);
        parcel.writeInt(channel);
        parcel.writeString(description);
        parcel.writeString(receipt);
        parcel.writeInt(code);
        parcel.writeString(title);
        parcel.writeDouble(amount);
        parcel.writeInt(retryCount);
        parcel.writeInt(flags);
        parcel.writeInt(priority);
        parcel.writeString(token);
        parcel.writeString(maskedCard);
        parcel.writeString(payer);
        parcel.writeInt(state);
        parcel.writeDouble(balance);
    }

}
