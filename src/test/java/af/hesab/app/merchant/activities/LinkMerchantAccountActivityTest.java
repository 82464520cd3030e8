/*
 * Checks the screen that lists and links a signed-in merchant's bank and M-Paisa accounts. Each
 * test signs a user in by adding it and a session to the server state and storing the same session
 * in AuthPrefs. It may add accounts with link, then opens the screen and waits for the banks and
 * currencies to load. The helpers find the fragment in flShowBankAccount, fill its fields and wait
 * on the main looper. Results are read from the server state and from the views. The tests cover
 * validation when linking, refusal of a duplicate number, switching the default account, deleting
 * an account, refreshing a balance with a PIN, and how card numbers and balances are shown.
 */
package af.hesab.app.merchant.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.application.TestMyApp;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import app.common.AuthPrefs;
import app.merchant.ui.AddBankAccountFragment;
import app.merchant.ui.AddMpaisaBankFragment;
import app.merchant.ui.BankAccountPageFragment;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ServerState;

/** Jobs 16-19: the linked bank and M-Paisa accounts of a signed-in merchant, and a card's balance. */
@RunWith(RobolectricTestRunner.class)
public class LinkMerchantAccountActivityTest {

    /** Idles the main looper until the condition holds (the stand-in server's reply is handled). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 10-second limit turns a reply that never comes into a failed assertion instead of a
        // test that hangs.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Replies come back from another thread and are posted to the main looper, so it is
            // idled again before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("no reply in time", System.currentTimeMillis() < deadline);
            // The short sleep gives the server thread time to post its reply before the next idle.
            Thread.sleep(10);
        }
    }

    /** Signs a new user in the way LoginResponseListener / LoginActivity.finishLogin store the session. */
    static ServerState.User signIn(String phone) {
        ServerState state = TestMyApp.server.state();
        ServerState.User u;
        String token;
        // The user and its session are created together under the state lock, so a server thread
        // never sees the user without its token.
        synchronized (state) {
            u = state.addUser(phone, "secret12", 1, "blue");
            token = state.newSession(u);
        }
        AuthPrefs prefs = AuthPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSessionToken(token);
        // The session key is the server's own public key, so the app encrypts with a key the
        // server can use.
        prefs.setSessionKey(TestMyApp.server.crypto().publicKeyBase64());
        prefs.saveUser(u.userId, "Test Merchant", phone);
        // setLoggedIn comes last, after the token, key and user have been stored.
        prefs.setLoggedIn(true);
        return u;
    }

    static ServerState.Account link(ServerState.User u, String number, int bankId) {
        synchronized (TestMyApp.server.state()) {
            ServerState.Account a = TestMyApp.server.state().addAccount(u);
            a.accountNo = number;
            a.bankId = bankId;
            // Bank 30 gets the Mobile wallet name and account type 4; any other id gets Azizi Bank
            // and type 5. The currency is 27, AFN, in both cases.
            a.bankName = bankId == 30 ? "Mobile wallet" : "Azizi Bank";
            a.currencyId = 27;
            a.currencyName = "AFN";
            a.accountType = bankId == 30 ? 4 : 5;
            return a;
        }
    }

    static LinkMerchantAccountActivity open() throws InterruptedException {
        LinkMerchantAccountActivity a = Robolectric.buildActivity(LinkMerchantAccountActivity.class).setup().get();
        // Both loading flags must be set, because the spinners and forms need the bank list and
        // the currency list.
        idleUntil(() -> a.banksLoaded && a.banksAndCurrenciesLoaded);
        return a;
    }

