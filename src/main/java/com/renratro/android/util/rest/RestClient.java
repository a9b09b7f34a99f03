package com.renratro.android.util.rest;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.http.DeleteRequest;
import com.renratro.android.util.rest.model.AuthToken;
import com.renratro.android.util.rest.model.ConfigUrl;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * REST client for calls to the backend services. Non Genesis gateways use the URL of the gateway
 * together with the authentication parameters. Genesis gateways that require the Genesis Config
 * API use the URL returned by the Genesis Config service for the config name of the gateway.
 */
public class RestClient {

    private static Logger log = LoggerFactory.a(RestClient.class);
    private static final Object lock = new Object();
    private static RestClient instance;
    private JsonBodySerializer<AuthToken> tokenSerializer = new JsonBodySerializer<>(AuthToken.class);
    private JsonResponseHandler<AuthToken> tokenDeserializer = new JsonResponseHandler<>(AuthToken.class);
    private HttpExecutor executor;
    private Context context;
    private static AuthToken cachedToken;
    private static Credentials credentials;

    public static synchronized RestClient getInstance(Context context) {
        if (instance == null) {
            instance = new RestClient(context);
        }
        return instance;
    }

    /**
     * Must be set before the first request that needs a new token.
     */
    public static void setCredentials(Credentials creds) {
        credentials = creds;
    }

    public RestClient(Context context) {
        this(context, new HttpExecutor());
    }

    public RestClient(Context context, HttpExecutor executor) {
        // Only the application context is kept, so the client does not hold on to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.executor = executor;
    }

    /**
     * Executes a POST request.
     *
     * @param gateway           URL to the base of the external API
     * @param path              path to append to the gateway URL
     * @param requestBody       body to send with the request
     * @param requestSerializer serializer for the request body
     * @param responseHandler   handler that reads the response
     * @return the result of the response handler
     */
    public <TReq, TRes> TRes post(
            Gateway gateway, String path, TReq requestBody, BodySerializer<TReq> requestSerializer,
            ResponseHandler<TRes> responseHandler) throws IOException {
        return post(gateway, path, null, null, requestBody, requestSerializer, responseHandler);
    }

    /**
     * Executes a POST request.
     *
     * @param gateway           URL to the base of the external API
     * @param path              path to append to the gateway URL
     * @param queryString       query parameters
     * @param requestBody       body to send with the request
     * @param requestSerializer serializer for the request body
     * @param responseHandler   handler that reads the response
     * @return the result of the response handler
     */
    public <TReq, TRes> TRes post(
            Gateway gateway, String path, String queryString, TReq requestBody,
            BodySerializer<TReq> requestSerializer, ResponseHandler<TRes> responseHandler)
            throws IOException {
        return post(gateway, path, queryString, null, requestBody, requestSerializer, responseHandler);
    }

    /**
     * Executes a POST request.
     *
     * @param gateway           URL to the base of the external API
     * @param path              path to append to the gateway URL
     * @param queryString       query parameters
     * @param additionalHeads   list of additional headers
     * @param requestBody       body to send with the request
     * @param requestSerializer serializer for the request body
     * @param responseHandler   handler that reads the response
     * @return the result of the response handler
     */
    public <TReq, TRes> TRes post(
            Gateway gateway,
            String path,
            String queryString,
            List<Header> additionalHeads,
            TReq requestBody,
            BodySerializer<TReq> requestSerializer,
            ResponseHandler<TRes> responseHandler) throws IOException {
        return execute(
                "POST", gateway, path, queryString, additionalHeads, requestBody,
                requestSerializer, responseHandler);
    }

    /**
     * Executes a PUT request.
     *
     * @param gateway           URL to the base of the external API
     * @param path              path to append to the gateway URL
     * @param requestBody       body to send with the request
     * @param requestSerializer serializer for the request body
     * @param responseHandler   handler that reads the response
     * @return the result of the response handler
     */
    public <TReq, TRes> TRes put(
            Gateway gateway, String path, TReq requestBody, BodySerializer<TReq> requestSerializer,
            ResponseHandler<TRes> responseHandler) throws IOException {
        return put(gateway, path, null, requestBody, requestSerializer, responseHandler);

    }

