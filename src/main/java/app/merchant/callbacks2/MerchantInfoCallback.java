package app.merchant.callbacks2;

/** The personal-information step hands its fields to the merchant application screen. */
public interface MerchantInfoCallback {
    void onMerchantInfo(String firstName, String fatherName, String nationalId,
                        String phone, String email, int provinceId, String districtCode,
                        String areaCode, int originProvinceId, String originDistrictCode, String originAreaCode);
}
