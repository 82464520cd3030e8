/*
 * Acts as the entry screen: a logged-in user is routed straight to the merchant screen that
 * matches their stored state, and everyone else sees a three-slide welcome pager with dot
 * indicators, login and sign-up buttons and a language chooser. onCreate always stores a fresh
 * session key through initSession before routing. The slides advance through a Timer task built
 * with this activity, and onPageSelected keeps currentPage and the dot colours in step. Language
 * choices come back through dialog and popup-menu listeners that receive this activity, and
 * restartActivity rebuilds the screen so the stored language is applied again.
 */
package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;
import af.hesab.app.merchant.utils.AllerTypefaceSpan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.common.AuthPrefs;
import app.merchant.callbacks.LanguageDialogClickListener;
import app.merchant.callbacks.LanguageMenuListener;
import app.merchant.callbacks.WelcomeContinueClickListener;
import app.merchant.callbacks.WelcomePageClickListener;
import app.merchant.callbacks.WelcomePagerAdapter;
import app.merchant.callbacks.WelcomeStartClickListener;
import app.merchant.callbacks.WelcomeTimerTask;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;

import java.util.Timer;

/**
 * Registered on the pager in setupPager, so every page change, by swipe or by the timer task,
 * reaches onPageSelected.
 */
public class WelcomePageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener
{
    public AppCompatTextView languageText;
    public ViewPager pager;
    public AlertDialog languageDialog;
    public Button createAccountButton, loginButton;
    public MyApp app;
    public AuthPrefs userPrefs;
    public TextView dot1, dot2, dot3;
    public Timer slideTimer;
    /**
     * Updated in onPageSelected; starts at 0, the first slide.
     */
    public int currentPage = 0;


    /**
     * Title, text and image resources of the welcome slides
     */

    public int[] titleResIds = {R.string.welcome_page_title_1, R.string.welcome_page_title_2, R.string
            .welcome_page_title_3};

    /**
     * The three arrays each hold three entries, one per slide, matching the three dots that
     * highlightDot handles with indexes 0 to 2.
     */
    public int[] subtitleResIds = {R.string.welcome_page_1, R.string.welcome_page_2, R.string.welcome_page_3};

    public int[] imageResIds = {R.drawable.globe, R.drawable.banks_welcome_1, R.drawable.report_welcome_1};

    /**
     * Static forwarders that let code holding a reference to this activity read the language index
     * and restart the screen.
     */
    public static int getSelectedLanguageIndex(WelcomePageActivity activity)
    {
        return activity.selectedLanguageIndex();
    }

    public static void restart(WelcomePageActivity activity)
    {
        activity.restartActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        userPrefs = AuthPrefs.getInstance(this);
        app = MyApp.getAppInstance();
        // Runs before the login check, so every creation, routed or not, stores a new session key.
        initSession();

        if(userPrefs.isLoggedIn())
        {
            Intent nextActivityIntent;
            // Routing: a positive merchant id with active state 1 goes to MainActivity; a positive
            // id with signup process 2 goes to MerchantActivationActivity; any other case goes to
            // ApplyMerchantActivity.
            if(userPrefs.getMerchantId() > 0)
            {
                if(userPrefs.getMerchantActive() == 1)
                {
                    nextActivityIntent = new Intent(this, MainActivity.class);
                }
                else
                {
                    if(userPrefs.getMerchantSignupProcess() == 2)
                    {
                        nextActivityIntent = new Intent(this, MerchantActivationActivity.class);
                    }
                    else
                    {
                        nextActivityIntent = new Intent(this, ApplyMerchantActivity.class);
                    }
                }
            }
            else
            {
                nextActivityIntent = new Intent(this, ApplyMerchantActivity.class);
            }
            startActivity(nextActivityIntent);
            finish();
            // Returning right after finish skips the layout, listeners and timer, so slideTimer
            // stays null on this path.
            return;
        }
        app.applyStoredLanguage();
        setContentView(R.layout.activity_welcome_page);
        languageText = (AppCompatTextView) findViewById(R.id.tvLanguage);
        pager = (ViewPager) findViewById(R.id.pagerWelcomePage);
        dot1 = (TextView) findViewById(R.id.tvDot1);
        dot2 = (TextView) findViewById(R.id.tvDot2);
        dot3 = (TextView) findViewById(R.id.tvDot3);
        languageText.setText(getLanguageName());


        createAccountButton = (Button) findViewById(R.id.btnCreateAccount);
        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new WelcomeContinueClickListener(this));
        languageText.setOnClickListener(new WelcomePageClickListener(this));
        createAccountButton.setOnClickListener(new WelcomeStartClickListener(this));

        //Use a custom pager adapter to bind pages of welcome screens
        setupPager();

        //Start the timer that runs every 4 seconds after a 1 second delay
        slideTimer = new Timer();
        // First run after 1000 ms, then every 4000 ms, so at about 1 s, 5 s, 9 s and so on until
        // onDestroy cancels it.
        slideTimer.schedule(new WelcomeTimerTask(this), 1000, 4000);

