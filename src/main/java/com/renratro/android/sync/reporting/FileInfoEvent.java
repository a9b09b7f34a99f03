/*
 * A reporting Event that adds an optional error code and message, plus up to two nested parameter
 * groups (contacts and files), to the base event's XML. Each constructor fills a different subset
 * of these fields. generateAdditionalEventXML and generateParameterElements then emit only the
 * parts that were set.
 */
package com.renratro.android.sync.reporting;

import android.text.TextUtils;

import com.renratro.android.servicecommon.ama.reporting.models.Event;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;

import java.util.List;

public class FileInfoEvent extends Event {
	private String message;
	/**
	 * -1 means no code; the error-code element is skipped for it.
	 */
	private int errorCode = -1;
	/**
	 * Name of the complex parameter wrapping fileParameters; the constructors that take contact
	 * parameters switch it to "files".
	 */
	private String complexName = "file-info";
	private List<Parameter> fileParameters;
	private List<Parameter> contactParameters;

	public FileInfoEvent(String eventName, String sessionId,
			List<Parameter> parameters) {
		super(eventName, sessionId, parameters);
	}
	
	public FileInfoEvent(String eventName, String sessionId,
			List<Parameter> parameters, int errorCode, String message) {
		super(eventName, sessionId, parameters);
		this.message = message;
		this.errorCode = errorCode;
	}
	
	public FileInfoEvent(String eventName, String sessionId,
			List<Parameter> parameters, List<Parameter> fileParameters, int errorCode, String message) {
		super(eventName, sessionId, parameters);
		this.message = message;
		this.errorCode = errorCode;
		this.fileParameters = fileParameters;
	}

	public FileInfoEvent(String eventName, String sessionId,
			List<Parameter> parameters, List<Parameter> fileParameters, String message) {
		super(eventName, sessionId, parameters);
		this.message = message;
		this.fileParameters = fileParameters;
	}
	
	public FileInfoEvent(String eventName, String sessionId, List<Parameter> parameters, List<Parameter> fileParameters, List<Parameter> contactParameters) {
		super(eventName, sessionId, parameters);
		this.contactParameters = contactParameters;
		this.fileParameters = fileParameters;
		this.complexName = "files";
	}
	
	public FileInfoEvent(String eventName, String sessionId, List<Parameter> parameters, List<Parameter> fileParameters, List<Parameter> contactParameters, String message) {
		super(eventName, sessionId, parameters);
		this.contactParameters = contactParameters;
		this.fileParameters = fileParameters;
		this.complexName = "files";
		this.message = message;
	}
	
	/**
	 * Builds the error code and message elements.
	 * 
	 * @return The additional XML, or null when there is no message.
	 */
	@Override
	public String generateAdditionalEventXML() {
		// With no message, nothing extra is emitted, even when an error code was set.
		if(this.message == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		
		if(this.errorCode != -1) {
			result.append("<error-code>").append(this.errorCode).append("</error-code>");
		}
		
		// The message is HTML-escaped so it cannot break the surrounding XML. Example: code 5 and
		// message "a<b" yield "<error-code>5</error-code><message>a&lt;b</message>".
		result.append("<message>").append(TextUtils.htmlEncode(this.message)).append("</message>");
		
		return result.toString();
	}
	
	@Override
	protected String generateParameterElements() {
		// The base class's elements come first; a null result from it is treated as empty.
		String parent = super.generateParameterElements();
		
		StringBuilder result = new StringBuilder();
		if(parent != null) {
			result.append(parent);
		}
		// The contacts group is always written before the file group, and each group appears only
		// when its list is non-null. An empty list still produces an empty element.
		if(this.contactParameters != null) {
			result.append("<complex-parameter name=\"contacts\">");
			for(Parameter p : this.contactParameters) {
				result.append(generateParameterElement(p));
			}
			result.append("</complex-parameter>");
		}
		
		if(this.fileParameters != null) {
			result.append(String.format("<complex-parameter name=\"%s\">", this.complexName));
			for(Parameter p : this.fileParameters) {
				result.append(generateParameterElement(p));
			}
			result.append("</complex-parameter>");
		}
		
		return result.toString();
	}
}
