/*
 * Shared base for the modules that talk to the sync server over HTTP POST. writeHeaders stamps
 * each request with the identity, password, protocol and locale headers drawn from the DAO.
 * createHttpClient builds a client with a 60 second socket timeout, no retries and no connection
 * reuse. checkForErrorMessage scans an XML response body for an error element. The calling
 * sequence, as AccountModule uses it, is: create the client, write the headers, execute, check the
 * status, call checkForErrorMessage, then shut down the connection manager in a finally block.
 */
package com.renratro.android.sync.service;

import com.renratro.android.dao.JabberServiceDao;

import com.renratro.android.sync.exception.ErrorMessageException;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.resources.SyncResourceBundle;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseModule {
    /**
     * Not final because setJabberServiceDao can replace it; every header written afterwards reads
     * from the new DAO.
     */
    protected JabberServiceDao mJabberServiceDao;
    protected final SyncResourceBundle f_resourceBundle;

    /**
     * Header names sent with requests and read from responses; changing any of them changes the
     * wire format.
     */
    public static final String HEADER_REQUESTTYPE = "request-type";
    public static final String HEADER_ACCOUNTEXISTS = "account-exists";
    public static final String HEADER_ENDPOINTEXISTS = "endpoint-exists";
    public static final String HEADER_AUTHENTICATED = "authenticated";
    public static final String HEADER_ACCOUNT_IDENTIFIER = "account-identifier";
    public static final String HEADER_ENDPOINT_IDENTIFIER = "endpoint-identifier";
    public static final String HEADER_DEVICE_IDENTIFIER = "device-identifier";
    public static final String HEADER_PHONENUMBER = "phonenumber";
    public static final String HEADER_PASSWORD = "password";
    public static final String HEADER_PROTOCOL_VERSION = "protocol-version";
    public static final String HEADER_ENCODING = "encoding";
    public static final String HEADER_LOCALE = "locale";
    public static final String HEADER_AUTOMATIC = "automatic";
    public static final String HEADER_APP_VERSION = "app-version";
    public static final String HEADER_EMAIL = "email-address";
    public static final String HEADER_SHOWEMAIL = "show-email";
    public static final String HEADER_DATATYPE = "data-type";
    public static final String HEADER_ADD_FEATURES = "add-features";
    /**
     * Spelled with an underscore, unlike the hyphenated names around it; AccountModule uses this
     * exact string to read the subscription level from the login response.
     */
    public static final String HEADER_SUB_LEVEL = "sub_level";
    public static final String HEADER_SECURITY_QUESTION = "security-question";
    public static final String HEADER_SECURITY_ANSWER = "security-answer";
    public static final String HEADER_SECURITY_SESSION_IDENTIFIER = "security-session-identifier";

    /**
     * Values for the data-type header, passed to writeHeaders as contentType.
     */
    public static final String DATATYPE_CONTACT = "contact";
    public static final String DATATYPE_STATUS = "status";
    public static final String DATATYPE_LOCATION = "location";
    public static final String DATATYPE_FILE = "file";
    public static final String DATATYPE_IMAGE = "file-image";
    public static final String DATATYPE_VIDEO = "file-video";
    public static final String DATATYPE_AUDIO = "file-audio";

    /**
     * Values for the request-type header; for example, performLogin sends "provision" when its
     * flag is true and "login" otherwise.
     */
    public static final String REQUESTTYPE_LOGIN = "login";
    public static final String REQUESTTYPE_PROVISION = "provision";
    public static final String REQUESTTYPE_SYNC = "sync";
    public static final String REQUESTTYPE_SYNC_DIFFERENTIAL = "differential-sync";
    public static final String REQUESTTYPE_STATUS_UPDATE = "status-update";
    public static final String REQUESTTYPE_PROPERTY_EXCHANGE = "property-exchange";
    public static final String REQUESTTYPE_PROPERTY_EXCHANGE_ANONYMOUS = "property-exchange-anonymous";
    public static final String REQUESTTYPE_PROPERTY_EXCHANGE_SYNC = "property-exchange-sync";
    public static final String REQUESTTYPE_PROPERTY_DOWNLOAD = "property-download";
    public static final String REQUESTTYPE_ACK = "ack";
    public static final String REQUESTTYPE_SHARE = "share";
    public static final String REQUESTTYPE_PASSWORD_CHANGE = "password-change";
    public static final String REQUESTTYPE_CREATE = "create";

    /**
     * writeHeaders always sends PROTOCOL_VERSION_2.
     */
    public static final String PROTOCOL_VERSION_1 = "1.0";
    public static final String PROTOCOL_VERSION_2 = "2.0";

    public static final String ENCODING = "ANDROID";

    protected BaseModule(JabberServiceDao jabberServiceDao, SyncResourceBundle resourceBundle) {
        mJabberServiceDao = jabberServiceDao;
        f_resourceBundle = resourceBundle;
    }

    /**
     * Passing null as oldPassword makes the password header carry the DAO's stored password.
     */
    protected void writeHeaders(HttpPost post, String requestType, String contentType, boolean automatic) {
        writeHeaders(post, requestType, contentType, automatic, null);
    }

    /**
     * Headers are added with addHeader, not set, so calling this twice on one post repeats every
     * header. The DAO's getmLocale must return non-null, because toString is called on it.
     */
    protected void writeHeaders(HttpPost post, String requestType, String contentType, boolean automatic, String oldPassword) {
        post.addHeader(HEADER_REQUESTTYPE, requestType);
        post.addHeader(HEADER_ACCOUNT_IDENTIFIER, mJabberServiceDao.getmAccountIdentifier());
        post.addHeader(HEADER_ENDPOINT_IDENTIFIER, mJabberServiceDao.getmEndpointIdentifier());
        post.addHeader(HEADER_DEVICE_IDENTIFIER, mJabberServiceDao.getmDeviceIdentifier());
        post.addHeader(HEADER_PHONENUMBER, mJabberServiceDao.getmPhoneNumber());
        // performChangePassword passes the old password here, so the server receives the old
        // password in the header and the new one in the body.
        if (oldPassword != null) {
            post.addHeader(HEADER_PASSWORD, oldPassword);
        } else {
            post.addHeader(HEADER_PASSWORD, mJabberServiceDao.getmPassword());
        }
        post.addHeader(HEADER_PROTOCOL_VERSION, PROTOCOL_VERSION_2);
        post.addHeader(HEADER_ENCODING, ENCODING);
        post.addHeader(HEADER_LOCALE, mJabberServiceDao.getmLocale().toString());
        // Boolean.toString gives "true" or "false".
        post.addHeader(HEADER_AUTOMATIC, Boolean.toString(automatic));
        post.addHeader(HEADER_APP_VERSION, mJabberServiceDao.getmAppVersion());
        // The email, data-type and session headers are optional and are sent only when their value
        // is non-null.
        if (mJabberServiceDao.getmEmail() != null) {
            post.addHeader(HEADER_EMAIL, mJabberServiceDao.getmEmail());
        }

        if (contentType != null) {
            post.addHeader(HEADER_DATATYPE, contentType);
        }

        // The session identifier is attached to every request while the DAO holds one.
        if (mJabberServiceDao.getmSessionId() != null) {
            post.addHeader(HEADER_SECURITY_SESSION_IDENTIFIER, mJabberServiceDao.getmSessionId());
        }
    }

    /**
     * This method will check the response entity from the response to see
     * if it came back as an error message.<br>
     * If there's an error parsing the response, or there is an error message
     * in the response, this method will throw an exception, otherwise it
     * returns without throwing an exception.
     * @throws ErrorMessageException if the response cannot be read or parsed
     * @throws LoginException if the response contains an error element
     */
    protected void checkForErrorMessage(HttpResponse response) throws ErrorMessageException, LoginException {

        // A response with no entity is treated as success and returns without error.
        HttpEntity entity = response.getEntity();

        if (null == entity) {
            return;
        }

        InputStream content = null;

        // Both failures to open the body are wrapped in ErrorMessageException, which the caller
        // can tell apart from a server-reported error.
        try {
            content = entity.getContent();
        } catch (IllegalStateException illState) {
            throw new ErrorMessageException("Failed to read response", illState);
        } catch (IOException e) {
            throw new ErrorMessageException("Failed to read response", e);
        }

        if (null == content) {
            return;
        }

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            // A null encoding lets the parser work out the character set from the stream itself.
            parser.setInput(content, null);
            String message = null;
            String operation = null;
            int eventType = parser.getEventType();
            // Walks the parse events until the document ends. The first start tag named "error"
            // stops the scan, so any later error elements are ignored. A well-formed body with no
            // error element returns normally.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("error")) {
                        // getAttributeValue returns null for a missing attribute, so message or
                        // operation may be null in the thrown exception.
                        message = parser.getAttributeValue(XmlPullParser.NO_NAMESPACE, "message");
                        operation = parser.getAttributeValue(XmlPullParser.NO_NAMESPACE, "operation");
                        // LoginException is not caught by the catch clauses below, so it reaches
                        // the caller directly, while parser and I/O failures become
                        // ErrorMessageException.
                        throw new LoginException(message, operation);
                    }
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            throw new ErrorMessageException("Failed to parse response", e);
        } catch (IOException e) {
            throw new ErrorMessageException("Failed to parse response", e);
        }
    }

    protected HttpClient createHttpClient() {
        HttpParams httpClientParams;
        httpClientParams = new BasicHttpParams();
        // 60 * 1000 = 60000 ms, so a read that waits 60 seconds for data fails; only the socket
        // timeout is set here.
        int timeout = 60 * 1000;
        httpClientParams.setIntParameter(HttpConnectionParams.SO_TIMEOUT, timeout);

        // A retry count of 0 means a failed execute is never repeated and its IOException reaches
        // the caller at once; false also turns off retrying of requests that were already sent.
        DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(0, false);
        // Connections are closed after each response instead of kept alive, so every request opens
        // a new connection.
        NoConnectionReuseStrategy noConnectionReuseStrategy = new NoConnectionReuseStrategy();

        DefaultHttpClient client = new DefaultHttpClient(httpClientParams);
        client.setHttpRequestRetryHandler(retryHandler);
        client.setReuseStrategy(noConnectionReuseStrategy);

        return client;
    }

    public void setJabberServiceDao(JabberServiceDao jabberServiceDao) {
        mJabberServiceDao = jabberServiceDao;
    }
    
}
