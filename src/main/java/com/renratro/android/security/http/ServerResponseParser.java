/*
 * Converts server JSON text into the app's model objects: an app's rating and privacy data, a
 * queued server action, and a list of consultation requests. Malformed input is mostly logged and
 * gives null, a default or a partly filled object rather than an exception, whereas a non-numeric
 * app rating is rethrown. getJsonValue supplies the typed lookups with defaults used by
 * parseAppInfo. The other parsers read fields directly, with one try block per field, so one bad
 * field does not drop its neighbours.
 */
package com.renratro.android.security.http;

import com.renratro.android.security.cloud.CloudRequest;
import com.renratro.android.security.model.GlobalApplicationInfo;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponseParser
{
    private static final Logger LOG = LoggerFactory.a(ServerResponseParser.class);

    /**
     * Expects an object whose "app" member holds the fields. Returns null when the text is not
     * JSON or has no app object, and otherwise a GlobalApplicationInfo holding whatever fields
     * were found.
     */
    public static GlobalApplicationInfo parseAppInfo(String info)
    {
        GlobalApplicationInfo applicationInfo = null;

        JSONObject response = null;
        Integer rating = null;
        String threatLevel = null;

        try
        {
            response = new JSONObject(info);
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse json object from server response." , e);
        }

        JSONObject app = null;
        if (response != null)
        {
            app = getJsonValue(JSONObject.class , response , "app" , null);
        }

        if (app != null)
        {
            String privacyCategoryString = "";
            // A missing rating defaults to "-1", and both "unrated" and "-1" map to rating -1. Any
            // other text must parse as an integer: "4" gives 4, while "four" is logged and its
            // NumberFormatException reaches the caller.
            String ratings = getJsonValue(String.class , app , "ratings" , "-1");
            if (ratings != null && !ratings.equals("unrated") && !ratings.equals("-1"))
            {
                try
                {
                    rating = Integer.parseInt(ratings);
                }
                catch (NumberFormatException e)
                {
                    LOG.d("Unable to parse as Integer: " + ratings);
                    throw e;
                }
            }
            else
            {
                rating = -1;
            }

            // threatLevel defaults to "" when absent. privacyScoreGauge defaults to -1 when absent
            // but becomes null when present and not numeric, and in that case the gauge setter is
            // skipped.
            threatLevel = getJsonValue(String.class , app , "threatLevel" , "");
            Integer privacyGauge = getJsonValue(Integer.class , app , "privacyScoreGauge" , -1);
            String marketCategory = getJsonValue(String.class , app , "category" , null);
            // privacyDetails is read twice: here as text with every double quote stripped, where
            // an object value comes back as its JSON text, and below as an object whose key names
            // form the category string.
            String privacyDetails = getJsonValue(String.class , app , "privacyDetails" , null);
            if (privacyDetails != null)
            {
                privacyDetails = privacyDetails.replaceAll("\"" , "");
            }

            // When privacyDetails is plain text rather than an object, this lookup fails inside
            // getJsonValue, is logged and gives null, leaving the category string empty.
            JSONObject privacyCategory = getJsonValue(JSONObject.class , app , "privacyDetails" , null);
            if (privacyCategory != null)
            {
                JSONArray privacyDictionary = privacyCategory.names();

                if (privacyDictionary != null)
                {
                    for (int i = 0; i < privacyDictionary.length(); i++)
                    {
                        try
                        {
                            // Names are joined in the order names() returns them, each followed by
                            // a space; for example, keys contacts and location give "contacts
                            // location " with a trailing space.
                            privacyCategoryString = privacyCategoryString + privacyDictionary.getString(i) + " ";
                        }
                        catch (JSONException e)
                        {
                            LOG.c("Error while getting privacy detail names." , e);
                        }
                    }

                    LOG.a("Categories : " + privacyCategoryString);
                }
            }

            // Each setter runs only for a non-null value. privacyCategoryString starts as "" and
            // is only ever appended to, so the category is set even when no names were found.
            applicationInfo = new GlobalApplicationInfo();
            if (rating != null)
            {
                applicationInfo.setRating(rating);
            }
            if (privacyDetails != null)
            {
                applicationInfo.setPrivacyDetails(privacyDetails);
            }
            if (threatLevel != null)
            {
                applicationInfo.setThreatLevel(threatLevel);
            }
            if (privacyGauge != null)
            {
                applicationInfo.setPrivacyColorGuage(privacyGauge);
            }
            if (privacyCategoryString != null)
            {
                applicationInfo.setPrivacyCategory(privacyCategoryString);
            }
            if (marketCategory != null)
            {
                applicationInfo.setMarketCategory(marketCategory);
            }
        }

        return applicationInfo;
    }

    /**
     * Returns defaultValue when the field is absent, when clazz is none of String, Integer or
     * JSONObject, or when the JSON lookup throws. A present but non-numeric Integer field returns
     * null instead, so callers can tell it apart from a missing one.
     */
    private static <T> T getJsonValue(Class<T> clazz , JSONObject json , String field , T defaultValue)
    {
        T retVal = defaultValue;

        try
        {
            if (json.has(field))
            {
                if (clazz.equals(String.class))
                {
                    String value = json.getString(field);
                    // The generic would really be <String> in this case;
                    // even if it's not, it doesn't matter; this will compile
                    // fine and either work as we expect, or fail with a
                    // ClassCastException
                    @SuppressWarnings("unchecked")
                    T value2 = (T) (value);
                    retVal = value2;
                }
                else if (clazz.equals(Integer.class))
                {
                    // Integers are read as text and then parsed, because getString converts
                    // numbers to text. Both 3 and "3" give 3, while 3.5 or "high" fails the parse.
                    String value = json.getString(field);

                    try
                    {
                        Integer value2 = Integer.parseInt(value);
                        // The generic would really be <Integer> in this case;
                        // even if it's not, it doesn't matter; this will compile
                        // fine and either work as we expect, or fail with a
                        // ClassCastException
                        @SuppressWarnings("unchecked")
                        T returnValue = (T) value2;
                        retVal = returnValue;
                    }
                    catch (NumberFormatException e)
                    {
                        LOG.d("Value in tag '" + field + "' is not a number.");
                        retVal = null; // flag for field failing to meet requirements
                    }
                }
                else if (clazz.equals(JSONObject.class))
                {
                    JSONObject value = json.getJSONObject(field);
                    // The generic would really be <JSONObject> in this case;
                    // even if it's not, it doesn't matter; this will compile
                    // fine and either work as we expect, or fail with a
                    // ClassCastException
                    @SuppressWarnings("unchecked")
                    T value2 = (T) value;
                    retVal = value2;
                }
            }
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse category '" + field + "'" , e);
        }

        return retVal;
    }

    /**
     * Expects an "action" object with "cmd", "id" and an optional "option" object holding "extra",
     * "src" and either "type" or "dataType". A null or empty string, bad JSON or a missing action
     * object all end in null.
     */
    public static ServerAction parseServerAction(String response)
    {
        // NOTE: This currently performs no verification of the action's authenticity.

        JSONObject responseObject = null;
        try
        {
            if (response != null && !response.isEmpty())
            {
                responseObject = new JSONObject(response);
            }
            else
            {
                LOG.b("Response was empty. Do not parse.");
            }
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse json object" , e);
        }

        JSONObject actionObject = null;

        if (responseObject != null)
        {
            try
            {
                if (responseObject.has("action"))
                {
                    actionObject = responseObject.getJSONObject("action");
                }
            }
            catch (JSONException e)
            {
                LOG.d("Failed to parse action tag" , e);
            }
        }

        String id = null;
        String command = null;
        String options = null;
        String src = null;
        String type = null;

        if (actionObject != null)
        {
            try
            {
                // cmd decides the result: without it, null is returned even if the other fields
                // parsed.
                command = actionObject.getString("cmd");
            }
            catch (JSONException e)
            {
                LOG.d("Failed to parse 'cmd' tag" , e);
            }

            // A missing id is logged, and the action is still built with a null id.
            try
            {
                id = actionObject.getString("id");
            }
            catch (JSONException e)
            {
                LOG.d("Failed to parse 'id' tag" , e);
            }

            // A failure partway through the option block keeps whichever of extra, src and type
            // had already been read.
            try
            {
                if (actionObject.has("option"))
                {
                    JSONObject optionObject = actionObject.getJSONObject("option");
                    if (optionObject.has("extra"))
                    {
                        options = optionObject.getString("extra");
                    }
                    if (optionObject.has("src"))
                    {
                        src = optionObject.getString("src");
                    }
                    // When both keys are present, type wins over dataType.
                    if (optionObject.has("type"))
                    {
                        type = optionObject.getString("type");
                    }
                    else if (optionObject.has("dataType"))
                    {
                        type = optionObject.getString("dataType");
                    }
                }
            }
            catch (JSONException e)
            {
                LOG.d("Failed to parse 'option' tag" , e);
            }
        }

        ServerAction serverAction = null;

        if (command != null)
        {
            serverAction = new ServerAction(command , id , options , src , type);
        }

        return serverAction;
    }

    /**
     * Expects a "consultations" object holding a "consultation" array. Returns null when no array
     * is found, which makes ServerClient skip the upload step, and an empty list when the array is
     * empty.
     */
    public static ArrayList<CloudRequest> parseCloudRequests(String response)
    {
        ArrayList<CloudRequest> cloudRequests = null;

        JSONObject responseObject = null;

        try
        {
            responseObject = new JSONObject(response);
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse json object" , e);
        }

        if (responseObject != null)
        {
            try
            {
                // On failure responseObject is left as the top-level object, so the "consultation"
                // lookup below is then tried at the top level.
                responseObject = responseObject.getJSONObject("consultations");
            }
            catch (JSONException e)
            {
                LOG.d("Failed to parse 'consultations' tag" , e);
            }
        }

        JSONArray consultationArray = null;

        if (responseObject != null)
        {
            try
            {
                consultationArray = responseObject.getJSONArray("consultation");
            }
            catch (JSONException e)
            {
                LOG.d("Failed to parse 'consultation' tag" , e);
            }
        }

        if (consultationArray != null)
        {
            cloudRequests = new ArrayList<CloudRequest>();

            CloudRequest cloudRequest = null;

            // Entries that are not objects, or that parseCloudRequest rejects, are skipped, so the
            // list can be shorter than the array.
            for (int i = 0 ; i < consultationArray.length() ; i++)
            {
                try
                {
                    cloudRequest = parseCloudRequest(consultationArray.getJSONObject(i));
                    if (cloudRequest != null)
                    {
                        cloudRequests.add(cloudRequest);
                    }
                }
                catch (JSONException e)
                {
                    LOG.d("Failed to parse cloud request" , e);
                }
            }
        }

        return cloudRequests;
    }

    /**
     * Fills a CloudRequest from one consultation entry, with each field in its own try so a
     * missing key loses only that field. retrySeconds and url fall back to "", while ts, type and
     * filename are set only when present.
     */
    private static CloudRequest parseCloudRequest(JSONObject consultationObject)
    {
        CloudRequest cloudRequest = new CloudRequest();

        try
        {
            cloudRequest.setRetrySeconds(consultationObject.getString("retrySeconds"));
        }
        catch (JSONException e)
        {
            cloudRequest.setRetrySeconds("");
        }

        try
        {
            cloudRequest.setAppHash(consultationObject.getString("appHash"));
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse 'appHash' tag" , e);
        }

        try
        {
            cloudRequest.setAppName(consultationObject.getString("appName"));
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse 'appName' tag" , e);
        }

        try
        {
            cloudRequest.setId(consultationObject.getString("id"));
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse 'id' tag" , e);
        }

        try
        {
            cloudRequest.setLocator(consultationObject.getString("url"));
        }
        catch (JSONException e)
        {
            cloudRequest.setLocator("");
        }

        try
        {
            if (consultationObject.has("ts"))
            {
                cloudRequest.setTimestamp(consultationObject.getString("ts"));
            }
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse 'ts' tag" , e);
        }

        try
        {
            if (consultationObject.has("type"))
            {
                cloudRequest.setType(consultationObject.getString("type"));
            }
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse 'type' tag" , e);
        }

        try
        {
            cloudRequest.setStatus(consultationObject.getString("status"));
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse 'status' tag" , e);
        }

        try
        {
            cloudRequest.setPackageName(consultationObject.getString("pkg"));
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse 'pkg' tag" , e);
        }

        try
        {
            if (consultationObject.has("filename"))
            {
                cloudRequest.setFileName(consultationObject.getString("filename"));
            }
        }
        catch (JSONException e)
        {
            LOG.d("Failed to parse 'filename' tag" , e);
        }

        // The entry is rejected as null when it has no id, or when it names neither a file nor a
        // package, since uploadApp needs one of those to find the file to send.
        if ((cloudRequest.getFileName() == null && cloudRequest.getPackageName() == null) || cloudRequest.getId() == null)
        {
            cloudRequest = null;
        }

        return cloudRequest;
    }
}
