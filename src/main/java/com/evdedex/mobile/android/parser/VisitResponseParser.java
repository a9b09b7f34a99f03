/*
 * Turns JSON strings from the server into app state and model objects. parseVisitResponse writes
 * straight into the shared Visit and AppSettings that VisitService holds. It merges skill
 * availability per account and may pick the current account and skill. parseChatConnection and
 * parseSsoKey only return values. parseSurvey builds a Survey by walking the questions and then
 * their entries through parseQuestions, parseQuestion, parseEntries and parseEntry, and one list
 * of logic ids is passed down that chain and filled along the way.
 */
package com.evdedex.mobile.android.parser;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.AnswerEntry;
import com.evdedex.mobile.android.model.AppSettings;
import com.evdedex.mobile.android.model.Branding;
import com.evdedex.mobile.android.model.LocalizedStrings;
import com.evdedex.mobile.android.model.Skill;
import com.evdedex.mobile.android.model.Survey;
import com.evdedex.mobile.android.model.SurveyQuestion;
import com.evdedex.mobile.android.model.Visit;
import com.evdedex.mobile.android.networking.sse.IntroChatResponse;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.service.visit.VisitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitResponseParser {
	/**
	 * Only keys present in the response are applied, and absent keys leave earlier values as they
	 * were. A JSONException is logged with the full content and then rethrown as a plain
	 * Exception.
	 */
	public static void parseVisitResponse(String content) throws Exception {

		try {
			JSONObject jo = new JSONObject(content);
			Visit v = VisitService.getVisitState();
			AppSettings settings = VisitService.getAppSettings();

			if (jo.has("visit_id"))
				v.setVisitId(jo.getString("visit_id"));

			if (jo.has("visitor_id"))
				settings.setChatTitle(jo.getString("visitor_id"));
			
			if (jo.has("next_interval"))
				v.setNextInterval(jo.getInt("next_interval"));
			
			if (jo.has("continue_url"))
				v.setContinueUrl(jo.getString("continue_url"));

			if (jo.has("button_text"))
				settings.setButtonText(jo.getString("button_text"));

			if (jo.has("button_text_color"))
				settings.setButtonTextColor(jo.getString("button_text_color"));

			if (jo.has("button_tint"))
				settings.setButtonTint(jo.getString("button_tint"));

			if (jo.has("button_visibility"))
				settings.setButtonVisibility(jo.getInt("button_visibility"));

			if (jo.has("welcome_text"))
				settings.setWelcomeText(jo.getString("welcome_text"));

			// Expected shape: skills.accounts maps each account to an object of skill names, and
			// each skill has optional boolean enabled and default flags. A missing accounts object
			// throws JSONException.
			if (jo.has("skills")) {
				JSONObject skillsJO = jo.getJSONObject("skills");
				if (Logger.isDebugEnabled())
					Logger.debug("SKILLS: " + skillsJO.toString());
				ConcurrentHashMap<String,ConcurrentHashMap<String,Skill>> accountsAndSkills = v.getSkills();
				
				JSONObject accountsJO = skillsJO.getJSONObject("accounts");
				Iterator<String> accountsIterator = accountsJO.keys();
				
				while (accountsIterator.hasNext()) {
					String account = accountsIterator.next();
					if (account!=null){
						
						//get current skills per acount
						ConcurrentHashMap<String,Skill> currentSkillsPerAcount = accountsAndSkills.get(account);
						// A map created here for a new account only joins accountsAndSkills
						// through the put after the inner loop.
						if (currentSkillsPerAcount==null){
							currentSkillsPerAcount = new ConcurrentHashMap<String,Skill>();
						}
						
						JSONObject skillsJOPerAcount = accountsJO.getJSONObject(account);
						Iterator<String> skillsIterator = skillsJOPerAcount.keys();
						while (skillsIterator.hasNext()){
							String skillName = skillsIterator.next();
							if (skillName!=null){
								
								//get agents availability per skill
								JSONObject agentsAvailabilityPerSkill = skillsJOPerAcount.getJSONObject(skillName);
								if (Logger.isDebugEnabled()){
									Logger.debug("<AGENT_AVAILABILITY>Account=" + account + ", SkillName=" + skillName +
											", skillJson = " + agentsAvailabilityPerSkill);
								}
								// A missing enabled or default flag counts as false.
								boolean booleanEnabled = false;
								boolean booleanDefaultSkill = false;
								
								if (agentsAvailabilityPerSkill.has("enabled")) {
									booleanEnabled = agentsAvailabilityPerSkill.getBoolean("enabled");
								}
								if (agentsAvailabilityPerSkill.has("default")) {
									booleanDefaultSkill = agentsAvailabilityPerSkill.getBoolean("default");
								}
								Skill actualUpdatedSkill = new Skill(booleanDefaultSkill, booleanEnabled);
								
								//get the previous skills values per account
								Skill previousSkillPerAcount = currentSkillsPerAcount.putIfAbsent(skillName, actualUpdatedSkill);
								if (previousSkillPerAcount!=null){//skill availability value exist
									if (!actualUpdatedSkill.equals(previousSkillPerAcount)){
										//case 1-update exist skill availability value in skills map per account
										if (Logger.isDebugEnabled()){
											Logger.debug("<AGENT_AVAILABILITY parseVisitResponse>Update availability Value - Account=" + account + ", SkillName=" + skillName +
													", old value: " + previousSkillPerAcount.toString() + ",  new value: " + actualUpdatedSkill.toString());
										}
										currentSkillsPerAcount.replace(skillName, actualUpdatedSkill);
									}
									
								}
								
								//add defult skill if needed
								if (actualUpdatedSkill.isDefault()){ //case 2: add default skill
									// Default skills live in the same outer map as the accounts,
									// under Skill.defaultAccountName.
									ConcurrentHashMap<String,Skill> defaultSkill = accountsAndSkills.get(Skill.defaultAccountName);
									// The first default skill seen creates the default map,
									// holding just that skill.
									if (defaultSkill==null){
										defaultSkill = new ConcurrentHashMap<String,Skill>();
										defaultSkill.put(skillName, actualUpdatedSkill);
										//add default skill to accounts and skills hash map
										accountsAndSkills.put(Skill.defaultAccountName, defaultSkill);
									}else{//defaultSkill!=null
										// Nothing happens if any skill in the default map already
										// equals this one. replace only acts when skillName is
										// already a key there.
										if (!defaultSkill.containsValue(actualUpdatedSkill)){
											 defaultSkill.replace(skillName, actualUpdatedSkill);
											 accountsAndSkills.replace(Skill.defaultAccountName, defaultSkill);
										}
									}
									// Each value is filled only while it is unset, so the first
									// default skill met in key order decides the current account
									// and skill.
									if (VisitService.getCurrentAccount()==null){
										VisitService.setCurrentAccount(account);
									}
									if (VisitService.getCurrentSkill()==null){
										VisitService.setCurrentSkill(skillName);
									}
								}
							}
						}
						// overwirte map for account
						accountsAndSkills.put(account, currentSkillsPerAcount);
					}
				}
				v.setSkills(accountsAndSkills);
			}

			if (jo.has("mask_cc"))
				settings.setMaskCc("1".equals(jo.getString("mask_cc")));
			
			if (jo.has("localized_strings")){
				JSONObject localizedStringsJO = jo.getJSONObject("localized_strings");
				LocalizedStrings localizedStrings = new LocalizedStrings();
				// The language key and the strings object are both required. If either is missing,
				// a JSONException fails the whole parse.
				localizedStrings.setLang(localizedStringsJO.getString("langauge"));
				JSONObject stringsJSON = localizedStringsJO.getJSONObject("strings");
				Iterator<String> stringsIter = stringsJSON.keys();
				// A fresh map is built on each call, so the new localized strings fully replace
				// the old ones.
				HashMap<String, String> stringsMap = new HashMap<String, String>();
				while (stringsIter.hasNext()){
					String key = stringsIter.next();
					if (key!=null)
						stringsMap.put(key, stringsJSON.getString(key));
				}
				localizedStrings.setStringsMap(stringsMap);
				settings.setLocalizedStrings(localizedStrings);
			}
			
			if (jo.has("branding")){
				JSONObject brandingJson = jo.getJSONObject("branding");
				// branding_md5 is required whenever branding is present.
				String brandingMD5 = jo.getString("branding_md5");
	        	Branding branding = new Branding(brandingMD5, brandingJson);
	        	settings.setBranding(branding);
	        	
	        	if (Logger.isDebugEnabled())
	        		Logger.debug("Got new branding from the server:\n " + branding.toString());
			}
			
			if (jo.has("button")) {
				JSONObject buttonJSON = jo.getJSONObject("button");
				// Only a popup_chat value of 1 gives true. A missing popup_chat key throws.
				boolean isVoiceChat = 1 == buttonJSON.getInt("popup_chat");
				settings.setPopupChat(isVoiceChat);
			}

			if (Logger.isDebugEnabled()){
				Logger.debug("App Setting: " + settings.toString() + "\n" + "Visit: " + v.toString());

			}
			
		} catch (JSONException e) {
			// Fields set before the failing key keep their new values, because nothing is rolled
			// back.
			Logger.error("Failed to parse the visit response obj for response: " + content);
			Logger.logException(e);
			throw new Exception("Failed to parse visit response");
		}
		
		return;
	}

	/**
	 * optString returns an empty string for a missing key, so absent fields become empty strings
	 * rather than null. Only content that is not valid JSON throws.
	 */
	public static IntroChatResponse parseChatConnection(String content) throws JSONException {
		JSONObject jo = new JSONObject(content);
		IntroChatResponse introChatResponse = new IntroChatResponse();

        String sseUrl = jo.optString("sse_url");
        String type = jo.optString("type");
        String postUrl = jo.optString("post_url");
        String mediaUrl = jo.optString("media_url");
        String engagementId = jo.optString("engagement_id");
        String pciformUrl = jo.optString("pciform_url");

        introChatResponse.setSseUrl(sseUrl);
        introChatResponse.setType(type);
        introChatResponse.setPostUrl(postUrl);
        introChatResponse.setMediaUrl(mediaUrl);
        introChatResponse.setEngagementId(engagementId);
        introChatResponse.setPciFormUrl(pciformUrl);
		
		return introChatResponse;
	}

    /**
     * Parse Json and return SSO key
     * @param content json string to parse result from
     * @return SSO key string or Null if not exist
     * @throws JSONException if content is not valid JSON
     */
    public static String parseSsoKey(String content) throws JSONException {
        JSONObject jo = new JSONObject(content);
        String ssoKey = null;

        if (jo.has("ssoKey"))
            ssoKey = jo.getString("ssoKey");

        return ssoKey;
    }

	/**
	 * An empty object yields null. Otherwise id, header and questions are all required and throw
	 * if missing. logicIds collects the show-logic ids of every unchecked entry across all
	 * questions.
	 */
	public static Survey parseSurvey(JSONObject suveryJO, Survey.SurveyTypes surveyType) throws JSONException {
		Survey survey = null;
		if (suveryJO.length() == 0){
			return null;
		}
		survey = new Survey();
		survey.setType(surveyType);
		if (suveryJO.length() > 0){
			
			survey.setId(suveryJO.getInt("id"));
			survey.setHeader(suveryJO.getString("header"));
			JSONObject surveyQuestionsJO = suveryJO.getJSONObject("questions");
			ArrayList<Integer> logicIds = new ArrayList<Integer>();
			List<SurveyQuestion> listQuestions = parseQuestions(surveyQuestionsJO, logicIds);
			survey.setQuestionsInOrder(listQuestions , logicIds);
		}
		
		return survey;
	}

	private static List<SurveyQuestion> parseQuestions(JSONObject surveyQuestionsJO, ArrayList<Integer> visitedLogicIds) throws JSONException {

		List<SurveyQuestion> list = null;
		if (surveyQuestionsJO==null){
			return null;
		}
		list = new ArrayList<SurveyQuestion>();
		Iterator<String> iter = surveyQuestionsJO.keys();
		while (iter.hasNext()) {
			String iSurveyQuestion = iter.next();
			// optJSONObject returns null when the value is not an object, and parseQuestion then
			// fails with a NullPointerException.
			JSONObject questionJO = surveyQuestionsJO.optJSONObject(iSurveyQuestion);
			SurveyQuestion question = parseQuestion(questionJO, visitedLogicIds);
			// The question's id always comes from its key in the questions object.
			question.setId(iSurveyQuestion);
			list.add(question);
		}

		return list;
	}

	private static SurveyQuestion parseQuestion(JSONObject questionJO, ArrayList<Integer> logicIds) throws JSONException {
		SurveyQuestion question = new SurveyQuestion();
		// Missing fields fall back to defaults: empty strings, false for mandatory, and 1 for both
		// order and logic_id.
		question.setLastValue(questionJO.optString("last_known_value", ""));
		question.setLabel(questionJO.optString("label", ""));
		question.setOrder(questionJO.optInt("order", 1));
		question.setLogicId(questionJO.optInt("logic_id", 1));
		question.setValidation(questionJO.optString("validation_type", ""));
		question.setMandatory(questionJO.optBoolean("mandatory", false));
		// optString yields an empty string when entries is absent, so entries are parsed only when
		// present. If present, the value must be a JSON object, or getJSONObject throws.
		String entriesText = questionJO.optString("entries");
		if (!StringUtils.isEmpty(entriesText))
		{
			question.setEntriesInOrder(parseEntries(question, questionJO.getJSONObject("entries"), logicIds));
		}
		question.setType(questionJO.optString("type", ""));
		return question;
	}

	private static List<AnswerEntry> parseEntries(SurveyQuestion question, JSONObject questionEntriesJO, ArrayList<Integer> visitedLogicIds) throws JSONException {
		
		List<AnswerEntry> entries = new ArrayList<AnswerEntry>();
		Iterator<String> iter = questionEntriesJO.keys();
		while (iter.hasNext()) {
			String entryName = iter.next();
			JSONObject entryJO = questionEntriesJO.getJSONObject(entryName);
			AnswerEntry entry = parseEntry(entryJO, entryName, visitedLogicIds);
			// When several entries are checked, the selected position ends up as the order of the
			// last checked entry in key order.
			if (entry.isChecked()){
				question.setSelectedPos(entry.getOrder());
			}
			entries.add(entry);
		}
				
		return entries;
	}

	private static AnswerEntry parseEntry(JSONObject entryJO, String entryName, ArrayList<Integer> visitedLogicIds) throws JSONException {
		AnswerEntry entry = null;
		if (StringUtils.isEmpty(entryName)){
			return null;
		}
		entry = new AnswerEntry(entryName); 
		entry.setChecked(entryJO.optBoolean("checked", false));
		entry.setOrder(entryJO.optInt("order", 1));
		// getJSONArray throws when showLogicId is missing, so every entry must carry that array,
		// even an empty one.
		JSONArray jsonArray = entryJO.getJSONArray("showLogicId");
		List<Integer>logicIds = new ArrayList<Integer>(); 
		if (jsonArray != null && jsonArray.length() > 0){
			for (int i=0 ; i < jsonArray.length() ;i++){
				logicIds.add(jsonArray.getInt(i));
			}
			// Only ids from unchecked entries go into the shared list, and duplicates are kept.
			// For example, an unchecked entry with [3,4] adds 3 and 4, while a checked entry adds
			// nothing.
			if (!entry.isChecked()){
				visitedLogicIds.addAll(logicIds);
			}
			// An empty array skips this block, so the entry keeps its default empty list.
			entry.setShowLogicId(logicIds);
		}
		return entry;
	}
		
}
