/*
 * Holds the server addresses the merchant app calls as string fields, all derived from hosts read
 * once from system properties when the class initializes. Fields initialize top to bottom: the
 * host fields feed the path prefixes, the prefixes feed the endpoint constants, and several
 * upper-case names copy an endpoint already built. The endpoint fields are final, but they are
 * built from non-final fields, so they are not compile-time constants; callers read them at run
 * time instead of inlining them. ApiClient takes only apiV2BaseUrl from here, as its Retrofit
 * base.
 */
package app.network;

public class ApiUrls {

    /**
     * The server every URL below goes to. The system property merchant.api.host points the app at
     * another server (a stand-in on this machine, say http://127.0.0.1:8080); the default is the
     * real one.
     */
    public static String host = System.getProperty("merchant.api.host", "https://payments.example");
    /**
     * The other hosts the code writes out, set the same way: merchant.qr.host for the merchant QR
     * images, merchant.apitest.host for the API test screen's address; the defaults are the hosts
     * as written.
     */
    public static String qrHost = System.getProperty("merchant.qr.host", "https://merchant.example");
    /**
     * Each System.getProperty call here runs once, when ApiUrls is first loaded, so a property set
     * after that has no effect on any field below; set it before the first use of the class.
     */
    public static String apiTestHost = System.getProperty("merchant.apitest.host", "http://203.0.113.12");

    // common part for the path of api requests
    public static String apiBaseUrl = host + "/merchant/api_v2/";
    /**
     * Each prefix adds one segment and a trailing slash to apiBaseUrl, so endpoint names are
     * appended directly: authBaseUrl plus signup gives the host followed by
     * /merchant/api_v2/auth/signup. These prefixes are not final, but reassigning one later
     * changes none of the constants already built from it.
     */
    public static String authBaseUrl = apiBaseUrl + "auth/";
    public static String staticDataBaseUrl = apiBaseUrl + "staticData/";
    public static String profileBaseUrl = apiBaseUrl + "profile/";
    public static String accountsBaseUrl = apiBaseUrl + "accounts/";
    public static String categoryItemsBaseUrl = apiBaseUrl + "categoryItems/";
    public static String transactionBaseUrl = apiBaseUrl + "transaction/";
    public static String mainBaseUrl = apiBaseUrl + "main/";
    // version 2
    public static String apiV2BaseUrl = host + "/merchant/api_v2/";
    /**
     * The Mapi path sits beside api_v2 under /merchant/, so the three endpoints built from it
     * below do not share the api_v2 prefix.
     */
    public static String mapiBaseUrl = host + "/merchant/Mapi/";
    public static String uploadsBaseUrl = host + "/app/uploads/";
    /**
     * IMAGE_BASE_URL takes the value uploadsBaseUrl has at initialization; it is a separate
     * non-final field, so a later assignment to either leaves the other unchanged.
     */
    public static String IMAGE_BASE_URL = uploadsBaseUrl;
    /**
     * The merchant uploads path nests under the general uploads path and adds a merchant/ segment.
     */
    public static String merchantUploadsBaseUrl = host + "/app/uploads/merchant/";

    public static final String azbVoidUrl = mapiBaseUrl + "azbVoid";
    public static final String azbReversalUrl = mapiBaseUrl + "azbReversal";
    public static final String agentCashOutUrl = mapiBaseUrl + "agentCashOut";

    /*************************    AUTHENTICATION   ***************************/
    public static final String signUpUrl = authBaseUrl + "signup";
    /**
     * Authentication endpoints append a name to authBaseUrl, and that name goes into the path
     * exactly as written, including case, as in signIn next to signup.
     */
    public static final String signInUrl = authBaseUrl + "signIn";
    public static final String forgotPasswordUrl = authBaseUrl + "forgotPassword";
    public static final String checkPasswordUrl = authBaseUrl + "checkPassword";
    public static final String changeEmailUrl = authBaseUrl + "changeEmail";
    public static final String changeSecurityQuUrl = authBaseUrl + "changeSecurityQu";
    public static final String deActivateAccountUrl = authBaseUrl + "deActivitAcc";
    public static final String checkPhoneNoUrl = authBaseUrl + "checkPhoneNo";
    public static final String checkProfileUrl = authBaseUrl + "checkProfile";
    /**
     * CHECK_PROFILE_URL and the other upper-case names in this class copy an endpoint that is
     * already defined, so both names give the identical string.
     */
    public static final String CHECK_PROFILE_URL = checkProfileUrl;
    public static final String emailByPhoneUrl = authBaseUrl + "emailByPhone";
    public static final String checkSecurityQForgotUrl = authBaseUrl + "checkSecurityQforgot";
    public static final String passwordResetByEmailUrl = authBaseUrl + "passwordResetByEmail";

