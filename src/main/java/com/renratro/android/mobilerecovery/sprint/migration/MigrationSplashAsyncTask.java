/*
 * Extends the splash check step with two blocking calls to the migration server. First it fetches
 * properties and stores the migration end date. Then it queries the device's migration status and
 * records it as a MigrationState. The base class's check runs first. An IOException from either
 * call, including a timeout, is swallowed, so splash continues with whatever state was stored
 * before.
 */
package com.renratro.android.mobilerecovery.sprint.migration;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.ui.v1.task.splash.BaseSplashAsyncTask;
import com.renratro.android.common.ui.v1.task.splash.PostSplashCallback;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.util.locator.InstanceRegistry;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MigrationSplashAsyncTask extends BaseSplashAsyncTask {
	
	private Context context;

	public MigrationSplashAsyncTask(Context context, PostSplashCallback postSplashTaks) {
		super( context, postSplashTaks );
		this.context = context;
	}

	@Override
	protected void performChecksBeforeSettingPreferences( boolean isFirstTimeUse ) {
		super.performChecksBeforeSettingPreferences( isFirstTimeUse );
		AppConfiguration appConfiguration = InstanceRegistry.getInstance().get( AppConfiguration.class );

        // Ten-second connect and read limits cap how long each call can hold up splash. The client
        // and service are rebuilt on every run.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout( 10, TimeUnit.SECONDS ).readTimeout( 10, TimeUnit.SECONDS ).build();

        final MigrationRestService migrationRestService = new Retrofit.Builder().client(client)
                .baseUrl(appConfiguration.getProperty("migration_endpoint"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(MigrationRestService.class);

        try {
            // execute() runs synchronously on the calling thread. A non-2xx response skips the
            // end-date write but still goes on to the status request.
            Response<Map<String, String>> properties = migrationRestService.properties().execute();
            if(properties.isSuccessful())
            {
                Map<String, String> props = properties.body();
                String endDate = props.get("endDate");
                // The end date is stored as returned, so a response without an endDate key passes
                // null.
                AppSettings.getInstance(context).edit().putString("MigrationEndDate", endDate).commit();
            }

            MigrationRestStatusRequest spr = new MigrationRestStatusRequest();
            // The status request identifies the device by its phone number as username and its
            // device id as password.
            spr.setUsername(AppHelper.getPhoneNumber(context));
            spr.setPassword(AppHelper.getDeviceId(context));
            Response<MigrationStatusRestResponse> status = migrationRestService.status(spr).execute();

            if (status.isSuccessful()){
                // Server codes map as "0" to completed, "1" to IN_PROGRESS, "2" to INCOMPLETE and
                // "3" to NOT_STARTED. Any other code leaves the stored state unchanged.
                switch (status.body().getCode()) {
                    case "0":{
                        Utils.setMigrationAsCompleted(context);
                        break;
                    }
                    case "1": {
                        Utils.setMigrationState(context, MigrationState.IN_PROGRESS);
                        break;
                    }
                    case "2": {
                        Utils.setMigrationState(context, MigrationState.INCOMPLETE);
                        break;
                    }
                    case "3": {
                        Utils.setMigrationState(context, MigrationState.NOT_STARTED);
                        break;
                    }
                }
            }
        } catch (IOException e){

        }

    }
}
