package af.hesab.app.merchant.activities;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.MyApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.common.AuthPrefs;

/**
 * Language chooser opened from the settings list. Offers the same three languages as the welcome
 * page's chooser (index 0 English, 1 Dari, 2 Pashto) and applies the pick with MyApp.applyLanguage;
 * the screens are then rebuilt from the welcome page so they show the new language.
 */
public class LanguageSwitcherActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public MyApp app;
    public AuthPrefs userPrefs;
    public ListView languageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MyApp.getAppInstance();
        app.applyStoredLanguage();
        setContentView(R.layout.activity_language_switcher);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.language_switcher);
        userPrefs = AuthPrefs.getInstance(this);

        languageList = (ListView) findViewById(R.id.lvLanguages);
        languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, MyApp.languageNames));
        int selected = selectedLanguageIndex();
        if (selected != -1) {
            languageList.setItemChecked(selected, true);
        }
        languageList.setOnItemClickListener(this);
    }

    /**
     * Index of the stored language in MyApp.languageNames, or -1 when it matches none.
     */
    public final int selectedLanguageIndex() {
        String langCode = userPrefs.getLanguage();
        int langIndex = -1;
        if (langCode.equalsIgnoreCase(MyApp.langEnglish)) {
            langIndex = 0;
        } else if (langCode.equalsIgnoreCase(MyApp.langDari)) {
            langIndex = 1;
        } else if (langCode.equals(MyApp.langPashto)) {
            langIndex = 2;
        }
        return langIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking the current language changes nothing.
        if (position == selectedLanguageIndex()) {
            finish();
            return;
        }
        switch (position) {
            case 0://English
                app.applyLanguage(MyApp.langEnglish);
                break;
            case 1://Dari
                app.applyLanguage(MyApp.langDari);
                break;
            case 2://Pashto
                app.applyLanguage(MyApp.langPashto);
                break;
            default:
                return;
        }
        // Rebuild the screens in the new language and direction; the welcome page routes a
        // signed-in user back to the main screen.
        Intent i = new Intent(this, WelcomePageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
