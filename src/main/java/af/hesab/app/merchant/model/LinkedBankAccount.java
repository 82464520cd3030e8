package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.LinkedBankAccountCreator;

/**
 * Fourteen fields cross the parcel in an order unlike their declaration: type, bank, currency,
 * accountNumber, active, level, timestamp, updatedAt, balance, description, amount, label, count,
 * holderName. Any added field must go at the same position in both the constructor and
 * writeToParcel.
 */
public class LinkedBankAccount implements Parcelable {

    public int level;
    public Bank bank;
    public Currency currency;
    public String accountNumber;
    public boolean active;
    public int type;
    public long amount;
    public long updatedAt;
    public String description;
    public long timestamp;
    public double balance;
    public String label;
    public String holderName;
    public int count;

    public LinkedBankAccount(Parcel in) {
        type = in.readInt();
        // Nested objects are read with their own class loader so Bank and Currency can be rebuilt.
        // A null bank or currency written by writeParcelable comes back as null.
        bank = in.readParcelable(Bank.class.getClassLoader());
        currency = in.readParcelable(Currency.class.getClassLoader());
        accountNumber = in.readString();
        // Active travels as a single byte written as 1 or 0; any nonzero byte reads back as true.
        active = in.readByte() != 0;
        level = in.readInt();
        timestamp = in.readLong();
        updatedAt = in.readLong();
        balance = in.readDouble();
        description = in.readString();
        amount = in.readLong();
        label = in.readString();
        count = in.readInt();
        holderName = in.readString();
    }

    public LinkedBankAccount() {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static final Creator<LinkedBankAccount> CREATOR = new LinkedBankAccountCreator();

    public int getLevel() {
        return level;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public double getBalance() {
        return balance;
    }

    public Bank getBank() {
        return bank;
    }

    public Currency getCurrency() {
        return currency;
    }

    public long getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getHolderName() {
        return holderName;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        // The flags argument is passed through to the nested Bank and Currency writes.
        parcel.writeParcelable(bank, i);
        parcel.writeParcelable(currency, i);
        parcel.writeString(accountNumber);
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeInt(level);
        parcel.writeLong(timestamp);
        parcel.writeLong(updatedAt);
        parcel.writeDouble(balance);
        parcel.writeString(description);
        parcel.writeLong(amount);
        parcel.writeString(label);
        parcel.writeInt(count);
        parcel.writeString(holderName);
    }

}
