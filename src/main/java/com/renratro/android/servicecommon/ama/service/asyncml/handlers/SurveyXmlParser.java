/*
 * Parses a downloaded survey XML document into Survey objects and reports the outcome to a
 * ParseCallback. onStreamReady walks an XmlPullParser down a chain of methods, from surveys to
 * survey, then to trigger and questions, then question, metadata and finally length or option.
 * Each method requires its own start tag and loops until the matching end tag, skipping child
 * elements it does not know. Surveys and questions that lack required fields are dropped instead
 * of failing the whole document. Length and option metadata are stored as JSON strings inside
 * AppRatingOptions. Each stream produces exactly one callback: onSurveysLoaded with a non-empty
 * list, or onParseFailed.
 */
package com.renratro.android.servicecommon.ama.service.asyncml.handlers;

import com.renratro.android.servicecommon.ama.survey.reporting.AppRatingOptions;
import com.renratro.android.servicecommon.ama.survey.reporting.Survey;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyQuestion;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyQuestionTypes;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyTrigger;
import com.renratro.android.servicecommon.ama.util.TaggedInputStream;
import com.renratro.android.util.util.DownloadTask;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.XmlParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class SurveyXmlParser implements DownloadTask.DownloadCallback {
    /**
     * Receives the single outcome notification for each stream passed to onStreamReady.
     */
    private final ParseCallback listener;
    private static final Logger log = LoggerFactory.a(SurveyXmlParser.class);

    public SurveyXmlParser(ParseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onStreamReady(InputStream inputStream) {
        List<Survey> surveyList = new ArrayList();
        boolean success = false;

        try {
            // A null stream is routed through the catch block, so the listener still receives
            // onParseFailed.
            if (inputStream == null) {
                throw new IOException("InputStream is null!");
            }

            TaggedInputStream taggedInputStream = new TaggedInputStream(inputStream, this.getClass());
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(taggedInputStream, "UTF-8");
            // nextTag moves past the prolog and whitespace to the first element. require then
            // throws if the root element is not "surveys", and that leads to onParseFailed.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "surveys");

            // The loop ends at the end tag of the current element, and text and other events are ignored.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("survey")) {
                        // parseSurvey catches its own exceptions and returns null for incomplete
                        // or failed surveys, which are left out of the list.
                        Survey survey = this.parseSurvey(parser);
                        if (survey != null) {
                            surveyList.add(survey);
                        }
                    } else {
                        log.c("Unexpected XML element in surveys: " + tag);
                        // Skipping the whole unknown element keeps its nested end tags from ending
                        // this loop early.
                        XmlParserUtils.skipElement(parser);
                    }
                }
            }

            // A well-formed document whose surveys were all dropped still counts as a failure. For
            // example, with zero valid surveys the size is 0 and success stays false.
            success = surveyList.size() > 0;
        } catch (Exception e) {
            // An exception discards any surveys already collected, because success is only set
            // after the loop completes.
            log.c(e.getClass() + " occurred while parsing Survey XML!", e, new Object[0]);
        } finally {
            // The stream is closed on every path, including after an exception.
            IoUtils.closeQuietly(inputStream);
            // The listener is always notified; an empty survey list counts as a failure.
            if (success) {
                this.listener.onSurveysLoaded(surveyList);
            } else {
                this.listener.onParseFailed();
            }
        }
    }

    /**
     * A survey is built only when it has an id, a trigger and a questions element. The value -1
     * marks an id that was never read. Any exception is logged, and null is returned.
     */
    private Survey parseSurvey(XmlPullParser parser) {
        Survey result = null;

        try {
            parser.require(XmlPullParser.START_TAG, null, "survey");
            int id = -1;
            SurveyTrigger trigger = null;
            List<SurveyQuestion> questions = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    switch (tag) {
                        case "id":
                            id = XmlParserUtils.readInteger(parser, "id");
                            break;
                        case "trigger":
                            trigger = this.parseTrigger(parser);
                            break;
                        case "questions":
                            // The survey id is passed as it stands when the questions element is
                            // reached. If <questions> appears before <id>, every question gets
                            // survey ID -1.
                            questions = this.parseQuestions(parser, Integer.valueOf(id));
                            break;
                        default:
                            log.c("Unexpected XML element in survey: " + tag);
                            XmlParserUtils.skipElement(parser);
                            break;
                    }
                }
            }

            // A questions element with no valid question still yields an empty list, which is not
            // null, so the survey is kept.
            if (id != -1 && trigger != null && questions != null) {
                result = new Survey(id, trigger, questions);
            }
        } catch (Exception e) {
            log.c(e.getClass() + " occurred while parsing \"survey\" node!", e, new Object[0]);
        }

        return result;
    }

    /**
     * Only event-name is required. Missing period, repetitions or first-trigger values reach
     * SurveyTrigger as -1. A null event, either absent or not matched by fromString, returns null,
     * and that makes parseSurvey drop the survey.
     */
    private SurveyTrigger parseTrigger(XmlPullParser parser) throws IOException, XmlPullParserException {
        SurveyTrigger result = null;
        parser.require(XmlPullParser.START_TAG, null, "trigger");
        int firstTrigger = -1;
        int repetitions = -1;
        long period = -1L;
        SurveyEventTypes event = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                switch (tag) {
                    case "event-name":
                        event = SurveyEventTypes.fromString(XmlParserUtils.readString(parser, "event-name"));
                        break;
                    case "period":
                        period = XmlParserUtils.readLong(parser, "period");
                        break;
                    case "repetitions":
                        repetitions = XmlParserUtils.readInteger(parser, "repetitions");
                        break;
                    case "first-trigger":
                        firstTrigger = XmlParserUtils.readInteger(parser, "first-trigger");
                        break;
                    default:
                        log.c("Unexpected XML element in trigger: " + tag);
                        XmlParserUtils.skipElement(parser);
                }
            }
        }

        if (event != null) {
            result = new SurveyTrigger(event, period, repetitions, firstTrigger);
        }

        return result;
    }

    /**
     * Never returns null. Questions that parseQuestion rejects are simply left out, so the list
     * may be empty.
     */
    private List<SurveyQuestion> parseQuestions(XmlPullParser parser, Integer surveyID) throws IOException, XmlPullParserException {
        List questions = new ArrayList();
        parser.require(XmlPullParser.START_TAG, null, "questions");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (tag.equals("question")) {
                    SurveyQuestion q = this.parseQuestion(parser, surveyID);
                    if (q != null) {
                        questions.add(q);
                    }
                } else {
                    log.c("Unexpected XML element in questions: " + tag);
                    XmlParserUtils.skipElement(parser);
                }
            }
        }

        return questions;
    }

    /**
     * The metadata element receives the id and type read so far. If <metadata> comes before <id>
     * or <type>, its options are built with question ID -1 or a null type. A question without
     * metadata keeps null options, and required defaults to false.
     */
    private SurveyQuestion parseQuestion(XmlPullParser parser, Integer surveyID) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "question");
        int id = -1;
        String label = null;
        SurveyQuestionTypes type = null;
        boolean required = false;
        List options = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                switch (tag) {
                    case "id":
                        id = XmlParserUtils.readInteger(parser, "id");
                        break;
                    case "label":
                        label = XmlParserUtils.readString(parser, "label");
                        // A label element whose text reads as null is stored as "nil". That still
                        // counts as present in the validity check below.
                        if (label == null) {
                            label = "nil";
                        }
                        break;
                    case "type":
                        type = SurveyQuestionTypes.fromString(XmlParserUtils.readString(parser, "type"));
                        break;
                    case "required":
                        required = XmlParserUtils.readBoolean(parser, "required");
                        break;
                    case "metadata":
                        options = this.parseMetadata(parser, id, type);
                        break;
                    default:
                        log.c("Unexpected XML element inside question: " + tag);
                        XmlParserUtils.skipElement(parser);
                }
            }
        }

        // A question is dropped when its id, label or type is missing.
        return id != -1 && label != null && type != null ? new SurveyQuestion(id, surveyID, label, type, required, options) : null;
    }

    /**
     * Options keep their document order, and length and option entries can be mixed in one list.
     */
    private List<AppRatingOptions> parseMetadata(XmlPullParser parser, int questionID, SurveyQuestionTypes type) throws IOException, XmlPullParserException {
        List optionList = new ArrayList();
        parser.require(XmlPullParser.START_TAG, null, "metadata");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                switch (tag) {
                    case "length":
                        AppRatingOptions length = this.parseLength(parser, type, questionID);
                        if (length != null) {
                            optionList.add(length);
                        }
                        break;
                    case "option":
                        AppRatingOptions option = this.parseOption(parser, type, questionID);
                        if (option != null) {
                            optionList.add(option);
                        }
                        break;
                    default:
                        log.c("Unexpected XML element in questions: " + tag);
                        XmlParserUtils.skipElement(parser);
                }
            }
        }

        return optionList;
    }

    /**
     * Always returns an entry, even when a child is missing. For example, <minLength>0</minLength>
     * without maxLength yields JSON holding minLength 0 and maxLength -1. The option ID is -1 when
     * <id> is absent.
     */
    private AppRatingOptions parseLength(XmlPullParser parser, SurveyQuestionTypes type, int questionID) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "length");
        int optionID = -1;
        int minLength = -1;
        int maxLength = -1;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                switch (tag) {
                    case "id":
                        optionID = XmlParserUtils.readInteger(parser, "id");
                        break;
                    case "minLength":
                        minLength = XmlParserUtils.readInteger(parser, "minLength");
                        break;
                    case "maxLength":
                        maxLength = XmlParserUtils.readInteger(parser, "maxLength");
                        break;
                    default:
                        // Unknown children here are skipped without logging, unlike at the survey
                        // and question levels.
                        XmlParserUtils.skipElement(parser);
                        break;
                }
            }
        }

        JSONObject jsonObject = new JSONObject();

        // If put throws, the stack trace is printed and the partially filled JSON is still used.
        try {
            jsonObject.put("minLength", minLength);
            jsonObject.put("maxLength", maxLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new AppRatingOptions(questionID, optionID, type, jsonObject.toString());
    }

    /**
     * Always returns an entry. When action or text is missing, org.json's put with a null value
     * leaves the "command" or "text" key out. A missing value becomes "nil", so the "value" key is
     * always present. A missing emphasis becomes -1.
     */
    private AppRatingOptions parseOption(XmlPullParser parser, SurveyQuestionTypes type, int questionID) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "option");
        int optionID = -1;
        String label = null;
        String action = null;
        String value = null;
        int emphasis = -1;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                switch (tag) {
                    case "id":
                        optionID = XmlParserUtils.readInteger(parser, "id");
                        break;
                    case "text":
                        label = XmlParserUtils.readString(parser, "text");
                        break;
                    case "action":
                        action = XmlParserUtils.readString(parser, "action");
                        break;
                    case "value":
                        value = XmlParserUtils.readString(parser, "value");
                        break;
                    case "emphasis":
                        emphasis = XmlParserUtils.readInteger(parser, "emphasis");
                        break;
                    default:
                        XmlParserUtils.skipElement(parser);
                        break;
                }
            }
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", action);
            jsonObject.put("text", label);
            if (value == null) {
                jsonObject.put("value", "nil");
            } else {
                jsonObject.put("value", value);
            }

            jsonObject.put("emphasis", emphasis);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new AppRatingOptions(questionID, optionID, type, jsonObject.toString());
    }

    /**
     * onStreamReady calls exactly one of these two methods for each stream.
     */
    public interface ParseCallback {
        void onSurveysLoaded(List<Survey> surveys);

        void onParseFailed();
    }
}
