/*
 * Builds the shared parts of gateway POST requests: an HTTP client factory and the standard header
 * set. Subclasses get the device info object looked up once at construction. They call
 * createHttpClient for each request and writeHeaders to stamp request type, identity, credentials,
 * locale, version and network headers onto a post before executing it. Clients share cookies
 * through sessionClient: a client made without saveSession becomes the session client, and a later
 * client made with saveSession reuses its cookie store. Call order across requests on one instance
 * therefore matters.
 */
package com.renratro.android.servicecommon.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.http.ConfiguredHttpClient;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.app.formatter.ValueFormatter;

import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Contains functionality common to both sync and maintenance requests.
 * 
 */
public class RestRequestBase
{
	/**
	 * Header names used by this class and its callers. The values come from the device info object
	 * in writeHeaders, often from getters whose names differ from the header's.
	 */
	public static final String HEADER_HARDWARE_ID = "hardwareId";
	public static final String HEADER_DEVICE_OS_VERSION = "device-os-version";

	public static final String HEADER_DEVICE_TYPE = "form-factor";
	public static final String HEADER_DEVICE_IMEI = "imei";
	public static final String HEADER_ACCOUNT_IDENTIFIER = "account-identifier";
	public static final String HEADER_ENDPOINT_IDENTIFIER = "endpoint-identifier";
	public static final String HEADER_DISPLAY_NAME_FOR_WEB = "display-name";
	public static final String HEADER_APP_VERSION = "app-version";
	public static final String HEADER_FEATURE_VERSION = "feature-version";
	public static final String HEADER_TERMS_ACCEPTANCE_TIMESTAMP = "terms-acceptance-timestamp";
	public static final String HEADER_SECURITY_SESSION_IDENTIFIER = "security-session-identifier";
	public static final String HEADER_PASSWORD = "password";
	public static final String HEADER_ACCOUNTEXISTS = "account-exists";
	public static final String HEADER_AUTHENTICATED = "authenticated";
	public static final String HEADER_ENDPOINTEXISTS = "endpoint-exists";
	public static final String HEADER_USER_OVERRIDE_ACCOUNT_STATE = "user-override-account-state";
	public static final String HEADER_PHONENUMBER = "phonenumber";
	public static final String HEADER_MULTI_DEVICE_PRIMARY_PHONE_NUMBER = "enrollment-phone-number";
	public static final String HEADER_DEVICE_UNIQUE_ID = "duid";
	public static final String HEADER_EMAIL = "email-address";
	public static final String HEADER_SHOWEMAIL = "show-email";
	public static final String HEADER_SECURITY_ANSWER = "security-answer";
	public static final String HEADER_SECURITY_QUESTION = "security-question";
	public static final String HEADER_HANDSHAKE_TOKEN = "handshake-token";
	public static final String HEADER_AUTH_TOKEN = "activation-pin";
	public static final String HEADER_OTP_PASSWORD = "one-time-password";
	public static final String HEADER_SUB_LEVEL = "sub_level";
	public static final String HEADER_UNIQUE_DEVICE_ID = "unique-device-id";
	public static final String HEADER_ADD_FEATURES = "add-features";

	public static final String HEADER_PREFERRED_CLOUD = "preferred-cloud-type";

	public static final String HEADER_CE_TOKEN_RENEWAL_REQUESTED = "ce-token-renewal";

	public static final String HEADER_PREEXISTING_ENDPOINT_IDENTIFIER = "preexisting-endpoint-identifier";
	public static final String HEADER_MPP_ELIGIBLE = "mpp-eligible";

	// Autoprovision specific fields.
	public static final String HEADER_REST_ENDPOINT_ID = "endpointId";
	public static final String HEADER_REST_TIMESTAMP = "timestamp";
	public static final String HEADER_REST_TYPE = "type";
	public static final String HEADER_REST_RESULT = "result";
	public static final String HEADER_REST_ERROR_CODE = "error_code";
	public static final String HEADER_REST_DETAILS = "details";
	public static final String HEADER_REST_PROGRESS = "progress";
	public static final String HEADER_REST_ACTION_ID = "actionId";