    static <T extends Fragment> T shown(LinkMerchantAccountActivity a, Class<T> type) throws InterruptedException {
        // Fragment transactions are applied later on the main looper, so the wait holds until the
        // container holds a fragment of the wanted class.
        idleUntil(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.flShowBankAccount)));
        return type.cast(a.getSupportFragmentManager().findFragmentById(R.id.flShowBankAccount));
    }

    /** The digits of the account number on the account page shown under the cards. */
    static String digits(int id, LinkMerchantAccountActivity a) {
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.flShowBankAccount);
        // Every character that is not a digit is removed, so a shown 799-123-456 compares as
        // 799123456.
        return ((TextView) page.getView().findViewById(id)).getText().toString().replaceAll("[^0-9]", "");
    }

    static android.view.View onPage(LinkMerchantAccountActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(R.id.flShowBankAccount).getView().findViewById(id);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void pick(Spinner spinner, String name) {
        // Items are matched by their toString text. Selecting one is followed by an idle, so the
        // spinner's listener swaps in the matching form before pick returns.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(name)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An AssertionError here fails the test when the bank name is not in the spinner.
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void merchantWithoutAccountsLinksAnMpaisaAccountAndSeesItsCard() throws Exception {
        ServerState.User u = signIn("0701100011");
        LinkMerchantAccountActivity a = open();
        // With no accounts, the screen leaves list mode and opens the add form, with the
        // add-account title.
        idleUntil(() -> !a.listMode);
        assertEquals(text(R.string.addnewaccount), a.titleView.getText().toString());

        pick(a.bankSpinner, "Mobile wallet");
        AddMpaisaBankFragment form = shown(a, AddMpaisaBankFragment.class);
        ((EditText) form.getView().findViewById(R.id.etMPaisaPhoneNum)).setText("0799123456");
        ((EditText) form.getView().findViewById(R.id.etMpaisaPin)).setText("12");
        ((EditText) form.getView().findViewById(R.id.etAgentCode)).setText("55");
        form.getView().findViewById(R.id.btnAddAccount).performClick();
        // A two-digit PIN is refused by the form before anything is sent to the server.
        assertEquals(text(R.string.enter_a_valid_pin), ShadowToast.getTextOfLatestToast());

        ((EditText) form.getView().findViewById(R.id.etMpaisaPin)).setText("1234");
        form.getView().findViewById(R.id.btnAddAccount).performClick();
        idleUntil(() -> a.listMode && a.bankAccounts.size() == 1);

        ServerState.Account linked = TestMyApp.server.state().accountsOf(u).get(0);
        // The typed 0799123456 is stored without its leading 0.
        assertEquals("799123456", linked.accountNo);
        assertEquals("55", linked.agentCode);
        assertEquals(4, linked.accountType);
        assertEquals(text(R.string.bankaccountsettings), a.titleView.getText().toString());
        shown(a, BankAccountPageFragment.class);
        // The account page shows the number in groups of three, with dashes between them.
        assertEquals("799-123-456", ((TextView) onPage(a, R.id.tvAccountNum)).getText().toString());
    }

    @Test
    public void cardAccountNeedsAllFieldsAndAnExpiryDateThenIsLinked() throws Exception {
        ServerState.User u = signIn("0701100012");
        LinkMerchantAccountActivity a = open();
        idleUntil(() -> !a.listMode);
        pick(a.bankSpinner, "Azizi Bank");
        AddBankAccountFragment form = shown(a, AddBankAccountFragment.class);
        ((EditText) form.getView().findViewById(R.id.etAccountNum)).setText("12345");
        form.getView().findViewById(R.id.btnAddAccount).performClick();
        // A five-digit account number is refused, while the twelve-digit number below is accepted.
        assertEquals(text(R.string.enter_valid_account_number), ShadowToast.getTextOfLatestToast());

        ((EditText) form.getView().findViewById(R.id.etAccountNum)).setText("123456789012");
        ((EditText) form.getView().findViewById(R.id.etHolderName)).setText("Ahmad Shah");
        ((EditText) form.getView().findViewById(R.id.etMerchantID)).setText("M-77");
        ((EditText) form.getView().findViewById(R.id.etcvv2)).setText("321");
        form.getView().findViewById(R.id.etExpDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 1 is February; the field then shows 02 / 2031.
        picker.updateDate(2031, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02 / 2031", ((EditText) form.getView().findViewById(R.id.etExpDate)).getText().toString());

        form.getView().findViewById(R.id.btnAddAccount).performClick();
        idleUntil(() -> a.listMode && a.bankAccounts.size() == 1);
        ServerState.Account linked = TestMyApp.server.state().accountsOf(u).get(0);
        assertEquals("123456789012", linked.accountNo);
        assertEquals("Ahmad Shah", linked.holderName);
        assertEquals(26, linked.bankId);
        // The expiry is stored as the last two digits of the year followed by the month: 2031 and
        // 02 give 3102.
        assertEquals(3102, linked.expiryDate);
        // The page fragments are created after the reply arrives, so the wait holds until the
        // first one has its expiry view.
        idleUntil(() -> !a.pageFragments.isEmpty() && a.pageFragments.get(0).expiryDateView != null);
        assertEquals("02 / 2031", a.pageFragments.get(0).expiryDateView.getText().toString());

        // The same number again is refused by the server, with one message.
        ShadowToast.reset();
        // The same account JSON is sent again straight to onJsonResult, as if it were added a
        // second time, and the server must refuse the duplicate number.
        a.onJsonResult(form.buildAccountJson("123456789012", "Ahmad Shah", "M-77", "321", 26, 27, 27));
        idleUntil(() -> !a.waitingForAddAccount);
        assertTrue(ShadowToast.showedToast(text(R.string.number_exist)));
        // Exactly one toast must appear, so the refusal is not reported twice.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, TestMyApp.server.state().accountsOf(u).size());
    }

    @Test
    public void merchantMakesTheSecondAccountDefaultThenDeletesTheFirst() throws Exception {
        ServerState.User u = signIn("0701100013");
        ServerState.Account first = link(u, "700000013", 30);
        ServerState.Account second = link(u, "222233334444", 26);
        LinkMerchantAccountActivity a = open();
        BankAccountPageFragment page = shown(a, BankAccountPageFragment.class);
        // The first account linked is shown first and is already the default, so asking to make it
        // default gives only a toast.
        assertEquals("700000013", digits(R.id.tvAccountNum, a));
        page.getView().findViewById(R.id.btnChangeDA).performClick();
        assertEquals(text(R.string.already_default), ShadowToast.getTextOfLatestToast());

        // The deposit of 250 is made on the server, so the refreshed balance must come from the
        // server's reply.
        TestMyApp.server.deposit("0701100013", 250);
        app.merchant.ui.LinkMerchantBankCardFragment card = a.pageFragments.get(0);
        card.getView().findViewById(R.id.ivRefreshBalance).performClick();
        assertEquals(MPaisaPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The PIN result is given straight to the card fragment instead of going through
        // MPaisaPasswordActivity. The balance shown must then begin with 250.0.
        card.onActivityResult(13366, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("pin", "1234"));
        idleUntil(() -> ((TextView) card.getView().findViewById(R.id.tvBalance)).getText().toString().startsWith("250.0"));

        a.viewPager.setCurrentItem(1);
        // After the page changes, the wait holds until the shown page has been bound to the second
        // account.
        idleUntil(() -> digits(R.id.tvAccountNum, a).equals("222233334444"));
        onPage(a, R.id.btnChangeDA).performClick();
        idleUntil(() -> ((CheckBox) onPage(a, R.id.cbDefaultAccount)).isChecked());
        // Making the second account default also clears the default flag on the first.
        assertEquals(1, second.defaultAccount);
        assertEquals(0, first.defaultAccount);

        a.viewPager.setCurrentItem(0);
        idleUntil(() -> digits(R.id.tvAccountNum, a).equals("700000013"));
        onPage(a, R.id.btnDeleteAccount).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting an account needs the confirmation dialog; the list is reloaded afterward, so
        // the wait also requires the loading flag to be false again.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> a.bankAccounts.size() == 1 && !a.isLoadingAccounts);
        assertEquals(1, TestMyApp.server.state().accountsOf(u).size());
        assertEquals("222233334444", a.bankAccounts.get(0).getAccountNumber());
    }

    @Test
    public void wrongPinOnTheWalletCardIsToldAndTheDollarCardShowsItsBankAndBalance() throws Exception {
        ServerState.User u = signIn("0701100014");
        // The wallet account's PIN is 1234, so entering 9999 on refresh must be refused.
        link(u, "700000014", 30).pin = "1234";
        ServerState.Account card = link(u, "5555666677778888", 26);
        card.currencyId = 28;
        // The currency name comes from the reference table the server uses, so the shown balance
        // and this name match.
        card.currencyName = TestMyApp.server.reference().nameOf("currencies", 28);
        card.balance = 80;
        LinkMerchantAccountActivity a = open();
        shown(a, BankAccountPageFragment.class);
        a.pageFragments.get(0).getView().findViewById(R.id.ivRefreshBalance).performClick();
        SignedInMerchant.enterPin(a, "9999");
        idleUntil(() -> "Wrong PIN".equals(ShadowToast.getTextOfLatestToast()));

        a.viewPager.setCurrentItem(1);
        idleUntil(() -> digits(R.id.tvAccountNum, a).equals("5555666677778888"));
        assertEquals("Azizi Bank", ((TextView) onPage(a, R.id.tvBankName)).getText().toString());
        View cardView = a.pageFragments.get(1).getView();
        // 5555666677778888 is shown as 555X-XXXX-XXXX-XX88: the first three digits and the last
        // two stay, and the rest become X in groups of four.
        assertEquals("555X-XXXX-XXXX-XX88", ((TextView) cardView.findViewById(R.id.tvAccountNum)).getText().toString());
        // The card's balance of 80 is shown with one decimal place and the name of its currency.
        assertEquals("80.0 USD", ((TextView) cardView.findViewById(R.id.tvBalance)).getText().toString());
    }
}
