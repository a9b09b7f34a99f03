/*
 * Sends the app's visit traffic over HTTP and feeds successful replies to VisitResponseParser.
 * sendVisitRequest builds one JSON body and picks a launch POST or a continue POST from the shared
 * visit lifecycle in StateHandler. The launch step moves that lifecycle to VISIT_LAUNCHING, and a
 * continue that gets a 404 resets it to VISIT_INIT, so the next call launches again. Failed launch
 * or continue statuses surface as LPNetworkException. sendFunnelReport posts one funnel step on
 * its own and logs failures instead of throwing them.
 */
package com.evdedex.mobile.android.networking.visit;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.Environment;
import com.evdedex.mobile.android.model.ServerResponse;
import com.evdedex.mobile.android.model.Visit;
import com.evdedex.mobile.android.networking.LPNetworkException;
import com.evdedex.mobile.android.parser.JsonBuilder;
import com.evdedex.mobile.android.parser.VisitResponseParser;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.StateHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;

public class VisitRequestSender {


    /**
     * Entry point for a visit round trip: it returns the ServerResponse from the branch taken and
     * lets network, parse and LPNetworkException errors reach the caller.
     */
    public static ServerResponse sendVisitRequest(Environment env, Map<String, Object> eventParams, Visit visit, String domain, String visitorId) throws Exception {
        if (Logger.isDebugEnabled())
            Logger.debug("<VISIT REQUEST> in sendVisitRequest - Params: " + env.toString() + ", extra: " + eventParams.toString() + ", visitor_id = " + visitorId);
        HttpClient httpClient = new DefaultHttpClient();

        // A null visit, or a visit without an id, sends a null visit id, so the body describes a
        // fresh visit.
        String postBody = JsonBuilder.buildVisitRequest(env, eventParams, (visit != null && visit.getVisitId() != null)? visit.getVisitId(): null, visitorId, null);

        // check the visit life cycle to send launch request or continue request
        if ((StateHandler.getVisitLifeCycle() == StateHandler.VisitLifeCycle.VISIT_LAUNCHED) ||
                (StateHandler.getVisitLifeCycle() == StateHandler.VisitLifeCycle.VISIT_SUSPENDED)){
            // In the VISIT_LAUNCHED or VISIT_SUSPENDED states a visit object is expected, because
            // sendContinueRequest reads its continue URL and id with no null check.
            return sendContinueRequest(httpClient, postBody, visit);
        }

        // Every other state (VISIT_INIT or VISIT_LAUNCHING) posts to the domain argument, which is
        // used as the full launch URL.
        return sendLaunchRequest(httpClient, domain, postBody, visitorId);
    }


    private static ServerResponse sendLaunchRequest(HttpClient httpClient, String launchUrl, String postBody, String visitorId) throws Exception {
        Logger.info("<VISIT LAUNCH REQUEST> send launch request to: " + launchUrl + " and post body: " + postBody);
        // The state is set before the request runs. If execute or the status check throws, the
        // state stays VISIT_LAUNCHING, which is neither LAUNCHED nor SUSPENDED, so the next
        // sendVisitRequest launches again.
        StateHandler.setVisitLifeCycle(StateHandler.VisitLifeCycle.VISIT_LAUNCHING);

        HttpPost httpPost = new HttpPost(launchUrl);
        httpPost.addHeader(new BasicHeader("Content-type", "application/json"));
        httpPost.addHeader(new BasicHeader("X-EvdedexMobile-Capabilities", "account-skills"));

        // The visitor cookie is sent only when visitorId is not blank, so a first visit goes out
        // without one.
        if(!ServiceHelper.isBlank(visitorId))
            httpPost.setHeader("Cookie", "visitor_id=" +visitorId);

        httpPost.setEntity(new StringEntity(postBody));
        HttpResponse httpResponse = httpClient.execute(httpPost);

        ServerResponse response = new ServerResponse();
        // The returned response holds the launch URL in its body field. The server's visit data is
        // read and parsed separately in readVisitResponse.
        response.setBody(launchUrl);
        response.setStatusCode(httpResponse.getStatusLine().getStatusCode());

        // Any status that isSuccessful rejects ends the launch here, and the status code travels
        // with the exception.
        if (!response.isSuccessful()){
            Logger.info("<VISIT LAUNCH RESPONSE> App visit HTTP response " + response.getStatusCode() + ", Request URI: " + httpPost.getURI());
            throw new LPNetworkException("Visit launch request failed with return code: " + response.getStatusCode() +
                    ", Request URI: " + httpPost.getURI(), response.getStatusCode());
        }

        // The reply body is parsed only after the status check has passed.
        readVisitResponse(httpResponse, httpPost.getURI().toString());
		return response;
    }

