/*
 * Provides the shared transport and response handling for license requests. sendRequest posts a
 * payload to a base URL plus endpoint and follows any alternate URLs the server offers. It passes
 * final status codes to handleResponse, which maps each one to a Message2 for the listener. On
 * status 0, handleResponse validates the two tickets through LicenseState2, caches them and hands
 * the listener a ScanTask2. currentUrl is shared by both methods: the URL that answered becomes
 * the session id on status 16 and the cache key on success.
 */
package com.norsavia.core;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.LinkedList;

import org.json.JSONException;

public abstract class BaseRequest extends AbstractRequest {
    private final HttpRequestController httpClient;
    protected final RequestSession session;
    /**
     * sendRequest resets this to false on entry and checks it after each send; when it is true,
     * the attempt ends with message code 2.
     */
    private volatile boolean sending;
    private String currentUrl;

    public BaseRequest(Listener listener, RequestSession session) {
        this.session = session;
        this.listener = listener;
        this.httpClient = new HttpRequestController(SdkEnvironment.getBasesStorage(), SdkEnvironment.getSeedChars());
    }

    private void saveTimestamp(HealthcareInfo info) {
        info.setLastWrite(System.currentTimeMillis());
        info.flush();
    }

    public boolean handleResponse(String baseUrl, LicenseResponse response) {
        // A status that cannot be parsed stays 0 and therefore goes down the case 0 branch below.
        int code = 0;
        try {
            code = response.getStatusCode();
        } catch (JSONException ignored) {
            // Parse failure leaves code at 0
        }

        HealthcareInfo info = session.getHealthcareInfo();
        // The write time is stored before the switch, so it is recorded for every status, failures
        // included.
        saveTimestamp(info);

        switch (code) {
            case 16: {
                String decoded = new String(Base64.decode(response.getMessage(), 0), Charset.defaultCharset());
                // The answering URL is saved as the session id, which ActivationRequest later
                // reads and regroups as its activation code.
                info.setSessionId(currentUrl);
                info.flush();
                listener.onMessage(new Message2(7, decoded));
                return false;
            }
            case 0: {
                long now = System.currentTimeMillis();
                // Ticket B is written to disk before validation, so it is saved even when the
                // license check below fails.
                TicketData ticket2 = response.getTicketB(now);
                SafeFileWriter.writeFile(ticket2, SdkEnvironment.getTicketFilePath2());
                TicketData ticket1 = response.getTicketA(now);
                try {
                    JsonConfig config = new JsonConfig(ticket2, ticket1);
                    LicenseState2 licState = new LicenseState2(info, config);
                    if (!licState.isValid()) {
                        listener.onMessage(new Message2(0xDEAD, null));
                        return false;
                    }
                    // When no URL is known, the device id becomes the cache key.
                    if (StringUtils.isBlank(currentUrl)) {
                        currentUrl = info.getDeviceId();
                    }
                    TicketCache cache = new TicketCache();
                    if (!cache.save(ticket2, ticket1, currentUrl, now)) {
                        // A failed cache save is turned into an exception so that it reaches the
                        // shared catch and reports code 5.
                        throw new Exception();
                    }
                    // Clearing the session id is reached only after a valid state and a successful
                    // cache save.
                    info.setSessionId("");
                    info.flush();

                    ScanTask2 scanTask = new ScanTask2(info, licState);
                    listener.onMessage(new Message2(true, 0, null, scanTask));
                    return true;
                } catch (Exception e) {
                    listener.onMessage(new Message2(5, null));
                    return false;
                }
            }
            case 1:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
                listener.onMessage(new Message2(5, null));
                return false;
            case 4:
                listener.onMessage(new Message2(629, null));
                return false;
            case 6:
            case 7:
                listener.onMessage(new Message2(601, null));
                return false;
            case 2:
                listener.onMessage(new Message2(622, null));
                return false;
            case 11:
            case 12:
                listener.onMessage(new Message2(0xDEAD, null));
                return false;
            case 3:
                listener.onMessage(new Message2(6, null));
                return false;
            // Any other status returns false without notifying the listener.
            default:
                return false;
        }
    }

    protected boolean sendRequest(String primaryUrl, String endpoint, String payload) {
        boolean hadClientError = false;
        String clientErrorResult = "";
        boolean hadServerError = false;

        sending = false;
        listener.onClosed();
        // The primary URL is queued first. Alternates are appended only from a status-5 reply that
        // came from the primary, and the current URL is skipped, so the fallback list is followed
        // once.
        LinkedList<String> queue = new LinkedList<>();
        queue.add(primaryUrl);

        while (!queue.isEmpty()) {
            currentUrl = queue.poll();
            // A false return from send ends the loop at once and falls through to the summary
            // messages after it.
            if (!httpClient.send(currentUrl + endpoint, payload)) {
                break;
            }
            if (sending) {
                listener.onMessage(new Message2(2, null));
                return false;
            }
            // Error code -4 aborts with message 602. Any other nonzero error records the body and
            // moves on to the next queued URL.
            if (httpClient.getErrorCode() == -4) {
                listener.onMessage(new Message2(602, null));
                return false;
            }
            if (httpClient.getErrorCode() != 0) {
                clientErrorResult = httpClient.getResult().getBody();
                hadClientError = true;
                continue;
            }

            try {
                LicenseResponse resp = new LicenseResponse(httpClient.getOriginalText());
                int statusCode = resp.getStatusCode();
                // Status 5, 998 and 999 continue with the next URL, 17 succeeds without a scan
                // task, and every other status ends the call in handleResponse.
                switch (statusCode) {
                    case 5:
                        if (currentUrl.equals(primaryUrl)) {
                            String[] altUrls = resp.getErrors();
                            if (altUrls != null) {
                                for (String alt : altUrls) {
                                    if (!alt.equals(currentUrl)) {
                                        queue.add(alt);
                                    }
                                }
                            }
                        }
                        break;
                    case 17:
                        saveTimestamp(session.getHealthcareInfo());
                        listener.onMessage(new Message2(false, 0, null, null));
                        return true;
                    case 998:
                        hadServerError = true;
                        break;
                    case 999:
                        hadServerError = true;
                        break;
                    default:
                        return handleResponse(currentUrl, resp);
                }
            } catch (JSONException e) {
                listener.onMessage(new Message2(5, null));
                return false;
            }
        }

        // After the loop the checks run in order: the flag (2), then a 998/999 reply (8), then a
        // client error (3), otherwise 622. Message 8 carries clientErrorResult, which stays empty
        // unless some URL returned a client error.
        if (sending) {
            listener.onMessage(new Message2(2, null));
            return false;
        }
        if (hadServerError) {
            listener.onMessage(new Message2(8, clientErrorResult));
            return false;
        }
        if (hadClientError) {
            listener.onMessage(new Message2(3, clientErrorResult));
            return false;
        }
        listener.onMessage(new Message2(622, null));
        return false;
    }
}
