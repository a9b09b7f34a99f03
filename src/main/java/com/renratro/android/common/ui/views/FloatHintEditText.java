/*
 * A compound input field that pairs an EditText with a floating label above it and an optional
 * help icon. initView inflates the layout, applies the styled attributes and attaches this object
 * as the field's focus listener and text watcher. Text changes and focus changes then drive lazily
 * built animators: the label slides and fades in when text appears, and slides out when the field
 * is emptied or loses focus while empty. Its colour is animated on focus gain and loss.
 * listenersAttached gates every callback, and the optional TextChangedListener receives the
 * current text from these callbacks.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;

public class FloatHintEditText extends RelativeLayout implements android.text.TextWatcher, View.OnFocusChangeListener
{

	/**
	 * Static, so the value is shared by every instance; setAnimationDuration changes it for all of
	 * them, but animators that were already built keep the duration they were created with.
	 */
	private static long animationDuration = 400L;

	private EditText editText;

	/**
	 * The four animators are built on first use by their getters and then reused, so their targets
	 * and colour endpoints are fixed at that moment.
	 */
	private AnimatorSet entranceAnimation = null;
	private AnimatorSet exitAnimation = null;
	private ValueAnimator addColorAnimation = null;
	private ValueAnimator removeColorAnimation = null;

	private ImageView helpIcon;
	private TextChangedListener textChangedListener;
	private TextView floatingLabel;

	/**
	 * Mirrors whether this object is hooked to the EditText; each callback checks it before doing
	 * anything.
	 */
	private boolean listenersAttached;
	/**
	 * The label colour currently in force; setTextHintColor(int) overwrites it, and the colour
	 * animators read it when they are first built.
	 */
	private int hintColor;

	private int helpIconResId;
	private String helpTipTitle;
	private String helpTipDescription;

	/**
	 * Receives the full current text of the field, both on each edit and after a focus change.
	 */
	public interface TextChangedListener
	{
		public void onTextEdited(String s);
	}

	/**
	 * If set to TRUE the help tip is shown if helpTitle and helpMessage are set
	 * The default is true
	 */
	private boolean toolTipEnabled = true;

	public FloatHintEditText(Context context)
	{
		super(context);
		initView(null);
	}

	public FloatHintEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(attrs);
	}

	public FloatHintEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView(attrs);
	}

	/**
	 * Inflates the child views, applies the XML attributes when present, then hooks the listeners
	 * and sets single-line and password mode.
	 */
	private void initView(AttributeSet attrs)
	{
		String hintText = null;
		float hintSize;

		setGravity(Gravity.LEFT);

		// The layout editor preview stops here, so no children are inflated and the view fields
		// stay null.
		if(isInEditMode())
		{
			return;
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(ResourceIds.LayoutIds.float_label_textview, this, true);

		floatingLabel = (TextView) findViewById(ResourceIds.Id.float_label_floating_textview);
		editText = (EditText) findViewById(ResourceIds.Id.float_label_edittext);
		helpIcon = (ImageView) findViewById(ResourceIds.Id.float_label_help_icon);

		// The default gray is used unless the hintColor attribute supplies another colour.
		hintColor = getResources().getColor(getDefaultColor());
		boolean isPassword = false;

		if(attrs != null)
		{
			TypedArray ta = null;
			try
			{
				ta = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.FloatHintEditText, 0, 0);

				hintText = ta.getString(ResourceIds.Styleable.FloatHintEditText_hintText);
				helpTipTitle = ta.getString(ResourceIds.Styleable.FloatHintEditText_helpTipTitle);
				helpTipDescription = ta.getString(ResourceIds.Styleable.FloatHintEditText_helpTipDescription);
				hintColor = ta.getColor(ResourceIds.Styleable.FloatHintEditText_hintColor, hintColor);
				int hintBgResource = ta.getResourceId(ResourceIds.Styleable.FloatHintEditText_hintBackground, -1);
				// Defaults to true; only an explicit false makes an unused help icon INVISIBLE
				// rather than leaving it as the layout declares it.
				boolean helpTipGone = ta.getBoolean(ResourceIds.Styleable.FloatHintEditText_helpTipGone, true);
				helpIconResId = ta.getResourceId(ResourceIds.Styleable.FloatHintEditText_helpTipIcon, -1);
				// getDimension returns pixels, which is why the sizes below are applied with
				// COMPLEX_UNIT_PX.
				hintSize = ta.getDimension(ResourceIds.Styleable.FloatHintEditText_hintSize, getResources().getDimension(ResourceIds.Dimens.standard_smaller_text_size));
				isPassword = ta.getBoolean(ResourceIds.Styleable.FloatHintEditText_isPassword, false);

				if(hintText != null)
				{
					floatingLabel.setText(hintText);
					editText.setHint(hintText);
				}

				if(hintBgResource != -1)
				{
					editText.setBackgroundResource(hintBgResource);
				}

				// The icon and its click handler appear only when both the title and the
				// description are given.
				if(helpTipTitle != null && helpTipDescription != null && isToolTipEnabled())
				{
					helpIcon.setVisibility(View.VISIBLE);
					helpIcon.setImageResource(helpIconResId);

					helpIcon.setOnClickListener(new android.view.View.OnClickListener()
					{

						@Override
						public void onClick(View view)
						{
							showHelpDialog(helpTipTitle, helpTipDescription);
						}
					});
				}
				else if(!helpTipGone)
				{
					helpIcon.setVisibility(View.INVISIBLE);
				}

				floatingLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
				editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
			}
			finally
			{
				// The TypedArray is recycled even when reading an attribute throws.
				if(ta != null)
				{
					ta.recycle();
				}
			}
		}

		// This also stores the colour back into hintColor.
		setTextHintColor(hintColor);

		enableListeners();
		setSingleLineMode();
		// setPassword runs after setSingleLine because setSingleLine installs its own
		// transformation method, which setPassword then replaces with the password mask or with
		// none.
		setPassword(isPassword);
	}

	/**
	 * This will create the a confirmation dialog for help
	 * Use CustomAlertDialog
	 */
	protected void showHelpDialog(String helpTitle, String helpMessage)
	{
		String buttonText = getContext().getString(ResourceIds.StringIds.close);

		// A missing title or message becomes an empty string, so the dialog model never holds null
		// text.
		if(helpTitle == null)
		{
			helpTitle = "";
		}
		if(helpMessage == null)
		{
			helpMessage = "";
		}

		CustomAlertDialog model = new CustomAlertDialog();
		model.setTitle(helpTitle);
		model.setMessage(helpMessage);
		model.setCenterButtonText(buttonText);

		// The dialog is shown by starting an activity that carries the model as an extra under
		// this key.
		Intent i = new Intent(getContext(), CustomAlertDialogActivity.class);
		i.putExtra("com.renratro.android.common.ui.dialog.model", model);
		getContext().startActivity(i);

	}

	public void setWarningColor()
	{
		// Goes through setTextHintColor(int), so hintColor becomes the warning colour as well.
		setTextHintColor(getResources().getColor(getWarningColor()));
	}

	public void setOkColor()
	{
		setTextHintColor(getResources().getColor(getOkColor()));
	}

	public void restoreHintColor()
	{
		setTextHintColor(hintColor);
	}

	private int getDefaultColor()
	{
		return ResourceIds.ColorResources.BG_GRAY;
	}

	private int getWarningColor()
	{
		return ResourceIds.ColorResources.hint_warning;
	}

	private int getOkColor()
	{
		return ResourceIds.ColorResources.hint_ok;
	}

	public int getHelpIconWidth()
	{
		// Needs a valid helpTipIcon resource: helpIconResId is -1 when the attribute is absent and
		// 0 when the view was built without attributes.
		Drawable myDrawable = getResources().getDrawable(helpIconResId);

		return myDrawable.getIntrinsicWidth();
	}

	/**
	 * When this class is initialized isPassword is obtained from attributes.
	 * If it is needed to remove ot to give "password" functionality to EditText field
	 * instances of this class this method can be called.
	 * 
	 * @param isPassword
	 */
	public void setPassword(boolean isPassword)
	{
		if(isPassword)
		{
			// The input type, the sans-serif face and the password mask are applied together, so
			// the masked dots use a steady font.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setTypeface(Typeface.SANS_SERIF);
			editText.setTransformationMethod(new PasswordTransformationMethod());
		}
		else
		{
			// Only the typeface and the masking are reset; the input type set for password mode
			// stays as it is.
			editText.setTypeface(Typeface.DEFAULT);
			editText.setTransformationMethod(null);
		}
	}

	@Override
	public void onFocusChange(View v, boolean gainFocus)
	{
		// Does nothing after disableListeners; the entrance animation is started from
		// afterTextChanged, not from here.
		if(listenersAttached)
		{
			if(gainFocus)
			{
				getAddColorAnimation().start();
			}
			else
			{
				// The label stays while the field holds text; it leaves only with an empty field.
				getRemoveColorAnimation().start();
				// Example: leaving a field that holds "abc" fades only the colour, while leaving
				// an empty field also runs the exit slide.
				if(editText.getText().length() == 0)
				{
					getExitAnimation().start();
				}
			}

			if(textChangedListener != null)
			{
				// will be notified when animation has finished
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run()
					{
						textChangedListener.onTextEdited(editText.getText().toString());
					}
				}, animationDuration);

			}
		}
	}

	protected ValueAnimator getAddColorAnimation()
	{
		// The start colour is the constant below and the end colour is hintColor as it is at the
		// first focus gain.
		if(addColorAnimation == null)
		{
			// animate it to be focused color: #006363
			addColorAnimation = ObjectAnimator.ofInt(floatingLabel, "textColor", new int[]{ -16751773, hintColor });
			addColorAnimation.setEvaluator(new ArgbEvaluator());
			addColorAnimation.setDuration(animationDuration);
		}

		return addColorAnimation;
	}

	protected ValueAnimator getRemoveColorAnimation()
	{
		if(removeColorAnimation == null)
		{
			// Animate hint back to color
			removeColorAnimation = ObjectAnimator.ofInt(floatingLabel, "textColor", new int[]{ hintColor, getResources().getColor(ResourceIds.ColorResources.BG_GRAY) });
			removeColorAnimation.setEvaluator(new ArgbEvaluator());
			removeColorAnimation.setDuration(animationDuration);
		}
		return removeColorAnimation;
	}

	public void setMaxLength(int maxLength)
	{
		// The input type is switched to numeric on every call. A maxLength of -1 leaves the
		// existing filters in place; any other value replaces all of them with a single length
		// filter.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);

		if(maxLength != -1)
		{
			editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
		}
	}

	public void enableListeners()
	{
		setListeners(true);
	}

	public void disableListeners()
	{
		setListeners(false);
	}

	private void setListeners(boolean enable)
	{
		// The flag is set before the listeners change so that callbacks already queued see the new
		// state.
		listenersAttached = enable;
		if(enable)
		{
			editText.setOnFocusChangeListener(this);
			// Each call adds the watcher again, so enabling twice without a disable in between
			// delivers every text change twice.
			editText.addTextChangedListener(this);
		}
		else
		{
			// Hide label and unhook listeners
			floatingLabel.setVisibility(View.INVISIBLE);
			editText.setOnFocusChangeListener(null);
			editText.removeTextChangedListener(this);
		}
	}

	protected AnimatorSet getExitAnimation()
	{
		if(exitAnimation == null)
		{
			exitAnimation = new AnimatorSet();
			// The label drops 30 pixels while fading out; the end listener then hides it.
			exitAnimation.playTogether(ObjectAnimator.ofFloat(floatingLabel, "translationY", new float[]{ 0f, 30f }),
			ObjectAnimator.ofFloat(floatingLabel, "alpha", new float[]{ 1f, 0f }));
			exitAnimation.setDuration(animationDuration);

			// Assign listener to hide hint
			exitAnimation.addListener(new AnimatorListenerAdapter()
			{

				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// onAnimationEnd also runs after a cancel, so the label ends up INVISIBLE
					// either way.
					floatingLabel.setVisibility(View.INVISIBLE);
				}
			});
		}

		return exitAnimation;
	}

	protected AnimatorSet getEntranceAnimation()
	{
		if(entranceAnimation == null)
		{
			// We're currently invisible
			entranceAnimation = new AnimatorSet();
			// This mirrors the exit animation: the label rises 30 pixels into place while fading
			// in.
			entranceAnimation.playTogether(ObjectAnimator.ofFloat(floatingLabel, "translationY", new float[]{ 30f, 0f }),
			ObjectAnimator.ofFloat(floatingLabel, "alpha", new float[]{ 0f, 1f }));
			entranceAnimation.setDuration(animationDuration);

			// Assign listener to show hint
			entranceAnimation.addListener(new AnimatorListenerAdapter()
			{

				@Override
				public void onAnimationStart(Animator animation)
				{
					// Visibility is turned on only while the listeners are attached, so the label
					// that disableListeners has hidden stays hidden.
					if(listenersAttached)
					{
						floatingLabel.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
				}
			});
		}
		return entranceAnimation;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if(listenersAttached)
		{
			if(s.length() > 0)
			{
				// The visibility check keeps the entrance from replaying on each further
				// character; emptying the field runs the exit animation on every such change.
				if(floatingLabel.getVisibility() == View.INVISIBLE)
				{
					getEntranceAnimation().start();
				}
			}
			else
			{
				getExitAnimation().start();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Fires on every edit, including programmatic ones such as setText, while the listeners
		// are attached.
		if(listenersAttached)
		{
			if(textChangedListener != null)
			{
				textChangedListener.onTextEdited(s.toString());
			}
		}
	}

	/**
	 * It will notify listener that text has been changed (even when this changes are programmatically done)
	 */
	public void notifyTextChanged()
	{
		// Unlike the callbacks, this ignores listenersAttached.
		if(textChangedListener != null)
		{
			textChangedListener.onTextEdited(editText.getText().toString());
		}
	}

	public void setAnimationDuration(long milis)
	{
		animationDuration = milis;
	}

	public void setHint(String res)
	{
		floatingLabel.setText(res);
		editText.setHint(res);
	}

	public void setHint(@StringRes int resId)
	{
		this.setHint(getContext().getString(resId));
	}

	public void setKeyListener(KeyListener keylistener)
	{
		editText.setKeyListener(keylistener);
	}

	public void setText(CharSequence textToAdd)
	{
		editText.setText(textToAdd);
	}

	/**
	 * Unlike the int overload, this leaves hintColor untouched.
	 */
	public void setTextHintColor(ColorStateList color)
	{
		floatingLabel.setTextColor(color);
	}

	public void setTextHintColor(int color)
	{
		floatingLabel.setTextColor(color);
		hintColor = color;
	}

	public void setTextColor(ColorStateList color)
	{
		editText.setTextColor(color);
	}

	public void setTextColor(int color)
	{
		editText.setTextColor(color);
	}

	public Editable getText()
	{
		return editText.getText();
	}

	/**
	 * @param size
	 *            size in scaled pixels (SP)
	 */
	public void setTextSize(float size)
	{
		// Only the label is resized; the EditText keeps its size.
		floatingLabel.setTextSize(size);
	}

	public void setTypeface(Typeface tf)
	{
		floatingLabel.setTypeface(tf);
	}

	@Override
	public void setTag(Object tag)
	{
		// The tag is set on both this view and the inner field, so code holding either view can
		// read it.
		editText.setTag(tag);
		super.setTag(tag);
	}

	@Override
	public void setTag(int key, Object tag)
	{
		editText.setTag(key, tag);
		super.setTag(key, tag);
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener)
	{
		// The field receives the click listener too, since taps land on it rather than on this
		// container.
		editText.setOnClickListener(listener);
		super.setOnClickListener(listener);
	}

	public void setTextChangedListener(TextChangedListener listener)
	{
		textChangedListener = listener;
	}

	public void setFilters(InputFilter[] filters)
	{
		editText.setFilters(filters);
	}

	public void setInputType(int type)
	{
		editText.setInputType(type);
	}

	public void setSingleLineMode()
	{
		editText.setSingleLine();
	}

	public void setTransformationMethod(TransformationMethod transformationMethod)
	{
		editText.setTransformationMethod(transformationMethod);
	}

	public boolean isToolTipEnabled()
	{
		return toolTipEnabled;
	}

	/**
	 * Sets whether the tip help icon may be shown. The icon is made INVISIBLE in either case.
	 * @param toolTipEnabled
	 */
	public void setEnableToolTip(boolean toolTipEnabled)
	{
		// The flag is only read by isToolTipEnabled, which initView consults during construction.
		this.toolTipEnabled = toolTipEnabled;
		helpIcon.setVisibility(View.INVISIBLE);
	}

	public void setHelpTipTitle(String helpTipTitle)
	{
		this.helpTipTitle = helpTipTitle;
	}

	public void setHelpTipDesc(String helpTipDescription)
	{
		this.helpTipDescription = helpTipDescription;
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener)
	{
		editText.setOnEditorActionListener(actionListener);
	}
}