    /**
     * Executes a PUT request.
     *
     * @param gateway           URL to the base of the external API
     * @param path              path to append to the gateway URL
     * @param queryString       query parameters
     * @param requestBody       body to send with the request
     * @param requestSerializer serializer for the request body
     * @param responseHandler   handler that reads the response
     * @return the result of the response handler
     */
    public <TReq, TRes> TRes put(
            Gateway gateway, String path, String queryString, TReq requestBody,
            BodySerializer<TReq> requestSerializer, ResponseHandler<TRes> responseHandler)
            throws IOException {
        return put(gateway, path, queryString, null, requestBody, requestSerializer, responseHandler);
    }

    /**
     * Executes a PUT request.
     *
     * @param gateway           URL to the base of the external API
     * @param path              path to append to the gateway URL
     * @param queryString       query parameters
     * @param additionalHeads   list of additional headers
     * @param requestBody       body to send with the request
     * @param requestSerializer serializer for the request body
     * @param responseHandler   handler that reads the response
     * @return the result of the response handler
     */
    public <TReq, TRes> TRes put(
            Gateway gateway,
            String path,
            String queryString,
            List<Header> additionalHeads,
            TReq requestBody,
            BodySerializer<TReq> requestSerializer,
            ResponseHandler<TRes> responseHandler
    ) throws IOException {
        return execute(
                "PUT", gateway, path, queryString, additionalHeads, requestBody,
                requestSerializer, responseHandler);
    }

    /**
     * Executes a DELETE request.
     *
     * @param gateway           URL to the base of the external API
     * @param path              path to append to the gateway URL
     * @param requestBody       body to send with the request
     * @param requestSerializer serializer for the request body
     * @param responseHandler   handler that reads the response
     * @return the result of the response handler
     */
    public <TReq, TRes> TRes delete(
            Gateway gateway, String path, TReq requestBody, BodySerializer<TReq> requestSerializer,
            ResponseHandler<TRes> responseHandler) throws IOException {
        // DELETE sends no query string and no additional headers.
        return execute(
                "DELETE", gateway, path, null, null, requestBody,
                requestSerializer, responseHandler);

    }

    /**
     * Executes a GET request.
     *
     * @param gateway         URL to the base of the external API
     * @param path            path to append to the gateway URL
     * @param param           query parameters
     * @param responseHandler handler that reads the response
     * @return the result of the response handler
     */
    public <TRes> TRes get(
            Gateway gateway,
            String path,
            String param,
            ResponseHandler<TRes> responseHandler) throws IOException {

        return get(gateway, path, param, (List<Header>) null, responseHandler);

    }

    /**
     * Executes a GET request.
     *
     * @param gateway         URL to the base of the external API
     * @param path            path to append to the gateway URL
     * @param queryString     query parameters
     * @param additionalHeads list of additional headers
     * @param responseHandler handler that reads the response
     * @return the result of the response handler
     */
    public <TRes> TRes get(
            Gateway gateway,
            String path,
            String queryString,
            List<Header> additionalHeads,
            ResponseHandler<TRes> responseHandler)
            throws IOException {
        return execute(
                "GET", gateway, path, queryString, additionalHeads, null, null,
                responseHandler);
    }

    public String getEndpointId() throws IOException {
        AuthToken authToken = getAuthToken();
        return authToken.getEndpointId();
    }

    public String getAccountId() throws IOException {
        AuthToken authToken = getAuthToken();
        return authToken.getAccountId();
    }

    /**
     * Gets the URL of the gateway.
     *
     * @param gateway the gateway
     * @return the URL associated with that gateway
     */
    public String getGatewayUrl(Gateway gateway) {
        return gateway.getUrl();
    }