    /*************************    STATIC DATA   ***************************/
    public static final String getSecurityQuestionsUrl = staticDataBaseUrl + "getSecurityQuestions";
    /**
     * SECURITY_QUESTIONS gives the same string as getSecurityQuestionsUrl; the other static-data
     * endpoints also append their names to staticDataBaseUrl.
     */
    public static final String SECURITY_QUESTIONS = getSecurityQuestionsUrl;
    public static final String getProvinceUrl = staticDataBaseUrl + "getProvince";
    public static final String getDistrictUrl = staticDataBaseUrl + "getDistrict";
    public static final String getVillageUrl = staticDataBaseUrl + "getVillage";
    public static final String storeTypeUrl = staticDataBaseUrl + "storeType";
    public static final String getStaticDataUrl = staticDataBaseUrl + "getStaticData";
    public static final String getBankCurrenciesUrl = staticDataBaseUrl + "getBankCurrencies";
    public static final String applicationTypeUrl = staticDataBaseUrl + "applicationType";

    /*************************    PROFILE  ***************************/
    public static final String getUserInfoUrl = profileBaseUrl + "getUserInfo";
    /**
     * Profile endpoints append their names to profileBaseUrl, giving paths of the form
     * /merchant/api_v2/profile/ followed by the name.
     */
    public static final String updateProfileUrl = profileBaseUrl + "updateProfile";
    public static final String getMerchantProfileUrl = profileBaseUrl + "getMerchantProfile";
    public static final String getMessagesUrl = profileBaseUrl + "getMessages";
    public static final String getNotificationsUrl = profileBaseUrl + "getNotifications";
    public static final String changeNotifStatusUrl = profileBaseUrl + "changeNotifStatus";
    public static final String changeNotifReadUrl = profileBaseUrl + "changeNotifRead";
    public static final String clientChatUrl = profileBaseUrl + "clientChat";
    public static final String getChatHistoryUrl = profileBaseUrl + "getChatHistory";
    public static final String messageSeenUrl = getChatHistoryUrl;
    public static final String changeMsgStatusUrl = profileBaseUrl + "changeMsgStatus";
    public static final String getPrefUrl = profileBaseUrl + "getPref";
    public static final String changePrefUrl = profileBaseUrl + "changePref";
    public static final String msgNotCountUrl = profileBaseUrl + "msgNotCount";
    public static final String merchantActivityUrl = profileBaseUrl + "merchantActivity";
    public static final String MERCHANT_ACTIVITY_URL = merchantActivityUrl;
    public static final String getCommissionUrl = profileBaseUrl + "getCommission";

    /**
     * These three are listed after the profile group but are built from authBaseUrl, so their
     * paths fall under auth/ and not profile/.
     */
    public static final String updateFcmTokenUrl = authBaseUrl + "updateFCMToken";
    public static final String UPDATE_FCM_TOKEN_URL = updateFcmTokenUrl;
    public static final String checkDuplicatePhoneUrl = authBaseUrl + "checkDuplicatePhone";
    public static final String uploadMerchantFilesUrl = authBaseUrl + "uploadMerchantFiles";

    /*************************    MAIN  ***************************/
    public static final String getAboutUsUrl = mainBaseUrl + "getAboutUs";
    /**
     * Main-section endpoints append their names to mainBaseUrl.
     */
    public static final String getTermsCondsUrl = mainBaseUrl + "getTermsConds";
    public static final String getPrivacyPolicyUrl = mainBaseUrl + "getPrivcyPolicy";
    public static final String tutorialUrl = mainBaseUrl + "tutorial";
    public static final String faqUrl = mainBaseUrl + "faq";
    public static final String getReportTypeUrl = mainBaseUrl + "getReportType";
    public static final String sendReportUrl = mainBaseUrl + "sendReport";
    public static final String miniReportUrl = mainBaseUrl + "miniReport";

    /*************************    AUTH   ***************************/
    public static final String changeSecurityQuestionUrl = authBaseUrl + "changeSecurityQu";

    /*************************    CATEGORY ITEMS   ***************************/
    public static final String addCategoryUrl = categoryItemsBaseUrl + "addCategory";
    /**
     * Category and item endpoints share categoryItemsBaseUrl; addItemUrl and updateItemUrl are
     * other names for the add and edit category-item endpoints.
     */
    public static final String getCategoryUrl = categoryItemsBaseUrl + "getCategory";
    public static final String editCategoryUrl = categoryItemsBaseUrl + "editCategory";
    public static final String deleteCategoryUrl = categoryItemsBaseUrl + "deleteCategory";
    public static final String addCategoryItemUrl = categoryItemsBaseUrl + "addCategoryItem";
    public static final String addItemUrl = addCategoryItemUrl;
    public static final String getCategoryItemsUrl = categoryItemsBaseUrl + "getCategoryItems";
    public static final String editCategoryItemUrl = categoryItemsBaseUrl + "editCategoryItem";
    public static final String updateItemUrl = editCategoryItemUrl;
    public static final String deleteCategoryItemUrl = categoryItemsBaseUrl + "deleteCategoryItem";
    public static final String saleTranItemsUrl = categoryItemsBaseUrl + "saleTranItems";