	public static final String HEADER_FORCE_UPGRADE = "x-force-upgrade";

	/**
	 * Request-type values are sent in the request-type header. The anonymous property exchange is
	 * the one type that suppresses account and password headers.
	 */
	public static final String REQUESTTYPE_PROPERTY_EXCHANGE_SYNC = "property-exchange-sync";
	public static final String REQUESTTYPE_PROPERTY_EXCHANGE_ANONYMOUS = "property-exchange-anonymous";
	public static final String REQUESTTYPE_SYNC_DIFFERENTIAL = "differential-sync";
	public static final String REQUESTTYPE_SYNC = "sync";

	/**
	 * This header carries getPhoneNumber() and is sent only for non-partial users when that value
	 * is non-null.
	 */
	private static final String HEADER_NEEDS_PROVISION = "needs_provisioning";
	public static final String HEADER_PROVISION_STATUS = "provisioning_status";

	protected static final String HEADER_LOCALE = "locale";

	protected static final String REQUEST_BASE_API = "/core/api/v1/";
	protected static final String REQUEST_BASE_SECURITY = "/core/security/api/v1/";

	private static final String HEADER_ROAMING = "x-ama-roaming";

	private static final String HEADER_CARRIER_NAME = "x-ama-carrier-id";

	private static final String HEADER_COUNTRY_CODE = "x-ama-country-code";

	private static final String HEADER_WLAN = "x-ama-wlan";

	protected static final String HEADER_CODE_VERSION = "x-code-version";

	protected static final String HEADER_ENCODING = "encoding";

	protected static final String HEADER_PROTOCOL_VERSION = "protocol-version";

	protected static final String HEADER_REQUESTTYPE = "request-type";

	private static final String HEADER_DATATYPE = "data-type";
	
	// request types

	protected static final String REQUESTTYPE_ACK = "ack";
	protected static final String REQUESTTYPE_PROVISION = "provision";
	protected static final String REQUESTTYPE_PROPERTY_EXCHANGE = "property-exchange";
	protected static final String REQUESTTYPE_PROPERTY_DOWNLOAD = "property-download";
	protected static final String REQUESTTYPE_STATUS_UPDATE = "status-update";
	protected static final String REQUESTTYPE_ONE_TIME_PASSWORD = "one-time-password-request";
	protected static final String REQUESTTYPE_ONE_TIME_PASSWORD_VERIFY = "one-time-password-verify";
	protected static final String REQUESTTYPE_ONE_TIME_PASSWORD_VALID = "one-time-password-valid";
	protected static final String REQUESTTYPE_LOGIN = "login";
	protected static final String REQUESTTYPE_AUTOTOMANUALPROVISION = "autotomanualprovisioning";
	protected static final String REQUESTTYPE_ACK_PARTIAL = "ack-partial";
	protected static final String REQUESTTYPE_ACK_CANCEL = "ack-cancel";

	protected static final String REQUESTTYPE_PASSWORD_CHANGE = "password-change";
	protected static final String REQUESTTYPE_PASSWORD_UPDATE = "password-update";
	protected static final String REQUESTTYPE_RESET_PASSWORD = "password-reset";

	// headers

	protected static final String HEADER_DEVICE_IDENTIFIER = "device-identifier";
	protected static final String HEADER_SYNC_DIRECTION = "sync-direction";
	protected static final String HEADER_AUTOMATIC = "automatic";
	protected static final String HEADER_MULTIPART_UPLOAD = "x-ama-aws-multipart-upload";

	protected static final String HEADER_CLIENT_TRANSACTION_ID = "x-ama-client-transaction-id";

	private static final String HEADER_SIGNAL_LEVEL = "x-ama-signal-level";
	private static final String HEADER_4G = "x-ama-4g";
	private static final String HEADER_EDGE = "x-ama-edge";
	private static final String HEADER_UMTS = "x-ama-umts";
	private static final String HEADER_LTE = "x-ama-lte";
	private static final String HEADER_HSDPA = "x-ama-hsdpa";
	private static final String HEADER_HSPA = "x-ama-hspa";
	private static final String HEADER_EVDO = "x-ama-evdo";

