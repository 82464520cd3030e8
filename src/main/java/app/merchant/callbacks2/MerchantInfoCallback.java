package app.merchant.callbacks2;

/** The personal-information step hands its fields to the merchant application screen. */
public interface MerchantInfoCallback {
    void onMerchantInfo(String onationalIdphm, String npathername, String nper,
                        String nphone, String nmail, int nprovince, String ndistrict,
                        String narea, int onprovince, String ondistrict, String onarea);
}
