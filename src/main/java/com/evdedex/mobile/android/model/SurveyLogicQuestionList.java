/*
 * A question list in which get and size see only visible questions, while iteration and
 * getFullSize still cover every question. The visible count is cached in a field that invalidate
 * recomputes; setQuestionVisibility does this after changing a question.
 */
package com.evdedex.mobile.android.model;

import java.util.ArrayList;
import java.util.Collection;

public class SurveyLogicQuestionList extends ArrayList<SurveyQuestion> {
    /**
     * Cached count of visible questions; null means it must be recounted. Only invalidate
     * refreshes it, so visibility changes made outside setQuestionVisibility need an explicit
     * invalidate call.
     */
    Integer size = null;

    public SurveyLogicQuestionList() {
        super();
    }

    public SurveyLogicQuestionList(Collection<? extends SurveyQuestion> collection) {
        super(collection);
        // Fills the visible-count cache at construction.
        this.size();
    }

    @Override
    public SurveyQuestion get(int location) {
        int i = 0;
        for (SurveyQuestion question: this) {
            if (question.isVisible()) {
                // location counts visible questions only
                if (location == i++) {
                    return question;
                }
            }

        }
        return null;
    }

    @Override
    public int size() {
        if (size == null) {
            size = 0;
            for (SurveyQuestion question: this) {
                if (question.isVisible()) {
                    size++;
                }
            }
        }

        return size;
    }

    /**
     * Changes only the first question with a matching logic id; an unknown id changes nothing and
     * leaves the cache as it is.
     */
    public void setQuestionVisibility(int logicId, boolean visible) {
        for (SurveyQuestion question: this) {
            if (question.getLogicId() == logicId) {
                question.setVisible(visible);
                this.invalidate();
                return;
            }
        }
    }

    /**
     * Total number of questions, hidden ones included.
     */
    public int getFullSize() {
        return super.size();
    }

    /**
     * Invalidate visible questions size cache (rebuild when {@link SurveyLogicQuestionList#size()} invoked)
     */
    public void invalidate() {
        size = null;
        //Eager calculation
        size();
    }
}
