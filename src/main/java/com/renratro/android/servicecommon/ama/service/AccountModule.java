package com.renratro.android.servicecommon.ama.service;

import android.content.Context;

import com.renratro.android.servicecommon.ama.exception.LoginException;
import com.renratro.android.servicecommon.ama.flow.ResponseHeaders;
import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.servicecommon.ama.service.entities.PropExchangeContentProducer;
import com.renratro.android.servicecommon.ama.util.HeaderLogger;
import com.renratro.android.servicecommon.base.RestRequestBase;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account requests to the AMA server: login, provisioning (login or registration of this device),
 * PIN change, and the auto-provision token and request. Login requests go to the DAO's server URL
 * with the standard headers; auto-provision goes to the API gateway as JSON.
 */
public class AccountModule extends RestRequestBase
{
    private static final Logger logger = LoggerFactory.a(AccountModule.class);

    /**
     * Logs in with the given password.
     *
     * @return the response headers of an authenticated login
     * @throws LoginException if the request fails or the server does not authenticate the account
     */
    public ResponseHeaders login(Map<String, ?> additionalHeaders, String password, boolean provision) throws LoginException
    {
        HttpPost post = new HttpPost(getJabberServiceDao().getCarrier());
        writeHeaders(null, post, provision ? REQUESTTYPE_PROVISION : REQUESTTYPE_LOGIN, null, false, password, additionalHeaders);
        ResponseHeaders headers = execute(post);
        if (!Boolean.TRUE.equals(headers.getAuthenticated()))
        {
            throw new LoginException("Account not authenticated", 2);
        }
        return headers;
    }

    /**
     * Logs in (isRegister false) or registers this device (isRegister true), sending the given
     * properties. The caller checks the returned headers for authentication.
     */
    public ResponseHeaders provision(Context context, boolean isRegister, Property[] props) throws LoginException
    {
        HttpPost post = new HttpPost(getJabberServiceDao().getCarrier());
        writeHeaders(context, post, isRegister ? REQUESTTYPE_PROVISION : REQUESTTYPE_LOGIN, null, false, null, null);
        Map<String, String> properties = new LinkedHashMap<String, String>();
        if (props != null)
        {
            for (Property property : props)
            {
                properties.put(property.getName(), property.getValue());
            }
        }
        post.setEntity(new EntityTemplate(new PropExchangeContentProducer(properties, EventReport.createEmpty())));
        return execute(post);
    }

    /**
     * Changes the account PIN; the old PIN authenticates the request and the new one is the body.
     */
    public void changePassword(String oldPassword, String newPassword, boolean hashed) throws LoginException
    {
        HttpPost post = new HttpPost(getJabberServiceDao().getCarrier());
        writeHeaders(null, post, REQUESTTYPE_PASSWORD_CHANGE, null, false, oldPassword, null);
        post.setEntity(new StringEntity(newPassword, "UTF-8"));
        execute(post);
    }

    /**
     * Asks the server to send an auto-provision token to this device through GCM.
     *
     * @return true when the server accepted the request
     */
    public boolean requestAuthToken(Context context, String gcmRegistrationId) throws LoginException
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("gcmRegistrationId", gcmRegistrationId);
            body.put("phoneNumber", getJabberServiceDao().getBrand());
        }
        catch (JSONException e)
        {
            throw new LoginException("Failed to encode token request", e);
        }
        postJson(context, "/core/api/v1/account/provision/auto/token", body);
        return true;
    }

    /**
     * Sends the auto-provision request with the token the server sent.
     *
     * @return the server's answer (provisioningStatus, autoProvisioningStatus, endpointId)
     */
    public JSONObject autoProvision(Context context, String gcmRegistrationId, String authToken) throws LoginException
    {
        try
        {
            JSONObject body = new JSONObject();
            body.put("gcmRegistrationId", gcmRegistrationId);
            body.put("authToken", authToken);
            body.put("phoneNumber", getJabberServiceDao().getBrand());
            body.put("hardwareId", getJabberServiceDao().getNetworkType());
            return new JSONObject(postJson(context, "/core/api/v1/account/provision/auto/", body));
        }
        catch (JSONException e)
        {
            throw new LoginException("Invalid auto-provision answer", e);
        }
    }

    /**
     * @return the security gateway's auth token, or null when it can't be had
     */
    public String getSecurityAuthToken(Context context)
    {
        try
        {
            return RestClient.getInstance(context).getAuthToken().getAuthToken();
        }
        catch (IOException e)
        {
            logger.d("Failed to get the auth token", e);
            return null;
        }
    }

    private String postJson(Context context, String path, JSONObject body) throws LoginException
    {
        HttpClient client = createHttpClient(false);
        HttpResponse response = null;
        try
        {
            HttpPost post = new HttpPost(RestClient.getInstance(context).getGatewayUrl(Gateway.API) + path);
            post.setEntity(new StringEntity(body.toString(), "UTF-8"));
            post.addHeader("Content-Type", "application/json");
            response = client.execute(post);
            checkStatus(response);
            return IOUtils.toString(response.getEntity().getContent(), "UTF-8");
        }
        catch (IOException e)
        {
            throw new LoginException("Failed to send request", e);
        }
        finally
        {
            if (response != null)
            {
                IoUtils.closeQuietly(response.getEntity());
            }
            client.getConnectionManager().shutdown();
        }
    }

    private ResponseHeaders execute(HttpPost post) throws LoginException
    {
        HeaderLogger.logRequestHeaders(getClass(), logger, post);
        HttpClient client = createHttpClient(false);
        try
        {
            HttpResponse response = client.execute(post);
            HeaderLogger.logResponseHeaders(getClass(), logger, response);
            IoUtils.closeQuietly(response.getEntity());
            checkStatus(response);
            return new ResponseHeaders(response);
        }
        catch (IOException e)
        {
            throw new LoginException("Failed to send request", e);
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }
    }

    private void checkStatus(HttpResponse response) throws LoginException
    {
        int status = response.getStatusLine().getStatusCode();
        if (status != HttpStatus.SC_OK)
        {
            LoginException e = new LoginException("Invalid status code received from server: " + status);
            e.setHttpErrorCode(status);
            e.exception = ServerUnavailableException.createIfDeviceShouldRetry(status, response.getAllHeaders());
            throw e;
        }
    }
}
