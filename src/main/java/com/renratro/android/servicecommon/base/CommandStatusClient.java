/*
 * Reports command status to the gateway over HTTP POST in two ways. The status-update path posts
 * to the URL from getCarrier(); it stamps the standard RestRequestBase headers with request type
 * status-update and data type status, streams a StatusXmlProducer body, and sends through
 * executeRequest. The transaction-ID variant adds one header before sending. The auto-provision
 * ack path instead builds a JSON body and posts it to the API gateway's updateCommandStatus
 * endpoint, with the auth token in the query string. Failures map to BaseException codes: 9 for
 * protocol or JSON errors, 10 for I/O errors and 11 for a non-200 reply.
 */
package com.renratro.android.servicecommon.base;

import android.content.Context;

import com.renratro.android.servicecommon.ama.service.AccountModule;
import com.renratro.android.servicecommon.ama.util.HeaderLogger;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts status update to GAW.
 * 
 */
public class CommandStatusClient extends RestRequestBase
{
	private final static Logger log = LoggerFactory.a( CommandStatusClient.class );

	/**
	 * Status update with added transaction ID header.
	 * 
	 * 
	 * @param ctx
	 * @param type
	 * @param result
	 * @param errorDetails
	 * @param timeStamp
	 * @param addOrUpdateCurrent
	 * @param progressCode
	 * @param transactionId
	 *            optional transaction ID to pass to gateway
	 * @throws BaseException
	 */
	public final void postStatusUpdateWithTransactionId( Context ctx, String type, String result, String errorDetails, long timeStamp, boolean addOrUpdateCurrent, String progressCode, String transactionId ) throws BaseException
	{
		// The post is built first so the optional header can be added before sending.
		// transactionId must be non-null. The literal "nil" means no header is added; any other
		// value is sent under x-ama-client-transaction-id.
		HttpPost post = buildStatusUpdateRequest( ctx, type, result, errorDetails, timeStamp, addOrUpdateCurrent, progressCode );

		// add optional transaction ID to headers
		if ( !transactionId.equals( "nil" ) )
			post.addHeader( HEADER_CLIENT_TRANSACTION_ID, transactionId );

		executeRequest( post );
	}

	/**
	 * Same request as the transaction-ID variant, but without the extra header.
	 */
	public final void postStatusUpdate( Context ctx, String type, String result, String errorDetails, long timeStamp, boolean addOrUpdateCurrent, String progressCode ) throws BaseException
	{
		executeRequest( buildStatusUpdateRequest( ctx, type, result, errorDetails, timeStamp, addOrUpdateCurrent, progressCode ) );
	}

