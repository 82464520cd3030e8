/*
 * Builds a Retrofit client with 60-second connect and read timeouts and a scalars converter, then
 * creates the MerchantApiService proxy from it.
 */
package app.network;

import app.merchant.callbacks2.MerchantApiService;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * Each call builds a fresh OkHttpClient and Retrofit instance, and nothing is kept between
     * calls.
     */
    public static MerchantApiService createApiService(){
        Retrofit retrofit = createHttpClient();
        return retrofit.create(MerchantApiService.class);
    }

    public static Retrofit createHttpClient (){
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .build();

        // Retrofit needs a base URL that ends in a slash, and apiV2BaseUrl ends in
        // /merchant/api_v2/, so relative endpoint paths resolve beneath it.
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.apiV2BaseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okClient)
                .build();
    }
}