	public static final String HEADER_APP_PRELOADED = "preloaded";

	protected static final String HEADER_BATTERY_LEVEL = "x-ama-battery-level";

	// values

	protected static final String ENCODING = "ANDROID";
	/**
	 * The protocol version and encoding are sent on every request, including those of partial
	 * users.
	 */
	protected static final String PROTOCOL_VERSION_2 = "2.0";

	// data types

	protected static final String DATATYPE_CONTACT = "contact";
	protected static final String DATATYPE_FILE = "file";
	protected static final String DATATYPE_IMAGE = "file-image";
	protected static final String DATATYPE_VIDEO = "file-video";
	protected static final String DATATYPE_LOCATION = "location";
	protected static final String DATATYPE_STATUS = "status";

	private static final Logger logger = LoggerFactory.a( RestRequestBase.class );

	/**
	 * Fetched once in the constructor. writeHeaders reads its getters on each call, so headers
	 * reflect device state when the request is built, not when this object was made.
	 */
	private final DeviceInfo jabberServiceDao;

	/**
	 * Holds the last client created with saveSession false, and stays null until such a call.
	 * Clients created with saveSession true take its cookie store; if it is still null, they keep
	 * their own.
	 */
	private ConfiguredHttpClient sessionClient;

	/**
	 * Builds a fresh parameter set on each call, with 70000 ms (70 s) for both the connect timeout
	 * and the socket read timeout.
	 */
	public BasicHttpParams getHTTPParams()
	{
		final BasicHttpParams params = new BasicHttpParams();
		params.setParameter( CoreConnectionPNames.CONNECTION_TIMEOUT, 70000 );
		params.setParameter( CoreConnectionPNames.SO_TIMEOUT, 70000 );
		return params;
	}

	protected RestRequestBase()
	{
		// Looked up only here, so a later change in the registry does not affect this instance.
		jabberServiceDao = (DeviceInfo) ServiceRegistry.getInstance().get( DeviceInfo.class );
	}

	/**
	 * Creates a configured http client.
	 * 
	 * @return
	 */
	protected final ConfiguredHttpClient createHttpClient( boolean saveSession )
	{
		final ConfiguredHttpClient client = new ConfiguredHttpClient( getHTTPParams() );

		// Zero retries and no connection reuse: each request opens one new connection, and a
		// failure reaches the caller at once as an IOException.
		client.setHttpRequestRetryHandler( new DefaultHttpRequestRetryHandler( 0, false ) );
		client.setReuseStrategy( new NoConnectionReuseStrategy() );

		// Example: a client created with false becomes sessionClient. A later client created with
		// true, on the same instance, then sends that client's cookies, for instance a session
		// cookie set by an earlier login response.
		if ( !saveSession )
		{
			sessionClient = client;
		}
		else if ( sessionClient != null )
		{
			client.setCookieStore( sessionClient.getCookieStore() );
		}

		return client;
	}