    /**
     * Generic method to execute an HTTP request. On a 401 or 403 response the request is sent
     * once more with a renewed authentication token.
     *
     * @param methodType        HTTP method to execute
     * @param gateway           URL to the base of the external API
     * @param path              path to append to the gateway URL
     * @param queryString       query parameters
     * @param additionalHeads   list of additional headers
     * @param requestBody       body to send with the request
     * @param requestSerializer serializer for the request body
     * @param responseHandler   handler that reads the response
     * @return the result of the response handler
     */
    protected <TReq, TRes> TRes execute(
            String methodType,
            Gateway gateway,
            String path,
            String queryString,
            List<Header> additionalHeads,
            TReq requestBody,
            BodySerializer<TReq> requestSerializer,
            ResponseHandler<TRes> responseHandler
    ) throws IOException {
        // Failures while getting the token happen before the try block, so they are never retried.
        AuthToken authToken = getAuthToken();

        HttpRequestBase request = buildRequest(gateway, methodType, path, queryString,
                additionalHeads, requestBody, requestSerializer, authToken);

        try {
            return executor.execute(request, responseHandler);
        }
        catch (HttpStatusException ex) {
            // Only 401 and 403 get one retry, with a token renewed from the one just used. An
            // HttpStatusException from the retry propagates to the caller.
            if (ex.getStatus() == 403 || ex.getStatus() == 401) {
                // The request is rebuilt rather than reused because the token is part of both the
                // URL and the headers.
                request = buildRequest(gateway, methodType, path, queryString, additionalHeads,
                        requestBody, requestSerializer, refreshToken(authToken));
                return executor.execute(request, responseHandler);
            }
            throw ex;
        }
    }

    private <T> HttpRequestBase buildRequest(
            Gateway gateway,
            String methodType,
            String path,
            String queryString,
            List<Header> additionalHeads,
            T requestBody,
            BodySerializer<T> requestSerializer,
            AuthToken authToken) throws IOException {
        // The URL is resolved before the config check on purpose. For a config API gateway,
        // resolveUrl fetches and caches the config, which isGatewayConfigActive then reads from
        // the cache. Checking first would find a cold cache and report "config_off".
        String url = resolveUrl(gateway, path, queryString, authToken, methodType);

        // Genesis gateways that require the config API must have their config switched on
        try {
            if (gateway.isGenesisApi() && gateway.requiresGenesisConfigApi() && !isGatewayConfigActive(gateway)) {
                throw new IOException("config_off");
            }
        }
        catch (IllegalArgumentException ex) {
            log.a(String.format("Not a configurable gateway {%s}. Moving on...", gateway.name()));
        }

        HttpRequestBase request = null;
        log.b("RestClient is calling: " + withoutQuery(url));
        switch (methodType) {
            case "GET":
                request = new HttpGet(url);
                break;
            case "POST":
                request = new HttpPost(url);
                break;
            case "DELETE":
                request = new DeleteRequest(url);
                break;
            case "PUT":
                request = new HttpPut(url);
                break;
            case "PATCH":
                request = new HttpPatch(url);
                break;
            default:
                throw new IllegalArgumentException("Unexpected HttpMethod: " + methodType);
        }
        // The well-formed URL gateway gets no standard headers, but it still gets the Genesis
        // headers below.
        if (gateway != Gateway.GENESIS_WELL_FORMED_URL) {
            addStandardHeaders(request, path);
        }
        if ((request instanceof HttpEntityEnclosingRequestBase)
                && requestBody != null && requestSerializer != null) {
            HttpEntityEnclosingRequestBase requestWithBody = (HttpEntityEnclosingRequestBase) request;
            HttpEntity entity = new SerializedEntity<>(requestBody, requestSerializer);
            requestWithBody.setEntity(entity);
            requestWithBody.addHeader("Content-Type", requestSerializer.getContentType());
        }
        else if ((request instanceof HttpEntityEnclosingRequestBase) && requestBody instanceof String) {
            HttpEntityEnclosingRequestBase requestWithBody = (HttpEntityEnclosingRequestBase) request;

            String body = (String) requestBody;
            try {
                requestWithBody.setEntity(new StringEntity(body));
            }
            catch (UnsupportedEncodingException ignored) {
                // Falls back to the platform default charset when the StringEntity cannot be
                // created.
                requestWithBody.setEntity(new ByteArrayEntity(body.getBytes()));
            }
        }

        if (gateway.isGenesisApi()) {
            request.setHeader("DevId", "YOUR_DEV_ID");
            request.setHeader("AuthToken", authToken.getAuthToken());
        }

        // Added last with setHeader, so an additional header replaces any standard or Genesis
        // header of the same name.
        if (additionalHeads != null) {
            for (Header h : additionalHeads) {
                request.setHeader(h);
            }
        }

        return request;
    }

