/*
 * Builds one page of a survey shown inside a chat bubble. Page 0 is a welcome page with the survey
 * header and an optional note about mandatory questions; each page n>0 shows question n-1 with an
 * answer widget chosen by the question's type. onCreate reads the survey and the position from the
 * arguments and takes the parent fragment as the PageNavigator; onCreateView then builds a scroll
 * view holding a one-column table with a title row, an answer row and a button bar. The answer
 * widgets write straight into the shared Survey model: they set the question's last value, or the
 * entries' checked flags and selected position, and mark the survey as having new answers. For
 * entries with show-logic they also switch other questions' visibility and ask the navigator to
 * recount the pages.
 */
package com.evdedex.mobile.android.ui.chat.survey;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.AnswerEntry;
import com.evdedex.mobile.android.model.BubbleStyle;
import com.evdedex.mobile.android.model.Survey;
import com.evdedex.mobile.android.model.SurveyQuestion;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.ui.DimensionHelper;
import com.evdedex.mobile.android.ui.chat.ChatBubbleLayout;
import com.evdedex.mobile.android.ui.chat.ChatMainActivity;
import com.evdedex.mobile.android.ui.chat.ChatViewManager;

import java.util.List;

/**
 * Needs the survey and "page_position" in its arguments and a parent fragment that implements
 * PageNavigator.
 */
public class SurveyPageFragment extends Fragment {

	/**
	 * Implemented by the parent fragment. onNext serves the right button on every page and onBack
	 * the left button on question pages. setPageCount is called after show-logic changes, with the
	 * survey size plus one for the welcome page.
	 */
	public interface PageNavigator {
		void onNext();
		void onBack();
		void setPageCount(int count);
	}

