/*
 * Stores the signed-in user's session, merchant account settings and UI choices in one private
 * SharedPreferences file, with a typed getter or setter per key. getInstance keeps one shared
 * object whose single Editor is reused by every setter. Each setter calls commit, which writes
 * synchronously, so the value is on disk when the call returns. clearUserSession is the logout
 * path: it removes the user, session and merchant keys it lists and resets the login, first-time
 * and PIN-intro flags. Keys it does not list, such as language, FCM token, layout choice, basket
 * id and first and last names, survive.
 */
package app.common;

import af.hesab.app.merchant.application.MyApp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * commit blocks the calling thread on disk I/O, so a setter called from the main thread waits for
 * the write.
 */
@SuppressLint("ApplySharedPref")
public class AuthPrefs {

    /**
     * Set by the first getInstance call and never reset.
     */
    public static AuthPrefs instance;

    /**
     * These strings are the names on disk; renaming one loses any value already stored under the
     * old name.
     */
    private static final String PREF__IS_LOGGED_IN = "IS_LOGGED_IN";
    private static final String PREF__IS_FIRST_TIME = "IS_FIRST_TIME";
    private static final String PREF__IS_PIN_INTRO = "IS_PIN_INTRO";
    private static final String PREF__HESAB_LANGUAGE = "HESAB_LANGUAGE";
    private static final String PREF__IS_LANGUAGE_DIALOG_SHOWN = "IS_LANGUAGE_DIALOG_SHOWN";
    private static final String PREF__HESAB_USER_ID = "HESAB_USER_ID";
    private static final String PREF__HESAB_USER_FULLNAME = "HESAB_USER_FULLNAME";
    private static final String PREF__HESAB_USER_FIRST_NAME = "HESAB_USER_FIRST_NAME";
    private static final String PREF__HESAB_USER_LAST_NAME = "HESAB_USER_LAST_NAME";

    private static final String PREF__HESAB_USER_IMAGE = "HESAB_USER_IMAGE";
    private static final String PREF__HESAB_USER_PHONE = "HESAB_USER_PHONE";
    private static final String PREF__SESSION_TOKEN_HESAB = "SESSION_TOKEN_HESAB";
    private static final String PREF__SESSION_KEY_HESAB = "SESSION_KEY_HESAB";
    private static final String PREF__HESAB_MERCHANT_NEW_KEY_RSA = "HESAB_MERCHANT_NEW_KEY_RSA";
    private static final String PREF__HESAB_MERCHANT_NEW_KEY_AES = "HESAB_MERCHANT_NEW_KEY_AES";
    private static final String PREF__HESAB_MERCHANT_ID = "HESAB_MERCHANT_ID";
    private static final String PREF__HESAB_MERCHANT_ACCOUNT_LINKED = "HESAB_MERCHANT_ACCOUNT_LINKED";
    private static final String PREF__HESAB_MERCHANT_ACTIVE = "HESAB_MERCHANT_ACTIVE";
    private static final String PREF__HESAB_MERCHANT_SIGNUP_PROCESS = "HESAB_MERCHANT_SIGNUP_PROCESS";
    private static final String PREF__HESAB_MERCHANT_USER_BALANCE_DEF = "HESAB_MERCHANT_USER_BALANCE_DEF";
    private static final String PREF__HESAB_MERCHANT_USER_DEF_ACC = "HESAB_MERCHANT_USER_DEF_ACC";
    private static final String PREF__HESAB_MERCHANT_USER_ACCOUNT_ID="HESAB_MERCHANT_USER_ACCOUNT_ID";
    private static final String PREF__HESAB_MERCHANT_BASKET_ID="BASKET_ID";
    private static final String PREF__HESAB_MERCHANT_USER_ACCOUNT_TYPE_DEF = "HESAB_MERCHANT_USER_ACCOUNT_TYPE_DEF";
    private static final String PREF__HESAB_MERCHANT_USER_DEFAULT_NUM = "HESAB_MERCHANT_USER_DEFAULT_NUM";
    private static final String PREF__HESAB_MERCHANT_BANK_ID = "HESAB_MERCHANT_BANK_ID";
    private static final String PREF__HESAB_MERCHANT_VERIFIED_STATE = "HESAB_MERCHANT_VERIFIED_STATE";
    private static final String PREF__HESAB_MERCHANT_USER_BALANCE = "balanceUser";
    private static final String PREF__IS_CONNECTED="IS_CONNECTED";