    /*************************    ACCOUNTS   ***************************/
    public static final String addMerchantAccUrl = accountsBaseUrl + "addMerchantAcc";
    /**
     * Account endpoints use accountsBaseUrl, and the upper-case block after them gives other names
     * for the same strings, so a caller reaches the same path by either name; ALL_BANKS is the
     * only one that points into the static-data group.
     */
    public static final String addMPaisaAccountUrl = accountsBaseUrl + "addMPaisaAccount";
    public static final String addBankAccountUrl = accountsBaseUrl + "addBankAccount";
    public static final String displayBankUrl = accountsBaseUrl + "displayBank";
    public static final String deleteAccountUrl = accountsBaseUrl + "deleteAccount";
    public static final String balanceInqueryUrl = accountsBaseUrl + "balanceInquery";
    public static final String changeAccountUrl = accountsBaseUrl + "changeAccount";
    public static final String BANK_ACCOUNTS = displayBankUrl;
    public static final String ALL_BANKS = getBankCurrenciesUrl;
    public static final String ADD_BANK_ACCOUNT = addBankAccountUrl;
    public static final String ADD_MPAISA_ACCOUNT = addMPaisaAccountUrl;
    public static final String SET_DEFAULT_ACCOUNT = changeAccountUrl;
    public static final String DELETE_BANK_ACCOUNT = deleteAccountUrl;

    /*************************     TRANSACTION    ***************************/
    public static final String validateCheckoutUrl = transactionBaseUrl + "validateCheckout";
    public static final String bankTransFeeUrl = transactionBaseUrl + "bankTransFee";
    /**
     * getReceivableAmountUrl carries the same string as bankTransFeeUrl, and zmkZpkUrl below
     * carries the same string as getZmkZpkUrl.
     */
    public static final String getReceivableAmountUrl = bankTransFeeUrl;
    public static final String cancelTransactionUrl = transactionBaseUrl + "cancelTransaction";
    public static final String getZmkZpkUrl = transactionBaseUrl + "getZmkZpk";
    public static final String zmkZpkUrl = getZmkZpkUrl;
    /**
     * azbVoidTransactionUrl is built under transaction/ in api_v2, while azbVoidUrl is built under
     * the Mapi path, so the two name different addresses.
     */
    public static final String azbVoidTransactionUrl = transactionBaseUrl + "azbVoid";
    public static final String azbSalesTestUrl = transactionBaseUrl + "azbSalesTest";
    public static final String getReceiptsUrl = transactionBaseUrl + "getReceipts";
    public static final String cashInByMerchantUrl = transactionBaseUrl + "cashInByMerchant";
    public static final String passCodeCashoutUrl = transactionBaseUrl + "passCodeCashout";
    public static final String merchantToMerchantUrl = transactionBaseUrl + "merchantToMerchant";
    public static final String otpCashoutUrl = transactionBaseUrl + "otpCashout";
    public static final String otpConfirmCashoutUrl = transactionBaseUrl + "otpConfirmCashout";
    public static final String getBillDetailsUrl = transactionBaseUrl + "getBillDetails";
    public static final String cancelBillPaymentUrl = transactionBaseUrl + "cancelBillPayment";
    public static final String billPaymentUrl = transactionBaseUrl + "billPayment";

    // endpoint of api for bill
    public static final String getBillsUrl = apiBaseUrl + "billPayment/getBills";
    /**
     * Bill endpoints join apiBaseUrl and a literal billPayment/ segment, with no prefix field of
     * their own, so they differ from transactionBaseUrl's billPayment endpoint.
     */
    public static final String addBillUrl = apiBaseUrl + "billPayment/addBill";
    // endpoint of api for bill payment
    public static final String getBillUrl = apiBaseUrl + "billPayment/getBill";
    public static final String payBillUrl = apiBaseUrl + "billPayment/payBill";
    public static final String removeBillUrl = apiBaseUrl + "billPayment/removeBill";
    /**
     * Each of these three upper-case names copies one of the billPayment endpoints defined above
     * it.
     */
    public static final String BILL_LIST_URL = getBillsUrl;
    public static final String ADD_BILL_URL = addBillUrl;
    public static final String PROCESS_BILL_URL = removeBillUrl;

    // endpoint of api for AirTime
    public static final String buyAirTimeUrl = apiBaseUrl + "topUp/buyAirTime";
    

    /************************* BILL PAYMENT ***************************/
    public static final String tagBillOrganizationUrl = apiBaseUrl + "billPayment/tagBillOrganization";
    /**
     * These follow the same pattern, apiBaseUrl plus the literal billPayment/ segment.
     */
    public static final String tagBillAccountsUrl = apiBaseUrl + "billPayment/tagBillAccounts";
    public static final String tagBillPaymentUrl = apiBaseUrl + "billPayment/tagBillPayment";
    public static final String oqaabSearchCustomerUrl = apiBaseUrl + "billPayment/oqaabSearchCustomer";
    public static final String oqaabSubscribeUrl = apiBaseUrl + "billPayment/oqaabSubscribe";
    /**
     * Writing transaction/ after apiBaseUrl gives the same string as transactionBaseUrl plus
     * posPay, and swipeCardPaymentUrl and directPaymentUrl copy it, so all three reach one
     * endpoint.
     */
    public static final String posPayUrl = apiBaseUrl + "transaction/posPay";
    public static final String swipeCardPaymentUrl = posPayUrl;
    public static final String directPaymentUrl = posPayUrl;
}
