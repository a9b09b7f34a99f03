/*
 * Serializes SDK state into JSON request bodies. The visit request is assembled from an
 * Environment, caller extras and visit, visitor and SSO values; smaller bodies cover chat text,
 * token requests, client capabilities, button-funnel state and survey answers. Each method builds
 * a fresh org.json tree and returns its string form, so the methods share no state and can be
 * called in any order.
 */
package com.evdedex.mobile.android.parser;

import com.evdedex.mobile.android.model.AnswerEntry;
import com.evdedex.mobile.android.model.Environment;
import com.evdedex.mobile.android.model.Survey;
import com.evdedex.mobile.android.model.SurveyQuestion;
import com.evdedex.mobile.android.service.ServiceHelper;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {


	/**
	 * Most environment fields are added only when non-null, so missing values are left out of the
	 * JSON rather than written as null. The detected settings end up nested inside "extras", not
	 * at the top level.
	 */
	public static String buildVisitRequest(Environment environment, Map<String, Object> extras, String visitId, String visitorId, String ssoKey) throws JSONException {
		JSONObject request = new JSONObject();
		if (environment.getSdkVersion() != null) {
			request.put("sdk_version", environment.getSdkVersion());
		}
		request.put("platform_version", environment.getApiLevel());
		request.put("platform_release", environment.getReleaseVersion());
		
		JSONObject param_extras = new JSONObject();
		request.put("extras", param_extras);		
		// extras must be non-null. Only String keys whose values are String, Double, Boolean,
		// Integer or Long are copied, and each value is stringified, so an entry "tier"→3 is sent
		// as "tier":"3" while an entry holding a map is dropped.
		for (Object key : extras.keySet()) {
			Object val = extras.get(key);
			if(key instanceof String && isPrimitiveValue(val)) {
				param_extras.put(key.toString(), val.toString());
			}
		}
		
		JSONObject detected_settings = new JSONObject();
		if (environment.getLocale() != null) {
			detected_settings.put("locale", environment.getLocale());
		}
		if (environment.getConnectionType()  != null) {
			detected_settings.put("connection_type", environment.getConnectionType());
		}
		if (environment.getPush() != null) {
			detected_settings.put("push", environment.getPush());
		}
		if (environment.isJailBroken() != null) {
			detected_settings.put("jailbroken", environment.isJailBroken());
		}
		if (environment.getLocationServices() != null) {
			// The Boolean is sent as the string "enabled" or "disabled" rather than as a JSON
			// boolean.
			detected_settings.put("location_services", environment.getLocationServices() ? "enabled" : "disabled");
		}
		if (environment.getTzOffset() != null) {
			detected_settings.put("tz_offset", environment.getTzOffset());
		}
		if (environment.getDistributionType() != null) {
			detected_settings.put("distribution_type", environment.getDistributionType());
		}
		// Location is sent only when both coordinates are present; a single coordinate is dropped.
		if (environment.getLongitude() != null && environment.getLatitude() != null) {
			JSONObject location = new JSONObject();
			location.put("longitude", environment.getLongitude());
			location.put("latitude",  environment.getLatitude());
			detected_settings.put("location",  location);
		}
		// An inactive accessibility state leaves the key out instead of sending false.
		if (environment.isAccessibilityActive()) {
			detected_settings.put("voiceover_enabled",  true);
		}	
		
		// Because this is put after the copy loop, an extras entry keyed "detected_settings" is
		// replaced by the detected settings object.
		param_extras.put("detected_settings", detected_settings);
		
		if (environment.getDeviceId() != null) {
			request.put("device_id", environment.getDeviceId());
		}
		if (environment.getDeviceType() != null) {
			request.put("device_type", environment.getDeviceType());
		}
		if (environment.getAppId() != null) {
			request.put("app_id", environment.getAppId());
		}
		if (environment.getPlatform() != null) {
			request.put("platform", environment.getPlatform());
		}
		if (visitId != null) {
			request.put("visit_id", visitId);
		}
		// site_id depends on the user-agent check rather than on its own null check.
		if (environment.getUserAgent() != null) {
			request.put("skill", environment.getUserAgent());
			request.put("site_id", environment.getSessionId());
		}
		
		request.put("language", Locale.getDefault().getLanguage());
		request.put("strings_hash", environment.getLocalizedHashStr());
		request.put("branding_md5", environment.getBrandingHashStr());

		
		// When ServiceHelper.isBlank reports the visitor id as blank, the request asks the server
		// to supply one. The SSO key is included only when it is not blank.
		if(ServiceHelper.isBlank(visitorId))
			request.put("request_visitor_id", true);
		
		if(!ServiceHelper.isBlank(ssoKey))
			request.put("sso_key", ssoKey);

		return request.toString();
	}
	
	public static String buildTextMessage(String text) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("text", text);
		return request.toString();
	}

	public static String buildTokenRequest(String tokenUrl, String formSessionId) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("token_url", tokenUrl);
		request.put("form_session_id", formSessionId);
		return request.toString();
	}

	/**
	 * The capability list is fixed, and the four names are always sent in this order.
	 */
	public static String buildCapabilities() throws JSONException {
		JSONObject request = new JSONObject();		
		JSONArray json = new JSONArray();
		json.put("show_leavemessage");
		json.put("auto_queue");
		json.put("show_infomessage");
		json.put("pci_forms");
		request.put("capabilities", json);

		return request.toString();
	}

	public static String buildButtonFunnel(String current_state) throws JSONException {
		JSONObject param = new JSONObject();
		param.put("current_state", current_state);		
		JSONObject request = new JSONObject();
		request.put("button_funnel", param);

		return request.toString();
	}
	
	/**
	 * Only these boxed types pass, so Float, Short, Byte and Character extras are skipped.
	 */
	private static boolean isPrimitiveValue(Object val) {
		return val instanceof String || val instanceof Double || val instanceof Boolean || 
				val instanceof Integer || val instanceof Long;
	}


	/**
	 * Only visible questions are sent. Text-field and text-area questions carry their last value
	 * as the answer. Every other type carries an array of the labels of its checked entries, and
	 * that array is empty when nothing is checked.
	 */
	public static String buildSurvey(Survey survey) throws JSONException {
		JSONObject request = new JSONObject();

		JSONArray questions_array = new JSONArray();
		for (SurveyQuestion question : survey.getQuestions()) {
			if (question.isVisible()) {
				JSONObject question_param = new JSONObject();
				question_param.put("question_id", question.getId());
				if (question.getType() == SurveyQuestion.Type.TEXT_FIELD || question.getType() == SurveyQuestion.Type.TEXT_AREA) {
					question_param.put("answer", question.getLastValue());
				} else {
					JSONArray answer_array = new JSONArray();
					for (AnswerEntry answer : question.getEntries()) {
						if (answer.isChecked())
							answer_array.put(answer.getLabel());
					}
					question_param.put("answer", answer_array);
				}
				questions_array.put(question_param);
			}
		}

		request.put("id", survey.getId());
		request.put("questions", questions_array);
		
		JSONObject param = new JSONObject();
		// The whole body is wrapped under a single key equal to the survey type's toString() in
		// lower case.
		param.put(survey.getType().toString().toLowerCase(), request);

		return param.toString();
	}
	
}
