/*
 * Presents the merchant services as six cards and opens the matching activity when one is tapped.
 * The fragment itself is the click listener for every card and chooses the target by view id. Any
 * unknown id starts nothing.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AllBillActivity;
import af.hesab.app.merchant.activities.BuyAirTimeActivity;
import af.hesab.app.merchant.activities.CashInByMerchantActivity;
import af.hesab.app.merchant.activities.DirectPayActivity;
import af.hesab.app.merchant.activities.DirectPayWithAziziBankActivity;
import af.hesab.app.merchant.activities.FundTransferActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.AuthPrefs;

public class ServicesFragment extends Fragment implements View.OnClickListener {
    public MyApp app;
    public AuthPrefs prefs;
    public CardView directPayCard, cashInCard, billPaymentCard, cashBackCard, topUpCard, merchantTransferCard;

    public ServicesFragment() {
    }

    /**
     * Attaches an empty arguments bundle; no values are passed in.
     */
    public static ServicesFragment newInstance() {
        final ServicesFragment fragment = new ServicesFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        // Bill payment, cash back, top-up, direct pay, cash in and merchant-to-merchant transfer
        // each open their own activity. For example, cvTopUp starts BuyAirTimeActivity.
        switch (view.getId()) {
            case R.id.cvBillPayment:
                intent = new Intent(getContext(), AllBillActivity.class);
                break;
            case R.id.cvCashBack:
                intent = new Intent(getContext(), DirectPayWithAziziBankActivity.class);
                break;
            case R.id.cvTopUp:
                intent = new Intent(getContext(), BuyAirTimeActivity.class);
                break;
            case R.id.cvDirectPay:
                intent = new Intent(getContext(), DirectPayActivity.class);
                break;
            case R.id.cvCashIn:
                intent = new Intent(getContext(), CashInByMerchantActivity.class);
                break;
            case R.id.cvMerchantToMercahant:
                intent = new Intent(getContext(), FundTransferActivity.class);
                break;
            // Any other view returns before startActivity, so no Intent is launched.
            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // app and prefs are set before super.onCreate; getActivity already works because onCreate
        // follows attachment.
        app = MyApp.getAppInstance();
        prefs = AuthPrefs.getInstance(getActivity());

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_services, container, false);
        directPayCard = (CardView) rootView.findViewById(R.id.cvDirectPay);
        cashBackCard = (CardView) rootView.findViewById(R.id.cvCashBack);
        cashInCard = (CardView) rootView.findViewById(R.id.cvCashIn);
        merchantTransferCard = (CardView) rootView.findViewById(R.id.cvMerchantToMercahant);
        billPaymentCard = (CardView) rootView.findViewById(R.id.cvBillPayment);
        topUpCard = (CardView) rootView.findViewById(R.id.cvTopUp);

        // All six cards share this listener, so a new card needs both a lookup here and a case in
        // onClick.
        directPayCard.setOnClickListener(this);
        cashBackCard.setOnClickListener(this);
        cashInCard.setOnClickListener(this);
        merchantTransferCard.setOnClickListener(this);
        billPaymentCard.setOnClickListener(this);
        topUpCard.setOnClickListener(this);

        return rootView;
    }
}
