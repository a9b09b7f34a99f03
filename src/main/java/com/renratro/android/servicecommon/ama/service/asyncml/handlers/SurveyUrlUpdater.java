/*
 * Reacts to a received configuration property named "user_experience_survey" by choosing a survey
 * URL and, when it differs from the one stored in preferences, storing it and downloading it. A
 * "surveyUrl" entry in the supplied Properties takes precedence over the received value. The
 * download body goes to SurveyXmlParser, whose callback is the inner SurveySaver. SurveySaver
 * writes the parsed surveys into the survey database through the outer instance's database handles
 * and seeds occurrence rows. A parse failure leaves both databases untouched.
 */
package com.renratro.android.servicecommon.ama.service.asyncml.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.servicecommon.ama.reporting.OccurrenceDatabase;
import com.renratro.android.servicecommon.ama.reporting.SurveyDatabase;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.asyncml.core.ResultHandler;
import com.renratro.android.servicecommon.ama.survey.reporting.Survey;
import com.renratro.android.util.util.DownloadTask;
import com.renratro.android.util.util.FlagUtils;

import java.util.List;
import java.util.Properties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class SurveyUrlUpdater implements ResultHandler<Property> {
    private final SharedPreferences prefs;
    private final Properties properties;
    private final SurveyDatabase appReporter;
    private final OccurrenceDatabase reporter;
    /**
     * Read once in the constructor, so later changes to the stored feature flags do not affect an
     * existing instance.
     */
    private final boolean reportingEnabled;
    private static final Logger log = LoggerFactory.a(SurveyUrlUpdater.class);

    public SurveyUrlUpdater(SharedPreferences prefs, Properties properties, Context context) {
        this.prefs = prefs;
        this.properties = properties;
        Context applicationContext = context.getApplicationContext();
        this.appReporter = SurveyDatabase.getInstance(applicationContext);
        this.reporter = OccurrenceDatabase.getInstance(applicationContext);
        // A missing preference key reads as 0, which leaves reporting disabled.
        int flags = prefs.getInt("application-reporting-features", 0);
        this.reportingEnabled = FlagUtils.hasFlag(flags, 2);
    }

    @Override
    public final void handle(Property result) {
        if (this.reportingEnabled) {
            String name = result.getName();
            String value = result.getValue();
            // Properties with any other name, and this one with a null value, are ignored.
            if (name.equals("user_experience_survey") && value != null) {
                String url = this.properties.getProperty("surveyUrl");
                // The Properties entry wins: the received value is only logged, and the download
                // uses the configured URL.
                if (url != null) {
                    log.a("Overriding survey URL from properties [" + value + "] " + "with survey URL from config [" + url + "].", new Object[0]);
                } else {
                    url = value;
                }

                // Before any URL has been stored, the stored value is null, so the first non-null
                // URL always passes this check. The URL is committed before the download starts. A
                // later call with the same URL therefore does not download again, whatever the
                // outcome of this download.
                if (!url.equals(this.prefs.getString("user_experience_survey", null))) {
                    this.prefs.edit().putString("user_experience_survey", url).commit();
                    SurveyXmlParser parser = new SurveyXmlParser(new SurveySaver());
                    (new DownloadTask(parser, true)).execute(new String[]{url});
                }
            }
        }

    }

    @Override
    public final Class<Property> getType() {
        return Property.class;
    }

    /**
     * Runs after a download completes, and reaches the outer instance's two databases.
     */
    private final class SurveySaver implements SurveyXmlParser.ParseCallback {
        @Override
        public final void onSurveysLoaded(List<Survey> surveys) {
            // The surveys are cleared first, so the downloaded list replaces what was stored
            // rather than merging with it.
            SurveyUrlUpdater.this.appReporter.clearSurveys();

            for (Survey survey : surveys) {
                int surveyID = survey.getID();
                // Only surveys that the database reports as missing are saved.
                if (SurveyUrlUpdater.this.appReporter.isSurveyMissing(surveyID)) {
                    SurveyUrlUpdater.this.appReporter.saveSurvey(survey);
                    // An occurrence row is created only when none exists for this survey ID. Its
                    // starting count comes from the trigger's event-occurrence setting. An
                    // existing count for the same ID is kept.
                    if (SurveyUrlUpdater.this.reporter.hasNoOccurrences(surveyID)) {
                        SurveyUrlUpdater.this.reporter.insertOccurrence(surveyID, survey.getSurveyTrigger().getNumEventOccurrences());
                    }
                }
            }

        }

        /**
         * Parse failures are ignored, so the previously stored surveys stay in place.
         */
        @Override
        public final void onParseFailed() {
        }
    }
}