	/**
	 * Writes STD values to the post request
	 * 
	 * @param ctx
	 * 
	 * @param post
	 * @param requestType
	 *            value of {@value #HEADER_REQUESTTYPE}
	 * @param dataType
	 *            value of {@value #HEADER_DATATYPE}
	 * @param overrideDirtyState
	 *            value of {@value #HEADER_AUTOMATIC}
	 * @param password
	 *            value of {@value #HEADER_PASSWORD}, may be null
	 * @param additionalHeaders
	 *            extra headers, may be null
	 */
	protected void writeHeaders( Context ctx, final HttpPost post, final String requestType, final String dataType, final Boolean overrideDirtyState, final String password, Map<String, ?> additionalHeaders )
	{
		// isCharging() serves as the partial-user flag. When true, the identity, credential,
		// code-version, feature, data-type, OS-version and connection headers below are skipped.
		// Request type, protocol, encoding, locale, hardwareId, app-version and the few
		// null-checked headers remain.
		boolean isPartialUser = jabberServiceDao.isCharging();
		logger.a( " writeHeaders  check Partial user : %s", isPartialUser );
		// always include headers

		post.addHeader( HEADER_REQUESTTYPE, requestType );
		
		// Preferred-cloud-type
		boolean isCurrentlyGAW = jabberServiceDao.isRooted();
		// isRooted() alone decides whether the preferred-cloud-type header is sent, and it carries
		// a fixed value.
		if ( isCurrentlyGAW  )
		{
			post.addHeader( HEADER_PREFERRED_CLOUD, "ATTCE" );
		}

		if (! isPartialUser )
		{
			post.addHeader( HEADER_ENDPOINT_IDENTIFIER, jabberServiceDao.getManufacturer() );
			post.addHeader( HEADER_DEVICE_IDENTIFIER, jabberServiceDao.getModel() );

			if ( !TextUtils.isEmpty( jabberServiceDao.getBrand() ) )
			{
				post.addHeader( HEADER_PHONENUMBER, jabberServiceDao.getBrand() );
			}

			if ( jabberServiceDao.getSimSerial() != null )
			{
				post.addHeader( HEADER_DEVICE_IMEI, jabberServiceDao.getSimSerial() );
			}
		}

		// some requests do not have/require account identifiers
		if ( !requestType.equals( REQUESTTYPE_PROPERTY_EXCHANGE_ANONYMOUS ) && ! isPartialUser )
		{
			String accountId = "";
			// The autotomanualprovisioning request identifies the account by getBrand(), the same
			// value sent as phonenumber. Every other request type uses getUserName().
			if ( requestType.equals( REQUESTTYPE_AUTOTOMANUALPROVISION ) )
			{
				accountId = jabberServiceDao.getBrand();
			}
			else
			{
				accountId = jabberServiceDao.getUserName();
			}
			post.addHeader( HEADER_ACCOUNT_IDENTIFIER, accountId);

			// Password precedence is: an explicit argument, then getImei() for types other than
			// login, provision and autotomanualprovisioning, then getProduct() if non-null.
			// Example: a login with a null password skips the second branch and sends
			// getProduct(). A status-update with a null getImei() also falls back to getProduct().
			if ( (password != null) )
			{
				post.addHeader( HEADER_PASSWORD, password );
			}
			else if ( !requestType.equals( REQUESTTYPE_LOGIN ) &&
					!requestType.equals( REQUESTTYPE_PROVISION ) && !requestType.equals( REQUESTTYPE_AUTOTOMANUALPROVISION ) && jabberServiceDao.getImei() != null )
			{
				post.addHeader( HEADER_PASSWORD, jabberServiceDao.getImei() );
			}
			else
			{

				if ( jabberServiceDao.getProduct() != null )
				{
					post.addHeader( HEADER_PASSWORD, jabberServiceDao.getProduct() );
				}
			}
		}

		post.addHeader( HEADER_PROTOCOL_VERSION, PROTOCOL_VERSION_2 );
		post.addHeader( HEADER_ENCODING, ENCODING );
		// getLocale() must be non-null, since toString() is called on it.
		post.addHeader( HEADER_LOCALE, jabberServiceDao.getLocale().toString() );

		if ( !isPartialUser )
		{
			if ( overrideDirtyState != null )
			{
				post.addHeader( HEADER_AUTOMATIC, Boolean.toString( overrideDirtyState ) );
			}
			// The code-version header carries getBatteryLevel() as a decimal string, for
			// non-partial users only.
			post.addHeader( HEADER_CODE_VERSION, Integer.toString( jabberServiceDao.getBatteryLevel() ) );
		}

		if ( jabberServiceDao.getMacAddress() != null )
		{
			post.addHeader( HEADER_PROVISION_STATUS, jabberServiceDao.getMacAddress() );
		}

		// These two are added for every user, partial or not, without a null check.
		post.addHeader( HEADER_HARDWARE_ID, jabberServiceDao.getNetworkType() );
		post.addHeader( HEADER_APP_VERSION, jabberServiceDao.getDeviceName() );

		if ( jabberServiceDao.getImsi() != null && !isPartialUser)
		{
			post.addHeader( HEADER_FEATURE_VERSION, jabberServiceDao.getImsi() );
		}

		if ( jabberServiceDao.getPhoneNumber() != null && !isPartialUser)
		{
			post.addHeader( HEADER_NEEDS_PROVISION, jabberServiceDao.getPhoneNumber() );
		}

		if ( jabberServiceDao.getSerial() != null && !isPartialUser)
		{
			post.addHeader( HEADER_EMAIL, jabberServiceDao.getSerial() );
		}

		if ( dataType != null && !isPartialUser)
		{
			post.addHeader( HEADER_DATATYPE, dataType );
		}

		// The security session identifier uses getImei(), the same value used as the fallback
		// password. Unlike the password, it is sent to partial users too.
		if ( jabberServiceDao.getImei() != null )
		{
			post.addHeader( HEADER_SECURITY_SESSION_IDENTIFIER, jabberServiceDao.getImei() );
		}

		// The handshake token is added only when a ValueFormatter is registered and format(false)
		// returns non-null.
		ValueFormatter formatter = InstanceRegistry.getInstance().get( ValueFormatter.class );

		if ( formatter != null )
		{
			String value = formatter.format( false );

			if ( value != null )
			{
				post.addHeader( HEADER_HANDSHAKE_TOKEN, value );
			}
		}

		if ( !isPartialUser )
		{
			post.addHeader( HEADER_DEVICE_OS_VERSION, String.valueOf( Build.VERSION.SDK_INT ) );
			post.addHeader( HEADER_UNIQUE_DEVICE_ID, jabberServiceDao.getManufacturer() );

			// A null Context skips the network headers; CommandStatusClient always passes null
			// here.
			if ( ctx != null )
				writeConnectionInformationHeaders( post, ctx );
			// Extra headers go last. addHeader appends rather than replaces, so a key that repeats
			// a standard header name yields two headers.
			if ( additionalHeaders != null )
				writeAdditionalHeaders( post, additionalHeaders );
		}
	}

