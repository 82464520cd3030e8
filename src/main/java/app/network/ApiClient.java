package app.network;

import app.merchant.callbacks2.MerchantApiService;

import j.I;

import java.util.concurrent.TimeUnit;

import m.a.a.k_2;
import m.w;

public class ApiClient {

    public static MerchantApiService createApiService(){
        w retrofit = createHttpClient();
        return retrofit.a(MerchantApiService.class);
    }

    /**
     * Builds a new client on each call. The base URL is apiV2BaseUrl, and both timeouts set here
     * are 60 seconds.
     */
    public static w createHttpClient (){
        I okClient = new I.a_2()
                .b(60L, TimeUnit.SECONDS)
                .a(60L, TimeUnit.SECONDS)
                .a();

        return new w.a_2()
                .a(ApiUrls.apiV2BaseUrl)
                .a(k_2.a())
                .a(okClient)
                .a();
    }
}
