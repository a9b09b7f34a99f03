/*
 * Shows a screen where the user types a question that is sent together with an image read from a
 * file path. The static show starts the activity with the path and a retry count, unless
 * SupporterPrefs says the feature is disabled. onResume decodes the image; if it cannot, it
 * finishes and schedules another show one second later with one fewer retry. Send hands the image
 * bytes and text to a DataDispatcher on a background task. A ViewFlipper lets the user turn the
 * feature off, and each user action is reported to a UI tracker tagged with the TechPro flag.
 */
package com.renratro.android.pss.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renratro.android.app.prefs.SupporterPrefs;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.datacollection.DataDispatcher;
import com.renratro.android.pss.datacollectors.QuickQuestionDataProvider;
import com.renratro.android.pss.helper.CacheImageLoader;
import com.renratro.android.pss.helper.ImageHelper;
import com.renratro.android.pss.helper.TextViewHelper;
import com.renratro.android.pss.service.RunningProcessesSnapshotService;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;

import java.nio.ByteBuffer;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class QuickQuestionActivity extends Activity
{

	private static final Logger logger = LoggerFactory.a(QuickQuestionActivity.class);

	/**
	 * Retries are spaced 1000 ms apart; starting from TOTAL_RETRIES the image gets up to 11
	 * attempts: the first launch plus 10 retries.
	 */
	static final int TIME_BETWEEN_RETRIES_MSEC = 1000;
	static final int TOTAL_RETRIES = 10;

	static final String IMAGE_PATH_ID = "ImagePath";
	static final String RETRIES_LEFT = "RetriesLeft";

	private byte[] mImageBytes;

	Handler mHandler = new Handler();
	/**
	 * Each show call overwrites this; the retry runnable, showSupporterDetails and the
	 * mShouldSendToTechPro initializer all read it, so show must run before an instance is
	 * constructed.
	 */
	static Context mContext; // Needed for retry logic

	private final UITracker mActivityTracker = UITrackerRepository.Instance.getTracker(this);
	/**
	 * Evaluated once per instance during construction, before onCreate, so a configuration change
	 * made while the screen is open is not seen.
	 */
	private boolean mShouldSendToTechPro = shouldSendToTechPro();

	public static void show(String imagePath, Context context)
	{
		show(imagePath, context, TOTAL_RETRIES);
	}

	/**
	 * The retry count travels in the intent so onResume can pass it on. FLAG_ACTIVITY_NEW_TASK is
	 * needed because the caller's context may not be an Activity. When the feature is disabled
	 * nothing starts, which also ends any pending retry chain.
	 */
	private static void show(String imagePath, Context context, int retriesLeft)
	{
		mContext = context;
		SupporterPrefs supporterPrefs = SupporterPrefs.getInstance(context);
		if (!supporterPrefs.isQuickQuestionDisabled())
		{
			logger.b("Trying to show activity, " + retriesLeft + " retries left");
			Intent intent = new Intent(context, QuickQuestionActivity.class);
			intent.putExtra(IMAGE_PATH_ID, imagePath);
			intent.putExtra(RETRIES_LEFT, retriesLeft);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestFeature has to run before any content is set, so it precedes setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_question);

		TextViewHelper.HtmlifyText(((TextView)findViewById(R.id.qq_disable)));
		TextViewHelper.HtmlifyText(((TextView)findViewById(R.id.qq_disable_yes)));
		TextViewHelper.HtmlifyText(((TextView)findViewById(R.id.qq_disable_cancel)));

		mActivityTracker.onAction("Show", new Extra("TechPro", mShouldSendToTechPro ? 1 : 0));

		addUiListeners();
	}

	private void addUiListeners()
	{
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendQuickQuestion(v);
				finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mActivityTracker.onClick(v, new Extra("TechPro", mShouldSendToTechPro ? 1 : 0));
				finish();
			}
		});

		// The tip is hidden on the first touch, key press or text change. Each listener returns
		// false so the EditText still handles the event itself (focus, cursor, typing).
		findViewById(R.id.question_text).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.questionTip).setVisibility(View.INVISIBLE);
				return false;
			}
		});

		findViewById(R.id.questionTip).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.questionTip).setVisibility(View.INVISIBLE);
				return false;
			}
		});
		findViewById(R.id.question_text).setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				findViewById(R.id.questionTip).setVisibility(View.INVISIBLE);
				return false;
			}
		});

		((EditText)findViewById(R.id.question_text)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				findViewById(R.id.questionTip).setVisibility(View.INVISIBLE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Flips forward to the next child of qq_disable_flipper; disableQuickQuestionCancel flips back
	 * one and disableQuickQuestionSure flips forward again.
	 */
	public void disableQuickQuestion(View view)
	{
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.qq_disable_flipper);
		flipper.showNext();

		mActivityTracker.onClick(view, new Extra("TechPro", mShouldSendToTechPro ? 1 : 0));
	}

	public void disableQuickQuestionCancel(View view)
	{
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.qq_disable_flipper);
		flipper.showPrevious();

		mActivityTracker.onClick(view, new Extra("TechPro", mShouldSendToTechPro ? 1 : 0));
	}

	public void disableQuickQuestionSure(View view)
	{
		//Persist disabled state
		SupporterPrefs supporterPrefs = SupporterPrefs.getInstance(view.getContext());
		// Once stored, later show calls, including queued retries, start nothing.
		supporterPrefs.setQuickQuestionDisabled(true);

		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.qq_disable_flipper);
		flipper.showNext();

		mActivityTracker.onClick(view, new Extra("TechPro", mShouldSendToTechPro ? 1 : 0));
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Intent intent = getIntent();
		String imagePath = intent.getStringExtra(IMAGE_PATH_ID);
		int retriesLeft = intent.getIntExtra(RETRIES_LEFT, 0);

		// Runs on every resume and rereads the intent extras. The bytes are kept in mImageBytes
		// because sendQuickQuestion sends them later.
		mImageBytes = ImageHelper.readFileIfAvailable(imagePath);
		Bitmap bitmap = ImageHelper.getBitmap(mImageBytes);
		if (bitmap != null)
		{
			showSupporterDetails();

			ImageView imageView = (ImageView) findViewById(R.id.image_view);
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			// Image is not ready, retry later
			finish();
			// The runnable is posted to the main thread's looper, so it still runs after this
			// activity has finished.
			retryLater(imagePath, retriesLeft);
		}
	}

	/**
	 * In TechPro mode the recipient name comes from resources and the email line is blank.
	 * Otherwise the supporter alias is used, or a default string when it is null, with the stored
	 * supporter email. The supporter picture loads asynchronously only when a URL is stored.
	 */
	private void showSupporterDetails() {
		SupporterPrefs supporterPrefs = SupporterPrefs.getInstance(mContext);

		String toName = supporterPrefs.getSupporterAlias();
		String hint;
		String toEmail;

		if (mShouldSendToTechPro) {
			toName = getString(R.string.TechProName);
			hint = getString(R.string.questionHintTechPro);
			toEmail = "";
		} else {
			if (toName == null) {
				toName = getString(R.string.yourSupporterDefault);
			}
			hint = String.format(getString(R.string.questionHint), toName);
			toEmail = supporterPrefs.getSupporterEmail();
		}
		String messageToName = String.format(getString(R.string.toSupporter), toName);

		String mainImageUri = supporterPrefs.getSupporterMainImageUrl();

		((TextView) findViewById(R.id.to)).setText(messageToName);
		((TextView) findViewById(R.id.supporterEmail)).setText(toEmail);
		((TextView) findViewById(R.id.questionTip)).setText(hint);
		if (mainImageUri != null) {
			ImageView mainImageView = (ImageView) findViewById(R.id.mainSupporterImage);
			CacheImageLoader imageLoader = new CacheImageLoader(mainImageView);
			imageLoader.execute(mainImageUri);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.quick_question, menu);
		return true;
	}

	private void sendQuickQuestion(View view)
	{
		// The text is read here on the UI thread and captured as final, so the background task
		// does not touch views.
		final String questionText = ((TextView) findViewById(R.id.question_text)).getText().toString();

		mActivityTracker.onClick(view, new Extra("questionText", questionText), new Extra("TechPro", mShouldSendToTechPro ? 1 : 0));
	    // The click handler calls finish right after this returns, so the task keeps a reference
	    // to the finished activity while it sends.
	    final Context context = this;

		// send in the background
		(new AsyncTask<Void, Void, Void>()
		{
			protected Void doInBackground(Void... params)
			{
				DataDispatcher dataDispatcher = new DataDispatcher(context);
				QuickQuestionDataProvider dataProvider = new QuickQuestionDataProvider(ByteBuffer.wrap(mImageBytes), questionText);
				// The question is sent at once rather than queued, then a snapshot of running
				// processes is reported as well.
				dataDispatcher.sendDataImmediately(dataProvider.collect());

				//send running processes snapshot report
				RunningProcessesSnapshotService.collectAndSendReportAsync(context);
				return null;
			}
		}).execute();
		
	}

	/**
	 * The runnable reshows with retriesLeft - 1 only while the count is positive. For example, a
	 * launch carrying 0 that still finds no image schedules a runnable that does nothing, ending
	 * the chain.
	 */
	private void retryLater(final String imagePath, final int retriesLeft)
	{
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (retriesLeft > 0)
				{
					// Retry
					show(imagePath, mContext, retriesLeft - 1);
				}
			}
		}, TIME_BETWEEN_RETRIES_MSEC);
	}

	private boolean shouldSendToTechPro() {
		// The configuration flag defaults to false, so TechPro mode needs it explicitly enabled
		// and the supporter user ID equal to the PSS user ID.
		boolean isTechProFeatureEnabled = ConfigurationManager.getInstance().get("Mobile_SendQuickQuestionEmailToTechPros", Boolean.class, false);
		SupporterPrefs supporterPrefs = SupporterPrefs.getInstance(mContext);
		boolean isTechPro = supporterPrefs.getSupporterUserID() == supporterPrefs.getPssUserID();

		return isTechProFeatureEnabled && isTechPro;
	}
}
