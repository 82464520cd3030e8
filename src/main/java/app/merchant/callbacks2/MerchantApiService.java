package app.merchant.callbacks2;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The Retrofit calls of the app (built by app.network.ApiClient on ApiUrls.apiV2BaseUrl). Each
 * carries the session token and the RSA-wrapped AES key in the same headers as
 * app.json.RequestFactory ("token", "key", "lang"); the multipart uploads send the encrypted
 * {"data": ...} text part in the part map next to one file part. Replies are plain JSON strings.
 */
public interface MerchantApiService {

    /** The merchant application: body {"data": ENC{...}} as JSON. */
    @POST("auth/applyMerchant")
    Call<String> applyMerchant(@Header("lang") String lang, @Header("token") String token,
                               @Header("key") String rsaKey, @Body RequestBody body);

    /** An image of the applicant (profile or national id), part "image". */
    @Multipart
    @POST("auth/uploadImage")
    Call<String> uploadImage(@Header("token") String token, @Header("key") String rsaKey,
                             @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    /** A merchant document as an image file. */
    @Multipart
    @POST("auth/uploadImageFile")
    Call<String> uploadImageFile(@Header("token") String token, @Header("key") String rsaKey,
                                 @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    /** A merchant document as a PDF file. */
    @Multipart
    @POST("auth/uploadPdf")
    Call<String> uploadPdf(@Header("token") String token, @Header("key") String rsaKey,
                           @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    /** The user's profile picture, part "profileImage". */
    @Multipart
    @POST("profile/updateProfileImage")
    Call<String> updateProfileImage(@Header("token") String token, @Header("key") String rsaKey,
                                    @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    /** A new category with its image. */
    @Multipart
    @POST("categoryItems/uploadCategoryImage")
    Call<String> uploadCategoryImage(@Header("token") String token, @Header("key") String rsaKey,
                                     @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    /** An edited category with a new image. */
    @Multipart
    @POST("categoryItems/uploadCategoryImageForUpdate")
    Call<String> uploadCategoryImageForUpdate(@Header("token") String token, @Header("key") String rsaKey,
                                              @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    /** A new category item with its image. */
    @Multipart
    @POST("categoryItems/addItemWithImage")
    Call<String> addItemWithImage(@Header("token") String token, @Header("key") String rsaKey,
                                  @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    /** An edited category item with a new image. */
    @Multipart
    @POST("categoryItems/updateItemWithImage")
    Call<String> updateItemWithImage(@Header("token") String token, @Header("key") String rsaKey,
                                     @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);
}
