/*
 * Sends JSON POST requests through the inherited sendPostRequest for account registration, remote
 * session requests and provisioning status updates. Registration builds its device part with the
 * DeviceAssociationFactory registered in InstanceRegistry. The remote session URL uses the website
 * base URL of the PropertyExchangeService held in ServiceRegistry. Failures become a
 * LoginException for registration and a null or false result for the other two calls.
 */
package com.renratro.android.servicecommon.ama.service;

import android.content.Context;

import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.service.models.DeviceAssociationModel;
import com.renratro.android.servicecommon.ama.service.models.ProvisioningStatusUpdateRequestModel;
import com.renratro.android.servicecommon.ama.service.models.RegisterResponseModel;
import com.renratro.android.servicecommon.ama.service.models.RegistrationRequestModel;
import com.renratro.android.servicecommon.ama.service.models.RemoteAccessSessionResponseModel;
import com.renratro.android.servicecommon.base.JsonHttpClient;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PssApiService extends JsonHttpClient {
    private static final Logger LOG = LoggerFactory.a(PssApiService.class);

    public PssApiService(Context context) {
        super(context);
    }

    /**
     * A DeviceAssociationFactory must be registered in InstanceRegistry beforehand; if a subclass
     * is registered, its hooks shape the device model. Any exception from the post is wrapped in a
     * LoginException.
     */
    public RegisterResponseModel registerUser(String accountId, String email, String password,
                                              String anonymousId, String hardwareId, String phoneNumber,
                                              Map<String, String> referralIdentities,
                                              boolean isRegisteredWithSecureGuard,
                                              String partnerBrandId, String gcmRegistrationId) throws LoginException {

        DeviceAssociationFactory factory = InstanceRegistry.getInstance().get(DeviceAssociationFactory.class);
        DeviceAssociationModel associationModel = factory.createDeviceAssociation(context, anonymousId,
                hardwareId, phoneNumber, gcmRegistrationId, isRegisteredWithSecureGuard, partnerBrandId);

        RegistrationRequestModel registerRequest = new RegistrationRequestModel();
        registerRequest.UserRegistrationModel.AccountId = accountId;
        registerRequest.UserRegistrationModel.Email = email;
        registerRequest.UserRegistrationModel.Password = password;
        registerRequest.UserRegistrationModel.ReferralIdentities = referralIdentities;
        registerRequest.DeviceAssociationModel = associationModel;

        // The inherited URI creator resolves the path for the association request type.
        String registerUrl = solutoUriCreator.getValueOrDefault("api/v1/account/Authenticate",
                "association");

        try {
            return sendPostRequest(registerRequest, registerUrl, RegisterResponseModel.class);
        } catch (Exception e) {
            throw new LoginException("Failed to register PSS user.", e);
        }
    }

    /**
     * Both values are inserted by String.format, e.g. base B and id 42 give
     * B/api/v1/PremierSupport/AskForRemoteSession?anonymousId=42. The post has no body; any
     * failure is logged and yields null.
     */
    public RemoteAccessSessionResponseModel requestRemoteSession(String anonymousId) {
        PropertyExchangeService propertyExchangeService = (PropertyExchangeService) ServiceRegistry.getInstance()
                .get(PropertyExchangeService.class);
        String requestRemoteSessionUrl = String.format
                ("%s/api/v1/PremierSupport/AskForRemoteSession?anonymousId=%s",
                        propertyExchangeService.getWebsiteBaseUrl(), anonymousId);

        try {
            return sendPostRequest(null, requestRemoteSessionUrl,
                    RemoteAccessSessionResponseModel.class);
        } catch (Exception e) {
            LOG.d("Failed to request remote session.", e);
        }

        return null;
    }

    public boolean updateProvisioningStatus(Context context,
                                            ProvisioningStatusUpdateRequestModel status)
            throws IOException {

        // The hardware id hash from the model fills the path, which is resolved for the provision
        // request type. The response is read as Void, so only success matters, and any exception
        // is logged and returns false.
        String path = String.format("api/v1/hardware/%s/Provision/Status", status.hardwareIdMd5);
        String requestUrl = solutoUriCreator.getValueOrDefault(path, "provision");

        try {
            sendPostRequest(status, requestUrl, Void.class);
            return true;
        } catch (Exception e) {
            LOG.d("Failed to update provisioning status.", e);
        }

        return false;
    }
}
