/*
 * Runs the merchant screen for linked bank accounts. It loads the merchant's accounts and the
 * catalog of banks and currencies from the server, shows each account as a card in a ViewPager,
 * and lets the user add an account, delete one or mark one as default. The listMode flag switches
 * between two states. In list mode, swiping selects an account, and its detail fragment goes into
 * accountFrame. In add mode, an add card is appended, swiping is locked, and an add form goes into
 * the same frame. Requests go through the shared Volley queue with callback objects built around
 * this activity, and each request announces itself with a broadcast that accountReceiver hears
 * while the activity is started.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.model.Bank;
import af.hesab.app.merchant.model.LinkedBankAccount;
import af.hesab.app.merchant.model.Currency;
import af.hesab.app.merchant.view.ProgrammaticSwipeViewPager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.BankAdapter;
import app.merchant.callbacks.BankSpinnerListener;
import app.merchant.callbacks.CancelDialogListener;
import app.merchant.callbacks.CardLayoutSizer;
import app.merchant.callbacks.LinkAccountClickListener;
import app.merchant.callbacks.LinkAccountReceiver;
import app.merchant.callbacks.LinkAccountSubmitListener;
import app.merchant.callbacks.LinkMerchantAccountAddResponse;
import app.merchant.callbacks.LinkMerchantAccountBankRunnable;
import app.merchant.callbacks.LinkMerchantAccountErrorListener;
import app.merchant.callbacks.LinkMerchantAccountResponse;
import app.merchant.callbacks.LinkMerchantAccountsErrorListener;
import app.merchant.callbacks.LinkMerchantAccountsResponseListener;
import app.merchant.callbacks.LinkMerchantErrorHandler;
import app.merchant.callbacks.LinkMerchantErrorListener;
import app.merchant.callbacks.LinkMerchantDeleteAccountErrorListener;
import app.merchant.callbacks.LinkMerchantSetDefaultAccountErrorListener;
import app.merchant.callbacks.LinkMerchantNetworkReceiver;
import app.merchant.callbacks.LinkMerchantResponseListener;
import app.merchant.callbacks.LinkMerchantDeleteAccountResponseListener;
import app.merchant.callbacks.LinkMerchantSetDefaultAccountResponseListener;
import app.merchant.callbacks.LinkRetryClickListener;
import app.merchant.callbacks.NotificationUpdateReceiver;
import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.CardPageListener;
import app.common.RsaKeyEncryptor;
import app.merchant.callbacks2.CardViewAdapter;
import app.merchant.callbacks2.JsonCallback;
import app.network.ApiUrls;
import app.network.NetworkManager;
import app.json.RequestFactory;
import app.merchant.ui.AddBankAccountFragment;
import app.merchant.ui.AddMpaisaBankFragment;
import app.merchant.ui.BankAccountPageFragment;
import app.merchant.ui.LinkMerchantBankCardFragment;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity used to list and add Bank Accounts.
 * When first loaded, it will show a list of added bank accounts from which
 * the user can choose the one to be used as default.
 * Clicking the add button opens a form to add a new bank account.
 */
