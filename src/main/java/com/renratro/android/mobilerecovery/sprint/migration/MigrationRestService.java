/*
 * Declares the migration server's HTTP calls for Retrofit; paths resolve against the base URL
 * given when the service is built. The two account calls send an ApiKey header plus fixed locale
 * and carrier headers. Migrate sends the carrier header only. Status, poll and properties declare
 * no headers of their own.
 */
package com.renratro.android.mobilerecovery.sprint.migration;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.Call;

import java.util.Map;

import okhttp3.ResponseBody;

public interface MigrationRestService {

    @Headers({"Locale: en_US", "CarrierId: sprint"})
    @POST("acco/v1/accounts")
    Call<ResponseBody> vaultAuth(@Header("ApiKey") String apiKey, @Body VaultAuthRequest body);

    @Headers( "CarrierId: sprint" )
    @POST( "v1/migrate" )
    Call<Map<String, String>> migrate( @Body MigrationRestRequest body );

    @POST( "v1/migrate/status" )
    Call<MigrationStatusRestResponse> status( @Body MigrationRestStatusRequest body );

    @GET( "v1/transaction/{transactionId}" )
    Call<MigrationStatusRestResponse> poll( @Path( "transactionId" ) String transactionId );

    @Headers({"Locale: en_US", "CarrierId: sprint"})
    @POST( "acco/v1/accounts/vcode" )
    Call<Map<String, String>> getVCode( @Header("ApiKey") String apiKey, @Body Map<String, String> body );

    @GET( "v1/properties" )
    Call<Map<String, String>> properties();
}
