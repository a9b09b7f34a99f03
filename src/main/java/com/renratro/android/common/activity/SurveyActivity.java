/*
 * Renders a server-defined Survey, received as a serialized intent extra, as a dynamic form, and
 * records prompt, submit, cancel and app-rating events through SurveyRecorder. buildQuestions
 * creates label, star, text and option-button views. It also fills the parameters list and
 * requiredFlags, which the star and text handlers update to enable or disable the "submit" button.
 * Option buttons dispatch on their command tag to submit, close, open the market page or set a
 * reminder. Every exit path starts nextIntent, if one was passed, and then finishes, so surveys
 * can be chained in front of another activity.
 */
package com.renratro.android.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.CommonResourceIds;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.servicecommon.ama.reporting.SurveyDatabase;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;
import com.renratro.android.servicecommon.ama.survey.reporting.AppRatingOptions;
import com.renratro.android.servicecommon.ama.survey.reporting.Survey;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyQuestion;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyRecorder;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyActivity extends Activity
{
	/**
	 * Option buttons keyed by their command; only "submit" is looked up later, by
	 * setSubmitEnabled.
	 */
	private Map<String, Object> buttons = new HashMap<String, Object>();
	protected List<Parameter> parameters;
	protected Intent nextIntent;
	protected String actionId;
	protected SurveyRecorder surveyManager;
	protected Survey survey;
	protected CheckBox selectedStar;
	/**
	 * starRating is set by updateStarChecks and copied into the star question's parameter when
	 * feedback is sent.
	 */
	protected String starRating, starQuestionId;
	protected int starIndex;
	/**
	 * One entry per question, in survey order; true means the question no longer blocks
	 * submitting.
	 */
	protected boolean[] requiredFlags;
	/**
	 * Static, so it is shared by every instance: a prompt is recorded once, and a submit or cancel
	 * is recorded only after a prompt was recorded.
	 */
	private static boolean feedbackSent = false;
	private static final Logger log = LoggerFactory.getLogger(SurveyActivity.class);
	private static int marketRequestCode = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		surveyManager = SurveyRecorder.getInstance(getApplicationContext());

		boolean surveyDeserialized = false;
		Intent intent = this.getIntent();
		if (intent != null)
		{
			Serializable serializedSurvey = intent.getSerializableExtra("com.renratro.android.extra.survey.object");
			if (serializedSurvey instanceof Survey)
			{
				survey = (Survey)serializedSurvey;
			}
			// once you have the survey object,
			// i.e: it was deserialized correctly, detect questions to ask
			if (survey != null)
			{
				setContentView(CommonResourceIds.layout.survey_dialog);
				LinearLayout linearLayout = (LinearLayout)findViewById(CommonResourceIds.idValue.survey_dialog);
				// A missing question list makes buildQuestions return false, which ends the
				// activity below.
				surveyDeserialized = buildQuestions(linearLayout);
			}
			nextIntent = (Intent)intent.getParcelableExtra("nextActivity");
			actionId = intent.getStringExtra("com.renratro.android.extra.intent.actionid");
		}

		if (surveyDeserialized)
		{
			if (!feedbackSent)
			{
				surveyManager.recordSurveyPrompt(survey.getID(), actionId);
				feedbackSent = true;
			}
		}
		else
		{
			log.d("Survey was not deserialized correctly! Finishing the SurveyActivity, since it cannot function properly without a valid Survey object...");
			finish();
		}

	}

	@Override
	protected final void onResume()
	{
		super.onResume();
		// this prevents the keyboard from being displayed on startup
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected final void onPause()
	{
		super.onPause();
		// Reminder state is synced only when the activity is really closing, not on every pause.
		if (isFinishing())
		{
			clearReminderState();
		}
	}

	@Override
	public void onBackPressed()
	{
		closeSurvey();
	}

	public final void handleClose(View v)
	{
		closeSurvey();
	}

	public final void clickStar(View v)
	{
		if ((null != selectedStar) && selectedStar.getId() != v.getId())
		{
			selectedStar.setChecked(false);
		}
		selectedStar = (CheckBox)v;
		// Any star choice answers the star question, so it no longer blocks submitting.
		requiredFlags[starIndex] = true;
		updateStarChecks();
		setSubmitEnabled(allRequiredAnswered());
	}

	public final void handleSendFeedback(View v)
	{
		if (starQuestionId != null && starRating != null)
		{
			// The star value is written only now, while text answers are written as they are
			// typed.
			setParameterValue(starQuestionId, starRating);
		}

		if (feedbackSent)
		{
			surveyManager.recordSurveySubmit(parameters);
			feedbackSent = false;
		}
		Class clazz = ImplementationRegistry.getInstance().getImplementationClass(ThankYouActivity.class);
		Intent intent = new Intent(this, clazz);
		// The thank-you page is told not to show its market link here.
		intent.putExtra("com.renratro.android.extra.show.google.play.link.on.thank.you.page", false);
		if (nextIntent != null)
		{
			intent.putExtra("nextActivity", nextIntent);
		}
		startActivity(intent);

		// Marks the survey as taken so it is not shown again.
		markSurveyTaken();

		finish();
	}

	public final void handleOption(JSONObject metadata)
	{
		String sTimePeriod = null;
		try
		{
			// "value" holds a reminder period in days, "0" for "no thanks", or "nil" for no
			// action.
			sTimePeriod = metadata.getString("value");
		} catch (JSONException e)
		{
			log.a("Exception while reading metaData", e);
		}
		String actionText = null;
		try
		{
			actionText = metadata.getString("text");
		} catch (JSONException e)
		{
			log.a("Exception while reading action text", e);
		}
		if (sTimePeriod != null)
		{
			if (!sTimePeriod.equals("nil"))
			{
				// Throws NumberFormatException if the value is not numeric.
				int timePeriod = Integer.parseInt(sTimePeriod);
				if (timePeriod == 0)
				{
					markSurveyTaken();
					surveyManager.recordAppRatingNoThanks(actionText);
				}
				else
				{
					SurveyDatabase surveysDatabase = SurveyDatabase.getInstance(getApplicationContext());
					// The database stores the period in seconds: 3 days gives 86400 × 3 = 259200.
					// The reference time below is stored in milliseconds.
					surveysDatabase.setPeriod(survey, (24 * 60 * 60) * timePeriod);
					long epoch = System.currentTimeMillis();
					surveysDatabase.setReferenceTime(survey, epoch);

					surveyManager.recordAppRatingRemindLater(actionText);
				}
			}
		}

		// show if any
		if (nextIntent != null)
		{
			startActivity(nextIntent);
		}
		finish();
	}

	private void markSurveyTaken()
	{
		AppPrefs.getInstance(this).set(Survey.PROPERTY_SURVEY_TAKEN_SHOW_NO_MORE, true);
	}

	protected void closeSurvey()
	{
		if (feedbackSent)
		{
			surveyManager.recordSurveyCancel();
			feedbackSent = false;
		}
		// show if any
		if (nextIntent != null)
		{
			startActivity(nextIntent);
		}
		finish();
	}

	private class OptionClickListener implements View.OnClickListener
	{
		private JSONObject option;

		public OptionClickListener(JSONObject metaData)
		{
			option = metaData;
		}

		@Override
		public void onClick(View v)
		{
			// The tag is the option's "command" metadata, set in buildQuestions.
			String tag = (String)v.getTag();
			switch (tag)
			{
			case "submit":
				handleSendFeedback(v);
				break;
			case "close":
				handleClose(v);
				break;
			case "open":
				openMarketPage(option);
				break;
			case "remind":
				handleOption(option);
				break;
			default:
				break;
			}
		}
	}

	private void openMarketPage(JSONObject metadata)
	{
		surveyManager.recordAppRatingGo();
		clearReminderState();
		markSurveyTaken();
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
		try
		{
			// The result arrives in onActivityResult, which continues to nextIntent. If no store
			// app exists, the error is logged and the survey stays open.
			startActivityForResult(marketIntent, marketRequestCode);
		} catch (ActivityNotFoundException e)
		{
			log.a("No activity found to open the market page", e);
		}
	}

	private void addQuestionLabel(ViewGroup linearLayout, SurveyQuestion question)
	{
		TextView label = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(30, 10, 30, 10);
		label.setLayoutParams(params);
		label.setText(question.getLabel());
		label.setTextAppearance(this, CommonResourceIds.style.DescriptionTextView);
		linearLayout.addView(label, 0);
		label.setTextSize(18);
		label.setTextColor(getResources().getColor(CommonResourceIds.color.white));
		label.setTypeface(Typeface.DEFAULT_BOLD);
	}

	protected boolean buildQuestions(ViewGroup linearLayout)
	{
		// An empty or missing question list means there is nothing to show, so the caller finishes
		// the activity.
		if (survey.getQuestions() == null || survey.getQuestions().size() == 0)
		{
			return false;
		}

		parameters = new ArrayList<Parameter>();
		requiredFlags = new boolean[survey.getQuestions().size()];

		// Since widgets will be added to the view in a top-down manner,
		// it is easier to construct the view structure starting from the bottom question
		int i = survey.getQuestions().size() - 1; // present questions in a reverse order
		for (; i >= 0; i--)
		{
			SurveyQuestion question = survey.getQuestions().get(i);
			String questionId = String.valueOf(question.getSurveyQuestionID());
			parameters.add(new Parameter(questionId, ""));
			// Optional questions start as answered; required ones start false until the user
			// responds.
			requiredFlags[i] = !question.isRequired();
			switch (question.getType())
			{
			case STARS:
			{
				if (!question.getLabel().equals("nil"))
				{
					addQuestionLabel(linearLayout, question);
				}
				View starsLayout = View.inflate(this, CommonResourceIds.layout.app_experience, null);
				// Labels go in at index 0 and widgets at index 1, so each earlier question is
				// pushed above the ones already added.
				linearLayout.addView(starsLayout, 1);
				starQuestionId = questionId;
				starIndex = i;
				break;
			}
			case TEXT:
			{
				if (!question.getLabel().equals("nil"))
				{
					addQuestionLabel(linearLayout, question);
				}
				EditText feedbackEntryEditText = (EditText)View.inflate(this, CommonResourceIds.layout.survey_question_feedback, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(30, 10, 30, 40);
				feedbackEntryEditText.setLayoutParams(params);
				JSONObject metadata = SurveyLauncher.getAppRatingMetadata(question, 0);
				int maxInputLength = -1;
				int minInputLength = -1;
				try
				{
					if (metadata != null)
					{
						// If "maxLength" is absent, both limits stay -1; if only "minLength" is
						// absent, the maximum is still applied.
						maxInputLength = metadata.getInt("maxLength");
						minInputLength = metadata.getInt("minLength");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				if (maxInputLength != -1)
				{
					feedbackEntryEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength) });
				}
				feedbackEntryEditText.addTextChangedListener(new FeedbackTextWatcher(feedbackEntryEditText, questionId, i, minInputLength, question
						.isRequired()));
				linearLayout.addView(feedbackEntryEditText, 1);
				break;
			}
			case OPTIONS:
			{
				// The map is rebuilt for each OPTIONS question, so only the buttons of the last
				// one processed (the first in survey order) stay reachable.
				buttons = new HashMap<String, Object>();
				List<AppRatingOptions> appRatingOptions = question.getAppRatingOptions();
				if (!question.getLabel().equals("nil"))
				{
					addQuestionLabel(linearLayout, question);
				}

				if (appRatingOptions != null)
				{
					int numOptions = appRatingOptions.size();
					for (int option = 0; option < numOptions; option++)
					{
						JSONObject metadata = SurveyLauncher.getAppRatingMetadata(question, option);
						Button optionButton = new Button(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.weight = 1;
						params.setMargins(30, 10, 30, 10);
						optionButton.setLayoutParams(params);
						optionButton.setOnClickListener(new SurveyActivity.OptionClickListener(metadata));
						try
						{
							String text = null;
							String command = null;
							int emphasis = 0;
							if (metadata != null)
							{
								text = metadata.getString("text");
								command = metadata.getString("command");
								emphasis = metadata.getInt("emphasis");
							}
							optionButton.setText(text);
							optionButton.setTextSize(18);
							optionButton.setTag(command);
							if ("submit".equals(command))
							{
								// Submit starts disabled until every required answer is given.
								optionButton.setEnabled(false);
							}
							if (1 == emphasis)
							{
								optionButton.setTypeface(null, Typeface.BOLD);
							}
							buttons.put(command, optionButton);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						// Option buttons are appended at the end, below all question views, not
						// inserted at index 1.
						linearLayout.addView(optionButton);
					}
				}
				break;
			}
			default:
			{
				// This exception is not caught in onCreate, so an unknown question type stops the
				// activity from starting.
				throw new IllegalArgumentException("Invalid SurveyQuestion Type: " + question.getType());
			}
			}

		}

		return true;
	}

	private final class FeedbackTextWatcher implements TextWatcher
	{

		private final EditText editText;
		private final String questionId;
		private final int q;
		private final int minLength;
		private final boolean required;

		public FeedbackTextWatcher(EditText editText, String questionId, int questionIndex, int minLength, boolean required)
		{
			this.editText = editText;
			this.questionId = questionId;
			q = questionIndex;
			// An unset minimum (-1) becomes 0, so any non-empty text satisfies a required
			// question.
			this.minLength = minLength == -1 ? 0 : minLength;
			this.required = required;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String input = editText.getText().toString();
			setParameterValue(questionId, input);
			if (required)
			{
				// The length must exceed minLength: with a minimum of 10, eleven characters are
				// needed.
				requiredFlags[q] = (input.length() > minLength);
			}
			else
			{
				requiredFlags[q] = true;
			}
			setSubmitEnabled(allRequiredAnswered());
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	private void updateStarChecks()
	{
		int rating = 0;
		// Maps the chosen box to a rating from 1 to 5. Every box up to that rating is checked:
		// "like" gives 4 and checks all but "love".
		if (selectedStar.getId() == CommonResourceIds.idValue.app_experience_love_star)
		{
			rating = 5;
		}
		else if (selectedStar.getId() == CommonResourceIds.idValue.app_experience_like_star)
		{
			rating = 4;
		}
		else if (selectedStar.getId() == CommonResourceIds.idValue.app_experience_ok_star)
		{
			rating = 3;
		}
		else if (selectedStar.getId() == CommonResourceIds.idValue.app_experience_dont_like_star)
		{
			rating = 2;
		}
		else if (selectedStar.getId() == CommonResourceIds.idValue.app_experience_hate_star)
		{
			rating = 1;
		}

		loveStarBox().setChecked(rating == 5);
		likeStarBox().setChecked(rating >= 4);
		okStarBox().setChecked(rating >= 3);
		dontLikeStarBox().setChecked(rating >= 2);
		hateStarBox().setChecked(rating >= 1);

		starRating = String.valueOf(rating);
	}

	/**
	 * Updates every parameter whose name matches the given question id; the arguments are used for
	 * text answers as well as stars.
	 */
	private void setParameterValue(String starQuestionId, String starRating)
	{
		for (Parameter parameter : parameters)
		{
			if (parameter.getName().equals(starQuestionId))
			{
				parameter.setValue(starRating);
			}
		}
	}

	private boolean allRequiredAnswered()
	{
		for (boolean answered : requiredFlags)
		{
			if (!answered)
			{
				return false;
			}
		}
		return true;
	}

	private void setSubmitEnabled(boolean enable)
	{
		Button button = (Button)buttons.get("submit");
		if (null != button)
		{
			button.setEnabled(enable);
		}
	}

	private void clearReminderState()
	{
		AppHelper.syncPropertiesIfNeeded(getApplicationContext());
	}

	private CheckBox loveStarBox()
	{
		return (CheckBox)findViewById(CommonResourceIds.idValue.app_experience_love_star);
	}

	private CheckBox likeStarBox()
	{
		return (CheckBox)findViewById(CommonResourceIds.idValue.app_experience_like_star);
	}

	private CheckBox okStarBox()
	{
		return (CheckBox)findViewById(CommonResourceIds.idValue.app_experience_ok_star);
	}

	private CheckBox dontLikeStarBox()
	{
		return (CheckBox)findViewById(CommonResourceIds.idValue.app_experience_dont_like_star);
	}

	private CheckBox hateStarBox()
	{
		return (CheckBox)findViewById(CommonResourceIds.idValue.app_experience_hate_star);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the return from the market page is handled; it then continues the chain as the
		// close paths do.
		if (requestCode == marketRequestCode)
		{
			if (nextIntent != null)
			{
				startActivity(nextIntent);
			}
			finish();
		}
	}
}
