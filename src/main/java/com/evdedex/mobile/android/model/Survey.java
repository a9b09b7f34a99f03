/*
 * Holds one survey: its id, type, header and an ordered list of questions in which some can be
 * hidden. It also tracks a one-based page position for paging through the visible questions and a
 * flag for new answers. setQuestionsInOrder builds that list and applies hidden ids, and the
 * current-question and size queries count visible questions only.
 */
package com.evdedex.mobile.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Survey implements Serializable {
    public static String PRE_CHAT_SURVEY_PARAMS_NAME = "pre_chat_survey_param";

    private static final long serialVersionUID = 0L;

    int id;
    SurveyTypes type;
    String header;
    private int pagePosition = 0;
    /**
     * Null until the first call to isIncludeMandatoryQ, which computes the value once and keeps
     * it.
     */
    private Boolean includeMandatoryQ = null;
    private SurveyLogicQuestionList questions = new SurveyLogicQuestionList();
    private boolean newAnswers = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SurveyTypes getType() {
        return type;
    }

    public void setType(SurveyTypes type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public SurveyLogicQuestionList getQuestions() {
        return questions;
    }

    /**
     * Sorts the caller's list in place by SurveyQuestion's natural order, then hides each question
     * whose logic id appears in hiddenQuestions.
     */
    public void setQuestionsInOrder(List<SurveyQuestion> questions, ArrayList<Integer> hiddenQuestions) {
        Collections.sort(questions);
        this.questions = new SurveyLogicQuestionList(questions);
        for (Integer logicId : hiddenQuestions) {
            this.questions.setQuestionVisibility(logicId, false);
        }
    }

    /**
     * Counts visible questions only, through SurveyLogicQuestionList.size.
     */
    public int getSize() {
        return questions.size();
    }

    public int getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    public boolean isIncludeMandatoryQ() {
        if (includeMandatoryQ == null) {
            includeMandatoryQ = false;
            // The for-each loop uses the list's iterator, which is not overridden, so hidden
            // mandatory questions count as well.
            for (SurveyQuestion q : questions) {
                if (q.isMandatory()) {
                    includeMandatoryQ = true;
                    break;
                }
            }
        }

        return includeMandatoryQ;
    }

    public enum SurveyTypes {PRECHAT, OFFLINE, POSTCHAT}

    public SurveyQuestion getCurrentQuestion() {
        // Position 0 means no question is shown; position 3 returns the third visible question
        // (index 2), or null when past the end.
        return pagePosition > 0 ? questions.get(pagePosition - 1) : null;
    }

    public boolean isNewAnswers() {
        return newAnswers;
    }

    public void setNewAnswers(boolean newAnswers) {
        this.newAnswers = newAnswers;
    }
}