	Survey survey;
	/**
	 * Stays null on the welcome page, and the builders test it or pagePosition to tell the two
	 * kinds of page apart.
	 */
	SurveyQuestion question;
	PageNavigator navigator;
	/**
	 * Created in onCreateView and used by every builder method, so none of them may run before
	 * onCreateView.
	 */
	private DimensionHelper spacer;
	/**
	 * 0 means the welcome page and n>0 means the question at index n-1; the default of 1 only
	 * holds when no arguments were given.
	 */
	int pagePosition = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			survey = (Survey) getArguments().getSerializable(Survey.PRE_CHAT_SURVEY_PARAMS_NAME);
			pagePosition = getArguments().getInt("page_position");
			// Position 3, for example, loads questions.get(2), while position 0 leaves question
			// null.
			if (pagePosition > 0) {
				question = survey.getQuestions().get(pagePosition - 1);
			}
		}
		// The cast in attachNavigator throws ClassCastException if the parent is not a
		// PageNavigator; a null parent leaves navigator null.
		attachNavigator(getParentFragment());
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = null;
		final Activity activity = getActivity();
		spacer = new DimensionHelper(activity);
		// A question page without its question switches the chat to the failed-alert state and
		// returns a null view instead of a page.
		if (question == null && pagePosition > 0 ) {
			if (Logger.isDebugEnabled()){
				Logger.debug("<SurveyPageFragment.onCreateView> Failed to find the question obj for position" + (pagePosition-1));
			}
			StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT);
			ChatViewManager.showViewForState();
		} else {
			ScrollView child = createScrollView(activity);
			// createScrollView returns null when the question's type has no answer widget, and
			// that case leads to the same failed-alert path.
			if (child == null) {
				StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.SHOW_CHAT_FAILED_ALERT);
				ChatViewManager.showViewForState();
			} else {
				// Branding values under the survey_card keys feed the bubble style. Blank color
				// strings are skipped because Color.parseColor throws IllegalArgumentException on
				// a string it cannot parse.
				BubbleStyle bubbleStyle = new BubbleStyle();
				String bubbleBGColor = BrandingUtils
						.getString("surveys.survey_card.background.color");
				if (!ServiceHelper.isBlank(bubbleBGColor)){
					bubbleStyle.setTopMargin(Color.parseColor(bubbleBGColor));
				}
				String bubbleStrokeColor = BrandingUtils
						.getString("surveys.survey_card.border.color");
				if (!ServiceHelper.isBlank(bubbleStrokeColor)) {
					bubbleStyle.setBackgroundColor(Color.parseColor(bubbleStrokeColor));
				}
				bubbleStyle.setTextColor(BrandingUtils
						.getInt("surveys.survey_card.border.width"));

				// The bubble wraps the whole scroll view, and its 10dp padding sits outside the
				// table's own 10dp padding.
				ChatBubbleLayout bubble = new ChatBubbleLayout(activity, child, spacer, bubbleStyle);
				spacer.setPaddingDp(bubble, 10, 10, 10, 10);
				view = bubble;
			}
		}

		// Null on both failure paths above.
		return view;
	}

	private void attachNavigator(Fragment fragment) {
		navigator = (PageNavigator) fragment;
	}

	/**
	 * Column 0 is both shrinkable and stretchable, so the single column fills the width and long
	 * labels wrap instead of widening the table.
	 */
	protected ScrollView createScrollView(Context context) {
		ScrollView scrollView = new ScrollView(context);

		TableLayout table = new TableLayout(context);
		spacer.setPaddingDp(table, 10, 10, 10, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																		 LinearLayout.LayoutParams.WRAP_CONTENT);
		table.setLayoutParams(params);
		table.setColumnShrinkable(0, true);
		table.setColumnStretchable(0, true);


		// title row
		TableRow titleRow = new TableRow(context);
		String title = "";
		// The welcome page shows the survey header; a question page shows its label, with " *"
		// appended when it is mandatory, e.g. "Age *".
		if (pagePosition == 0) {
			title = survey.getHeader();
		} else {
			title =  question.getLabel() + (question.isMandatory() ? " *" : "");
		}
		titleRow.addView(createLabel(title, Typeface.BOLD, context, BrandingUtils
										 .getInt("surveys.survey_card.title.font.size"),
				BrandingUtils.getString("surveys.survey_card.title.font.color")));
		table.addView(titleRow, createCenteredParams());

		// sub title / answer row
		TableRow subTitleRow = new TableRow(context);
		View subTitleWidget = null;
		if (pagePosition == 0) {
			// On the welcome page the second row stays empty unless the survey includes mandatory
			// questions.
			if (survey.isIncludeMandatoryQ()) {
				subTitleWidget = createLabel(LocalizedStringsHandler.getString("Survey.MandatoryQuestionsTitle"),
										 Typeface.NORMAL, context, BrandingUtils
									.getInt("surveys.survey_card.subtitle.font.size"),
							BrandingUtils.getString("surveys.survey_card.subtitle.font.color"));

			}
		} else {
			subTitleWidget = createAnswerWidget(context);
			// A null widget aborts the whole page build and returns null to onCreateView.
			if (subTitleWidget == null) {
				Logger.info("Failed to build the survey fragment - answer type is undefine, answer type is: " + question.getType());
				return null;
			}
		}

		if (subTitleWidget != null) {
			// The row widget's id is 5555550 plus the question order, e.g. order 2 gives 5555552;
			// the welcome-page subtitle gets 5555549 because question is null.
			int id = 5555550 + ((question != null) ? question.getOrder() : -1); // answer widget ids start at 5555550
			subTitleWidget.setId(id);
			subTitleRow.addView(subTitleWidget);
		}
		spacer.setPaddingDp(subTitleRow, 0, 10, 0, 10);
		table.addView(subTitleRow, createCenteredParams());

		/* buttons bar
		 *  - Done - on the last question
		 *  - Next - on all other pages
		 *  - Cancel on the welcome page, Back on the others
		 */
		RelativeLayout buttonsBar = createButtonBar(context);
		// The button bar goes straight into the table without centered row parameters, below the
		// title and answer rows.
		table.addView(buttonsBar);
		scrollView.addView(table);
		return scrollView;
	}


	/**
	 * Builds the Done/Next button on the right and the Cancel/Back button on the left; both
	 * handlers use the fields as they are at click time.
	 */
	protected RelativeLayout createButtonBar(Context context) {
		final Activity activity = getActivity();
		// Done/Next
		Button rightButton = new Button(context);
		// Done appears only when this question's order equals the order of the last question in
		// the list. For example, with four questions where the last has order 3, the page with
		// order 3 shows Done. The welcome page always shows Next.
		if (question != null &&
				question.getOrder() == survey.getQuestions().get(survey.getSize() - 1).getOrder()) {
			rightButton.setText(LocalizedStringsHandler.getString("Survey.DoneButtonTitle"));
		} else {
			rightButton.setText(LocalizedStringsHandler.getString("Survey.NextButtonTitle"));
		}
		rightButton.setTypeface(BrandingUtils.getFont(), Typeface.BOLD);
		String rightButtonFontColor = BrandingUtils
				.getString("surveys.survey_card.next_button.font.color");
		if (!ServiceHelper.isBlank(rightButtonFontColor)){
			rightButton.setTextColor(Color.parseColor(rightButtonFontColor));
		}
		int rightButtonFontSize = BrandingUtils.getInt("surveys.survey_card.next_button.font.size");
		// The font size is applied only when it is positive; otherwise the button keeps its
		// default size.
		if(rightButtonFontSize > 0){
			rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightButtonFontSize);
		}
		GradientDrawable rightBgShape = new GradientDrawable();
		String rightBackground = BrandingUtils.getString("surveys.survey_card.next_button.background.color");
		if (!ServiceHelper.isBlank(rightBackground)) {
			rightBgShape.setColor(Color.parseColor(rightBackground));
		}
		// GradientDrawable takes the radius in pixels, so the rounding does not scale with screen
		// density as the dp paddings do.
		rightBgShape.setCornerRadius(18);
		rightButton.setBackgroundDrawable(rightBgShape);
		rightButton.setClickable(true);
		// Done and Next both call onNext, so the navigator decides what happens after the last
		// page; nothing is checked here.
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigator.onNext();
			}
		});
		spacer.setPaddingDp(rightButton, 20, 10, 20, 10);

		// CANCEL/BACK
		Button leftButton = new Button(context);
		leftButton.setText(pagePosition == 0 ? LocalizedStringsHandler.getString("Survey.CancelButtonTitle") : LocalizedStringsHandler.getString("Survey.BackButtonTitle"));
		leftButton.setTextColor(Color.parseColor(BrandingUtils
														 .getString("surveys.survey_card.cancel_button.font.color")));
		leftButton.setTypeface(BrandingUtils.getFont(), Typeface.BOLD);
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							   BrandingUtils.getInt("surveys.survey_card.cancel_button.font.size"));
		GradientDrawable leftBgShape = new GradientDrawable();
		leftBgShape.setColor(Color.parseColor(BrandingUtils
													  .getString("surveys.survey_card.cancel_button.background.color")));
		leftBgShape.setCornerRadius(18);
		leftButton.setBackgroundDrawable(leftBgShape);
		leftButton.setClickable(true);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel clears the new-answers flag before asking the hosting ChatMainActivity to
				// leave the survey; the activity is the one captured when the bar was built.
				if (pagePosition == 0) {// cancel
					survey.setNewAnswers(false);
					((ChatMainActivity) activity).handleSurveyExit();
				} else{
					navigator.onBack();
				}
			}
		});
		spacer.setPaddingDp(leftButton, 20, 10, 20, 10);

		RelativeLayout buttonsBar = new RelativeLayout(context);
		buttonsBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																   RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The bar gets a fixed view id of 1009.
		final int BUTTONBAR = 1009;
		buttonsBar.setId(BUTTONBAR);
		spacer.setPaddingDp(buttonsBar, 20, 25, 20, 5);
		RelativeLayout.LayoutParams rightButtonRlp = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
						 .LayoutParams.WRAP_CONTENT);
		// The right button is pinned to the bar's right edge and the left button to its left edge,
		// so the two stay at opposite sides whatever their widths.
		rightButtonRlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		buttonsBar.addView(rightButton, rightButtonRlp);
		RelativeLayout.LayoutParams leftButtonRlp = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftButtonRlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		buttonsBar.addView(leftButton, leftButtonRlp);
		return buttonsBar;
	}

	/**
	 * Question types without a case here leave the widget null, which makes createScrollView fail
	 * the page.
	 */
	private View createAnswerWidget(Context context) {
		View answerWidget = null;
		switch (question.getType()) {
			case TEXT_FIELD:
				answerWidget = createTextField(question.getLastValue(),
											   question.getValidation(), context);
				break;
			case TEXT_AREA:
				answerWidget = createTextArea(question.getLastValue(),
											  question.getValidation(), context);
				break;
			case CHECK_BOX:
				answerWidget = createCheckBoxes(context);
				break;
			case DROP_DOWN:
				answerWidget = createDropDown(context);
				break;
			case RATING_BAR:
				answerWidget = createRatingBar(context);
				break;
			case RADIO_BUTTON:
				answerWidget = createRadioButtons(context);
				break;
		}
		return answerWidget;
	}

	/**
	 * Centers a row's content both horizontally and vertically within the table.
	 */
	private ViewGroup.LayoutParams createCenteredParams() {
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		return params;
	}

	/**
	 * Size and color are applied only when the size is positive and the color string is not blank;
	 * otherwise the TextView keeps its defaults.
	 */
	private View createLabel(String label, int style, Context context, int fontSize, String fontColor) {
		TextView tv = new TextView(context);
		tv.setTypeface(BrandingUtils.getFont(), style);
		tv.setText(label);
		if(fontSize > 0){
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		}
		if(!ServiceHelper.isBlank(fontColor)){
			tv.setTextColor(Color.parseColor(fontColor));
		}
		tv.setGravity(Gravity.CENTER);
		spacer.setPaddingDp(tv, 5, 5, 5, 5);
		return tv;
	}

	/**
	 * Text fields start from the question's last value, and every edit writes the full text back
	 * to it.
	 */
	private View createTextField(String initValue, String validation, Context context) {
		final EditText editText = new EditText(context);
		// The initial text is set before the watcher is attached, so restoring a value does not
		// mark the survey as having new answers.
		editText.setText(initValue);
		editText.setTypeface(BrandingUtils.getFont());
		int fontSize = BrandingUtils.getInt("surveys.text_field.font.size");
		if(fontSize > 0){
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
		}
		String fontColor = BrandingUtils.getString("surveys.text_field.font.color");
		if(!ServiceHelper.isBlank(fontColor)) {
			editText.setTextColor(Color.parseColor(fontColor));
		}
		String bgColor = BrandingUtils.getString("surveys.text_field.background.color");
		if(!ServiceHelper.isBlank(bgColor)) {
			editText.setBackgroundColor(Color.parseColor(bgColor));
		}
		editText.setFocusable(true);
		// Focus is requested both normally and from touch so the field is focused when the page
		// appears.
		editText.requestFocus();
		editText.setFocusableInTouchMode(true);
		editText.requestFocusFromTouch();
		editText.setGravity(Gravity.TOP);
		// The validation string only chooses the keyboard: "numeric" gives a number keyboard,
		// "email" an email-address keyboard, and anything else plain text. The content is not
		// checked here.
		if ("numeric".equals(validation)) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("email".equals(validation)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else { // no validation
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The question's last value is replaced by the full current text after each
				// change, not by the changed part.
				final String value = editText.getText().toString();
				question.setLastValue(value);
				survey.setNewAnswers(true);
			}
		});
		return editText;
	}

	/**
	 * A text area is a text field that shows at least four lines.
	 */
	private View createTextArea(String initValue, String validation, Context context) {
		EditText editText = (EditText) createTextField(initValue, validation, context);
		editText.setMinLines(4);
		return editText;
	}

	private View createCheckBoxes(Context context) {
		LinearLayout verticalLayout = new LinearLayout(context);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);
		for (AnswerEntry entry : question.getEntries()) {
			CheckBox cb = new CheckBox(context);
			cb.setText(entry.getLabel());
			cb.setTypeface(BrandingUtils.getFont());
			int fontSize = BrandingUtils.getInt("surveys.list.font.size");
			if(fontSize > 0){
				cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			}
			String fontColor = BrandingUtils.getString("surveys.list.font.color");
			if(!ServiceHelper.isBlank(fontColor)){
				cb.setTextColor(Color.parseColor(fontColor));
			}
			String bgColor = BrandingUtils.getString("surveys.list.background.color");
			if(!ServiceHelper.isBlank(bgColor)) {
				cb.setBackgroundColor(Color.parseColor(bgColor));
			}
			// The checked state is restored before the listener is attached, so building the page
			// does not mark the survey as changed.
			cb.setChecked(entry.isChecked());
			// Each entry's order is used as its index into getEntries(), so the lookups rely on
			// the order matching the entry's list position.
			final int order = entry.getOrder();
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					final AnswerEntry answerEntry = question.getEntries().get(order);
					if (answerEntry != null) {
						answerEntry.setChecked(isChecked);
						// Checking a box records it as the selected position, but unchecking
						// leaves the selected position unchanged.
						if (isChecked){
							question.setSelectedPos(order);
						}
						survey.setNewAnswers(true);
						// Show-logic visibility follows the entry's new checked flag, so
						// unchecking a box hides the questions it shows.
						notifyAnswerChanged(answerEntry);
					}
				}
			});
			verticalLayout.addView(cb);
		}
		return verticalLayout;
	}

	private View createDropDown(Context context) {
		Spinner spinner = new Spinner(context);
		// The anonymous adapter applies the brand font to both the closed view and the drop-down
		// rows.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View itemView = super.getView(position, convertView, parent);
				TextView tv = (TextView) itemView;
				tv.setTypeface(BrandingUtils.getFont());
				return itemView;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View dropDownItem = super.getDropDownView(position,
						convertView, parent);
				TextView tv = (TextView) dropDownItem;
				tv.setTypeface(BrandingUtils.getFont());
				return dropDownItem;
			}
		};
		// The spinner starts on the order of the last checked entry, or on 0 when none is checked.
		// For example, with entry order 2 checked, it opens showing the third label.
		int checkedEntryPosition = 0;
		for (AnswerEntry entry : question.getEntries()) {
			adapter.add(entry.getLabel());
			checkedEntryPosition = (entry.isChecked() ? entry.getOrder() : checkedEntryPosition);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(checkedEntryPosition);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,  int position, long id) {
				// A position equal to the stored selected position is ignored, so reselecting the
				// same item changes nothing in the model.
				int previouslySelected = question.getSelectedPos();
				if (previouslySelected != position) {
					final AnswerEntry answerEntry = question.getEntries().get(position);
					if (answerEntry != null) {
						// The former entry is unchecked and its show-logic questions are hidden
						// first; then the new entry is checked and its own show-logic is applied,
						// which also refreshes the page count.
						if (previouslySelected >= 0) {
							final AnswerEntry formerAnswerEntry = question.getEntries().get(previouslySelected);
							if (formerAnswerEntry != null) {
								formerAnswerEntry.setChecked(false);
								updateLogicVisibility(formerAnswerEntry, false);
							}
						}
						answerEntry.setChecked(true);
						question.setSelectedPos(position);
						survey.setNewAnswers(true);
						notifyAnswerChanged(answerEntry);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return spinner;
	}

	/**
	 * Buttons are stored by entry order, so every order must be in the range 0 to size-1 or the
	 * array index throws.
	 */
	private View createRadioButtons(Context context) {
		RadioButton[] buttons = new RadioButton[question.getEntries().size()];
		RadioGroup box = new RadioGroup(context);
		box.setOrientation(RadioGroup.VERTICAL);
		List<AnswerEntry> entries = question.getEntries();
		int selected = -1;
		String bgColor = BrandingUtils.getString("surveys.list.background.color");
		if(!ServiceHelper.isBlank(bgColor)) {
			box.setBackgroundColor(Color.parseColor(bgColor));
		}
		int fontSize = BrandingUtils.getInt("surveys.list.font.size");
		String fontColor = BrandingUtils.getString("surveys.list.font.color");
		Typeface typeFace = BrandingUtils.getFont();
		for (AnswerEntry entry : entries) {
			final int order = entry.getOrder();
			buttons[order] = new RadioButton(context);
			buttons[order].setText(entry.getLabel());
			// The entry order doubles as the button's view id, and the change listener looks the
			// entry up by that same order.
			buttons[order].setId(order);
			// The checked state is restored before the listener is attached, so building the page
			// does not fire a change.
			buttons[order].setChecked(entry.isChecked());
			buttons[order].setTypeface(typeFace);
			if(fontSize != -1){
				buttons[order].setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			}
			if(!ServiceHelper.isBlank(fontColor)){
				buttons[order].setTextColor(Color.parseColor(fontColor));
			}
			buttons[order].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					final AnswerEntry answerEntry = question.getEntries().get(order);
					if (answerEntry != null) {
						answerEntry.setChecked(isChecked);
						if (isChecked){
							question.setSelectedPos(order);
						}
						survey.setNewAnswers(true);
						notifyAnswerChanged(answerEntry);
					}
				}
			});
			box.addView(buttons[order]);
			// The selected position is synced from the model while building; if several entries
			// are checked, the last one wins.
			if (entry.isChecked()) {
				selected = entry.getOrder();
				question.setSelectedPos(selected);
			}
		}
		return box;
	}

	/**
	 * Five stars map to entries in reverse order: order 0 is five stars and order 4 is one star,
	 * so the question needs at least five entries for every rating to resolve.
	 */
	private View createRatingBar(Context context) {
		LinearLayout lnr = new LinearLayout(context);
		lnr.setOrientation(LinearLayout.VERTICAL);
		lnr.setGravity(Gravity.CENTER_VERTICAL);
		final RatingBar ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyle);
		ratingBar.setStepSize(1);
		List<AnswerEntry> entries = question.getEntries();
		// The stored selected position is used first. Only when it is -1 is the last checked entry
		// used, and then it is also written back as the selected position.
		int initialRate = question.getSelectedPos();
		if (initialRate == -1) {
			for (AnswerEntry entry : entries) {
				if (entry.isChecked()) {
					initialRate = entry.getOrder();
					question.setSelectedPos(initialRate);
				}
			}
		}
		// The rating is 5 minus the entry order, e.g. order 1 gives four stars; with no answer the
		// bar starts empty.
		ratingBar.setRating((initialRate > -1) ? (5 - initialRate) : 0);
		ratingBar.setNumStars(5);
		ratingBar.setMax(5);
		// In the RatingBar progress LayerDrawable, layer 0 is the background and layer 2 is the
		// filled progress, so these color the empty and the selected stars.
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		String selectedColor = BrandingUtils.getString("surveys.stars.selected.background.color");
		if(!ServiceHelper.isBlank(selectedColor)){
			stars.getDrawable(2).setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
		}
		String unselectedColor = BrandingUtils.getString("surveys.stars.unselected.background.color");
		if(!ServiceHelper.isBlank(unselectedColor)){
			stars.getDrawable(0).setColorFilter(Color.parseColor(unselectedColor), PorterDuff.Mode.SRC_ATOP);
		}
		final TextView rateValue = new TextView(context);
		// The label under the stars shows the text of the initially chosen entry.
		if (initialRate > -1) {
			// set the initial rate label - the answer text
			final AnswerEntry answerEntry = question.getEntries().get(initialRate);
			if (answerEntry != null) {
				rateValue.setText(answerEntry.getLabel());
			}
		}
		String fontColor = BrandingUtils.getString("surveys.stars.font.color");
		if(!ServiceHelper.isBlank(fontColor)){
			rateValue.setTextColor(Color.parseColor(fontColor));
		}
		int fontSize = BrandingUtils.getInt("surveys.stars.font.size");
		// The font size is skipped only when it is -1.
		if(fontSize != -1){
			rateValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		}
		rateValue.setGravity(Gravity.CENTER);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating of 0 is raised back to one star.
				if (rating == 0) {
					rating = 1;
					// the rating never goes below one star
					ratingBar.setRating(rating);
				}
				// The entry index is round(5 - rating): five stars give 0 and one star gives 4.
				final AnswerEntry answerEntry = question.getEntries().get(Math.round(5f - rating));
				if (answerEntry != null) {
					rateValue.setText(answerEntry.getLabel());
					// The new entry is marked checked, then the previously selected entry is
					// cleared, and the new order becomes the selected position.
					answerEntry.setChecked(true);
					final int selectedPos = question.getSelectedPos();
					if (selectedPos > -1) {
						final AnswerEntry formerAnswerEntry = question.getEntries().get(selectedPos);
						if (formerAnswerEntry != null) {
							formerAnswerEntry.setChecked(false);
						}
					}
					question.setSelectedPos(answerEntry.getOrder());
					survey.setNewAnswers(true);
					if (Logger.isDebugEnabled()) {
						Logger.debug("<RatingBar> selected rating is : " + rating + " the answer label is: " + answerEntry.getLabel());
					}
				}
			}
		});

		/* onRatingChanged(..) is not called when the rating does not change,
		 * so the answer label is also updated from touch events
		 * */
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			// lastRating is kept per listener and starts at 0, so a first touch that stays on five
			// stars (index 0) does not relabel.
			int lastRating = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Zero stars gives index 5, which the range check drops.
				final int rating = Math.round(5f - ratingBar.getRating());
				if (rating > -1 && rating < 5) {
					if (lastRating != rating) {
						lastRating = rating;
						final AnswerEntry answerEntry = question.getEntries().get(rating);
						rateValue.setText((answerEntry != null) ? answerEntry.getLabel() : "");
						if (Logger.isDebugEnabled()) {
							Logger.debug("<RatingBar.onTouch> selected rating is : " + ratingBar.getRating() + " the event is: " + event.getAction());
						}
					}
				}
				// Returning false lets the RatingBar still handle the touch and change its rating.
				return false;
			}
		});
		lnr.addView(ratingBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		lnr.addView(rateValue);
		lnr.setGravity(Gravity.CENTER);
		return lnr;
	}

	/**
	 * Always passes true, so any change on an entry with show-logic refreshes the page count.
	 */
	private void notifyAnswerChanged(AnswerEntry answer) {
		updateLogicVisibility(answer, true);
	}

	/**
	 * Each question id in the answer's show-logic list gets a visibility equal to the answer's
	 * current checked flag. The isChecked argument only decides whether the navigator is told the
	 * new page count, which is the survey size plus one for the welcome page, e.g. a size of 4
	 * gives 5 pages.
	 */
	private void updateLogicVisibility(AnswerEntry answer, boolean isChecked) {
		if (answer.getShowLogicId().size() > 0) {
			for (Integer questionId : answer.getShowLogicId()) {
				survey.getQuestions().setQuestionVisibility(questionId, answer.isChecked());
			}
			if (isChecked) {
				navigator.setPageCount(survey.getSize() + 1);
			}
		}
	}

}
