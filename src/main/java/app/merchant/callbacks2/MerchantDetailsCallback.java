package app.merchant.callbacks2;

/** The business-information step hands its fields to the merchant application screen. */
public interface MerchantDetailsCallback {
    void onMerchantDetails(String ophone, String lati, String longi, String owner,
                           int workProvince, String workDistrict, String aliashname,
                           int storetype, int status, int category, String level,
                           int businesspurpose, String mph, String email, int score);
}
