/*
 * Tracks one visit: its id, continue URL, polling interval in seconds, session and proactive
 * flags, skills and funnel stage. Skills are nested by account name and then by skill key. The
 * funnel only moves forward, except that VISITTED resets it.
 */
package com.evdedex.mobile.android.model;

import com.evdedex.mobile.android.service.StateHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Visit {
	
	String visitId;
	String continueUrl;
	int nextInterval;
	boolean sessionActive = false;
	boolean proactive = false;
	
	/**
	 * The outer key is an account name; the default account is stored under
	 * Skill.defaultAccountName.
	 */
	ConcurrentHashMap<String, ConcurrentHashMap<String, Skill>> skills = new ConcurrentHashMap<>();
	private StateHandler.Funnels funnel = StateHandler.Funnels.VISITTED;
	
	public String getVisitId() {
		return visitId;
	}
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
	public String getContinueUrl() {
		return continueUrl;
	}
	public void setContinueUrl(String continueUrl) {
		this.continueUrl = continueUrl;
	}
	public int getNextInterval() {
		return nextInterval;
	}
	public void setNextInterval(int nextInterval) {
		this.nextInterval = nextInterval;
	}
	
	public long getNextIntervalMillis() {
		// Converts seconds to milliseconds; for example, 30 gives 30000.
		return getNextInterval() * 1000;
	}
	
	public ConcurrentHashMap<String, ConcurrentHashMap<String, Skill>> getSkills() {
		return skills;
	}
	public void setSkills(ConcurrentHashMap<String, ConcurrentHashMap<String, Skill>> skills) {
		this.skills = skills;
	}
	public void clearSkills() {
		// Replaces the map rather than emptying it, so anyone holding the old map keeps its
		// contents.
		skills = new ConcurrentHashMap<>();
	}
	public Map<String, Skill> getDefaultAccountSkills(){
		// Returns null when there is no map or no entry for the default account.
		return skills != null ? skills.get(Skill.defaultAccountName) : null;
	}
	public boolean isSessionActive() {
		return sessionActive;
	}
	public void setSessionActive(boolean sessionActive) {
		this.sessionActive = sessionActive;
	}

	public boolean isProactive() {
		return proactive;
	}

	public void setProactive(boolean proactive) {
		this.proactive = proactive;
	}

	public void updateFunnel(StateHandler.Funnels state) {
		// Moves forward only when the new state's number is higher. For example, from a higher
		// stage, a lower or equal state is ignored unless it is VISITTED, which always resets the
		// funnel.
		if (funnel.getFunnelState() < state.getFunnelState()){
			funnel = state;
		} else if (state == StateHandler.Funnels.VISITTED){
			funnel = StateHandler.Funnels.VISITTED;
		}
	}

	public StateHandler.Funnels getFunnel() {
		return funnel;
	}

	@Override
    public String toString() {
        return "LPMobileVisit{" +
                ", visitID='" + visitId + '\'' +
                ", continueURL='" + continueUrl + '\'' +
                ", nextInterval=" + nextInterval +
                ", skills=" + skills +
                ", funnel=" + funnel.getEventName() +
                '}';
    }
}