	/**
	 * Send the client ack to the given live server
	 * 
	 * @throws BaseException
	 *             if failed to send the ack for any reason
	 */
	public final void sendAutoProvisionAck( Context ctx, String type, String result, String details, long timestamp, boolean addOrUpdateLocalStatus, String errorCode ) throws BaseException
	{

		// createHttpClient(false) makes this client the instance's session client, so later
		// saved-session clients share its cookie store. The finally block shuts its connection
		// manager down.
		final StringBuilder url = new StringBuilder();
		final HttpClient httpclient = createHttpClient( false );

		DeviceInfo jabberServiceDao = getJabberServiceDao();

		ActionStore astore = ActionStore.getInstance( ctx );
		// The getManufacturer() value is sent as endpointId, which is the same value writeHeaders
		// sends as endpoint-identifier.
		String endpointId = jabberServiceDao.getManufacturer();

		// The action ID is looked up in the ActionStore by status type. It goes into the body only
		// when it is non-null and non-empty.
		String actionId = astore.getValue( type );
		AccountModule module = (AccountModule) ServiceRegistry.getInstance().get( AccountModule.class );
		String authToken = module.getSecurityAuthToken( ctx );

		// Without an auth token the call fails with error code 0 and operation 0, before any
		// request is sent.
		if ( null == authToken )
			throw new BaseException( "Auth Token is null, cannot make a valid GCM Registration ID update REST Call", 0, 0 );

		try
		{
			// The auth token must be the last thing appended. The log line below cuts it off by
			// length: with a token of "abc1", the logged URL is four characters shorter and ends
			// at "&authToken=".
			url.append( RestClient.getInstance( ctx ).getGatewayUrl( Gateway.API ) );
			url.append( "/core/api/v1/account/updateCommandStatus" );
			url.append( "?devId=DEV_ID_PLACEHOLDER" );
			url.append( "&authToken=" );
			url.append( authToken );

			JSONObject body = new JSONObject( );
			body.put( "endpointId", endpointId );
			body.put( "timestamp", timestamp );
			body.put( "type", type );
			body.put( "result", result );
			// error_code is optional and is left out of the JSON entirely when null.
			if ( null != errorCode )
				body.put( "error_code", errorCode );
			body.put( "details", details );
			
			if ( null != actionId && actionId.length() > 0 )
				body.put( "actionId", actionId );

			// the auth token is left out of the logged URL
			log.a("AutoProvision DEBUG - URL[%s], body[%s]", url.substring( 0, url.length() - authToken.length() ), body.toString() );
			
			final HttpPost post = new HttpPost( url.toString() );
			post.setEntity( new StringEntity( body.toString() ) );

			// Only one attempt is made, because the client has zero retries and no connection
			// reuse.
			final HttpResponse response = httpclient.execute( post );
			
			// The BaseException thrown here is neither a ClientProtocolException, an IOException
			// nor a JSONException. It passes through the catches below with code 11, and the
			// finally still runs.
			if ( response.getStatusLine().getStatusCode() != HttpStatus.SC_OK )
			{
				throw new BaseException( "Invalid status code receieved from server: " + response.getStatusLine().getStatusCode(), 11, -1 );
			}else{
				log.a("Response was OK");
			}

		}
		catch ( final ClientProtocolException e )
		{
			throw new BaseException( "Failed to send client ack status", 9, null, -1, e );
		}
		catch ( final IOException e )
		{
			throw new BaseException( "Failed to send client ack status", 10, null, -1, e );
		}
		catch ( JSONException e )
		{
			// A JSON encoding failure shares code 9 with protocol errors, so code alone does not
			// tell them apart.
			throw new BaseException( "Failed to encode ack to JSON", 9, null, -1, e );
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Builds status update request.
	 * 
	 * @param ctx
	 * @param type
	 * @param result
	 * @param errorDetails
	 * @param timeStamp
	 * @param addOrUpdateLocalStatus
	 * @param progressCode
	 * @return the status update request
	 */
	private HttpPost buildStatusUpdateRequest( Context ctx, String type, String result, String errorDetails, long timeStamp, boolean addOrUpdateLocalStatus, String progressCode )
	{

		// writeHeaders gets a null Context, so connection headers are never added here. A null
		// password means the default password rules apply, and addOrUpdateLocalStatus becomes the
		// automatic header for non-partial users.
		final HttpPost post = new HttpPost( getJabberServiceDao().getCarrier() );
		final StatusXmlProducer producer = new StatusXmlProducer( ctx, type, result, errorDetails, timeStamp, progressCode );
		super.writeHeaders( null, post, REQUESTTYPE_STATUS_UPDATE, DATATYPE_STATUS, addOrUpdateLocalStatus, null, null );
		// EntityTemplate defers body writing: the StatusXmlProducer writes the XML when the client
		// sends the request, not here.
		post.setEntity( new EntityTemplate( producer ) );

		return post;
	}

	/**
	 * Executes status update request.
	 * 
	 * @param post
	 * @throws BaseException
	 */
	private void executeRequest( HttpPost post ) throws BaseException
	{

		// Headers are logged before sending, so they appear even when the request fails.
		HeaderLogger.logRequestHeaders( getClass(), log, post );
		HttpClient httpclient = createHttpClient( false );
		HttpResponse response = null;
		try
		{
			response = httpclient.execute( post );

			// The BaseException thrown here passes through the catch clauses below, since it is
			// not an IOException.
			if ( response.getStatusLine().getStatusCode() != HttpStatus.SC_OK )
			{
				throw new BaseException( "Invalid status code receieved from server: " + response.getStatusLine().getStatusCode(), 11, -1 );
			}

		}
		catch ( final ClientProtocolException e )
		{
			throw new BaseException( "Failed to send client ack status", 9, null, -1, e );
		}
		catch ( final IOException e )
		{
			throw new BaseException( "Failed to send client ack status", 10, null, -1, e );
		}
		finally
		{
			// The response entity is closed only when a response was received. The connection
			// manager is shut down on every exit from the try.
			if ( response != null )
				IoUtils.closeQuietly( response.getEntity() );
			httpclient.getConnectionManager().shutdown();
		}
	}
}
