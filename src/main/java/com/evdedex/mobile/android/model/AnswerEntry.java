/*
 * Holds one answer choice of a survey question: its label, whether it is selected, its position in
 * the question and the logic ids it reveals. Entries sort by order through compareTo. equals and
 * hashCode both use all four fields, so label and showLogicId must be non-null before either is
 * called.
 */
package com.evdedex.mobile.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerEntry implements Serializable, Comparable<Object>
{
    private static final long serialVersionUID = 0L;
	
	/** the label of the entry */
	String label;
	/** Is the entry is checked/selected*/
	boolean checked = false;
	/** the order of the entry in the question*/
	int order = -1;
	/** show logic list ids */
	List<Integer> showLogicId = new ArrayList<Integer>();
	
	public AnswerEntry(String label) {
		this.label = label;
	}
	
	public AnswerEntry() {
	}

	/**
	 * Unlike setShowLogicId, this constructor stores showLogic even when it is null.
	 */
	public AnswerEntry(String label, boolean checked, int pos, List<Integer>showLogic) {
		this.label = label;
		this.checked = checked;
		this.order = pos;
		this.showLogicId = showLogic;
	}
	public String getLabel(){
		return label;
	}
	public boolean isChecked(){
		return checked;
	}
	public int getOrder(){
		return order;
	}
	
	public List<Integer> getShowLogicId(){
		return showLogicId;
	}
	
	public void setLabel(String label){
		this.label = label;
	}

	public void setChecked(boolean checked){
		this.checked = checked;
	}
	
	public void setOrder(int order){
		this.order = order;
	}
	
	/**
	 * A null list is ignored, which keeps the current list (an empty one on a new entry).
	 */
	public void setShowLogicId(List<Integer>logicIds){
		if (logicIds!= null)
			this.showLogicId = logicIds;
	}

	@Override
	public int compareTo(Object another) {
		 // The sign of the order difference decides the sort, e.g. orders 2 and 5 give -3, so this
		 // entry sorts first. Any argument that is not an AnswerEntry throws ClassCastException.
		 return this.order - ((AnswerEntry)another).order;
	}

	@Override
	public boolean equals(Object another)
	{
		if (this == another)
			return true;
		if (!(another instanceof AnswerEntry))
			return false;
		
		AnswerEntry answerEntry = (AnswerEntry)another;
		if (this.checked != answerEntry.checked)
			return false;
		if (this.order != answerEntry.order)
			return false;
		if (!this.label.equals(answerEntry.label))
			return false;
		if (!this.showLogicId.equals(answerEntry.showLogicId))
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		int result = 0;
		
		// Combines the same fields that equals compares, in a fixed order and with a multiplier of
		// 31, so equal entries get equal hashes.
		result = 31 * result + this.label.hashCode();
		result = 31 * result + (this.checked ? 1 : 0);
		result = 31 * result + this.order;
		result = 31 * result + this.showLogicId.hashCode();
		
		return result;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("AnswerEntry{");
		sb.append("label='").append(this.label).append('\'');
		sb.append(", checked=").append(this.checked);
		sb.append(", order=").append(this.order);
		sb.append(", showLogicId=").append(this.showLogicId);
		sb.append('}');
		
		return sb.toString();
	}
	
}