    private static final String PREF__QR_MERCHANT="QR_MERCHANT";

    private static final String PREF__FCM_TOKEN="MERCHANT_FCM_TOKEN";

    private static final String PREF__CHANGE_IN_BANK_ACCOUNTS="CHANGE_IN_BANK_ACCOUNTS";
    private static final String PREF__CHANGE_IN_BANK_ACCOUNTS_SEND_MONEY="CHANGE_IN_BANK_ACCOUNTS_SEND_MONEY";
    private static final String PREF__CHANGE_IN_BANK_ACCOUNTS_BUY_AIR_TIME="CHANGE_IN_BANK_ACCOUNTS_BUY_AIR_TIME";
    private static final String PREF__CHANGE_IN_BANK_ACCOUNTS_BUY_BILL_PAYMENT="CHANGE_IN_BANK_ACCOUNTS_BUY_BILL_PAYMENT";

    private static final String PREF__BADGE_COUNT="BADGE_COUNT";

    private static final String PREF__CATEGORY_LAYOUT="CATEGORY_LAYOUT";


    public SharedPreferences prefs;
    /**
     * One Editor shared by all setters. Edits accumulate on it until a commit, so a put made in
     * one method is written by the next commit from any method.
     */
    public SharedPreferences.Editor editor;
    /**
     * 0 is Context.MODE_PRIVATE, so the file is private to this app. prefsName fixes the file
     * name, and changing it starts with an empty store.
     */
    public int mode = 0;
    public String prefsName = "HESAB_LGN_AUTH";

    public MyApp app;

    /**
     * Calling this directly gives a separate object with its own Editor over the same file.
     */
    public AuthPrefs(Context context) {

        app = MyApp.getAppInstance();

        prefs = context.getSharedPreferences(prefsName, mode);
        editor = prefs.edit();
    }

    public static AuthPrefs getInstance(Context context){
        // Created on first use with the first caller's context; every later call returns that
        // object, whatever context it is given.
        if(instance == null){
            instance = new AuthPrefs(context);
        }
        return instance;
    }


    public boolean isLoggedIn(){
        return prefs.getBoolean(PREF__IS_LOGGED_IN, false);
    }
    public void setLoggedIn(boolean isLoggedIn){
        editor.putBoolean(PREF__IS_LOGGED_IN, isLoggedIn);
        editor.commit();
    }
    public boolean isFirstTime() {
        // Defaults to true, so a fresh install, or a store after clearUserSession, reads as first
        // time.
        return prefs.getBoolean(PREF__IS_FIRST_TIME, true);
    }
    public void setFirstTime(boolean isFirstTime){
        editor.putBoolean(PREF__IS_FIRST_TIME, isFirstTime);
        editor.commit();
    }

