package com.renratro.android.sync.service;

import com.renratro.android.dao.JabberServiceDao;
import com.renratro.android.sync.domain.LoginResults;
import com.renratro.android.sync.exception.ErrorMessageException;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.resources.SyncResourceBundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * Sends account requests (login, provision, password change) as POSTs to the DAO's server URL.
 * Each method builds its own client and shuts it down in finally, so no connection outlives a
 * call.
 */
public class AccountModule extends BaseModule {

    private static final Logger s_logger = LoggerFactory.getLogger(AccountModule.class);

    public AccountModule(JabberServiceDao dao, SyncResourceBundle resourceBundle) {
        super(dao, resourceBundle);
    }

    /**
     * This method will attempt to log in to the server. This will perform validation
     * on the request and response.
     * <p>
     * In the process of performing the request, various unchecked exceptions may
     * be thrown depending where in the process things broke down.
     * </p>
     * @return The login results parsed from the response headers:
     * whether the account and endpoint already exist, whether the request was
     * authenticated, and optionally the subscription level and security session id.
     * @throws LoginException if the request fails, the server returns an error,
     * or a required header is missing
     */
    public LoginResults performLogin(boolean provision, HashMap<String, String> additionalHeaders) throws LoginException {

        LoginResults retVal = null;

        HttpClient client = createHttpClient();

        try {
            // retVal is only returned once every check below has passed. Any failure leaves
            // through a LoginException instead.
            retVal = new LoginResults();

            HttpPost httpPost = new HttpPost(mJabberServiceDao.getmServerUrl());
            // Provision and login share all request and response handling. Only the request-type
            // header differs.
            String requestType = (true == provision) ? REQUESTTYPE_PROVISION : REQUESTTYPE_LOGIN;
            super.writeHeaders(httpPost, requestType, null, false);
            // Extra headers go in after the standard ones through addHeader. A key matching a
            // standard header name adds a second header rather than replacing the first.
            if ((additionalHeaders != null) && (!additionalHeaders.isEmpty())) {
                // Add any additional headers that may have been required by the call
                Iterator<String> headerKeyIterator = additionalHeaders.keySet().iterator();
                String theKey = null;
                while (headerKeyIterator.hasNext()) {
                    theKey = headerKeyIterator.next();
                    httpPost.addHeader(theKey, additionalHeaders.get(theKey));
                }
            }
            HttpResponse response = null;
            try {
                response = client.execute(httpPost);
            } catch (ClientProtocolException clientProtocolException) {
                throw new LoginException("Failed to send request", clientProtocolException);
            } catch (IOException ioException) {
                throw new LoginException("Failed to send request", ioException);
            }

            // Any status other than 200 fails the call, including other 2xx codes.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new LoginException("Invalid status code receieved from server: " + response.getStatusLine().getStatusCode());
            }

            // Need to make sure we didn't fail with an error message 
            // back from the server before checking anything else
            try {
                checkForErrorMessage(response);
            } catch (ErrorMessageException emex) {
                throw new LoginException("Failed to check for error message", emex);
            }

            Header accountExists;
            Header endpointExists;
            Header isAuthenticated;
            Header subLevel = null;
            Header securitySessionId = null;

            // The three boolean headers are required. Subscription level and session id are
            // optional and keep their LoginResults defaults when absent.
            accountExists = response.getFirstHeader(HEADER_ACCOUNTEXISTS);
            if (accountExists == null) {
                throw new LoginException("AccountExists header not found");
            }
            endpointExists = response.getFirstHeader(HEADER_ENDPOINTEXISTS);
            if (endpointExists == null) {
                throw new LoginException("EndpointExists header not found");
            }
            isAuthenticated = response.getFirstHeader(HEADER_AUTHENTICATED);
            if (isAuthenticated == null) {
                throw new LoginException("Authenticated header not found");
            }
            if (response.containsHeader(HEADER_SUB_LEVEL)) {
                subLevel = response.getFirstHeader(HEADER_SUB_LEVEL);
            }
            if (response.containsHeader(HEADER_SECURITY_SESSION_IDENTIFIER)) {
                securitySessionId = response.getFirstHeader(HEADER_SECURITY_SESSION_IDENTIFIER);
            }

            // Boolean.parseBoolean yields false for any value other than "true", ignoring case. An
            // odd header value therefore reads as false rather than failing.
            retVal.accountAlreadyExists = Boolean.parseBoolean(accountExists.getValue());
            retVal.endpointAlreadyExists = Boolean.parseBoolean(endpointExists.getValue());
            retVal.authenticated = Boolean.parseBoolean(isAuthenticated.getValue());
            if (null != subLevel) {
                // Long.parseLong throws NumberFormatException on a non-numeric value. That
                // exception is unchecked and is not wrapped in LoginException.
                retVal.subscriptionLevel = Long.parseLong(subLevel.getValue());
            }
            if (null != securitySessionId) {
                retVal.securitySessionId = securitySessionId.getValue();
            }

        } finally {
            // Runs on every path, including thrown exceptions, so the connection manager is always
            // released.
            client.getConnectionManager().shutdown();
        }

        return retVal;
    }

    /**
     * Will attempt to change the password on the server.
     * 
     * @param oldPassword Old password for the account
     * @param newPassword New password to set for the account
     * @throws LoginException
     */
    public void performChangePassword(String oldPassword, String newPassword) throws LoginException {
        HttpClient client = createHttpClient();

        try {
            HttpPost httpPost = new HttpPost(mJabberServiceDao.getmServerUrl());

            // Place the new password into the body of the post
            try {
                // The new password is the whole request body.
                httpPost.setEntity(new StringEntity(newPassword));
            } catch (UnsupportedEncodingException uenc) {
                throw new LoginException("Failed to set password", uenc);
            }

            // Passing oldPassword makes writeHeaders send it as the password header in place of
            // the stored password, for this request only.
            super.writeHeaders(httpPost, REQUESTTYPE_PASSWORD_CHANGE, null, false, oldPassword);
            HttpResponse response = null;
            try {
                response = client.execute(httpPost);
            } catch (ClientProtocolException clientProtocolException) {
                throw new LoginException("Failed to send request", clientProtocolException);
            } catch (IOException ioException) {
                throw new LoginException("Failed to send request", ioException);
            }

            // On a 200 reply, only the error check below reads the body. Nothing else is taken
            // from the response.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new LoginException("Invalid status code receieved from server: " + response.getStatusLine().getStatusCode());
            }

            // Need to make sure we didn't fail with an error message 
            // back from the server before checking anything else
            try {
                checkForErrorMessage(response);
            } catch (ErrorMessageException emex) {
                throw new LoginException("Failed to check for error message", emex);
            }

        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