    // drops the query so that tokens and keys stay out of the log
    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        return queryStart < 0 ? url : url.substring(0, queryStart);
    }

    private void addStandardHeaders(HttpRequestBase request, String path) {
        addOptionalHeader(request, "request-type", extractResourceName(path));
        addOptionalHeader(request, "device-os-version", String.valueOf(Build.VERSION.SDK_INT));

        DeviceInfo info = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
        if (info != null) {
            addOptionalHeader(request, "endpoint-identifier", info.getManufacturer());
            addOptionalHeader(request, "device-identifier", info.getModel());
            addOptionalHeader(request, "phonenumber", info.getBrand());
            addOptionalHeader(
                    request, "account-identifier", info.getUserName(), info.getBrand());
            addOptionalHeader(request, "hardwareId", info.getNetworkType());
            addOptionalHeader(request, "app-version", info.getDeviceName());
            addOptionalHeader(request, "feature-version", info.getImsi());
            addOptionalHeader(request, "security-session-identifier", info.getImei());
        }

    }

    private void addOptionalHeader(HttpRequestBase request, String name, String value,
                                   String... fallbacks) {
        if (!TextUtils.isEmpty(value)) {
            request.addHeader(name, value);
        }
        else if (fallbacks.length > 0 && !TextUtils.isEmpty(fallbacks[0])) {
            request.addHeader(name, fallbacks[0]);
        }
    }

    /**
     * For example, "/v1/devices/42" gives "devices". Only the first version segment is skipped, so
     * "/v1/v2/x" gives "v2". A null or empty path, or one that is only a version, gives null, and
     * the header is then omitted.
     */
    private String extractResourceName(String url) {
        boolean skipVersion = true;
        if (!TextUtils.isEmpty(url)) {
            StringTokenizer tokens = new StringTokenizer(url, "/");
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                if (!TextUtils.isEmpty(token)) {
                    // skip a leading version segment such as "v1"
                    if (skipVersion && isVersionSegment(token)) {
                        skipVersion = false;
                        continue;
                    }
                    return token;
                }
            }
        }
        return null;
    }

    /**
     * True for a 'v' or 'V' followed only by digits, such as "v1" or "V20". A lone "v" also
     * counts, while "version" does not.
     */
    private boolean isVersionSegment(String segment) {
        boolean result = false;

        final int len = segment.length();

        for (int i = 0; i < len; i++) {
            char ch = segment.charAt(i);
            if (i == 0) {
                if (ch != 'v' && ch != 'V') {
                    return result;
                }
            }
            else if (!Character.isDigit(ch)) {
                return result;
            }
        }

        result = true;
        return result;
    }

    private String resolveUrl(Gateway gateway, String path, String queryString, AuthToken authToken,
                              String httpMethod) throws IOException {
        String url;
        final boolean useGenesisGatewayUrl = gateway.isGenesisApi();

        log.b(String.format("Gateway {%s} is using URL for %s with path %s",
                gateway.name(), useGenesisGatewayUrl ? "Genesis" : "SecureGuard", path));

        if (useGenesisGatewayUrl) {
            url = buildGenesisUrl(gateway, path, queryString, httpMethod);
        }
        else {
            url = buildAuthenticatedUrl(gateway, path, queryString, authToken);
        }
        return url;
    }

    protected String buildAuthenticatedUrl(Gateway gateway, String path, String queryString,
                                           AuthToken authToken) {
        String url = buildGatewayUrl(gateway, path);
        StringBuilder b = new StringBuilder(url);
        b.append("&authToken").append("=").append(authToken.getAuthToken());
        b.append("&endpointId").append("=").append(authToken.getEndpointId());
        if (queryString != null) {
            b.append("&").append(queryString);
        }

        url = b.toString();
        return url;
    }


    protected String buildGatewayUrl(Gateway gateway, String path) {
        String baseUrl = gateway.getUrl();

        StringBuilder r = new StringBuilder();
        r.append(baseUrl != null ? baseUrl : "");
        r.append(path != null ? path : "");
        r.append("?devId=");
        r.append("YOUR_DEV_ID");
        return r.toString();
    }

    /**
     * Returns the URL endpoint to the Genesis service for the corresponding gateway.
     * <p/>
     * A well-formed URL gateway uses the path as the whole URL.
     * <p/>
     * A gateway that requires the config API uses the config URL for its
     * {@link Gateway#getConfigName()}, with the query string appended to it.
     * <p/>
     * Any other gateway uses its own URL followed by the path and the query string.
     */
    private String buildGenesisUrl(Gateway gateway, String path, String queryString,
                                   String httpMethod) throws IOException {
        String url = null;

        if (gateway == Gateway.GENESIS_WELL_FORMED_URL) {
            url = path;
            log.b(String.format("Genesis Gateway is a well-formed url. HTTP will execute: %s", url));
        }
        else {
            final boolean useConfigApi = gateway.requiresGenesisConfigApi();

            log.b(String.format("Should use Genesis config API {%s} for gateway: %s", useConfigApi, gateway));

            // With the config API, the config URL replaces the gateway URL and the path is not
            // used.
            if (useConfigApi) {
                String configUrl = fetchConfigUrl(gateway);
                if (configUrl == null) {
                    throw new IllegalArgumentException("No Genesis config URL for gateway: " + gateway);
                }
                final boolean hasQueryString = Uri.parse(configUrl).getQuery() != null;

                StringBuilder b = new StringBuilder();
                b.append(configUrl);
                if (queryString != null) {
                    b.append(hasQueryString ? "&" : "?").append(queryString);
                }
                url = b.toString();
            }
            else {
                String baseUrl = gateway.getUrl();

                StringBuilder b = new StringBuilder();
                b.append(baseUrl != null ? baseUrl : "");
                b.append((path != null ? path : ""));
                // The path is expected to carry no query of its own, since "?" is always used
                // here.
                if (queryString != null) {
                    b.append("?").append(queryString);
                }
                url = b.toString();
            }
        }
        return url;
    }

    /**
     * Returns the Genesis config URL for the specified <code>gateway</code>, taken from the cache
     * or else requested from the Genesis Config service. If the gateway is not a Genesis API or
     * does not have a config name, then <code>null</code> is returned.
     *
     * @param gateway the gateway
     * @return the config URL or <code>null</code> if not applicable
     * @throws IOException if encountered while performing config service check
     */
    public String fetchConfigUrl(Gateway gateway) throws IOException {
        String url = null;

        final String configName = gateway.getConfigName();
        if (gateway.isGenesisApi() && configName != null) {
            url = getCachedConfigValue(configName);

            log.b(String.format("gateway {%s} configName {%s} cachedUrl {%s}",
                    gateway.name(), configName, url));

            if (url == null) {
                // A token is needed because the endpoint ID, carrier ID and token all go into the
                // config request.
                final AuthToken authToken = getAuthToken();

                StringBuilder endpoint = new StringBuilder();
                endpoint.append(getGatewayUrl(Gateway.GENESIS_CONFIG));
                endpoint.append("/v1/config?");
                // Values are appended without URL encoding.
                endpoint.append("endpointId").append("=").append(authToken.getEndpointId());
                endpoint.append("&");
                endpoint.append("configName").append("=").append(configName);
                endpoint.append("&");
                endpoint.append("carrierCode").append("=").append(authToken.getCarrierId());
                endpoint.append("&");
                endpoint.append("subscription-key").append("=").append(Gateway.getGenesisUrlKey());

                HttpGet get = new HttpGet(endpoint.toString());
                get.addHeader(new BasicHeader("DevId", "YOUR_DEV_ID"));
                get.addHeader(new BasicHeader("AuthToken", authToken.getAuthToken()));
                get.addHeader(new BasicHeader("creationdate", String.valueOf(System.currentTimeMillis())));
                get.addHeader(new BasicHeader("accountId", authToken.getAccountId()));

                log.b("Calling config service: " + withoutQuery(endpoint.toString()));

                JsonResponseHandler responseHandler = new JsonResponseHandler<>(ConfigUrl.class);
                ConfigUrl configUrl = (ConfigUrl) executor.execute(get, responseHandler);
                log.b("Config service returned: " + configUrl.toString());

                // The entry is stored under the name in the response. Later cache lookups hit only
                // when that name equals the requested config name.
                cacheConfigUrl(configUrl);
                url = configUrl.getConfigValue();
            }

        }

        return url;
    }

    private String getCachedConfigValue(String configName) {
        final RestPreferences preferences = RestPreferences.getInstance(context);

        String result;
        final Map<String, ConfigUrl> configUrls = preferences.getConfigUrls();

        final ConfigUrl configUrl = configUrls.get(configName);
        if (configUrl == null) {
            result = null;
        }
        else if (System.currentTimeMillis() >= configUrl.getExpirationDate()) {
            // it is expired!
            result = null;
        }
        else {
            result = configUrl.getConfigValue();
        }

        return result;
    }

    /**
     * This reads only the cache and never fetches. A gateway counts as active only while its entry
     * exists, is unexpired and has the state "on", ignoring case.
     */
    public boolean isGatewayConfigActive(Gateway gateway) {
        final RestPreferences preferences = RestPreferences.getInstance(context);

        boolean active = false;
        final Map<String, ConfigUrl> configUrls = preferences.getConfigUrls();

        final ConfigUrl configUrl = configUrls.get(gateway.getConfigName());
        if (configUrl != null
            && System.currentTimeMillis() < configUrl.getExpirationDate()
            && configUrl.getConfigState().equalsIgnoreCase("on")) {
            active = true;
        }

        return active;
    }

    private void cacheConfigUrl(ConfigUrl configUrl) {
        // The expiration time from the service is in minutes. For example, 30 gives now +
        // 1,800,000 ms.
        final long millis =
                System.currentTimeMillis() + 60L * 1000L * configUrl.getExpirationTime();
        configUrl.setExpirationDate(millis);

        final RestPreferences preferences = RestPreferences.getInstance(context);

        // The whole map is read, changed and written back, so an entry saved in between by another
        // writer can be overwritten.
        final Map<String, ConfigUrl> configUrls = preferences.getConfigUrls();
        configUrls.put(configUrl.getConfigName(), configUrl);
        preferences.setConfigUrls(configUrls);
    }

    /**
     * Returns the cached authentication token or requests a new one using the configured
     * credentials.
     *
     * @return authentication token
     * @throws IOException if the authentication token cannot be obtained
     */
    public AuthToken getAuthToken() throws IOException {
        return refreshToken((AuthToken) null);
    }


    private void invalidateToken(AuthToken token) {
        // A null token (from getAuthToken) never matches, so the cache is kept unless device info
        // is registered and its endpoint ID differs from the device IMEI, compared ignoring case.
        if (cachedToken != null) {
            if (cachedToken == token) {
                cachedToken = null;
            }
            else {
                final DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance()
                        .get(DeviceInfo.class);

                if (deviceInfo != null
                        && !cachedToken.getEndpointId().equalsIgnoreCase(deviceInfo.getImei())) {
                    cachedToken = null;
                }
            }
        }
    }

    private AuthToken refreshToken(AuthToken token) throws IOException {
        // The lock is static, like the cached token, so all instances share a single token and
        // request at most one new token at a time.
        synchronized (lock) {
            // Passing the token that failed drops the cache only while it still holds that same
            // object. A caller that arrives after another thread has already renewed the token
            // reuses the new one.
            invalidateToken(token);

            if (cachedToken == null) {
                final AuthToken authReq = new AuthToken();
                authReq.setUsername(credentials.getUsername());
                authReq.setPassword(credentials.getPassword());

                // The token request builds its URL by hand without an auth token, so it does not
                // call back into getAuthToken.
                String url = buildGatewayUrl(Gateway.SECURITY, "/v1/authtoken");
                HttpRequestBase request = new HttpPost(url);

                addStandardHeaders(request, "/v1/authtoken");

                HttpEntity entity = new SerializedEntity<AuthToken>(authReq, tokenSerializer);
                ((HttpEntityEnclosingRequestBase) request).setEntity(entity);
                AuthToken authResp = executor.execute(request, tokenDeserializer);

                // A response without a token or endpoint ID is reported as 401 and nothing is
                // cached.
                if (authResp.getAuthToken() == null || authResp.getEndpointId() == null) {
                    final String err = "Auth token or endpoint ID is null";
                    log.c(err + ". Throwing HttpStatusException with status 401.");
                    throw new HttpStatusException(401);
                }

                cachedToken = authResp;
            }
            return cachedToken;
        }
    }
}