    private static ServerResponse sendContinueRequest(HttpClient httpClient, String postBody, Visit visit) throws Exception {
        String continueUrl = visit.getContinueUrl();
        Logger.info("<VISIT CONTINUE REQUEST> send continue request to: " + continueUrl + ", with visitId: " + visit.getVisitId() +
                " and post body: " + postBody);

        HttpPost httpPost = new HttpPost(continueUrl);
        httpPost.addHeader(new BasicHeader("Content-type", "application/json"));
        httpPost.setEntity(new StringEntity(postBody));
        HttpResponse httpResponse = httpClient.execute(httpPost);

        ServerResponse response = new ServerResponse();
        response.setBody(continueUrl);
        response.setStatusCode(httpResponse.getStatusLine().getStatusCode());

        // On success the reply is parsed and the continue response is returned, so the code below
        // handles failures only.
        if (response.isSuccessful()){
            readVisitResponse(httpResponse, httpPost.getURI().toString());
            return response;
        }

        // A 404 means the server no longer knows this visit. Resetting to VISIT_INIT, setting the
        // next interval to 1 and moving the funnel back to VISITTED makes the next
        // sendVisitRequest run a new launch.
        if (response.getStatusCode() == 404){
            Logger.info("<VISIT CONTINUE RESPONSE> continue request failed with 404 - the session is not exist - start new visit session");
            //visit no longer exist - need to start new visit process.
            StateHandler.setVisitLifeCycle(StateHandler.VisitLifeCycle.VISIT_INIT);
            visit.setNextInterval(1);
            visit.updateFunnel(StateHandler.Funnels.VISITTED);
        }

        Logger.info("<VISIT CONTINUE RESPONSE> App visit HTTP response " + response.getStatusCode() + ", Request URI: " + httpPost.getURI());
        // Every non-successful status ends here, 404 included once the reset above has run. Unlike
        // the launch failure, this exception is built without the status code argument.
        throw new LPNetworkException("Visit continue request failed with return code: " + response.getStatusCode() +
                ", Request URI: " + httpPost.getURI());
    }

    /**
     * Reports one funnel step for an existing visit and never throws the checked HTTP or JSON
     * errors. A visit without an id makes it return at once.
     */
    public static void sendFunnelReport(StateHandler.Funnels funnelEvent, Visit visit, String domain) {
        HttpClient httpClient = new DefaultHttpClient();
        String postBody;

        if ((visit == null) ||(visit.getVisitId() == null)){
            return;
        }

        String reportUrl = String.format("%s/api/v1/visit/%s/funnel", domain, visit.getVisitId());
        try {
            postBody = JsonBuilder.buildButtonFunnel(funnelEvent.getEventName());
            Logger.info("<VISIT FUNNEL REQUEST> send visit funnel report request to: " + reportUrl +
                    " with post body: " + postBody);
            HttpPost httpPost = new HttpPost(reportUrl);
            httpPost.addHeader(new BasicHeader("Content-type", "application/json"));
            httpPost.setEntity(new StringEntity(postBody));
            HttpResponse httpResponse = httpClient.execute(httpPost);

            // Any status below 300 counts as delivered. Only then is the step recorded on the
            // visit, and INVITED or HOT_LEAD raise their app events.
            if (httpResponse.getStatusLine().getStatusCode() < 300){
                visit.updateFunnel(funnelEvent); //success - send to server - set on visit

                if(funnelEvent == StateHandler.Funnels.INVITED)
                    ServiceHelper.onEvent("invitationShown");
                else if(funnelEvent == StateHandler.Funnels.HOT_LEAD)
                    ServiceHelper.onEvent("hotLead");
            }
            else
                Logger.error("<VISIT FUNNEL REQUEST> Failed to send funnel funnelEvent report, retry on the next continue request - Request URI: " + httpPost.getURI() +
                    ", Req body: " + postBody);
        } catch (ClientProtocolException e) {
            // Network and JSON failures are only logged, so the funnel on the visit stays
            // unchanged and the caller carries on.
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }


    /**
     * Reads the reply body as UTF-8 text and hands it to the parser. The second argument is the
     * request URI, used only in log lines.
     */
    private static void readVisitResponse(HttpResponse httpResponse, String reqBody) throws Exception {
        // Any other entity type is skipped, so nothing is parsed for it.
        if (httpResponse.getEntity() instanceof BasicManagedEntity){
            BasicManagedEntity responseEntity = (BasicManagedEntity) httpResponse.getEntity();
            StringBuilder builder = new StringBuilder(1000);
            BufferedReader reader = null;
            String inputLine;

            try{
                reader = new BufferedReader(new InputStreamReader(responseEntity.getContent(),"utf8"), 8192);
                while ((inputLine = reader.readLine()) != null){
                    // Lines are joined without separators, so the parser gets the body with its
                    // line breaks removed.
                    builder.append(inputLine);
                }
            }
            catch(IOException ex){
                // A read error is swallowed here. Whatever text was read before it is still parsed
                // below.
                if (Logger.isDebugEnabled()) {
                    Logger.debug("Failed to read the server response,  Request URI: " + reqBody);
                    Logger.debugException(ex);
                }
            }
            finally {
                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // An empty body skips parsing, while parser exceptions propagate through the declared
            // throws Exception.
            if (builder.length() > 0){
                Logger.info("<VISIT RESPONSE> Response code: " + httpResponse.getStatusLine() + ", Response Body: " + builder.toString() + ", Request URI: " + reqBody);
                VisitResponseParser.parseVisitResponse(builder.toString());
            }
        }
    }
}
