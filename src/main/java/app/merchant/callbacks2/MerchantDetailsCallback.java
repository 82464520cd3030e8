package app.merchant.callbacks2;

/** The business-information step hands its fields to the merchant application screen. */
public interface MerchantDetailsCallback {
    void onMerchantDetails(String tin, String storeName, String storeNameDari, String businessPhone,
                           int workProvince, String workDistrict, String address,
                           int storeTypeId, int ownershipId, int licenceTypeId, String otherStoreType,
                           int appTypeId, String longitude, String latitude, int paysElectricityBill);
}
