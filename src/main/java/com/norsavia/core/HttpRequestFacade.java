/*
 * Forwards createRequest, init and send unchanged to one HttpTask built around the given listener,
 * so every request made through this facade shares that task's client state and running flag.
 */
package com.norsavia.core;

public class HttpRequestFacade {
    private HttpTask task = null;

    public HttpRequestFacade(ResultListener resultListener) {
        task = new HttpTask(resultListener);
    }

    public RequestSender createRequest(final String url, final String postBody)
    {
        return task.createRequest(url, postBody);
    }

    public void init(StreamSource keystore,char[] passwd)
    {
        task.init(keystore, passwd);
    }

    public boolean send(final String url, final String postBody)
    {
        return task.send(url, postBody);
    }
}