    /**
     * All removals are staged on the shared editor and written together by the one commit at the
     * end.
     */
    public void clearUserSession(){
        editor.remove(PREF__HESAB_USER_ID);
        editor.remove(PREF__HESAB_USER_FULLNAME);
        editor.remove(PREF__HESAB_USER_PHONE);
        editor.remove(PREF__SESSION_TOKEN_HESAB);
        editor.remove(PREF__HESAB_MERCHANT_ACCOUNT_LINKED);
        editor.remove(PREF__HESAB_MERCHANT_ACTIVE);
        editor.remove(PREF__HESAB_MERCHANT_ID);
        editor.remove(PREF__SESSION_KEY_HESAB);
        editor.remove(PREF__HESAB_MERCHANT_NEW_KEY_RSA);
        editor.remove(PREF__HESAB_MERCHANT_SIGNUP_PROCESS);
        editor.remove(PREF__HESAB_MERCHANT_USER_BALANCE_DEF);
        editor.remove(PREF__HESAB_MERCHANT_USER_ACCOUNT_ID);
        editor.remove(PREF__HESAB_MERCHANT_USER_DEFAULT_NUM);
        editor.remove(PREF__HESAB_MERCHANT_USER_ACCOUNT_TYPE_DEF);
        editor.remove(PREF__HESAB_MERCHANT_USER_DEF_ACC);
        editor.remove(PREF__HESAB_MERCHANT_USER_BALANCE);
        // The stored path is read before its key is touched. The key is removed only when
        // deleteFileAtPath reports success, so after a failed deletion the path stays stored.
        if (MyApp.deleteFileAtPath(getUserImage())){
            editor.remove(PREF__HESAB_USER_IMAGE);
        }

        // Removing these brings back their getter defaults: logged in is false and first time is
        // true.
        editor.remove(PREF__IS_LOGGED_IN);
        editor.remove(PREF__IS_FIRST_TIME);
        editor.remove(PREF__IS_PIN_INTRO);

        editor.commit();
    }

    /**
     * The AES key is not among the keys clearUserSession removes; this method is what clears it
     * here.
     */
    public void clearNewAesKey(){
        editor.remove(PREF__HESAB_MERCHANT_NEW_KEY_AES);
        editor.commit();
    }


    public String getBalanceUser(){
        // Stored as text. "0.0" appears when no balance was saved or after clearUserSession
        // removed it.
        return prefs.getString(PREF__HESAB_MERCHANT_USER_BALANCE, "0.0");
    }
    public void setBadgeCount(int badgeCount) {
        editor.putInt(PREF__BADGE_COUNT,badgeCount);
        editor.commit();

    }
    /**
     * Writes only id, full name and phone; first and last name keep whatever saveUserDetails last
     * stored.
     */
    public void saveUser(int id, String fullName, String phone) {
        editor.putInt(PREF__HESAB_USER_ID,id);
        editor.putString(PREF__HESAB_USER_FULLNAME,fullName);
        editor.putString(PREF__HESAB_USER_PHONE,phone);
        editor.commit();
    }

    /**
     * Also stores first and last names, which clearUserSession does not remove, so they remain
     * after logout.
     */
    public void saveUserDetails(int id, String fullName, String phone, String firstName, String lastName) {
        editor.putInt(PREF__HESAB_USER_ID,id);
        editor.putString(PREF__HESAB_USER_FULLNAME,fullName);
        editor.putString(PREF__HESAB_USER_FIRST_NAME,firstName);
        editor.putString(PREF__HESAB_USER_LAST_NAME,lastName);
        editor.putString(PREF__HESAB_USER_PHONE,phone);
        editor.commit();
    }

    public int getUserId(){
        // 0 when no user has been saved.
        return prefs.getInt(PREF__HESAB_USER_ID, 0);
    }
    public void setBasketId(long basketId){
        editor.putLong(PREF__HESAB_MERCHANT_BASKET_ID, basketId);
        editor.commit();
    }
    public void setBalanceUser(String balanceUser){
        editor.putString(PREF__HESAB_MERCHANT_USER_BALANCE, balanceUser);
        editor.commit();
    }

    public void setCategoryLayout(boolean isCategoryLayout){
        editor.putBoolean(PREF__CATEGORY_LAYOUT, isCategoryLayout);
        editor.commit();
    }

    /**
     * 0 when unset. This key is not removed by clearUserSession, so a basket id remains after
     * logout.
     */
    public long getBasketId(){
        return prefs.getLong(PREF__HESAB_MERCHANT_BASKET_ID, 0L);
    }

