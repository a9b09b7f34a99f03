package com.norsavia.o;

import android.content.Context;

import com.norsavia.core.AbstractSdkLicense;
import com.norsavia.core.AbstractTask;
import com.norsavia.core.ActivationRequest;
import com.norsavia.core.HealthcareInfo;
import com.norsavia.core.JsonConfig;
import com.norsavia.core.LicenseCheckRequest;
import com.norsavia.core.LicenseChecker2;
import com.norsavia.core.Listener;
import com.norsavia.core.Message2;
import com.norsavia.core.ProductInfo;
import com.norsavia.core.RequestSession;
import com.norsavia.core.ScanTask2;
import com.norsavia.core.TicketCache;
import com.norsavia.license.SdkLicenseException;
import com.norsavia.license.SdkLicenseNetworkException;
import com.norsavia.license.SdkLicenseViolationException;

/**
 * The licence LicenseLoader creates by name. Its state comes from the ticket pair kept in
 * TicketCache and is replaced only by a ticket pair a licence request brings back.
 */
public final class dW extends AbstractSdkLicense implements RequestSession, Listener {
    private Context context;
    private HealthcareInfo healthcareInfo;
    private volatile AbstractTask state;
    private Message2 lastMessage;

    @Override
    public void initialize(final Context appCtx) {
        context = appCtx;
    }

    @Override
    public void setCallback(final HealthcareInfo healthcareInfo) {
        this.healthcareInfo = healthcareInfo;
        final JsonConfig tickets = new TicketCache().getTicketPair();
        if (tickets != null) {
            state = new ScanTask2(healthcareInfo, tickets);
        }
    }

    @Override
    public HealthcareInfo getHealthcareInfo() {
        return healthcareInfo;
    }

    @Override
    public boolean isValid() {
        final AbstractTask current = state;
        return current != null && current.getDelegate().isValid() && !isExpired();
    }

    /** In seconds. */
    @Override
    public long getLicenseKeyExpireDate() {
        final AbstractTask current = state;
        return current == null ? 0 : current.getDuration() / 1000L;
    }

    /**
     * The code is kept as the session id, where ActivationRequest reads it. A request that does
     * not end in success throws with the code the request reported. The first success also has
     * the licence server check this device (the client id), which marks the state activated.
     */
    @Override
    public void activate(final String activationCode) throws SdkLicenseException {
        healthcareInfo.setSessionId(activationCode);
        healthcareInfo.flush();
        new ActivationRequest(this, this, context, ProductInfo.createDefault()).execute();
        final Message2 result = takeMessage();
        if (result == null || result.code != 0) {
            final int code = result == null ? 5 : result.code;
            final String text = result == null ? null : result.text;
            switch (code) {
                case 3:
                case 8:
                case 602:
                case 622:
                    throw new SdkLicenseNetworkException(text);
                case 0xDEAD:
                    throw new SdkLicenseViolationException(text, code);
                default:
                    throw new SdkLicenseException(text, code);
            }
        }
        if (!healthcareInfo.isActivated()) {
            new LicenseChecker2().verify(healthcareInfo.getDeviceId());
        }
    }

    @Override
    public void refresh() {
        new LicenseCheckRequest(this, this).execute();
    }

    @Override
    public boolean isClientIdInvalid() {
        return !healthcareInfo.isActivated();
    }

    @Override
    public String getClientId() {
        return healthcareInfo.getPcid();
    }

    @Override
    public synchronized void onMessage(final Message2 message) {
        lastMessage = message;
        if (message.success && message.task != null) {
            state = message.task;
        }
    }

    @Override
    public synchronized void onClosed() {
        lastMessage = null;
    }

    private synchronized Message2 takeMessage() {
        final Message2 message = lastMessage;
        lastMessage = null;
        return message;
    }
}
