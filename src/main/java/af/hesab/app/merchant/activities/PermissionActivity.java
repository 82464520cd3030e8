/*
 * Shows one row per runtime permission named in MyApp.permissionNames, and moves on only once
 * every tracked permission is granted. onCreate binds the rows by index, so the id arrays,
 * MyApp.permissionNames, MyApp.permissionLabelIds and requestCodes must line up entry for entry;
 * it also fills lookup maps keyed by permission name or view id. Tapping a row's button requests
 * that permission, and tapping its help icon pops up a menu while the permission is not granted.
 * onResume and onRequestPermissionsResult both update permissionStates and the row styling, then
 * call checkAllGranted, which clears the first-time flag and finishes, opening login or
 * registration depending on activityFlag.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.merchant.callbacks.PermissionDetailsClickListener;
import app.merchant.callbacks.PermissionMenuItemListener;
import app.common.AuthPrefs;
import app.common.AppUtils;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;

import java.util.HashMap;
import java.util.Map;

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for each index, handed to requestPermissions through permissionRequestCodes;
     * the result handler does not read the code back and uses the returned permission name
     * instead.
     */
    public static final int[] requestCodes = { 0, 2, 4 };
    /**
     * isConfigValid checks every parallel array against this length, and onCreate uses it as the
     * loop bound.
     */
    public int permissionCount = MyApp.permissionNames.length;
    public AuthPrefs session;
    public MyApp app;
    public TextView explainTextView;
    public RelativeLayout.LayoutParams buttonLayoutParams;
    /**
     * Set from the "ActivityFlag" intent extra: 123 opens LoginActivity, 321 opens
     * RegisterActivity, and any other value, including the default 0, only finishes.
     */
    public int activityFlag = 0;

    /**
     * Entry i of each of these arrays belongs to MyApp.permissionNames[i], and the order must
     * match the indices in onClick's switch: 0 read phone state, 1 write storage, 2 microphone.
     */
    public int[] switchIds = {R.id.switchReadPhoneStatePerm, R.id.switchWriteStoragePerm, R.id.switchMicrophonePerm};
    public int[] frameIds = {R.id.frameReadPhoneStatePerm, R.id.frameWriteStoragePerm, R.id.frameMicrophonePerm};
    public int[] buttonIds = {R.id.btnReadPhoneStatePerm, R.id.btnWriteStoragePerm, R.id.btnMicrophonePerm};
    public int[] helpButtonIds = {R.id.btnReadPhoneStatePermHelp, R.id.btnWriteStoragePermHelp, R.id.btnMicrophonePermHelp};
    public int[] menuIds = {R.menu.menu_perm_read_phone_state, R.menu.menu_perm_write_storage, R.menu.menu_perm_microphone};

    public FrameLayout[] frames = new FrameLayout[frameIds.length];
    public Button[] buttons = new Button[buttonIds.length];
    public ImageButton[] helpButtons = new ImageButton[helpButtonIds.length];

    /**
     * Taken from MyApp.getPermissionStatusMap; its key set decides which permissions onResume
     * checks and which ones checkAllGranted requires.
     */
    public Map<String, Integer> permissionStates;
    public Map<String, ImageButton> permissionHelpIcons;
    public Map<String, FrameLayout> permissionFrames;
    public Map<String, Button> permissionButtons;
    public Map<String, Integer> permissionResIds;
    public Map<String, Integer> permissionRequestCodes;
    /**
     * Reverse lookups that let onClick turn a tapped view id into a permission name.
     */
    public Map<Integer, String> buttonIdToPermission;
    public Map<Integer, String> helpButtonIdToPermission;

    /**
     * Wraps the whole title in one span so the font covers every character; the inclusive flags
     * make text added at either end take the font as well.
     */
    public final void setMenuItemTypeface(MenuItem item, Typeface font) {
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new AllerTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * Inflates menuResId into a popup anchored to btnMenu, sends item clicks to
     * PermissionMenuItemListener, and restyles every item with the Aller font before showing it.
     */
    public void showMenu(Button btnMenu, int menuResId) {
        final PopupMenu popupMenu = new PopupMenu(this, btnMenu);
        popupMenu.getMenuInflater().inflate(menuResId, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PermissionMenuItemListener(this));
        Typeface font = null;
        // Resources.getFont only exists from API 26; older versions go through ResourcesCompat instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            font = getResources().getFont(R.font.aller_rg);
        } else {
            font = ResourcesCompat.getFont(this, R.font.aller_rg);
        }
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            setMenuItemTypeface(popupMenu.getMenu().getItem(i), font);

        }
        popupMenu.show();
    }

    /**
     * The popup is anchored to the row's main button at the same index, not to the help icon.
     * Nothing appears once the permission is granted, because the icon then shows a checkmark.
     */
    public final void showHelpMenu(String permissionName, int index) {
        int permStatus = permissionStates.get(permissionName);
        if (permStatus != PackageManager.PERMISSION_GRANTED) {
            showMenu(buttons[index], menuIds[index]);
        }
    }

    /**
     * Asks for this one permission only, using its code from permissionRequestCodes; the outcome
     * arrives in onRequestPermissionsResult.
     */
    public final void requestPermission(String permissionName) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
            ActivityCompat.requestPermissions(this, new String[] { permissionName },
                    permissionRequestCodes.get(permissionName));

        } else {
            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(this, new String[] { permissionName },
                    permissionRequestCodes.get(permissionName));

        }
    }

    /**
     * Granted styling is a checkmark icon and the selected background; the text colour is the same
     * as in the denied state.
     */
    public final void markPermissionGranted(String permissionName) {
        permissionHelpIcons.get(permissionName).setImageResource(R.drawable.ic_checkmark_blue);
        permissionFrames.get(permissionName).setBackgroundResource(R.drawable.permission_btn_bg_shape_selected);
        permissionButtons.get(permissionName).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Restores the help icon and the plain background, so a permission revoked in system settings
     * shows as pending again on resume.
     */
    public final void markPermissionDenied(String permissionName) {
        permissionHelpIcons.get(permissionName).setImageResource(R.drawable.ic_help_blue);
        permissionFrames.get(permissionName).setBackgroundResource(R.drawable.permission_btn_bg_shape);
        permissionButtons.get(permissionName).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Counts the granted entries and proceeds only when the count equals the map size. For
     * example, with statuses granted, granted, denied the count is 2 of 3, so nothing happens. An
     * empty map gives 0 == 0 and proceeds at once.
     */
    public final void checkAllGranted() {
        int accCounter = 0;
        for (String perm : permissionStates.keySet()) {
            int status = permissionStates.get(perm);
            if (status == PackageManager.PERMISSION_GRANTED) {
                accCounter++;
            }
        }
        if (accCounter == permissionStates.size()) {
            continueAfterPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Each request carries a single permission, so only index 0 is read. Empty arrays, which
        // mean the request was cancelled, go to super and leave the states unchanged.
        if (permissions.length > 0 && grantResults.length > 0) {
            String permission = permissions[0];
            int result = grantResults[0];
            permissionStates.put(permission, result);
            if (result == PackageManager.PERMISSION_GRANTED) {
                markPermissionGranted(permission);

            } else {
                markPermissionDenied(permission);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Runs after either branch, so the final grant ends the activity here.
        checkAllGranted();

    }

    /**
     * True only when each listed array has permissionCount entries; onCreate throws when it is
     * false, and onResume skips its checks.
     */
    public final boolean isConfigValid() {
        return switchIds.length == permissionCount && buttonIds.length == permissionCount
                && MyApp.permissionNames.length == permissionCount && requestCodes.length == permissionCount
                && MyApp.permissionLabelIds.length == permissionCount && frameIds.length == permissionCount;
    }

    /**
     * Clears the first-time flag before leaving and always finishes, whether or not a flag value
     * matched.
     */
    public final void continueAfterPermissions() {
        session.setFirstTime(false);
        if (activityFlag == 123) {
            Intent intent = new Intent(PermissionActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        if (activityFlag == 321) {
            Intent registerIntent = new Intent(PermissionActivity.this, RegisterActivity.class);
            startActivity(registerIntent);
        }
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        setContentView(R.layout.activity_permission);

        session = AuthPrefs.getInstance(this);
        // Without the extra, activityFlag keeps 0, so finishing opens nothing new.
        if (getIntent().hasExtra("ActivityFlag")) {
            activityFlag = getIntent().getIntExtra("ActivityFlag", 0);
        }

        buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        float scale = getResources().getDisplayMetrics().density;
        // Converts 12 dp to whole pixels by truncation; for example, density 2.75 gives 33.0 and
        // then 33.
        int dpAsPixels = Float.valueOf(scale * 12).intValue();

        permissionStates = MyApp.getPermissionStatusMap();
        permissionHelpIcons = new HashMap<>();
        permissionFrames = new HashMap<>();
        buttonIdToPermission = new HashMap<>();
        helpButtonIdToPermission = new HashMap<>();
        permissionButtons = new HashMap<>();
        permissionResIds = new HashMap<>();

        permissionRequestCodes = new HashMap<>();

        explainTextView = findViewById(R.id.tvExplainPermissionAccess);
        explainTextView.setOnClickListener(new PermissionDetailsClickListener(this));

        // Validation has to come before the loop, because the loop indexes every array up to
        // permissionCount.
        if (!isConfigValid()) {
            throw new RuntimeException("Please check All permissions length");
        }
        // Binds row i's views, makes this activity their click listener, and records name-to-view,
        // id-to-name and name-to-request-code entries.
        for (int i = 0; i < this.permissionCount; i++) {

            frames[i] = findViewById(this.frameIds[i]);
            buttons[i] = findViewById(this.buttonIds[i]);
            helpButtons[i] = findViewById(helpButtonIds[i]);

            buttons[i].setOnClickListener(this);
            helpButtons[i].setOnClickListener(this);

            // resource id of button labels
            permissionResIds.put(MyApp.permissionNames[i], MyApp.permissionLabelIds[i]);

            permissionHelpIcons.put(MyApp.permissionNames[i], helpButtons[i]);
            permissionFrames.put(MyApp.permissionNames[i], frames[i]);
            permissionButtons.put(MyApp.permissionNames[i], buttons[i]);
            buttonIdToPermission.put(buttonIds[i], MyApp.permissionNames[i]);
            helpButtonIdToPermission.put(helpButtonIds[i], MyApp.permissionNames[i]);

            permissionRequestCodes.put(MyApp.permissionNames[i], requestCodes[i]);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug(PermissionActivity.class.getSimpleName(), "OnResume");
        if (isConfigValid()) {
            // Rechecks each tracked permission on every resume, so changes made in system settings
            // in the meantime are picked up. It stores the current status and restyles the row.
            for (String name : this.permissionStates.keySet()) {
                int permStatus = ContextCompat.checkSelfPermission(this, name);

                if (permStatus == PackageManager.PERMISSION_GRANTED) {
                    markPermissionGranted(name);
                    permissionStates.put(name, PackageManager.PERMISSION_GRANTED);
                } else {
                    markPermissionDenied(name);
                    permissionStates.put(name, PackageManager.PERMISSION_DENIED);
                }
            }

            // May finish the activity straight away when everything was already granted.
            checkAllGranted();
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        boolean isHelpButton = false;
        // A view counts as a help icon only if its id is in helpButtonIds; any other tapped view
        // is treated as a main permission button.
        for (int helpButtonId : helpButtonIds) {
            if (helpButtonId == viewId) {
                isHelpButton = true;
                break;
            }
        }
        if (isHelpButton) {

            String permissionName = helpButtonIdToPermission.get(viewId);
            // The index passed on selects the anchor button and the menu from the parallel arrays.
            switch (viewId) {
                case R.id.btnReadPhoneStatePermHelp:
                    showHelpMenu(permissionName, 0);
                    break;
                case R.id.btnWriteStoragePermHelp:
                    showHelpMenu(permissionName, 1);
                    break;
                case R.id.btnMicrophonePermHelp:
                    showHelpMenu(permissionName, 2);
                    break;

            }
        } else {

            String permissionName = buttonIdToPermission.get(viewId);
            int permStatus = permissionStates.get(permissionName);
            // Taps on rows that are already granted are ignored.
            if (permStatus != PackageManager.PERMISSION_GRANTED) {

                requestPermission(permissionName);
            }
        }

    }
}
