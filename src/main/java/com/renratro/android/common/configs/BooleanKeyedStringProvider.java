/*
 * Formats a boolean by returning the auth token from DeviceRegistrationHelper, passing the flag as
 * forcedRegister and BaseApplication's application context.
 */
package com.renratro.android.common.configs;

import com.renratro.android.app.formatter.ValueFormatter;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.common.application.BaseApplication;

public class BooleanKeyedStringProvider implements ValueFormatter {
  @Override
  public String format(boolean forcedRegister) {
    return DeviceRegistrationHelper.getAuthTokenOrRegister(BaseApplication.getInstance().getApplicationContext(), forcedRegister);
  }
}