    public String getUserFullName(){
        // Absent values differ between getters. Full name, image, QR value, account type and
        // default number give null; phone, session token, session key, FCM token and both new keys
        // give "". Callers have to check for the matching case.
        return prefs.getString(PREF__HESAB_USER_FULLNAME, null);
    }
    public String getUserImage(){
        return prefs.getString(PREF__HESAB_USER_IMAGE, null);
    }
    public String getUserPhone(){
        return prefs.getString(PREF__HESAB_USER_PHONE, "");
    }
    public String getSessionToken(){
        return prefs.getString(PREF__SESSION_TOKEN_HESAB, "");
    }

    public void setMerchantSignupProcess(int step){
        editor.putInt(PREF__HESAB_MERCHANT_SIGNUP_PROCESS, step);
        editor.commit();
    }
    public int getMerchantSignupProcess(){
        // 0 when no step was saved, including after clearUserSession.
        return prefs.getInt(PREF__HESAB_MERCHANT_SIGNUP_PROCESS, 0);
    }

    public void setFcmToken(String token){
        editor.putString(PREF__FCM_TOKEN,token);
        editor.commit();
    }
    public String getFcmToken(){
        return  prefs.getString(PREF__FCM_TOKEN,"");
    }

    public void setMerchantAccountLinked(boolean isLinked){
        editor.putBoolean(PREF__HESAB_MERCHANT_ACCOUNT_LINKED,isLinked);
        editor.commit();
    }
    public void setMerchantActive(int active){
        editor.putInt(PREF__HESAB_MERCHANT_ACTIVE, active);
        editor.commit();
    }
    public int getMerchantActive(){
        // 0 when unset or after logout.
        return prefs.getInt(PREF__HESAB_MERCHANT_ACTIVE, 0);
    }

    public void setSessionToken(String sessionToken){
        editor.putString(PREF__SESSION_TOKEN_HESAB,sessionToken);
        editor.commit();
    }

    public void setUserImage(String image){
        editor.putString(PREF__HESAB_USER_IMAGE,image);
        editor.commit();
    }

    public void setSessionKey(String sessionKey){
        editor.putString(PREF__SESSION_KEY_HESAB,sessionKey);
        editor.commit();
    }
    public String getSessionKey(){
        return prefs.getString(PREF__SESSION_KEY_HESAB, "");
    }

    public void setNewKeyRsa(String newKey){
        editor.putString(PREF__HESAB_MERCHANT_NEW_KEY_RSA,newKey);
        editor.commit();
    }
    public void setNewKeyAes(String newKey){
        editor.putString(PREF__HESAB_MERCHANT_NEW_KEY_AES,newKey);
        editor.commit();
    }

    public void setQrMerchant(String serverGenKey){
        editor.putString(PREF__QR_MERCHANT,serverGenKey);
        editor.commit();
    }

    public String getQrMerchant(){
        return prefs.getString(PREF__QR_MERCHANT,null);
    }

    public String getNewKeyRsa(){
        return prefs.getString(PREF__HESAB_MERCHANT_NEW_KEY_RSA, "");
    }
    public String getNewKeyAes(){
        return prefs.getString(PREF__HESAB_MERCHANT_NEW_KEY_AES, "");
    }

    public void setMerchantUserBalanceDef(String merchantUserBalanceDef){
        editor.putString(PREF__HESAB_MERCHANT_USER_BALANCE_DEF,merchantUserBalanceDef);
        editor.commit();
    }
    public String getMerchantUserBalanceDef(){
        return prefs.getString(PREF__HESAB_MERCHANT_USER_BALANCE_DEF, "0.0");
    }
    public void setMerchantUserAccountId(String id){
        editor.putString(PREF__HESAB_MERCHANT_USER_ACCOUNT_ID,id);
        editor.commit();
    }
    public int getMerchantId(){
        // 0 when unset or after logout.
        return prefs.getInt(PREF__HESAB_MERCHANT_ID,0);
    }
    public void setMerchantId(int id){
        editor.putInt(PREF__HESAB_MERCHANT_ID,id);
        editor.commit();
    }
    /**
     * Bank id and verified state have no getter in this class and are not removed by
     * clearUserSession.
     */
    public void setBankId(String bankId){
        editor.putString(PREF__HESAB_MERCHANT_BANK_ID, bankId);
        editor.commit();
    }

