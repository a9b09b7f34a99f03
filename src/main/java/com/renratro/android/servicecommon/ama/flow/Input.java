/*
 * One form field: a prompt and id fixed at construction, flags for letters and whitespace, and an
 * optional list of valid responses. toString dumps all of these for logging.
 */
package com.renratro.android.servicecommon.ama.flow;

import java.util.ArrayList;
import java.util.List;

public class Input
{
	protected int id;
	protected String prompt;
	protected boolean allowLetters;
	protected boolean allowWhitespace;
	protected String response;
	/**
	 * Left null until the first addValidResponse call, so code that reads it must allow for null.
	 */
	protected List<String> validResponses;

	public Input(String prompt, int id)
	{
		this.prompt = prompt;
		this.id = id;
	}

    /**
     * Creates the list lazily on the first call; duplicates are kept.
     */
    public void addValidResponse(String validResponse)
    {
        if (validResponses == null)
        {
            validResponses = new ArrayList<String>();
        }
        validResponses.add(validResponse);
    }

    public void setAllowLetters(boolean allowLetters)
    {
        this.allowLetters = allowLetters;
    }

    public void setAllowWhitespace(boolean allowWhitespace)
    {
        this.allowWhitespace = allowWhitespace;
    }

    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("{");
    	builder.append("[Id: " + id + "]");
    	builder.append("[Prompt: " + prompt + "]");
    	builder.append("[AllowLetters: " + allowLetters + "]");
    	builder.append("[AllowWhitespace: " + allowWhitespace + "]");
    	// Needed because the list is null when no valid response was ever added.
    	if (validResponses != null) {
    		for (String response: validResponses) {
    			builder.append("[ValidResponse: " + response + "]");
    		}
    	}
    	builder.append("[Response: " + response + "]");
    	builder.append("}");
    	return builder.toString();
    }

}
