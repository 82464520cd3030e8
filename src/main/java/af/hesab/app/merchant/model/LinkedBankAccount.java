/*
 * Holds one linked bank account and moves it between screens as a Parcelable. An instance is
 * either filled field by field through the setters after the no-argument constructor, or rebuilt
 * from a Parcel by the Parcel constructor, which reads back what writeToParcel wrote. The bank and
 * currency are nested Parcelables and travel inside the same Parcel.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.LinkedBankAccountCreator;

/**
 * Fourteen fields cross the parcel in an order unlike their declaration: accountId, bank, currency,
 * accountNumber, defaultAccount, accountTypeId, timestamp, updatedAt, balance, holderName, expiryDate, pin, accountType,
 * mpaisaNumber. Any added field must go at the same position in both the constructor and
 * writeToParcel.
 */
public class LinkedBankAccount implements Parcelable {

    public int accountTypeId;
    public Bank bank;
    public Currency currency;
    public String accountNumber;
    public boolean defaultAccount;
    public int accountId;
    public long expiryDate;
    public long updatedAt;
    public String holderName;
    public long timestamp;
    public double balance;
    public String pin;
    public String mpaisaNumber;
    public int accountType;

    /**
     * A Parcel carries no field names, only values in sequence, so each read here must match the
     * type and position of the write in writeToParcel; one mismatch shifts every later value and
     * corrupts or fails the rest.
     */
    public LinkedBankAccount(Parcel in) {
        accountId = in.readInt();
        // Nested Parcelables are read with their own class's loader so the platform can find their
        // creators.
        bank = in.readParcelable(Bank.class.getClassLoader());
        currency = in.readParcelable(Currency.class.getClassLoader());
        accountNumber = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for this flag.
        defaultAccount = in.readByte() != 0;
        accountTypeId = in.readInt();
        timestamp = in.readLong();
        updatedAt = in.readLong();
        balance = in.readDouble();
        holderName = in.readString();
        expiryDate = in.readLong();
        pin = in.readString();
        accountType = in.readInt();
        mpaisaNumber = in.readString();
    }

    public LinkedBankAccount() {
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * The platform finds this public static field by name to rebuild accounts from a Parcel, such
     * as when reading them back from an Intent extra.
     */
    public static final Creator<LinkedBankAccount> CREATOR = new LinkedBankAccountCreator();

    public int getAccountTypeId() {
        return accountTypeId;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setAccountTypeId(int accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setDefaultAccount(boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public void setBank(Bank bank) {
        this.bank = bank;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setMpaisaNumber(String mpaisaNumber) {
        this.mpaisaNumber = mpaisaNumber;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Zero tells the platform the parcel holds no special objects such as file descriptors.
     */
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

    public long getExpiryDate() {
        return expiryDate;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getMpaisaNumber() {
        return mpaisaNumber;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(accountId);
        // The flags i are passed on so the bank and currency write themselves under the same
        // flags.
        parcel.writeParcelable(bank, i);
        parcel.writeParcelable(currency, i);
        parcel.writeString(accountNumber);
        // A boolean goes as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (defaultAccount ? 1 : 0));
        parcel.writeInt(accountTypeId);
        parcel.writeLong(timestamp);
        parcel.writeLong(updatedAt);
        parcel.writeDouble(balance);
        parcel.writeString(holderName);
        parcel.writeLong(expiryDate);
        parcel.writeString(pin);
        parcel.writeInt(accountType);
        parcel.writeString(mpaisaNumber);
    }

}
