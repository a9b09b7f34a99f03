package com.renratro.android.servicecommon.ama.survey.reporting;

import com.renratro.android.servicecommon.ama.reporting.models.Event;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;

import java.util.List;

/**
 * An Event object specialized for Survey responses.
 */
public class SurveyResponseEvent extends Event {

    /** A list of user-provided responses - can be answers to questions or actions */
    private final List<Parameter> responses;
	
    /**
     * Constructs an SurveyResponseEvent using the given data
     * @param name the name of the event
     * @param sessionId the id of the session this event occurred under
     * @param parameters a list of zero or more event parameter
     * @param appRatingResponses a list of zero or more user-provided response parameters,
     *      written together inside one "responses" complex parameter
     */
    public SurveyResponseEvent(final String name,
            final String sessionId,
            final List<Parameter> parameters,
            final List<Parameter> appRatingResponses) {
        super(name, sessionId, parameters);
        this.responses = appRatingResponses;
    }
	
    @Override
    protected String generateParameterElements() {
        // Ordinary parameters come first, then the responses block. A null result from the
        // superclass just adds nothing.
        String parameters = super.generateParameterElements();
        StringBuilder builder = new StringBuilder();
        if (parameters != null) {
            builder.append(parameters);
        }
        // A null response list omits the block entirely, while an empty list still writes an empty
        // "responses" complex-parameter.
        if (this.responses != null) {
            builder.append("<complex-parameter name=\"responses\">");
            // Each response uses the same per-parameter rendering as ordinary parameters.
            for (Parameter param : this.responses) {
                builder.append(generateParameterElement(param));
            }
            builder.append("</complex-parameter>");
        }

        return builder.toString();
    }

}
