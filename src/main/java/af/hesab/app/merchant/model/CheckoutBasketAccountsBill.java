/*
 * Carries one payee account together with the bill being paid into it, as public fields, and
 * passes it through a Parcel. accountId is the only int; the other nine values, billAmount and
 * billDate among them, are kept and sent as text, so any parsing of the amount or date is left to
 * the code that reads them. The Parcel constructor and writeToParcel walk the same ten-value
 * order.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.CheckoutBasketAccountsBillCreator;

/**
 * The account a bill organisation is paid into (tag bill payment).
 * Parcel layout is accountId, accountNumber, accountName, accountType, orgId, agentCode, bankId,
 * billNumber, billAmount, billDate.
 */
public class CheckoutBasketAccountsBill implements Parcelable {

    /**
     * The only numeric field; it is written first, before the nine strings.
     */
    public int accountId;
    public String accountNumber;
    public String accountName;
    public String accountType;
    public String orgId;
    public String agentCode;
    public String bankId;
    public String billNumber;
    public String billAmount;
    public String billDate;

    public CheckoutBasketAccountsBill() {
    }

    /**
     * Mirrors writeToParcel value for value: accountId as an int, then accountNumber through
     * billDate as strings. Ints and strings are not labelled in the Parcel, so a mismatch in order
     * or count is not detected here and leaves fields holding the wrong values.
     */
    public CheckoutBasketAccountsBill(Parcel in) {
        accountId = in.readInt();
        accountNumber = in.readString();
        accountName = in.readString();
        accountType = in.readString();
        orgId = in.readString();
        agentCode = in.readString();
        bankId = in.readString();
        billNumber = in.readString();
        billAmount = in.readString();
        billDate = in.readString();
    }

    public static final Creator<CheckoutBasketAccountsBill> CREATOR = new CheckoutBasketAccountsBillCreator();

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    /**
     * billNumber, billAmount and billDate, like accountName, have only getters; they are filled
     * through the public fields or the Parcel constructor.
     */
    public String getBillNumber() {
        return billNumber;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getBillDate() {
        return billDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(accountId);
        parcel.writeString(accountNumber);
        parcel.writeString(accountName);
        parcel.writeString(accountType);
        parcel.writeString(orgId);
        parcel.writeString(agentCode);
        parcel.writeString(bankId);
        parcel.writeString(billNumber);
        parcel.writeString(billAmount);
        parcel.writeString(billDate);
    }
}
