/*
 * Models one survey question: its label, type, order, validation rule, answer entries, selected
 * position and visibility. Questions sort by order through compareTo. setType turns a type string
 * into an enum value, upgrading a five-entry radio question to RATING_BAR when its last entry has
 * one of three known labels. Because that check reads entries, setEntriesInOrder must run before
 * setType for the upgrade to happen.
 */
package com.evdedex.mobile.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurveyQuestion implements Serializable, Comparable{
	
	/**
	 * Fixed at 0, so serialized forms stay compatible as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 0;
	String id;
	String label;
	int order = -1;
	int logicId = -1;
	Type type;
	String validation;
	boolean mandatory = false;
	/**
	 * An unanswered question holds an empty string rather than null, and selectedPos -1 means
	 * nothing is picked.
	 */
	String lastValue = "";
	int selectedPos = -1;
	List<AnswerEntry> entries = new ArrayList<>();
	boolean visible = true;
public SurveyQuestion(){
	}


	/**
	 * Leaves id null and entries as an empty list.
	 */
	public SurveyQuestion(String label, int order, int logicId, Type type, String validation, boolean mandatory, String lastValue){
		this.label = label;
		this.order = order;
		this.logicId = logicId;
		this.type = type;
		this.validation = validation;
		this.mandatory = mandatory;
		this.lastValue = lastValue;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public int getOrder() {
		return order;
	}

	public int getLogicId() {
		return logicId;
	}

	public Type getType() {
		return type;
	}

	public String getValidation() {
		return validation;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public String getLastValue() {
		return lastValue;
	}

	public List<AnswerEntry> getEntries() {
		return entries;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setLogicId(int logicId) {
		this.logicId = logicId;
	}

	/**
	 * For example, "Radio Button" with five entries whose last label is "Poor" becomes RATING_BAR.
	 * With four entries it stays RADIO_BUTTON.
	 */
	public void setType(String type) {

		if (isStarRatingQuestion(type)){
			this.type = Type.RATING_BAR;
		} else {
			this.type = Type.getType(type);
		}
	}

	public void setValidation(String validation) {
		this.validation = validation;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setLastValue(String lastValue) {
		this.lastValue = lastValue;
	}

	/**
	 * Sorts the caller's list in place by AnswerEntry's own ordering and then keeps that same
	 * list, so later changes by the caller show up here.
	 */
	public void setEntriesInOrder(List<AnswerEntry> entries) {
		Collections.sort(entries);
		this.entries = entries;
	}

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

	private boolean isStarRatingQuestion(String type){
		// Only index 4 is checked. After setEntriesInOrder this is the last entry in sorted order.
		if (Type.RADIO_BUTTON.typeVal.equals(type) && entries.size() == 5){
			AnswerEntry entry = entries.get(4); // The last item
			if (entry != null && ("Very Dissatisfied".equals(entry.label) || "Very Unlikely".equals(entry.label) ||
          "Poor".equals(entry.label))){
				return true;
			}
		}
		return false;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public int compareTo(Object other) {
		// Gives ascending order; for example, order 2 against order 5 returns -3, so 2 sorts
		// first.
		return order - ((SurveyQuestion) other).order;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SurveyQuestion)) return false;

		SurveyQuestion that = (SurveyQuestion) o;

		if (logicId != that.logicId) return false;
		if (mandatory != that.mandatory) return false;
		if (order != that.order) return false;
		if (selectedPos != that.selectedPos) return false;
		if (visible != that.visible) return false;
		if (entries != null ? !entries.equals(that.entries) : that.entries != null) return false;
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (label != null ? !label.equals(that.label) : that.label != null) return false;
		if (lastValue != null ? !lastValue.equals(that.lastValue) : that.lastValue != null)
			return false;
		if (type != that.type) return false;
		if (validation != null ? !validation.equals(that.validation) : that.validation != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (label != null ? label.hashCode() : 0);
		result = 31 * result + order;
		result = 31 * result + logicId;
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (validation != null ? validation.hashCode() : 0);
		result = 31 * result + (mandatory ? 1 : 0);
		result = 31 * result + (lastValue != null ? lastValue.hashCode() : 0);
		result = 31 * result + selectedPos;
		result = 31 * result + (entries != null ? entries.hashCode() : 0);
		result = 31 * result + (visible ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		return "SurveyQuestion{" +
				"id='" + id + '\'' +
				", label='" + label + '\'' +
				", order=" + order +
				", logicId=" + logicId +
				", type=" + type +
				", validation='" + validation + '\'' +
				", mandatory=" + mandatory +
				", lastValue='" + lastValue + '\'' +
				", selectedPos=" + selectedPos +
				", entries=" + entries +
				", visible=" + visible +
				'}';
	}

	public static enum Type{

		DROP_DOWN("Dropdown Box"),
		CHECK_BOX("Checkbox"),
		RADIO_BUTTON("Radio Button"),
		RATING_BAR("Rating Bar"),
		TEXT_AREA("Text Area"),
		TEXT_FIELD("Text Field");

		private String typeVal;
		private Type(String typeVal){
			this.typeVal  = typeVal;
		}

    public static Type getType(String typeVal){
			// The string is the receiver of equals, so a null argument is handled. Null or any
			// unmatched string falls through to TEXT_FIELD.
			return CHECK_BOX.typeVal.equals(typeVal)  ?  CHECK_BOX :
            DROP_DOWN.typeVal.equals(typeVal) ? DROP_DOWN :
            RADIO_BUTTON.typeVal.equals(typeVal) ? RADIO_BUTTON :
            RATING_BAR.typeVal.equals(typeVal) ? RATING_BAR :
            TEXT_AREA.typeVal.equals(typeVal) ? TEXT_AREA : TEXT_FIELD;
		}

		@Override
		public String toString() {
			// Returns the display string, so getType(t.toString()) gives back t.
			return typeVal;
		}
	}
}
