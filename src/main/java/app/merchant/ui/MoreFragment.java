/*
 * Runs the merchant's more page. On every resume it reloads the picture and name, asks the server
 * about profile completion and unread counts, and repaints from whatever state it holds. Row
 * clicks open the matching activity or a sign-out prompt. Both server calls go through
 * sendRequest, which encrypts the JSON body into a "data" field and queues a Volley request. The
 * static helpers give the separate listener and receiver classes access to the flags, views and
 * refresh methods. The dataLoaded and mpaisaAccountsLoaded flags are the shared state that
 * refreshCompletionViews reads, and it draws nothing until onCreateView has found the views.
 */
package app.merchant.ui;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.activities.AboutUsActivity;
import af.hesab.app.merchant.activities.MessagesActivity;
import af.hesab.app.merchant.activities.NotificationsActivity;
import af.hesab.app.merchant.activities.PrivacyPolicyActivity;
import af.hesab.app.merchant.activities.ProfileSettingsActivity;
import af.hesab.app.merchant.activities.SettingsActivity;
import af.hesab.app.merchant.activities.SupportActivity;
import af.hesab.app.merchant.activities.TermsConditionsActivity;
import af.hesab.app.merchant.application.MyApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.AuthPrefs;
import app.common.RsaKeyEncryptor;
import app.json.RequestFactory;
import app.network.ApiUrls;
import app.network.NetworkManager;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fourth page of the main screen: the merchant's picture and name, the profile-completion state,
 * the unread message and notification counts, the entries to the account and information screens,
 * and sign-out.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag for the encrypted request text in sendRequest and for ProfileCheckErrorListener's
     * error handling.
     */
    public static final String TAG = "MoreFragment";

    /**
     * Both are set in onCreate, and sendRequest reads both, so neither request may be sent before
     * onCreate has run.
     */
    public MyApp app;
    public AuthPrefs session;

    /**
     * Set once the profile check has answered; with mpaisaAccountsLoaded it picks the completion
     * text drawn by refreshCompletionViews.
     */
    public boolean dataLoaded = false;
    /**
     * Read only when dataLoaded is true: true hides the completion panel, false shows the
     * add-bank-account prompt with the panel visible.
     */
    public boolean mpaisaAccountsLoaded = false;
    public boolean profileLoaded = false;
    /**
     * Set once the message and notification counts have answered.
     */
    public boolean loaded = false;

    /**
     * All of these stay null until onCreateView runs, which is why refreshCompletionViews first
     * checks profileCompletionLayout.
     */
    public SimpleDraweeView profileImage;
    public TextView profileMessageText;
    public View profileCompletionLayout;
    public TextView profileCompletionText;
    public TextView messageCountText;
    public TextView notificationCountText;

    /**
     * Registered on the activity in onAttach and unregistered in onDetach.
     */
    public BroadcastReceiver profileCheckReceiver = new ProfileCheckReceiver(this);
    public BroadcastReceiver checkRefreshReceiver = new CheckRefreshReceiver(this);
    public BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    /**
     * Its filter action is the one sendCounts broadcasts, so counts sent through sendCounts reach
     * the screen only while this fragment is attached.
     */
    public BroadcastReceiver badgeCountReceiver = new BadgeCountReceiver(this);
    public BroadcastReceiver notifyCountReceiver = new NotifyCountReceiver(this);

    public MoreFragment() {
        //required empty constructor
    }

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    /**
     * Static forwarders that let other classes trigger instance work: refreshProfile sends a new
     * completion check and refreshMerchantData sends a new count request.
     */
    public static void refreshCompletionViews(MoreFragment fragment) {
        fragment.refreshCompletionViews();
    }

    public static void refreshProfile(MoreFragment fragment) {
        fragment.checkProfile();
    }

    public static void refreshMerchantData(MoreFragment fragment) {
        fragment.loadCounts();
    }

    /**
     * These setters only change flags; the screen changes only after refreshCompletionViews is
     * called.
     */
    public static void setDataLoaded(MoreFragment fragment, boolean dataLoaded) {
        fragment.dataLoaded = dataLoaded;
    }

    public static void setMpaisaAccountsLoaded(MoreFragment fragment, boolean loaded) {
        fragment.mpaisaAccountsLoaded = loaded;
    }

    public static boolean isMpaisaAccountsLoaded(MoreFragment fragment) {
        return fragment.mpaisaAccountsLoaded;
    }

    public static SimpleDraweeView getProfileImage(MoreFragment fragment) {
        return fragment.profileImage;
    }

    public static TextView getProfileMessageText(MoreFragment fragment) {
        return fragment.profileMessageText;
    }

    /**
     * Hands the counts to BadgeCountReceiver, which shows them and stores their sum as the badge.
     */
    public static void sendCounts(MoreFragment fragment, int msgCount, int notificationCount) {
        // The action must match badgeCountReceiver's filter in onAttach. The extra keys "msgCount"
        // and "notifiCount" are spelled exactly as written here.
        Intent intent = new Intent("af.hesab.app.merchant.NOTI_MSG_COUNT_RECEIVER");
        intent.putExtra("msgCount", msgCount);
        intent.putExtra("notifiCount", notificationCount);
        fragment.app.sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        session = AuthPrefs.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot set to false because the fragment manager adds it
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        profileImage = view.findViewById(R.id.ivProfileImage);
        profileMessageText = view.findViewById(R.id.tvUserName);
        profileCompletionLayout = view.findViewById(R.id.llProfileCompletion);
        profileCompletionText = view.findViewById(R.id.tvProfileCompletion);
        messageCountText = view.findViewById(R.id.tvMessageCount);
        notificationCountText = view.findViewById(R.id.tvNotificationCount);

        view.findViewById(R.id.llProfile).setOnClickListener(this);
        view.findViewById(R.id.llSettings).setOnClickListener(this);
        view.findViewById(R.id.llMessages).setOnClickListener(this);
        view.findViewById(R.id.llNotifications).setOnClickListener(this);
        view.findViewById(R.id.llSupport).setOnClickListener(this);
        view.findViewById(R.id.llAboutUs).setOnClickListener(this);
        view.findViewById(R.id.llTermsConditions).setOnClickListener(this);
        view.findViewById(R.id.llPrivacyPolicy).setOnClickListener(this);
        view.findViewById(R.id.llSignOut).setOnClickListener(this);
        // The completion panel gets the same listener as the rows; onClick sends it to profile
        // settings, the same as the profile row.
        profileCompletionLayout.setOnClickListener(this);

        // Draws from the current flags. On a first creation both flags are false, so the panel
        // shows the not-complete text until the check answers.
        refreshCompletionViews();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both action names go on one filter, so either of them reaches the same receiver; the
        // count filter below works the same way.
        IntentFilter profileFilter = new IntentFilter("af.hesab.app.merchant.requestCheckProfileCompletion");
        profileFilter.addAction("af.hesab.app.merchant.requestCheckProfileCompletion1");
        getActivity().registerReceiver(profileCheckReceiver, profileFilter);
        IntentFilter countFilter = new IntentFilter("af.hesab.app.merchant.RE_REQUEST_NOTI_MSG_COUNT_RECEIVER");
        countFilter.addAction("af.hesab.app.merchant.RE_REQUEST_NOTI_MSG_COUNT_RECEIVER1");
        getActivity().registerReceiver(checkRefreshReceiver, countFilter);
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("af.hesab.app.merchant.updateUserNewInfo"));
        getActivity().registerReceiver(badgeCountReceiver, new IntentFilter("af.hesab.app.merchant.NOTI_MSG_COUNT_RECEIVER"));
        getActivity().registerReceiver(notifyCountReceiver, new IntentFilter("af.hesab.app.merchant.updateViewsNotificationReceiver"));
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while getActivity() still returns the activity the receivers
        // were registered on. Each receiver is registered exactly once in onAttach; unregistering
        // one that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(profileCheckReceiver);
        getActivity().unregisterReceiver(checkRefreshReceiver);
        getActivity().unregisterReceiver(refreshReceiver);
        getActivity().unregisterReceiver(badgeCountReceiver);
        getActivity().unregisterReceiver(notifyCountReceiver);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from profile settings or the message screens shows
        // fresh picture, completion state and counts.
        app.loadProfileImage(profileImage, profileMessageText);
        checkProfile();
        loadCounts();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llProfile || id == R.id.llProfileCompletion) {
            startActivity(new Intent(getContext(), ProfileSettingsActivity.class));
        } else if (id == R.id.llSettings) {
            startActivity(new Intent(getContext(), SettingsActivity.class));
        } else if (id == R.id.llMessages) {
            startActivity(new Intent(getContext(), MessagesActivity.class));
        } else if (id == R.id.llNotifications) {
            startActivity(new Intent(getContext(), NotificationsActivity.class));
        } else if (id == R.id.llSupport) {
            startActivity(new Intent(getContext(), SupportActivity.class));
        } else if (id == R.id.llAboutUs) {
            startActivity(new Intent(getContext(), AboutUsActivity.class));
        } else if (id == R.id.llTermsConditions) {
            startActivity(new Intent(getContext(), TermsConditionsActivity.class));
        } else if (id == R.id.llPrivacyPolicy) {
            startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
        } else if (id == R.id.llSignOut) {
            showSignOutDialog();
        }
    }

    /**
     * Asks before signing out; the yes button runs LogoutDialogListener.
     */
    public final void showSignOutDialog() {
        // Built on the activity rather than the application context, because an AlertDialog needs
        // an activity window.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.sure_signout);
        builder.setTitle(R.string.sign_out_text);
        builder.setPositiveButton(R.string.okay, new LogoutDialogListener(this));
        builder.setNegativeButton(R.string.cancel, new DialogCancelListener(this));
        AlertDialog alertSignOutDialog = builder.create();
        alertSignOutDialog.show();
    }

    /**
     * Draws the completion state: not checked yet reads as not complete; checked with a linked
     * account reads complete and hides the panel; checked without one asks to add a bank account.
     */
    public final void refreshCompletionViews() {
        // Listeners or receivers may call this before onCreateView has run; without this return
        // the setText calls would throw a NullPointerException.
        if (profileCompletionLayout == null) {
            return;
        }
        // Example: with dataLoaded true and mpaisaAccountsLoaded false, the add-bank-account text
        // is set and the panel stays visible.
        if (dataLoaded) {
            if (mpaisaAccountsLoaded) {
                profileCompletionText.setText(R.string.profile_is_complete_text);
                profileCompletionLayout.setVisibility(View.GONE);
            } else {
                profileCompletionText.setText(R.string.add_bank_account_text);
                profileCompletionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            profileCompletionText.setText(R.string.your_profile_not_complete);
            profileCompletionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server whether the merchant's profile is complete; the reply goes to
     * ProfileCheckResponseListener.
     */
    public final void checkProfile() {
        JSONObject jsonRequest = new JSONObject();
        // A failed put is only printed; the request is still sent with whichever fields were
        // added.
        try {
            jsonRequest.put("userid", session.getUserId());
            jsonRequest.put("merchantId", session.getMerchantId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On failure, ProfileCheckErrorListener only logs, so the flags and the panel keep their
        // previous state.
        sendRequest(ApiUrls.checkProfileUrl, jsonRequest, new ProfileCheckResponseListener(this), new ProfileCheckErrorListener(this));
    }

    /**
     * Asks the server for the unread message and notification counts; the reply goes to
     * AccountCountsResponseListener.
     */
    public final void loadCounts() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Only the user id is sent here, whereas the completion check also sends the merchant
            // id.
            jsonRequest.put("userid", session.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(ApiUrls.msgNotCountUrl, jsonRequest, new AccountCountsResponseListener(this), new LogErrorListener(this));
    }

    public final void sendRequest(String url, JSONObject jsonRequest,
                                  com.android.volley.Response.Listener<String> listener,
                                  com.android.volley.Response.ErrorListener errorListener) {
        JSONObject jsonEncReq = new JSONObject();
        try {
            // The plain JSON is encrypted with the session key. If the put fails, the request goes
            // out with the empty object "{}" as its body.
            String encText = app.encryptWithSessionKey(jsonRequest.toString());
            jsonEncReq.put("data", encText);
            // Only the encrypted text is logged, never the plain request.
            AppUtils.logDebug(TAG, encText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String lang = AppUtils.getLanguageCode(app);
        // Runs on every request, just before getNewKeyRsa is read and passed to the request
        // factory.
        new RsaKeyEncryptor().encryptAndStore(session.getNewKeyAes(), app, session.getSessionKey());
        String key = session.getNewKeyRsa();
        com.android.volley.toolbox.StringRequest request = RequestFactory.newMerchantUploadRequest(url,
                listener, errorListener, jsonEncReq.toString(), lang, key, session.getSessionToken());
        // Volley delivers the listener and error-listener callbacks on the main thread, so they
        // may update views directly.
        NetworkManager.getInstance().getRequestQueue().add(request);
    }
}
