/*
 * Supplies the analytics layer with its batch endpoint and, for each new AnalyticsContext, a named
 * set of event filters plus fixed device extra data. init must run first: getAnalyticsUrl reads
 * the stored Properties, and the filters and most of addExtraData use the stored appContext
 * instead of the context passed to createContext. Identity filters provide the anonymous session,
 * hardware and user IDs; extra-data filters add referrer data, client time, an MD5 hash of the
 * email domain, the partner brand and, when configuration enables it, the email itself.
 * Lookup-based filters cache a value once it is non-empty, so an empty result is fetched again on
 * the next event.
 */
package com.renratro.android.common.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.app.prefs.SupporterPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.pss.analytics.AnalyticsConfigurationProvider;
import com.renratro.android.pss.analytics.AnalyticsContext;
import com.renratro.android.pss.analytics.AnalyticsEventEntity;
import com.renratro.android.pss.analytics.DynamicExtraDataFilter;
import com.renratro.android.pss.analytics.IAnalyticsFilter;
import com.renratro.android.pss.analytics.IdentityProviderFilter;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.CryptographyHelper;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.EmailUtil;

import java.util.Date;
import java.util.Map;
import java.util.Properties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AnalyticsConfigurationImpl implements AnalyticsConfigurationProvider {

    private static final Logger logger = LoggerFactory.a(AnalyticsConfigurationImpl.class);

    /**
     * Set by init; getAnalyticsUrl throws a NullPointerException if init has not run.
     */
    protected Properties properties;
    /**
     * Stored by init; the filters read preferences through it each time they run.
     */
    protected Context appContext;

    @Override
    public void init(Context context, Properties properties) {
        this.appContext = context;
        this.properties = properties;
    }

    @Override
    public AnalyticsContext createContext(Context applicationContext) {
        AnalyticsContext context = new AnalyticsContext();

        addFilters(context.Filters);
        addExtraData(context.ExtraData, applicationContext);

        return context;
    }

    @Override
    public String getAnalyticsUrl() {
        // A configured base B gives "B/api/v1/Events/Batch"; a missing property is formatted as
        // "null/api/v1/Events/Batch".
        return String.format("%s/api/v1/Events/Batch", properties.getProperty("soluto_mobile_analytics_url"));
    }

    /**
     * Filters are keyed by name, so a subclass can replace one by putting a new filter under the
     * same key after calling super.
     */
    protected void addFilters(Map<String, IAnalyticsFilter> filters) {
        // Referrer identities and extra data are read again from permanent preferences on every
        // event, and putAll overwrites any entries the entity already has under the same keys.
        filters.put("ReferIdentities", new IAnalyticsFilter() {
            @Override
            public void filter(AnalyticsEventEntity entity) {
                PermanentAppPrefs permanetAppPrefs = PermanentAppPrefs.getInstance(appContext);
                entity.Identities.putAll(permanetAppPrefs.getReferrerAnalyticsIdentities());
            }
        });
        filters.put("ReferExtraData", new IAnalyticsFilter() {
            @Override
            public void filter(AnalyticsEventEntity entity) {
                PermanentAppPrefs permanetAppPrefs = PermanentAppPrefs.getInstance(appContext);
                entity.ExtraData.putAll(permanetAppPrefs.getReferrerAnalyticsExtraData());
            }
        });
        filters.put("AnonymousIDIdentityProvider", new IdentityProviderFilter("AnonymousID") {
            private String v;

            @Override
            public String getIdentity() {
                // A null or empty cached value triggers a new lookup, so a session ID that is
                // stored later is still picked up.
                if (TextUtils.isEmpty(v)) {
                    AppPrefs appPrefs = AppPrefs.getInstance(appContext);
                    v = appPrefs.getSecuritySessionId();
                }
                return v;
            }
        });

        // A separate hook, so a subclass can change or leave out the hardware identity.
        addHardwareIdFilter(filters);

        filters.put("UserIDIdentityProvider", new IdentityProviderFilter("UserID") {
            private String v;

            @Override
            public String getIdentity() {
                if (TextUtils.isEmpty(v)) {
                    SupporterPrefs supporterPrefs = SupporterPrefs.getInstance(appContext);
                    int pssUserId = supporterPrefs.getPssUserID();

                    // -1 means there is no user; the identity is then null and is looked up again
                    // on the next event.
                    if (pssUserId == -1) {
                        v = null;
                    }
                    else {
                        v = String.valueOf(pssUserId);
                    }
                }
                return v;
            }
        });

        filters.put("ClientTimeExtraData", new DynamicExtraDataFilter("ClientTime") {
            @Override
            public Object getValue() {
                return new Date();
            }
        });

        // Sending the email is off when the configuration key is absent, and the filter is
        // registered only if it is enabled when the context is created.
        if (ConfigurationManager.getInstance().get("EnableSendingEmailForAnalytics", Boolean.class, false))
        {
            filters.put("EmailExtraData", new DynamicExtraDataFilter("Email") {
                private String email;

                @Override
                public Object getValue() {
                    if (TextUtils.isEmpty(email)) {
                        AppPrefs appPrefs = AppPrefs.getInstance(appContext);
                        email = appPrefs.getEmail();
                    }

                    return email;
                }
            });
        }

        // Only the MD5 hash of the domain is sent; when the domain is empty, v stays null and the
        // lookup is retried on the next event.
        filters.put("EmailDomainHashedExtraData", new DynamicExtraDataFilter("EmailDomainHash") {
            private String v = null;

            @Override
            public Object getValue() {
                if (TextUtils.isEmpty(v)) {
                    AppPrefs appPrefs = AppPrefs.getInstance(appContext);
                    String email = appPrefs.getEmail();

                    String domainName = EmailUtil.getDomain(email);

                    if (!TextUtils.isEmpty(domainName)) {
                        v = CryptographyHelper.MD5_Hash(domainName);
                    }
                }
                return v;
            }
        });

        filters.put("PartnerBrandIDExtraData", new DynamicExtraDataFilter("PartnerBrandID") {
            private String v;

            @Override
            public Object getValue() {
                if (TextUtils.isEmpty(v)) {
                    AppPrefs appPrefs = AppPrefs.getInstance(appContext);
                    v = appPrefs.getPartnerBrandIdentifier();
                }
                return v;
            }
        });
    }

    protected void addHardwareIdFilter(Map<String, IAnalyticsFilter> filters) {
        filters.put("HardwareIDIdentityProvider", new IdentityProviderFilter("HardwareID") {
            private String v;

            @Override
            public String getIdentity() {
                if (TextUtils.isEmpty(v)) {
                    // The endpoint identifier is hashed with MD5 before it is used as the hardware
                    // identity.
                    v = CryptographyHelper.MD5_Hash(InstanceRegistry.getInstance().get(AppConfiguration.class).getEndpointIdentifier());
                }
                return v;
            }
        });
    }

    /**
     * These values are fixed once per context, unlike the filters, which run per event; only the
     * debuggable check reads applicationContext, and everything else uses appContext from init.
     */
    protected void addExtraData(Map<String, Object> extraData, Context applicationContext) {
        extraData.put("OSVersion", Build.VERSION.RELEASE);
        extraData.put("Vendor", Build.MANUFACTURER);
        extraData.put("DeviceModel", Build.MODEL);
        extraData.put("Locale", appContext.getResources().getConfiguration().locale.toString());

        PackageInfo packageInfo = getPackageInfo(appContext);
        // When the package lookup fails, "UNKNOWN" is recorded for both the version and the
        // package name.
        extraData.put("AgentVersion", packageInfo != null ? packageInfo.versionName : "UNKNOWN");
        extraData.put("PackageName", packageInfo != null ? packageInfo.packageName : "UNKNOWN");

        TelephonyManager telephonyManager = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE));
        // Carrier is left out when there is no telephony service or the operator name is empty.
        if (telephonyManager != null) {
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            if (!TextUtils.isEmpty(networkOperatorName)) {
                extraData.put("Carrier", networkOperatorName);
            }
        }

        // IsAutomaticTests is added only for debuggable builds and is absent from all others.
        boolean runningAutomaticTestAgent = (applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (runningAutomaticTestAgent) {
            extraData.put("IsAutomaticTests", true);
        }
    }

    /**
     * Returns null instead of throwing when the package is not found, after logging the error.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;

        try {
            String packageName = context.getPackageName();
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            logger.d("failed getting package version for analytics", e);
        }

        return packageInfo;
    }
}
