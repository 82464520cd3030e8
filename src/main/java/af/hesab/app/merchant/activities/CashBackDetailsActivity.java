/*
 * Shows the details of one transaction. onCreate rebuilds an MTH from the launching Intent's
 * extras, findViews binds the layout widgets, and populateDetails fills those widgets from that
 * MTH. Many extras are stored in MTH fields with unrelated names: "TotalPrice" goes into fee,
 * "FromAccount" into description and "ToAccount" into receipt. populateDetails reads those fields
 * back, so changing the extra-to-field mapping changes what each widget shows. The order in
 * onCreate matters: the MTH and the views must both exist before populateDetails runs, and the
 * click listeners are attached only after findViews has bound the buttons.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.MTH;

import android.Manifest;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;

import android.support.v7.app.AppCompatActivity;

public class CashBackDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    public MyApp app;
    public ImageView fromBankIcon;
    public ImageView toBankIcon;
    public ImageView transferDirectionIcon;
    public ImageView currencyIcon;
    public ImageView callButton, messageButton, emailButton;
    public TextView fromBankName, toBankName, transferDate, receiverName, payerName, customerName, amountSecondary, amount,
            transactionTypeName, transactionDetails, billNumber, billDescription;
    public Toolbar toolbar;
    public FrameLayout profileLayout;
    /**
     * Built only from the Intent extras in onCreate. populateDetails skips all of its work while
     * this is null.
     */
    public MTH transaction;
    public String callPermission = Manifest.permission.CALL_PHONE;
    public String smsPermission = Manifest.permission.SEND_SMS;
    public LinearLayout billNoAndBillDescLayout, billCommissionLayout, directPaymentLayout;
    public TextView commissionAmount, dedicatedAmount, feeAmount, receivable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        // Runs before setContentView, so any locale change it makes is already in place when the
        // layout is inflated.
        app.applyStoredLanguage();
        setContentView(R.layout.activity_cashback_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This shows the up arrow. Pressing it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each extra is read with a typed getter, so a missing key gives 0, 0.0 or null instead of
        // throwing.
        if (getIntent() != null) {
            transaction = new MTH();
            transaction.setSerialNumber(getIntent().getExtras().getInt("Id"));
            transaction.setTimestamp(getIntent().getExtras().getLong("TransDate"));
            transaction.setStatus(getIntent().getExtras().getInt("TotalItem"));
            transaction.setFee(getIntent().getExtras().getDouble("TotalPrice"));
            transaction.setReference(getIntent().getExtras().getString("CustomerName"));
            transaction.setRate(getIntent().getExtras().getDouble("TotalDiscount"));
            transaction.setChannel(getIntent().getExtras().getInt("Type"));
            transaction.setDescription(getIntent().getExtras().getString("FromAccount"));
            transaction.setReceipt(getIntent().getExtras().getString("ToAccount"));
            transaction.setRetryCount(getIntent().getExtras().getInt("Mth_trans_id"));
            transaction.setPriority(getIntent().getExtras().getInt("BasketId"));
            transaction.setTitle(getIntent().getExtras().getString("HeaderTitle"));
            transaction.setAmount(getIntent().getExtras().getDouble("HeaderPrice"));
            // This call overwrites the "BasketId" value set above, so priority ends up holding
            // "BankId". populateDetails uses it both as the bank code and to choose the type-3
            // label.
            transaction.setPriority(getIntent().getExtras().getInt("BankId"));
            transaction.setToken(getIntent().getExtras().getString("Message"));
            transaction.setMaskedCard(getIntent().getExtras().getString("BNo"));
            transaction.setPayer(getIntent().getExtras().getString("BDesc"));
            // Balance holds the bill commission. A value above zero later shows the commission
            // section.
            transaction.setBalance(getIntent().getExtras().getDouble("BCommission"));
        }
        findViews();
        populateDetails();
        callButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
    }

    /**
     * Maps a channel code to a string-resource label, and splits type 3 further on priority: 30
     * gives one direct-pay label, any other value gives the other. Any code not listed returns an
     * empty string. For example, (19, 0) gives merchant_transfer and (5, 0) gives an empty label.
     */
    public final String getTransactionTypeLabel(int type, int priority) {
        String result = "";
        if (type == 1) {
            result = getString(R.string.topup_sales);
        } else if (type == 3) {
            /*Here type == 3*/
            result = priority == 30 ? getString(R.string.direct_pay_with_hesab) : getString(R.string.direct_pay_azizi_bank);

        } else if (type == 18) {
            result = getString(R.string.cash_in_by_merchant_for_transaction_type);
        } else if (type == 22) {
            result = getString(R.string.non_mpaisa_cashout);
        } else if (type == 19) {
            result = getString(R.string.merchant_transfer);
        }else if(type == 20){
            result = getString(R.string.mpaisa_cashout);
        }
        else {
            result = "";
        }
        return result;
    }

    /**
     * Colours the header and toolbar green only for channels 3, 10, 20, 22 and 71. Nothing resets
     * the colour, so other channels keep the layout's colour.
     */
    public final void setHeaderColor(FrameLayout profileLayout, int channel, Toolbar toolbar) {
        if (channel == 3 || channel == 10 || channel == 20
                || channel == 22 || channel == 71) {
            profileLayout.setBackgroundColor(getResources().getColor(R.color.green));
            toolbar.setBackgroundColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Sets the matching drawable and name for operator codes 1 to 5. Any other code, including -2
     * from detectOperator, returns early and leaves both views unchanged.
     */
    public final void setBankLogo(ImageView imageView, TextView textView, int bank) {
        String bankName;
        switch (bank) {
            case 1:
                imageView.setImageResource(R.drawable.roshan);
                bankName = "Roshan";
                break;
            case 2:
                imageView.setImageResource(R.drawable.mtn);
                bankName = "MTN";
                break;
            case 3:
                imageView.setImageResource(R.drawable.etisalat);
                bankName = "Etisalat";
                break;
            case 4:
                imageView.setImageResource(R.drawable.salam);
                bankName = "Salam";
                break;
            case 5:
                imageView.setImageResource(R.drawable.awcc);
                bankName = "AWCC";
                break;
            default:
                return;
        }
        textView.setText(bankName);
    }

    // Maps the number's prefix to an operator code, -2 if none matches
    public final int detectOperator(String phoneNumber) {
        // Prefixes are tested on the number after AppUtils normalisation, not on the raw input. A
        // null or empty result falls through to -2. For example, a normalised number starting with
        // "78" returns 3, which setBankLogo handles as case 3.
        phoneNumber = AppUtils.toLocalPhoneNumberLenient(AppUtils.extractPhoneDigits(phoneNumber));
        Log.d("phone", "" + phoneNumber);
        if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
            if (phoneNumber.startsWith("70") || phoneNumber.startsWith("71")) {
                return 5;
            } else {
                if (phoneNumber.startsWith("78") || phoneNumber.startsWith("73")) {
                    return 3;
                } else {
                    if (phoneNumber.startsWith("77") || phoneNumber.startsWith("76"))
                        return 2;
                    else {
                        if (phoneNumber.startsWith("74"))
                            return 4;
                        else {
                            // Numbers starting with "19" share code 1 with the "72" and "79"
                            // prefixes.
                            if (phoneNumber.startsWith("72") || phoneNumber.startsWith("79") || phoneNumber.startsWith("19"))
                                return 1;
                            else
                                return -2;
                        }
                    }
                }


            }
        }
        return -2;
    }

    /**
     * Every widget field is dereferenced here, so findViews must run first. Later steps can
     * overwrite earlier ones: the operator logos replace the bank logos, and the header colour is
     * applied last.
     */
    public final void populateDetails() {
        if (transaction != null) {
            customerName.setText(transaction.getReference());
            // The timestamp is in seconds, and DateUtils expects milliseconds. For example, 60
            // becomes 60000 before the relative text such as "1 minute ago" is built.
            transferDate.setText(DateUtils.getRelativeTimeSpanString(transaction.getTimestamp() * 1000));
            receiverName.setText(transaction.getReceipt());
            payerName.setText(String.format("%s", transaction.getDescription()));
            amount.setText(String.format("%s", transaction.getFee()));
            amountSecondary.setText(String.format("%s", transaction.getFee()));
            // Both ends start with the bank logo chosen by priority. The operator calls below
            // replace an end only when its phone number maps to codes 1 to 5, because setBankLogo
            // returns early on any other code.
            MyApp.setBankLogo(fromBankIcon, fromBankName, transaction.getPriority());
            MyApp.setBankLogo(toBankIcon, toBankName, transaction.getPriority());
            // Channel 71 hides both ends and the direction arrow. INVISIBLE keeps their space, so
            // the layout does not shift.
            if (transaction.getChannel() == 71) {
                fromBankIcon.setVisibility(View.INVISIBLE);
                fromBankName.setVisibility(View.INVISIBLE);
                toBankIcon.setVisibility(View.INVISIBLE);
                toBankName.setVisibility(View.INVISIBLE);
                transferDirectionIcon.setVisibility(View.INVISIBLE);
            }

                setBankLogo(fromBankIcon, fromBankName, detectOperator(transaction.getDescription()));
                setBankLogo(toBankIcon, toBankName, detectOperator(transaction.getReceipt()));

            // Priority here is the "BankId" extra, and it only affects the label when the channel
            // is 3.
            transactionTypeName.setText(getTransactionTypeLabel(transaction.getChannel(), transaction.getPriority()));
            transactionDetails.setText(transaction.getToken());
            // The bill section appears only when there is a non-empty bill number. The description
            // is filled only inside that branch.
            if (transaction.getMaskedCard() != null && !transaction.getMaskedCard().isEmpty()) {
                billNumber.setText(transaction.getMaskedCard());
                billNoAndBillDescLayout.setVisibility(View.VISIBLE);
                if (transaction.getPayer() != null && !transaction.getPayer().isEmpty()) {
                    // A 40-character description is cut to its first 31 characters. A description
                    // of 32 characters or fewer is shown whole.
                    if (transaction.getPayer().length() > 32)
                        billDescription.setText(transaction.getPayer().substring(0, 31));
                    else
                        billDescription.setText(transaction.getPayer());
                }
            }
            //For direct payment transactions
            if (transaction.getChannel() == 3) {
                directPaymentLayout.setVisibility(View.VISIBLE);
                double percentage = 1.5;
                // Applies a fixed 1.5 percent fee. For example, an amount of 1000 gives a fee of
                // 15.0 and a receivable of 985.0. Both are shown as raw double text with no
                // rounding.
                double fee = (transaction.getFee() * percentage) / 100;
                feeAmount.setText("" + fee);
                receivable.setText("" + ( transaction.getFee() - fee));
            }
            Log.d("ActivityFragment", "FFF: " + transaction.getBalance());
            // Shown only when the commission is above zero. The dedicated amount is the amount
            // minus the commission, so 500 and 20 give 480.0.
            if (transaction.getBalance() > 0) {
                commissionAmount.setText("" + transaction.getBalance());
                dedicatedAmount.setText("" + (transaction.getFee() - transaction.getBalance()));
                billCommissionLayout.setVisibility(View.VISIBLE);
            }
            setHeaderColor(profileLayout, transaction.getChannel(), toolbar);
        }
    }

    /**
     * Must run after setContentView. Any id missing from the inflated layout leaves its field
     * null, and populateDetails would then fail on it.
     */
    public final void findViews() {
        fromBankIcon = (ImageView) findViewById(R.id.ivFromBank);
        toBankIcon = (ImageView) findViewById(R.id.ivToBank);
        transferDirectionIcon = (ImageView) findViewById(R.id.ivTransferDirection);
        currencyIcon = (ImageView) findViewById(R.id.ivCurrency);
        callButton = (ImageView) findViewById(R.id.ibCall);
        messageButton = (ImageView) findViewById(R.id.ibMessage);
        emailButton = (ImageView) findViewById(R.id.ibEmail);
        fromBankName = (TextView) findViewById(R.id.tvFromBank);
        toBankName = (TextView) findViewById(R.id.tvToBank);
        transferDate = (TextView) findViewById(R.id.tvTransferDate);
        receiverName = (TextView) findViewById(R.id.tvReceiverName);
        payerName = (TextView) findViewById(R.id.tvPayerName);
        customerName = (TextView) findViewById(R.id.tvCustomerName);
        amountSecondary = (TextView) findViewById(R.id.tvAmount1);
        amount = (TextView) findViewById(R.id.tvAmount);
        transactionTypeName = (TextView) findViewById(R.id.tvTransactionTypeName);
        transactionDetails = (TextView) findViewById(R.id.fullTransactionDetials);
        profileLayout = (FrameLayout) findViewById(R.id.rvProfileLayout);
        billNumber = (TextView) findViewById(R.id.billNumber);
        billDescription = (TextView) findViewById(R.id.billDescription);
        billNoAndBillDescLayout = (LinearLayout) findViewById(R.id.billNoAndBillDescLayout);
        billCommissionLayout = (LinearLayout) findViewById(R.id.billCommissionLayout);
        commissionAmount = (TextView) findViewById(R.id.tvCommissionAmount);
        dedicatedAmount = (TextView) findViewById(R.id.tvDedicatedAmount);
        directPaymentLayout = (LinearLayout) findViewById(R.id.directPaymentLayout);
        feeAmount = (TextView) findViewById(R.id.tvFeeAmount);
        receivable = (TextView) findViewById(R.id.tvReceivable);
    }


    @Override
    public void onClick(View v) {
        String heading = getString(R.string.confirm_that_you_recieved);
        String tail = " Hesab.af";
        String message = heading + transaction.getFee() + getString(R.string.afn_from) + transaction.getReference() + tail;

        switch (v.getId()) {
            case R.id.ibCall:
                break;
            case R.id.ibMessage:
                break;
            case R.id.ibEmail:
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate is handled the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Clears outState after the superclass has filled it, so this callback passes no saved
        // state on. onCreate rebuilds the screen from the Intent extras in any case.
        outState.clear();
    }
}
