/*
 * Decides whether a pushed request, carried as an Intent, is still valid by comparing its optional
 * expiration extra with the time of the check. The constructor stores the intent and request type.
 * validate() reads the extras and parses the dates through the shared Gson instance. It returns
 * true unless the expiration has passed; in that case it dispatches one analytics event with the
 * creation, expiration and receipt times, then returns false.
 */
package com.renratro.android.pss.gcm.request.validator;

import android.content.Intent;
import android.os.Bundle;

import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.pss.taskscompositions.Validator;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.json.Json;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

public class GcmNotificationExpirationValidator implements Validator
{
    public static final String EXPIRATION_DATE_EXTRA_KEY = "ExpirationDate";
    public static final String CREATION_DATE_EXTRA_KEY = "CreationDate";

    private Intent mIntent;
    AndroidRequestType mAndroidRequestType;

    private final IAnalyticsDispatcher mAnalytics = Analytics.Instance.createDispatcher("RequestHandler");

    public GcmNotificationExpirationValidator(Intent intent, AndroidRequestType androidRequestType)
    {
        mIntent = intent;
        mAndroidRequestType = androidRequestType;
    }

    /**
     * Checks whether a given GcmNotification is expired or not.
     * 
     * @return True if NOT expired, false if expired.
     */
    @Override
    public boolean validate()
    {
        boolean isSuccess = true;

        Bundle extras = mIntent.getExtras();

        String expirationDateString = null;
        if (extras.getString(EXPIRATION_DATE_EXTRA_KEY) != null)
        {
            // Wrapping the raw extra in quotes makes it a JSON string literal, so Gson reads it as
            // one string value for its Date conversion.
            expirationDateString = "\"" + extras.getString(EXPIRATION_DATE_EXTRA_KEY) + "\"";
        }

        Type dateType = new TypeToken<Date>() { }.getType();
        Date expirationDate = Json.GSON.fromJson(expirationDateString, dateType);
        Date receivedDate = new Date();

        // A missing extra leaves the string null, which Gson turns into a null Date, and that
        // counts as not expired. after() is strict, so an expiration equal to the current instant
        // is treated as expired.
        if (expirationDate == null || expirationDate.after(receivedDate))
        {
            // don't have any expiration date or it's before the expired
            // date
            isSuccess = true;
        }
        // log an analytic event only when the date is expired
        else
        {
            String creationDateString = null;
            if (extras.getString(CREATION_DATE_EXTRA_KEY) != null)
            {
                creationDateString = "\"" + extras.getString(CREATION_DATE_EXTRA_KEY) + "\"";
            }

            // The creation date is parsed only for the event payload and plays no part in the
            // result.
            Date creationDate = Json.GSON.fromJson(creationDateString, dateType);

            mAnalytics.dispatch("PushNotificationRequestExpired",
                    new Extra<AndroidRequestType>("RequestType", mAndroidRequestType),
                    new Extra<Date>("CreationDate", creationDate),
                    new Extra<Date>("ExpirationDate", expirationDate),
                    new Extra<Date>("ReceivedDate", receivedDate));
            isSuccess = false;
        }

        return isSuccess;
    }
}
