/*
 * Starts QuickQuestionAction on the PssServiceBean implementation when the Boolean "QuickQuestion"
 * configuration is true and one of five triggers fires. A null or false value does nothing.
 */
package com.renratro.android.pss.service.FeatureConfigurations;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.common.service.beans.PssServiceBean;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.Arrays;
import java.util.List;

public class QuickQuestionFeatureConfiguration implements Feature<Boolean> {

    @Override
    public List<Trigger> triggers() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove triggers.
        // PssReportsFeatureConfiguration returns a fresh ArrayList instead.
        return Arrays.asList(Trigger.BOOT, Trigger.DOZE, Trigger.FEATURE_FLAG_CHANGE, Trigger.POST_APP_INSTALL, Trigger.SPLASH);
    }

    @Override
    public String getConfigurationName() {
        return "QuickQuestion";
    }

    @Override
    public Class<?> getConfigurationValueType() {
        return Boolean.class;
    }

    @Override
    public void onTrigger(Boolean value, Context context, Trigger trigger) {
        if (value != null && value) {

            // The target class is looked up from the registry on every trigger, so the action goes
            // to whatever class is then registered for PssServiceBean.
            Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(PssServiceBean.class);

            // The intent carries only the action and the explicit target class, with no data URI
            // and no extras.
            context.startService(new Intent(AppConstants.QuickQuestionAction, null, context, serviceClass));
        }
    }
}
