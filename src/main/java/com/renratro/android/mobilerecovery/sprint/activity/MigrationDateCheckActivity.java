/*
 * Decides at launch whether to show the migration flow or the normal home screen, based on a
 * migration end date. It fetches a string map from the configured "migration_endpoint" service
 * using Retrofit with Gson. On success it stores the map's "endDate" value in AppSettings, then
 * reads "MigrationEndDate" from AppPrefs with a fallback and parses it as MM/dd/yyyy. A date
 * already past opens MigrationPage1; a future date, a parse error or a failed request opens
 * ZeroActivity. The activity has no layout, and it finishes in every case once a callback runs.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.ui.v1.activity.ZeroActivity;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationRestService;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.util.locator.InstanceRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MigrationDateCheckActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set up the Retrofit
        AppConfiguration appConfig = InstanceRegistry.getInstance().get(
                AppConfiguration.class);
        // Ten-second connect and read timeouts bound how long the request can take before
        // onFailure is called.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();

        // Retrofit's builder rejects a base URL that does not end in "/", so the configured
        // property must end with one.
        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl(appConfig.getProperty("migration_endpoint"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MigrationRestService service = retrofit
                .create(MigrationRestService.class);
        Call<Map<String, String>> restCall = service.properties();

        // The call runs asynchronously; on Android, Retrofit delivers these callbacks on the main
        // thread, so starting activities from them is allowed.
        restCall.enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(
                    Call<Map<String, String>> restCall,
                    Response<Map<String, String>> response) {
                // A non-2xx response skips the store step, and the decision below uses whatever
                // value was already saved.
                if (response.isSuccessful()) {
                    String endDate = response.body().get("endDate");
                    AppSettings.getInstance(MigrationDateCheckActivity.this).edit().putString("MigrationEndDate", endDate).commit();
                }

                // Falls back to a fixed default when nothing is stored under the key.
                String endDate = AppPrefs.getInstance(MigrationDateCheckActivity.this).get("MigrationEndDate", "06/15/2017");
                Date currentDate;

                try {
                    // SimpleDateFormat uses the device's default time zone, so the parsed value is
                    // local midnight at the start of the stored day. Migration therefore begins
                    // once that midnight has passed.
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                    currentDate = formatter.parse(endDate);

                    if(currentDate.getTime() < System.currentTimeMillis()) {
                        startActivity(new Intent(MigrationDateCheckActivity.this,
                                MigrationPage1.class));
                    }else {
                        startActivity(new Intent(MigrationDateCheckActivity.this,
                                ZeroActivity.class));
                    }
                }catch (Exception e){
                    startActivity(new Intent(MigrationDateCheckActivity.this,
                            ZeroActivity.class));
                }

                // Finishing after starting the next screen keeps this routing activity out of the
                // back stack.
                finish();
            }

            @Override
            public void onFailure(Call<Map<String, String>> restCall, Throwable throwable) {
                // A network failure or timeout goes straight to ZeroActivity without consulting
                // any stored date.
                startActivity(new Intent(MigrationDateCheckActivity.this,
                        ZeroActivity.class));
                finish();
            }
        });
    }
}