public class LinkMerchantAccountActivity extends AppCompatActivity
		implements ViewPager.OnPageChangeListener, BankAccountPageFragment.AccountActionListener, JsonCallback {
	public static final String TAG = LinkMerchantAccountActivity.class.getSimpleName();
	public MyApp app;

	/**
	 * At most one dialog is kept; showProgressDialog only builds a new one when this is null or
	 * not showing.
	 */
	public ProgressDialog progressDialog;
	public TextView titleView;
	public ImageView addBankButton;
	public ImageView refreshButton;
	public ImageView noItemImage;
	public FrameLayout accountFrame;
	public FrameLayout spinnerFrame;
	public RequestQueue requestQueue;
	public NetworkManager networkHelper;
	public AuthPrefs userSession;
	/**
	 * Keys and values pass through app.encryptString, except the token, which is stored as read
	 * from the session. setDefaultAccount later adds a bankid entry.
	 */
	public Map<String, String> requestParams;
	public Animation menuAnimation;
	public Animation backAnimation;
	public AlertDialog.Builder alertBuilder;

	public View noFailedLayout;
	public TextView failedText;
	public TextView noItemExistsText;
	public ProgressBar progressBar;
	public View noItemLayout;
	public View noItemExistsLayout;
	/**
	 * Set when loadBankAccounts starts a request; while it is true, further calls to
	 * loadBankAccounts do nothing.
	 */
	public boolean isLoadingAccounts;
	/**
	 * Set by deleteBankAccount and setDefaultAccount; while true, onDeleteAccount and
	 * onSetDefaultAccount ignore the user's taps.
	 */
	public boolean requestInProgress = false;
	/**
	 * While true, addBankAccount2 and addMPaisaAccount2 only show a please-wait toast instead of
	 * sending another add request.
	 */
	public boolean waitingForAddAccount = false;
	public String messageText = null;


	/**
	 * banksLoaded gates the account list display and banksAndCurrenciesLoaded gates the add form;
	 * both are saved to the bundle so a recreated activity skips the matching request.
	 */
	public boolean banksLoaded, banksAndCurrenciesLoaded;
	/**
	 * Set in toggleAddMode: 0 after returning to the list, 1 when the bank form is shown, 2 when
	 * the M-Paisa form is shown.
	 */
	public int mode;
	/**
	 * True shows the account list, false shows the add card and form; saved under the bundle key
	 * "isAdded".
	 */
	public boolean listMode = true;


	/**
	 * Backs the bank spinner through bankSpinnerAdapter; it stays empty until the bank catalog
	 * arrives or is restored.
	 */
	public ArrayList<Bank> allBanks = new ArrayList<>();
	public ArrayList<Currency> allCurrencies = new ArrayList<>();
	public BankAdapter bankSpinnerAdapter;
	public Spinner bankSpinner;
	public ProgrammaticSwipeViewPager viewPager;
	public BankAccountPagerAdapter pagerAdapter;
	public CardPageListener cardTransformer;

	/**
	 * One card fragment per entry of bankAccounts, in the same order, plus one trailing add card
	 * while in add mode. The inner pager adapter reads and writes this list directly.
	 */
	public ArrayList<LinkMerchantBankCardFragment> pageFragments = new ArrayList<>();
	public ArrayList<LinkedBankAccount> bankAccounts = new ArrayList<>();

	/**
	 * All three receivers are registered in onStart and unregistered in onStop, so they only
	 * deliver while the activity is started.
	 */
	public BroadcastReceiver updateViewsReceiver = new NotificationUpdateReceiver(
			this);
	public BroadcastReceiver connectivityReceiver = new LinkMerchantNetworkReceiver(
			this);
	public BroadcastReceiver accountReceiver = new LinkAccountReceiver(this);

	/**
	 * Multiplies by the display density; for example 1 dp at density 2.0 gives 2.0 px. setupPager
	 * uses it for the cards' base elevation.
	 */
	public static float dpToPx(double dp, Context context) {
		float densityScalingFactor = context.getResources()
				.getDisplayMetrics().density;
		return (float) (dp * densityScalingFactor);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applies the saved language before the layout is inflated, so the strings in the layout
		// come out in that language.
		app = MyApp.getAppInstance();
		app.applyStoredLanguage();

		icepick.Icepick.saveInstanceState(this, savedInstanceState);

		setContentView(R.layout.activity_link_merchant_account);

		alertBuilder = new AlertDialog.Builder(this);
		menuAnimation = AnimationUtils.loadAnimation(LinkMerchantAccountActivity.this, R.anim.bank_account_settings_menu_anim);
		backAnimation = AnimationUtils.loadAnimation(LinkMerchantAccountActivity.this, R.anim.bank_account_settings_anim_back);


		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		networkHelper = NetworkManager.getInstance();
		requestQueue = networkHelper.getRequestQueue();
		userSession = AuthPrefs.getInstance(this);

		// Built once per onCreate from the current session's user id, token and language.
		requestParams = new HashMap<>();
		requestParams.put(app.encryptString("userid"), app.encryptString("" + userSession.getUserId()));
		requestParams.put(app.encryptString("token"), userSession.getSessionToken());
		requestParams.put(
				app.encryptString("lang"),
				app.encryptString(AppUtils.getLanguageCode(this))
		);

		// Must run before the restore branch and setupPager, which both use the bound views.
		bindViews();
		boolean hasSavedInstance = savedInstanceState != null;
		// Restores the lists and flags, then rebuilds one account card (type 1) per restored
		// account so pageFragments lines up with bankAccounts again.
		if (hasSavedInstance) {
			bankAccounts = savedInstanceState
					.getParcelableArrayList("bankAccounts");
			listMode = savedInstanceState.getBoolean("isAdded");

			banksLoaded = savedInstanceState.getBoolean("banksLoaded");
			banksAndCurrenciesLoaded = savedInstanceState.getBoolean("banksAndCurrenciesLoaded");
			allBanks = savedInstanceState.getParcelableArrayList("allBanks");
			allCurrencies = savedInstanceState
					.getParcelableArrayList("allCurrencies");
			for (LinkedBankAccount bankAccount : bankAccounts) {
				pageFragments.add(LinkMerchantBankCardFragment
						.newInstance(bankAccount, 1));
			}
		}
		com.livefront.bridge.Bridge.restoreInstanceState(this, savedInstanceState);
		// Runs after pageFragments is refilled, so the new adapter's count already covers the
		// restored cards.
		setupPager();
		// Restoring into add mode appends the add card again and replays the menu animation.
		if (!listMode) {
			showAddAccountCard();
			addBankButton.startAnimation(menuAnimation);
		} else if (banksLoaded) {
			if (bankAccounts.size() > 0) {
				cardTransformer.setEnlarged(true);
			}
			// The page listener is attached only below, and selecting item 0 does not fire
			// onPageSelected, so the first account's detail is shown by hand.
			if (viewPager.getCurrentItem() == 0) {
				onPageSelected(0);
			}
		}
		updateViewVisibility();
		updateTitle();
		viewPager.addOnPageChangeListener(this);
		bankSpinner.setOnItemSelectedListener(new BankSpinnerListener(this));

		addBankButton.setOnClickListener(new LinkAccountClickListener(this));
		noFailedLayout.setOnClickListener(new LinkAccountSubmitListener(this));

		// Wraps the allBanks list; after a restore, allBanks is the restored list, so the spinner
		// starts filled.
		bankSpinnerAdapter = new BankAdapter(this,
				android.R.layout.simple_spinner_item, allBanks);
		bankSpinner.setAdapter(bankSpinnerAdapter);

		// Only data that was not restored from the bundle is requested again.
		if (!banksLoaded) {
			loadBankAccounts();
		}
		if (!banksAndCurrenciesLoaded) {
			loadAllBanks();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys here must match the ones read in onCreate; the banks are taken from the spinner
		// adapter's getBanks().
		outState.putParcelableArrayList("bankAccounts", bankAccounts);
		outState.putBoolean("isAdded", listMode);
		outState.putBoolean("banksLoaded", banksLoaded);
		outState.putBoolean("banksAndCurrenciesLoaded",
				banksAndCurrenciesLoaded);
		outState.putParcelableArrayList("allBanks",
				((BankAdapter) bankSpinner.getAdapter())
						.getBanks());
		outState.putParcelableArrayList("allCurrencies", allCurrencies);
		super.onSaveInstanceState(outState);
		icepick.Icepick.saveInstanceState(this, outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Same action string as the ui_type broadcasts sent by the request methods, so the
		// activity receives its own progress broadcasts.
		IntentFilter filter = new IntentFilter("af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI");
		IntentFilter filter2 = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(accountReceiver, filter);
		registerReceiver(connectivityReceiver, filter2);
		registerReceiver(updateViewsReceiver, new IntentFilter(
				"af.hesab.app.merchant.updateViewsNotificationReceiver"));


	}

	@Override
	public void onStop() {
		super.onStop();
		// A dialog that is no longer showing is dropped so the next showProgressDialog builds a
		// new one. A showing dialog is kept so it can still be dismissed.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog = null;
		}
		unregisterReceiver(accountReceiver);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(updateViewsReceiver);
	}

	@Override
	public void onDestroy() {
		// Dismissed before super so a dialog still on screen is closed while its window exists.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.addBankItem) {

			return true;
		}
		// Up goes through onBackPressed, so it follows the same list and add rules as the back
		// key.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1432) {
			String oldPin = data.getStringExtra("oldPin");
			String newPin = data.getStringExtra("newPin");
			String reNewPin = data.getStringExtra("reNewPin");
		}
	}

	/**
	 * Loads all currencies and available banks asynchronously. This data is used in the bank
	 * account adding form.
	 */
	public final void loadAllBanks() {
		// Has no guard against repeat calls; onCreate only calls it when the catalog is not yet
		// loaded.
		String languageCode = AppUtils.getLanguageCode(this);
		StringRequest allBanksRequest = RequestFactory.newLangRequest(ApiUrls.ALL_BANKS,
                new LinkMerchantAccountResponse(this),
                new LinkMerchantAccountErrorListener(this), languageCode);
		requestQueue.add(allBanksRequest);
	}

	/**
	 * Shows a Progress dialog with given message shown on it
	 *
	 * @param message Message to be shown on the progress dialog
	 */
	public final void showProgressDialog(String message) {
		// If a dialog is already showing, the call is ignored, including its message; for example
		// loading text stays until dismissProgressDialog runs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Hides the progress dialog if it is currently shown
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Show card dedicated to add bank account
	 */
	public final void showAddAccountCard() {
		// A null account with type 2 makes the add card, unlike type 1 for account cards. With 3
		// accounts, the count becomes 4 and the pager moves to item 3, the add card, with swiping
		// disabled.
		pagerAdapter.addFragment(LinkMerchantBankCardFragment.newInstance(null,
				2));
		viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
		viewPager.setPagingEnabled(false);
		pagerAdapter.refreshItems();
	}

	/**
	 * Updates views according to loaded data and loading state
	 */
	public final void updateViewVisibility() {
		// List mode with loaded, non-empty accounts shows the account frame; list mode otherwise
		// only hides the spinner; add mode shows the spinner frame.
		if (listMode) {
			if (banksLoaded && bankAccounts.size() > 0) {
				showAccountFrame();
			} else {
				hideBankSpinner();
			}
		} else {
			showSpinnerFrame();
		}
	}

	/**
	 * Setup the ViewPager for displaying list of bank accounts. Also sets a PageTransformer for
	 * the cards.
	 */
	public final void setupPager() {
		// A new adapter over the same pageFragments list is built on every call, and toggleAddMode
		// calls this again. The elevation is 1 dp converted to pixels.
		pagerAdapter = new BankAccountPagerAdapter(getSupportFragmentManager(),
				dpToPx(1, MyApp.getAppInstance()));
		viewPager.setAdapter(pagerAdapter);
		cardTransformer = new CardPageListener(viewPager, pagerAdapter);
		viewPager.setPageTransformer(false, cardTransformer);
		// Keeps one page on each side alive so neighbouring cards stay drawn for the transformer.
		viewPager.setOffscreenPageLimit(1);
		pagerAdapter.refreshItems();
	}

	/**
	 * Shows the frame holding the bank spinner
	 */
	public final void showSpinnerFrame() {
		spinnerFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the account card at given position
	 */
	@Override
	public void onPageSelected(int position) {
		// Only positions that hold an account open a detail fragment; with 2 accounts, the add
		// card at position 2 fails 2 <= 1 and nothing is shown.
		if (position <= bankAccounts.size() - 1) {
			LinkedBankAccount account = pagerAdapter.getAccount(position);
			if (account != null) {
				showBankAccount(account, position,
						pagerAdapter.getCount(),
						pagerAdapter.getAccountCount());
			}
		}
	}

	//bind views
	public final void bindViews() {
		titleView = (TextView) findViewById(R.id.title_bankaccountsettings);
		viewPager = (ProgrammaticSwipeViewPager) findViewById(R.id.pager);
		RelativeLayout rvCardLayout = (RelativeLayout) findViewById(
				R.id.rvCardsLayout
		);
		// Sizing of the card layout is handed to CardLayoutSizer, which runs on each global layout
		// of the pager.
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new CardLayoutSizer(
						this, rvCardLayout
				)
		);
		accountFrame = (FrameLayout) findViewById(R.id.flShowBankAccount);
		spinnerFrame = (FrameLayout) findViewById(R.id.flBankSpinner);
		bankSpinner = (Spinner) findViewById(R.id.spBanks);
		addBankButton = (ImageView) findViewById(R.id.addBankItem);

		noFailedLayout = findViewById(R.id.llNoItemFailed);
		noItemLayout = findViewById(R.id.layoutNoItem);
		failedText = (TextView) findViewById(R.id.tvNoItemFailed);
		noItemExistsText = (TextView) findViewById(R.id.tvNoItemExists);
		refreshButton = (ImageView) findViewById(R.id.ivRefreshItems);
		noItemImage = (ImageView) findViewById(R.id.ivNoItemExists);
		progressBar = (ProgressBar) findViewById(R.id.progressItems);
		noItemExistsLayout = findViewById(R.id.llNoItemExists);
	}

	@Override
	public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		// In add mode back returns to the list; in list mode the screen closes with RESULT_OK.
		if (!listMode) {
			toggleAddMode();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	//toogle add mode between fragment and bank Account list
	public final void toggleAddMode() {
		Log.d("KKhan", " " + listMode);
		// Leaving add mode hides the detail frame. Entering add mode shows the pager and frame,
		// hides the empty-state layout and rebuilds the pager.
		if (!listMode) {
			accountFrame.setVisibility(View.GONE);
			listMode = true;
			addBankButton.startAnimation(backAnimation);
			mode = 0;
		} else {
			listMode = false;
			addBankButton.startAnimation(menuAnimation);
			viewPager.setVisibility(View.VISIBLE);
			noItemLayout.setVisibility(View.GONE);
			accountFrame.setVisibility(View.VISIBLE);
			setupPager();
			// The form is only opened once the bank catalog has loaded and holds at least one
			// bank.
			if (banksAndCurrenciesLoaded && allBanks.size() > 0) {
				int spinnerPosition = bankSpinner.getSelectedItemPosition();
				// The form opens only when the spinner sits at position 0; otherwise the selection
				// is moved back to 0 if the spinner has items.
				if (spinnerPosition == 0) {
					Bank bank = (Bank) bankSpinner.getSelectedItem();

					// bank code 30 opens the M-Paisa form
					if (bank.getCode() == 30) {
						AddMpaisaBankFragment addBankFrag = AddMpaisaBankFragment
								.newInstance(bank, spinnerPosition);
						showFragment(addBankFrag);
						mode = 2;
					} else {
						AddBankAccountFragment addBankFrag = AddBankAccountFragment
								.newInstance(bank, spinnerPosition,
										allCurrencies);
						showFragment(addBankFrag);
						mode = 1;
					}
					// The runnable gets the chosen bank and runs 500 ms after the form fragment is
					// committed.
					Handler handler = new Handler();
					handler.postDelayed(new LinkMerchantAccountBankRunnable(this, bank), 500);
				} else if (bankSpinner.getAdapter().getCount() > 0) {
					bankSpinner.setSelection(0);
				}
			}
		}
		// These run for both directions. Going to add mode, refreshPager appends the add card.
		// Going to the list, it removes that card, and handleNavigation(1) then shows the first
		// account or, when none exist, leaves the screen.
		updateViewVisibility();
		updateTitle();
		refreshPager();
		handleNavigation(1);
	}

	/**
	 * Updates title in the action bar according to visibility of list of accounts added
	 */
	public final void updateTitle() {
		// The up arrow is hidden in add mode, so only the back key leaves the form.
		if (listMode) {
			titleView.setText(R.string.bankaccountsettings);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			titleView.setText(R.string.addnewaccount);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	}

	/**
	 * Update ViewPager content
	 */
	public final void refreshPager() {
		// Drops the last page, which must be the add card, so this list-mode branch only follows a
		// call to showAddAccountCard. If accounts were never loaded, it shows the empty-state
		// layout instead of the pager.
		if (listMode) {
			pagerAdapter.removeLastFragment();
			// Setting the adapter again makes the pager rebuild its pages after the removal.
			viewPager.setAdapter(pagerAdapter);
			viewPager.setPagingEnabled(true);
			if (!banksLoaded) {
				noItemLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
			}
		} else {
			showAddAccountCard();
		}
	}

	/**
	 * Broadcasts that the linked bank accounts changed
	 */
	public void broadcastAccountChanged() {
		AppUtils.logDebug(TAG, "Sending Broadcast");
		// Sent through the application context with success set to true.
		Intent bankAccountChanged = new Intent(
				"af.hesab.app.merchant.sendBankAccountChangedBroadcast"
		);
		bankAccountChanged.putExtra("success", true);
		AppUtils.logDebug(TAG, "Broadcast Sending + sendBankAccountChanged");
		app.sendBroadcast(bankAccountChanged);
	}

	/**
	 * Main Adapter for handling the cards of Added Accounts and the Add Account Card
	 */
	public class BankAccountPagerAdapter extends FragmentStatePagerAdapter
			implements CardViewAdapter {
		/**
		 * Pixel value from setupPager, handed out through getScale.
		 */
		public float baseElevation;

		public BankAccountPagerAdapter(FragmentManager fm,
								float elevation) {
			super(fm);
			baseElevation = elevation;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment already held in pageFragments instead of creating a new one.
			return pageFragments.get(position);
		}

		@Override
		public float getScale() {
			return baseElevation;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The state adapter may hand back a restored fragment instead of the one from getItem,
			// so the list entry is replaced with the instance actually attached. That keeps
			// getCardView pointing at the live card.
			Object fragment = super.instantiateItem(container, position);
			pageFragments.set(position, (LinkMerchantBankCardFragment) fragment);
			return fragment;
		}

		@Override
		public CardView getCardView(int position) {
			return pageFragments.get(position).getCardView();
		}

		@Override
		public int getCount() {
			return pageFragments.size();
		}

		public void addFragment(LinkMerchantBankCardFragment newCard) {
			pageFragments.add(newCard);
			notifyDataSetChanged();
		}

		/**
		 * Removes the final entry and tells the pager; it is called only from refreshPager's
		 * list-mode branch.
		 */
		public void removeLastFragment() {
			pageFragments.remove(pageFragments.size() - 1);
			notifyDataSetChanged();
		}

		public void refreshItems() {
			notifyDataSetChanged();
		}

		/**
		 * Returns null for positions past the accounts, such as the trailing add card.
		 */
		public LinkedBankAccount getAccount(int position) {
			if (position <= bankAccounts.size() - 1) {
				return bankAccounts.get(position);
			}
			return null;
		}

		public int getAccountCount() {
			return bankAccounts.size();
		}
	}

	@Override
	public void onDeleteAccount(LinkedBankAccount account) {

		// The position passed on is the pager's current item, captured when the user taps delete.
		if (!requestInProgress) {
			// getAccountId() is the account id sent to the server. markDefaultAccount matches
			// on the same value.
			int accountId = account.getAccountId();
			String accountNumber = account.getAccountNumber();
			int position = viewPager.getCurrentItem();
			confirmDeleteAccount(accountId, accountNumber, position);
		}

	}

	public void confirmDeleteAccount(final int accountId, final String accountNumber, final int position) {

		alertBuilder.setMessage(R.string.delete_bank_account_toast);
		alertBuilder.setTitle(R.string.delete_bank_account_bas);

		// The builder is shared, so each call replaces the previous message, title and buttons.
		// The positive listener carries the id, number and position to the delete step.
		alertBuilder.setPositiveButton(R.string.delete, new LinkRetryClickListener(this, accountId, accountNumber, position));
		alertBuilder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
		alertBuilder.create().show();

	}

	public final void deleteBankAccount(int accountId, String accountNumber, int position) {

		// Blocks further delete or set-default taps from this point on.
		requestInProgress = true;
		Intent bankAccountSettingsUI;

		bankAccountSettingsUI = new Intent(
				"af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"
		);

		bankAccountSettingsUI.putExtra("ui_type", 4);
		sendBroadcast(bankAccountSettingsUI);

		String jsonString;
		AppUtils.logDebug(TAG, accountId + "");
		JSONObject js1 = new JSONObject();
		JSONObject js = new JSONObject();
		// The payload is {"userid", "accountId" as text}, encrypted with the session key and
		// wrapped under "data". If building it throws, the trace is printed and the request is
		// still sent with whatever js holds.
		try {
			js1.put("userid", userSession.getUserId());
			js1.put("accountId", accountId + "");
			jsonString = app.encryptWithSessionKey(js1.toString());
			js.put("data", jsonString);
			AppUtils.logDebug(TAG, jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String languageCode = AppUtils.getLanguageCode(this);
		// Runs before getNewKeyRsa is read; every request method in this class keeps this same
		// order.
		new RsaKeyEncryptor().encryptAndStore(userSession.getNewKeyAes(), getApplication(), userSession.getSessionKey());
		String keyRsa = userSession
				.getNewKeyRsa();
		String token = userSession.getSessionToken();
		StringRequest deleteMerchantRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.DELETE_BANK_ACCOUNT,
                new LinkMerchantDeleteAccountResponseListener(this),
                new LinkMerchantDeleteAccountErrorListener(this), js.toString(), languageCode, keyRsa, token
		);
		requestQueue.add(deleteMerchantRequest);
	}

	public final void showBankAccount(LinkedBankAccount account, int position, int count,
								 int totalAccounts) {
		// Each selection replaces the detail frame with a new page fragment and adds the
		// transaction to the back stack.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.flShowBankAccount,
				BankAccountPageFragment.newInstance(account, position,
						count, totalAccounts)
		);
		ft.addToBackStack(null);
		ft.commit();
	}

	public final void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.flShowBankAccount, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onJsonResult(JSONObject js) {
		try {

			if (js.getInt("DetectIsBank") == 1) {
				Log.d(TAG, "addBankAccount(object) Called");
				addBankAccount2(js);
			} else {
				Log.d(TAG, "addMPaisaAccount(object) Called");
				addMPaisaAccount2(js);
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The whole form object is encrypted with the session key and wrapped under "data". The
	 * waiting flag is set first, so a second submit only shows a toast.
	 */
	public final void addBankAccount2(JSONObject js) {
		if (!waitingForAddAccount) {
			waitingForAddAccount = true;
			AppUtils.logDebug(TAG, "after checking isWaitingForAddAccount: " + waitingForAddAccount);

			JSONObject js1 = new JSONObject();
			Log.d(TAG, js.toString());
			try {
				String jsonString = app.encryptWithSessionKey(js.toString());
				js1.put("data", jsonString);
				AppUtils.logDebug(TAG, jsonString);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String languageCode = AppUtils.getLanguageCode(this);
			RsaKeyEncryptor rsaEncryptionUtil = new RsaKeyEncryptor();
			rsaEncryptionUtil.encryptAndStore(
					userSession.getNewKeyAes(),
					getApplication(),
					userSession.getSessionKey());
			String keyRsa = userSession
					.getNewKeyRsa();
			String token = userSession.getSessionToken();

			Intent bankAccountSettingsUI = new Intent(
					"af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"
			);
			bankAccountSettingsUI.putExtra("ui_type", 3);
			sendBroadcast(bankAccountSettingsUI);
			StringRequest addBankAccountRequest = RequestFactory.newMerchantUploadRequest(
					ApiUrls.ADD_BANK_ACCOUNT,
                    new LinkMerchantResponseListener(this),
                    new LinkMerchantErrorListener(this), js1.toString(), languageCode, keyRsa, token
			);
			requestQueue.add(addBankAccountRequest);
			Log.d(TAG, "requestAdded");
		} else {
			Toast.makeText(MyApp.getAppInstance(), R.string.please_wait_toast, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onSetDefaultAccount(LinkedBankAccount account) {

		// Taps are ignored while another request runs; an account already marked as default only
		// shows a toast.
		if (!requestInProgress) {
			if (!account.isDefaultAccount()) {
				int accountId = account.getAccountId();
				setDefaultAccount(accountId);
			} else {
				Toast.makeText(
						MyApp.getAppInstance(),
						R.string.already_default,
						Toast.LENGTH_LONG
				).show();
			}
		}
	}

	/**
	 * Same steps as addBankAccount2, but posts to the M-Paisa endpoint with its own response and
	 * error callbacks.
	 */
	public final void addMPaisaAccount2(JSONObject js) {
		if (!waitingForAddAccount) {
			waitingForAddAccount = true;
			AppUtils.logDebug(TAG, "after checking isWaitingForAddAccount: " + waitingForAddAccount);

			JSONObject js1 = new JSONObject();
			Log.d(TAG, js.toString());
			try {
				String jsonString = app.encryptWithSessionKey(js.toString());
				js1.put("data", jsonString);
				AppUtils.logDebug(TAG, jsonString);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String languageCode = AppUtils.getLanguageCode(this);

			RsaKeyEncryptor rsaEncryptionUtil = new RsaKeyEncryptor();

			rsaEncryptionUtil.encryptAndStore(
					userSession.getNewKeyAes(),
					getApplication(),
					userSession.getSessionKey());
			String keyRsa = userSession
					.getNewKeyRsa();
			String token = userSession.getSessionToken();

			Intent bankAccountSettingsUI = new Intent(
					"af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"
			);
			bankAccountSettingsUI.putExtra("ui_type", 3);
			sendBroadcast(bankAccountSettingsUI);
			StringRequest addMPaisaRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.ADD_MPAISA_ACCOUNT, new LinkMerchantAccountAddResponse(this), new LinkMerchantErrorHandler(this), js1.toString(), languageCode, keyRsa, token);
			requestQueue.add(addMPaisaRequest);
			Log.d(TAG, "requestAdded");
		} else {
			Toast.makeText(MyApp.getAppInstance(), R.string.please_wait_toast, Toast.LENGTH_SHORT).show();
		}


	}

	public final void setDefaultAccount(int accountId) {

		// Blocks further delete or set-default taps from this point on.
		requestInProgress = true;

		// Adds the account id to the shared requestParams map; the request below builds its own
		// body.
		requestParams.put(app.encryptString("bankid"), app.encryptString(accountId + ""));
		AppUtils.logDebug(TAG, accountId + "");
		Intent bankAccountSettingsUI = new Intent(
				"af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"
		);
		bankAccountSettingsUI.putExtra("ui_type", 5);
		sendBroadcast(bankAccountSettingsUI);
		JSONObject js1 = new JSONObject();
		JSONObject js = new JSONObject();
		try {
			js1.put("userid", userSession.getUserId());
			js1.put("accountId", accountId + "");
			String jsonString = app.encryptWithSessionKey(js1.toString());
			js.put("data", jsonString);
			AppUtils.logDebug(TAG, jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String languageCode = AppUtils.getLanguageCode(this);

		RsaKeyEncryptor rsaEncryptionUtil = new RsaKeyEncryptor();

		rsaEncryptionUtil.encryptAndStore(
				userSession.getNewKeyAes(),
				getApplication(),
				userSession.getSessionKey());
		String keyRsa = userSession
				.getNewKeyRsa();
		String token = userSession.getSessionToken();

		// The response listener gets the account id.
		StringRequest setDefaultAccountRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.SET_DEFAULT_ACCOUNT,
                new LinkMerchantSetDefaultAccountResponseListener(this, accountId),
                new LinkMerchantSetDefaultAccountErrorListener(this), js.toString(), languageCode, keyRsa, token
		);
		requestQueue.add(setDefaultAccountRequest);
	}

	/**
	 * Marks the account as default account on the UI and returns the position of default account in
	 * list
	 *
	 * @param accountId ID of the account to be set as default
	 */
	public int markDefaultAccount(int accountId) {
		// Scans every account: the matching id becomes default and every other default is cleared.
		// For ids [5, 7, 9] with 7 as default, passing 9 sets 9, clears 7 and returns 2. An
		// unknown id clears all defaults and returns -1. Null entries are skipped.
		int position = -1;
		for (int i = 0; i < bankAccounts.size(); i++) {
			LinkedBankAccount account = bankAccounts.get(i);
			if (account != null) {
				if (account.getAccountId() == accountId) {
					account.setDefaultAccount(true);
					position = i;
				} else {
					if (account.isDefaultAccount()) {
						account.setDefaultAccount(false);
					}
				}
			}
		}
		return position;
	}

	// With accounts present the first one is shown; otherwise source 0 opens the add form
	// and source 1 leaves the screen
	public final void handleNavigation(int source) {
		// Does nothing in add mode or before the accounts have loaded.
		if (listMode && banksLoaded) {
			if (bankAccounts.size() > 0) {
				cardTransformer.setEnlarged(true);
				onPageSelected(0);
			} else if (source == 0) {
				toggleAddMode();
			} else if (source == 1) {
				onBackPressed();
			}
		}
	}

	public final void loadBankAccounts() {
		// The body carries only the user id, encrypted under "data"; the progress dialog is shown
		// before the request is queued.
		if (!isLoadingAccounts) {
			isLoadingAccounts = true;
			showProgressDialog(getString(R.string.loading_bank_accounts));
			Intent bankAccountSettingsUI = new Intent(
					"af.hesab.app.merchant.bankAccountSettingsNetworkRequestedUI"
			);
			bankAccountSettingsUI.putExtra("ui_type", 1);

			sendBroadcast(bankAccountSettingsUI);
			JSONObject js1 = new JSONObject();
			JSONObject js = new JSONObject();

			try {
				js1.put("userid", userSession.getUserId());
				String jsonString = app.encryptWithSessionKey(js1.toString());
				js.put("data", jsonString);
				AppUtils.logDebug(TAG, jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String languageCode = AppUtils.getLanguageCode(this);
			RsaKeyEncryptor rsaEncryptionUtil = new RsaKeyEncryptor();
			rsaEncryptionUtil.encryptAndStore(
					userSession.getNewKeyAes(),
					getApplication(),
					userSession.getSessionKey());
			String keyRsa = userSession
					.getNewKeyRsa();
			String token = userSession.getSessionToken();
			StringRequest loadAccountRequest = RequestFactory.newMerchantUploadRequest(ApiUrls.BANK_ACCOUNTS,
                    new LinkMerchantAccountsResponseListener(this), new LinkMerchantAccountsErrorListener(this),
                    js.toString(), languageCode, keyRsa, token
			);
			requestQueue.add(loadAccountRequest);
		}
	}

	/**
	 * Only the spinner frame is hidden; the account frame keeps its current visibility.
	 */
	public final void hideBankSpinner() {
		spinnerFrame.setVisibility(View.GONE);
	}

	public final void showAccountFrame() {
		// Hides the spinner and shows the detail frame together, so the two never show at once in
		// list mode.
		spinnerFrame.setVisibility(View.GONE);
		accountFrame.setVisibility(View.VISIBLE);
	}

}
