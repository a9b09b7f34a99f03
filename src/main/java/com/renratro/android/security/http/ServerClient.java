/*
 * Sends the app's requests to the security server: app-info lookups, security-event posts, action
 * polling, consultation fetches and app file uploads. Each request URL is the given base URL, then
 * the session key, then a resource path, and response text is handed to ServerResponseParser. One
 * instance is shared through getInstance. Its pooled DefaultHttpClient serves every method except
 * pollAction, which goes through its own HttpExecutor. When tracking is enabled, most calls record
 * the bytes transferred through NetworkTracker.
 */
package com.renratro.android.security.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.security.cloud.CloudRequest;
import com.renratro.android.security.cloud.CloudRequestUploader;
import com.renratro.android.security.model.GlobalApplicationInfo;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.web.HttpHelper;
import com.renratro.android.util.rest.HttpExecutor;
import com.renratro.android.util.rest.StringResponseHandler;
import com.renratro.android.util.tracking.NetworkTracker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class ServerClient
{
    private final static Logger LOG = LoggerFactory.a(ServerClient.class);

    /**
     * Created lazily by getInstance and held in a static field, so the Context passed on the first
     * call is the one every later caller shares.
     */
    private static ServerClient instance = null;

    protected final Context context;
    protected final AppPrefs settings;
    protected final DefaultHttpClient httpClient;
    /**
     * Built by createUploader during construction; uploadApp uses it to queue the success event
     * after a file is stored.
     */
    private CloudUploader uploader;

    /**
     * Used only by pollAction; every other request goes through httpClient.
     */
    private HttpExecutor restClient;

    /**
     * Once the instance exists, any later Context argument is ignored.
     */
    public static ServerClient getInstance(Context context)
    {
        if (ServerClient.instance == null)
        {
            ServerClient.instance = new ServerClient(context);
        }
        return ServerClient.instance;
    }

    protected ServerClient(Context context)
    {
        super();

        this.context = context;
        this.settings = AppPrefs.getInstance(context);
        // createUploader is overridable and runs here, before a subclass constructor body has set
        // its own fields.
        this.uploader = createUploader(context);

        // Socket and connect timeouts are both 180000 ms, which is three minutes, and the pool
        // allows up to 100 connections in total.
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(params , 180000);
        HttpConnectionParams.setConnectionTimeout(params , 180000);
        ConnManagerParams.setMaxTotalConnections(params , 100);
        HttpProtocolParams.setVersion(params , HttpVersion.HTTP_1_1);

        // Registers plain http on port 80 and https on 443 with the default SSL socket factory;
        // ThreadSafeClientConnManager lets the single shared client serve requests from several
        // threads at once.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http" , PlainSocketFactory.getSocketFactory() , 80));
        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https" , sslFactory , 443));

        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params , schemeRegistry);

        httpClient = new DefaultHttpClient(ccm , params);
        // The same params object configures both the connection manager and the client.
        httpClient.setParams(params);

        restClient = new HttpExecutor();
    }

    /**
     * Core request for concrete app information. Should be an HTTPGet, using an appKey to uniquely ID
     * the target app as the payload.
     *
     * @param appKey
     * @param requestURL
     * @param authKey
     * @param appName
     * @return
     * @throws RequestFailedException
     */
    public GlobalApplicationInfo fetchAppInfo(String appKey , String requestURL , String authKey , String appName)
            throws RequestFailedException
    {
        GlobalApplicationInfo appInfo = null;

        // If appKey or authKey is null, no request is made and null is returned.
        if (appKey != null && authKey != null)
        {
            // For base URL B, session key K and app key A, the path is B/K/apps/A.json.
            StringBuilder buf = new StringBuilder(requestURL);
            buf.append("/").append(authKey).append("/").append("apps").append("/").append(appKey).append(".json");
            String url = buf.toString();

            HttpGet get = new HttpGet(url);

            String responseData = null;

            // A NO_CONTENT reply reaches the caller as RequestFailedException carrying the app
            // key.
            try
            {
                responseData = HttpHelper.fetchText(get , httpClient);
            }
            catch (NoContentHttpResponseException e)
            {
                throw new RequestFailedException("NO_CONTENT response received to HTTP request for app info.  [ App hash : "
                        + appKey + "]");
            }

            // Gated by NetworkTracker.isEnabled rather than the settings flag the other requests
            // check; the logged size is the response's byte length in the platform default
            // charset.
            if (NetworkTracker.isEnabled())
            {
                new NetworkTracker(context).writeTransfer(responseData.getBytes().length , 1 ,
                        "Get App Info" , "App Name : " + appName);
            }

            if (responseData != null)
            {
                if (LOG.f())
                {
                    LOG.a("JSON Response for " + appKey + ":\n\n" + responseData);
                }
                // The result is also null when the parser finds no app object in the text.
                appInfo = ServerResponseParser.parseAppInfo(responseData);
            }
        }

        return appInfo;
    }

    public void postSecurityEvent(String eventXML , String requestURL , String authKey) throws RequestFailedException
    {
        // Posts to B/K/events, sending the XML body with content type application/xml.
        StringBuilder buf = new StringBuilder(requestURL);
        buf.append("/").append(authKey).append("/").append("events");
        String url = buf.toString();

        HttpPost post = new HttpPost(url);

        // The transfer is recorded before the POST, so it is logged even when sending fails.
        if (settings.isNetworkLoggingEnabled())
        {
            new NetworkTracker(context).writeTransfer(eventXML.getBytes().length ,
                    1 , "Security Event" , null);
        }

        try
        {
            HttpHelper.postString(post , eventXML , "application/xml" , httpClient);
        }
        catch (NoContentHttpResponseException e)
        {
            throw new RequestFailedException("No content received in response to POST HTTP request.");
        }
    }

    /**
     * This method will send a request and expect a return message in standardized JSON format.
     * Arguments: <ul> <li>requestURL - target location of POST request</li> <li>authKey - session key placed in
     * the request path</li> <li>ack - optional acknowledgement id</li> </ul>
     * 
     * @param requestURL
     * @param authKey
     * @param ack
     * @return ServerAction - null if no action was prescribed by the server
     * @throws RequestFailedException
     */
    public ServerAction pollAction(String requestURL , String authKey , String ack) throws RequestFailedException
    {
        ServerAction serverAction = null;

        // Without a base URL or session key nothing is sent; the miss is logged and null is
        // returned.
        if (requestURL != null && authKey != null)
        {
            StringBuilder buf = new StringBuilder(requestURL);

            buf.append("/");
            buf.append(authKey);
            buf.append("/");
            buf.append("actions");
            buf.append("/");
            buf.append("pop");
            buf.append(".json");
            // The optional ack is added as a query parameter, giving B/K/actions/pop.json?ack=N;
            // with no ack the bare pop URL is posted, and in both cases the request has no body.
            if (ack != null)
            {
                buf.append("?ack=").append(ack);
            }

            String url = buf.toString();

            HttpPost post = new HttpPost(url);

            String responseData = null;

            // An IOException from the executor is wrapped in RequestFailedException, keeping the
            // cause.
            try
            {
                responseData = restClient.execute(post , new StringResponseHandler());
            }
            catch (IOException e)
            {
                throw new RequestFailedException("Failed to POST request for poll action queue" , e);
            }

            // A null body counts as failure here, so past this point responseData is non-null.
            if (responseData == null)
            {
                throw new RequestFailedException("Received NO CONTENT response to HTTP request.");
            }
            else
            {
                LOG.a("JSON Response: " + responseData);
            }

            if (settings.isNetworkLoggingEnabled())
            {
                new NetworkTracker(context).writeTransfer(responseData.getBytes().length , 1 ,
                        "Action" , null);
            }

            if (responseData != null)
            {
                // Parsing yields null when the reply has no action object or no cmd field.
                serverAction = ServerResponseParser.parseServerAction(responseData);

                if (serverAction != null)
                {
                    LOG.a("Received command from server: " + serverAction.getCommand());
                }
            }
        }
        else
        {
            LOG.d("One of the url parameters is null , serverUrl : " + requestURL + " sessionId : " + authKey);
        }

        return serverAction;
    }

    public void requestConsultations(String requestURL , String authKey , Class<?> scanner , Class<?> scannerType ,
            CloudRequestUploader requestUploader) throws RequestFailedException
    {
        // GET B/K/consultations.json over the pooled client; a NO_CONTENT reply becomes
        // RequestFailedException.
        StringBuilder buf = new StringBuilder(requestURL);
        buf.append("/").append(authKey).append("/").append("consultations").append(".json");
        String url = buf.toString();

        HttpGet get = new HttpGet(url);
        String responseData = null;
        try
        {
            LOG.a("Sending consultation request to server.");
            responseData = HttpHelper.fetchText(get , httpClient);
        }
        catch (NoContentHttpResponseException e)
        {
            throw new RequestFailedException("Received NO CONTENT response to HTTP request.");
        }

        if (settings.isNetworkLoggingEnabled())
        {
            new NetworkTracker(context).writeTransfer(responseData.getBytes().length , 1 ,
                    "Cloud Consultation Request" , null);
        }

        // If the body is null this empty list is kept and still passed to the uploader. A parsed
        // reply replaces it, and the parser returns null when no consultation array is found,
        // which skips the upload step entirely.
        ArrayList<CloudRequest> cloudRequests = new ArrayList<CloudRequest>();

        LOG.d("QA: Parsing cloud requests from server...");
        if (responseData != null)
        {
            LOG.a("Parsing cloud requests from server...");
            cloudRequests = ServerResponseParser.parseCloudRequests(responseData);
        }
        else
        {
            LOG.c("Server doesn't have a response body.");
        }

        if (cloudRequests != null)
        {
            try
            {
                if (LOG.f())
                {
                    LOG.a("Pending consultations count: " + cloudRequests.size());
                }

                // The whole list goes to the uploader together with the scanner classes and the
                // same base URL and session key.
                requestUploader.uploadConsultations(cloudRequests , requestURL , authKey , scanner , scannerType);
            }
            catch (Exception e)
            {
                // Any failure in the uploader is contained here: the preferences record pending
                // operation 256, and the method returns normally.
                settings.addApplicationPendingOperation(256);
                LOG.d("Failed to process cloud requests" , e);
            }
        }
    }

    public void uploadApp(String requestURL , String authKey , CloudRequest cloudRequest)
            throws RequestFailedException , ClientProtocolException , IOException
    {
        // A null request fails at once with an unchecked RuntimeException, before any file lookup.
        if (cloudRequest == null)
        {
            throw new RuntimeException("Request is null");
        }

        String packageName = cloudRequest.getPackageName();

        File appFile = null;

        // A non-empty package name takes precedence, and the file is then the installed package's
        // APK path from PackageManager. fileName is consulted only when the package name is null
        // or empty.
        if (packageName != null && !packageName.equals(""))
        {
            String appDir = null;
            try
            {
                appDir = context.getPackageManager().getApplicationInfo(packageName , 0).sourceDir;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                LOG.d("Failed to get application source dir: " + packageName , e);
            }

            // If the package is not installed, appDir stays null, so appFile stays null and the
            // method returns without uploading or throwing.
            if (appDir != null)
            {
                appFile = new File(appDir);
            }
            else
            {
                LOG.c("Source dir is null somehow.");
            }
        }
        else if (cloudRequest.getFileName() != null && !cloudRequest.getFileName().equals(""))
        {
            appFile = new File(cloudRequest.getFileName());
        }

        if (appFile != null)
        {
            try
            {
                // Builds an HTTP-style date in GMT made of day name, two-digit day, month, year
                // and time. Locale.US keeps the day and month names in English whatever the device
                // locale. The pattern ends in a space, so appending GMT gives the usual separator.
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss " , Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                String timeStamp = format.format(new Date()) + "GMT";

                // The file goes to the request's locator, and the success event is queued only
                // after that call returns, so a failed upload never reports success.
                HttpHelper.uploadToS3(cloudRequest.getLocator() , appFile , httpClient , timeStamp);

                LOG.d("QA: Starting to send SUCCESS ACK to server.");
                uploader.notifyAppUploaded(cloudRequest);
            }
            catch (NoContentHttpResponseException e)
            {
                LOG.d("Failed to upload file.  Received NO_CONTENT response to HTTP POST request.  [File : "
                        + appFile.getName() + "]  [Locator : " + cloudRequest.getLocator() + "]");
            }
            catch (RequestFailedException e)
            {
                LOG.d("Failed to upload file.  Received error response to HTTP POST request.  [File : "
                        + appFile.getName() + "]  [Locator : " + cloudRequest.getLocator() + "]");

                // Re-throw exception
                throw e;
            }

            // Reached after a successful upload or after a swallowed NO_CONTENT reply, but not
            // after a rethrown RequestFailedException; the recorded size is the file's length on
            // disk.
            if (settings.isNetworkLoggingEnabled())
            {
                new NetworkTracker(context).writeTransfer(appFile.length() , 1 ,
                        "Cloud App Upload" , "Package Name : " + packageName);
            }
        }
    }

    /**
     * Overridable factory, so a subclass may return another CloudUploader. Because the constructor
     * invokes it, it must not rely on fields the subclass sets later.
     */
    protected CloudUploader createUploader(Context context)
    {
        return new CloudUploader(context);
    }
}