        // The flag is set before the dialog is shown, so it appears once per stored preference
        // even if the user dismisses it; -1 opens it with no language checked.
        if(!userPrefs.isLanguageDialogShown())
        {
            userPrefs.setLanguageDialogShown(true);
            showLanguageDialog(-1);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The null check covers the routed path in onCreate, where no timer was created.
        if(slideTimer != null)
        {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sets the custom pager adapter and listens to page changes
     */

    public final void setupPager()
    {
        WelcomePagerAdapter adapter = new WelcomePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageScrollStateChanged(int position)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // currentPage is stored before the dots are recoloured so other code reading it sees the
        // page now shown.
        currentPage = position;
        highlightDot(currentPage);
    }

    /**
     * The chosen dot is set to opaque white and the other two to black at alpha 170; an index
     * outside 0 to 2 changes no colour.
     */
    public final void highlightDot(int dotIndex)
    {
        if(dotIndex == 0)
        {
            dot2.setTextColor(Color.argb(170, 0, 0, 0));
            dot3.setTextColor(Color.argb(170, 0, 0, 0));
            dot1.setTextColor(Color.argb(255, 255, 255, 255));
        }
        if(dotIndex == 1)
        {
            dot1.setTextColor(Color.argb(170, 0, 0, 0));
            dot3.setTextColor(Color.argb(170, 0, 0, 0));
            dot2.setTextColor(Color.argb(255, 255, 255, 255));
        }
        if(dotIndex == 2)
        {
            dot1.setTextColor(Color.argb(170, 0, 0, 0));
            dot2.setTextColor(Color.argb(170, 0, 0, 0));
            dot3.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    /********
     * Language Chooser lines down begins
     *******************************************************************************************/


    public void showLanguageDialog(int selectedItemIndex)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the dialog title
        builder.setTitle(getString(R.string.select_your_language));


        // The index marks the pre-checked language name, and each choice is handed to
        // LanguageDialogClickListener built with this activity.
        builder.setSingleChoiceItems(MyApp.languageNames, selectedItemIndex,
                new LanguageDialogClickListener(this));
        languageDialog = builder.create();
        languageDialog.show();
    }


    public void initSession()
    {

        if(app == null)
        {
            app = MyApp.getAppInstance();
        }

        if(userPrefs == null)
        {
            userPrefs = AuthPrefs.getInstance(this);
        }
        // A new value from generateRandomString with argument 16 replaces the stored key on each
        // call.
        userPrefs.setNewKeyAes(app.generateRandomString(16));
        Log.d("sessionkey", " new key set");
    }


    /**
     * show popup menus
     *
     * @param v anchor view of the popup menu
     */
    public void showToolTip(View v)
    {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_language, popup.getMenu());
        // Setup menu item selection
        popup.setOnMenuItemClickListener(new LanguageMenuListener(this));
        Typeface myTypeface;
        // Resources.getFont exists only from API 26; earlier versions load the same font through
        // ResourcesCompat.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            myTypeface = getResources().getFont(R.font.aller_rg);
        }
        else
        {
            myTypeface = ResourcesCompat.getFont(this, R.font.aller_rg);
        }

        // Each menu item's title is rebuilt with the font span before the popup is shown.
        for(int i = 0; i < popup.getMenu().size(); i++)
        {
            MenuItem item = popup.getMenu().getItem(i);

            applyFontToMenuItem(item, myTypeface);

        }


        // Show the menu
        popup.show();

    }

    public final void applyFontToMenuItem(MenuItem mi, Typeface font)
    {
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length, and is inclusive at both ends.
        mNewTitle.setSpan(new AllerTypefaceSpan("", font), 0, mNewTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }



    /**
     * Returns the language index description against its language code
     *
     * @return language name
     */

    public final String getLanguageName()
    {

        String langCode = userPrefs.getLanguage();
        String langName = "";

        // Returns an empty string when the stored code matches none of the three languages.
        if(langCode.equalsIgnoreCase(MyApp.langEnglish))
        {
            langName = getString(R.string.str_lang_english);
        }
        else if(langCode.equalsIgnoreCase(MyApp.langDari))
        {
            langName = getString(R.string.str_lang_dari);
        }
        else if(langCode.equals(MyApp.langPashto))
        {
            langName = getString(R.string.str_lang_pashto);
        }
        return langName;
    }

    public final int selectedLanguageIndex()
    {

        String langCode = userPrefs.getLanguage();
        // Index order English 0, Dari 1, Pashto 2 follows the checks below; any other code gives
        // -1, which the dialog shows as no item checked.
        int langIndex = -1;

        if(langCode.equalsIgnoreCase(MyApp.langEnglish))
        {
            langIndex = 0;
        }
        else if(langCode.equalsIgnoreCase(MyApp.langDari))
        {
            langIndex = 1;
        }
        else if(langCode.equals(MyApp.langPashto))
        {
            langIndex = 2;
        }
        return langIndex;
    }

    public final void restartActivity()
    {
        Intent intent = new Intent(this, WelcomePageActivity.class);
        // NEW_TASK with CLEAR_TASK clears the task, so the new welcome screen runs onCreate again
        // and applyStoredLanguage picks up the stored language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
