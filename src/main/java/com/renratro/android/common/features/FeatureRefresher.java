/*
 * Routes trigger events to registered features and applies the new configuration value off the
 * main thread. A dispatch looks up the feature by configuration name. If the feature lists that
 * trigger, it starts an AsyncTask that converts the raw string to the feature's value type and
 * hands the result to onTrigger.
 */
package com.renratro.android.common.features;

import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.pss.utils.ConfigurationValueConverter;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FeatureRefresher implements TriggerListener {
    private static final Logger logger = LoggerFactory.a(FeatureRefresher.class);

    private FeatureLookup featureLookup;

    private Context context;

    public FeatureRefresher(FeatureLookup featureLookup, Context context) {
        this.featureLookup = featureLookup;
        this.context = context;
    }

    @Override
    public void dispatchTrigger(String configurationName, String configurationValue, Trigger trigger) {
        Feature feature = featureLookup.getFeature(configurationName);
        // Unknown names, and triggers the feature did not opt into, are dropped silently.
        if (feature != null && feature.triggers().contains(trigger)) {
            // The raw configuration value string is passed in the featureName slot.
            new RefreshTask(feature, configurationValue, context, trigger).execute();
        }
    }

    public class RefreshTask extends AsyncTask<Object, Void, Void> {
        private Feature feature;
        private String featureName;
        private Context context;
        private Trigger trigger;

        public RefreshTask(Feature feature, String featureName, Context context, Trigger trigger) {
            this.feature = feature;
            this.featureName = featureName;
            this.context = context;
            this.trigger = trigger;
        }

        @Override
        protected Void doInBackground(Object... params) {
            return refreshConfiguration(params);
        }

        /**
         * Conversion or handler failures are logged with the feature's configuration name and
         * swallowed, so the task always completes with null.
         */
        protected Void refreshConfiguration(Object... params) {
            try {
                Object configurationValue = ConfigurationValueConverter.convert(featureName, feature.getConfigurationValueType());
                feature.onTrigger(configurationValue, context, trigger);
            } catch (Exception ex) {
                String message = String.format("Failed refresh feature configuration asynchronously [Name: %s]", feature.getConfigurationName());
                logger.d(message, ex);
            }

            return null;
        }

    }
}