    public void setVerifiedState(int state){
        editor.putInt(PREF__HESAB_MERCHANT_VERIFIED_STATE, state);
        editor.commit();
    }

    public void setMerchantUserDefaultNum(String def){
        editor.putString(PREF__HESAB_MERCHANT_USER_DEFAULT_NUM,def);
        editor.commit();
    }
    public void setMerchantUserAccountTypeDef(String type){
        editor.putString(PREF__HESAB_MERCHANT_USER_ACCOUNT_TYPE_DEF,type);
        editor.commit();
    }

    public String getMerchantUserAccountTypeDef(){
        return prefs.getString(PREF__HESAB_MERCHANT_USER_ACCOUNT_TYPE_DEF, null);
    }
    public String getMerchantUserDefaultNum(){
        return prefs.getString(PREF__HESAB_MERCHANT_USER_DEFAULT_NUM, null);
    }

    public void setMerchantUserDefaultAccount(int userDefaultAccount){
        editor.putInt(PREF__HESAB_MERCHANT_USER_DEF_ACC,userDefaultAccount);
        editor.commit();
    }
    public int getMerchantUserDefaultAccount(){
        return prefs.getInt(PREF__HESAB_MERCHANT_USER_DEF_ACC, 0);
    }

    public void setLanguage(String language){
        editor.putString(PREF__HESAB_LANGUAGE, language);
        editor.commit();
    }
    public String getLanguage(){
        // The default "en" matches the fallback that AppUtils.getLanguageCode returns for unknown
        // values.
        return prefs.getString(PREF__HESAB_LANGUAGE, "en");
    }
    public void setConnected(boolean isConnected){
        editor.putBoolean(PREF__IS_CONNECTED, isConnected);
        editor.commit();
    }
    public boolean isConnected(){
        return prefs.getBoolean(PREF__IS_CONNECTED, false);
    }
    public void setLanguageDialogShown(boolean isLanguageDialogShown){
        editor.putBoolean(PREF__IS_LANGUAGE_DIALOG_SHOWN, isLanguageDialogShown);
        editor.commit();
    }
    public boolean isLanguageDialogShown(){
        return prefs.getBoolean(PREF__IS_LANGUAGE_DIALOG_SHOWN, false);
    }

    /**
     * Sets the general flag and the three per-screen flags to the same value in one commit. Each
     * screen flag can then be cleared on its own, as setBankChangeSendMoney does for send money.
     */
    public void setBankAccountsChanged(boolean isChanged){
        editor.putBoolean(PREF__CHANGE_IN_BANK_ACCOUNTS, isChanged);
        editor.putBoolean(PREF__CHANGE_IN_BANK_ACCOUNTS_SEND_MONEY, isChanged);
        editor.putBoolean(PREF__CHANGE_IN_BANK_ACCOUNTS_BUY_AIR_TIME, isChanged);
        editor.putBoolean(PREF__CHANGE_IN_BANK_ACCOUNTS_BUY_BILL_PAYMENT, isChanged);
        editor.commit();
    }

    public void setBankChangeSendMoney(boolean isChanged){
        editor.putBoolean(PREF__CHANGE_IN_BANK_ACCOUNTS_SEND_MONEY, isChanged);
        editor.commit();
    }

    public boolean isBankChangeSendMoney(){
        // false when never set.
        return prefs.getBoolean(PREF__CHANGE_IN_BANK_ACCOUNTS_SEND_MONEY, false);
    }

    public boolean isCategoryLayout(){
        // Defaults to true, so category layout is on until false is stored.
        return prefs.getBoolean(PREF__CATEGORY_LAYOUT, true);
    }

}