	/**
	 * Every value must be a String: the cast throws ClassCastException for any other type. A null
	 * value is passed through to addHeader as is.
	 */
	protected void writeAdditionalHeaders( HttpPost post, Map<String, ?> additionalHeaders )
	{
		for ( String key : additionalHeaders.keySet() )
		{
			post.addHeader( key, (String) additionalHeaders.get( key ) );
		}

	}

	protected final DeviceInfo getJabberServiceDao()
	{
		return jabberServiceDao;
	}

	/**
	 * Adds network information to headers
	 * 
	 * @param post
	 * @param ctx
	 */
	private void writeConnectionInformationHeaders( HttpPost post, Context ctx )
	{

		// The network snapshot is taken once, so every header below describes the same moment.
		NetworkUtil.NetworkInformation info = NetworkUtil.getNetworkInformation( ctx );

		post.addHeader( HEADER_WLAN, info.wifiState );
		post.addHeader( HEADER_CARRIER_NAME, info.operatorName );
		post.addHeader( HEADER_COUNTRY_CODE, info.countryIso );
		post.addHeader( HEADER_ROAMING, String.valueOf( info.isUnknownType ) );

		post.addHeader( HEADER_4G, String.valueOf( info.is4GConnected ) );
		post.addHeader( HEADER_EDGE, String.valueOf( info.isEdge ) );
		post.addHeader( HEADER_EVDO, String.valueOf( info.isEvdo ) );
		post.addHeader( HEADER_LTE, String.valueOf( info.isLte ) );
		post.addHeader( HEADER_HSDPA, String.valueOf( info.isHsdpa ) );
		post.addHeader( HEADER_HSPA, String.valueOf( info.isHspa ) );
		post.addHeader( HEADER_UMTS, String.valueOf( info.isUmts ) );

		// signalStrength must be non-null. An empty string leaves the signal-level header out.
		if ( info.signalStrength.length() > 0 )
			post.addHeader( HEADER_SIGNAL_LEVEL, info.signalStrength );
	}

}
