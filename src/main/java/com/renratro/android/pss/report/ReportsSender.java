/*
 * Asks the service registered as the PssServiceBean implementation to send reports. send builds an
 * explicit intent with the send-reports action, attaches the reports list and the immediacy flag
 * under fixed extra names, and starts that service.
 */
package com.renratro.android.pss.report;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.common.service.beans.PssServiceBean;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;

public class ReportsSender
{

    public void send(Context context, ArrayList<String> reports, boolean sendImediately)
    {
        Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(PssServiceBean.class);
        Intent intent = new Intent(AppConstants.ACTION_SEND_REPORTS, null, context, serviceClass);
        intent.putExtra("ShouldSendImmediately", sendImediately);
        intent.putStringArrayListExtra("ReportsToQuery", reports);
        context.startService(intent);
    }
}
