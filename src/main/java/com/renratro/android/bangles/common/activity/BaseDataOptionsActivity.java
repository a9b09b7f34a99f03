/*
 * Lets the user choose which kinds of data (contacts, images, audio, video) take part in sync,
 * stored as one bit mask in ApplicationPreferences with contacts 1, audio 2, images 4 and video 8.
 * onCreate inflates the subclass layout, reads the mask together with the visibility and enable
 * flags for contacts and for media content, and mirrors the bits onto the check boxes the subclass
 * hands back. Clicking the save button rebuilds the mask from whichever boxes are checked, writes
 * it back and closes the screen. Subclasses supply the layout and every view through the abstract
 * getters.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.renratro.android.bangles.common.ApplicationPreferences;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseDataOptionsActivity extends Activity implements View.OnClickListener
{
    private static final Logger s_logger =
        LoggerFactory.getLogger(BaseDataOptionsActivity.class);

    private CheckBox mContactsCheckbox;
    private CheckBox mImagesCheckbox;
    private CheckBox mAudiosCheckbox;
    private CheckBox mVideosCheckbox;
    private Button mDataOptionsSaveButton;


    /**
     * Created in onCreate and used twice: it supplies the initial mask and flags, and on save it
     * receives the new mask.
     */
    protected ApplicationPreferences mAppPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayout());
        mAppPrefs = new ApplicationPreferences(this);

        // Each kind is one bit of this mask; for example 5 means contacts (1) plus images (4),
        // with audio and video off.
        int syncContent = mAppPrefs.getSyncContent();
        boolean contactEnable = mAppPrefs.getContactEnable();
        boolean contactVisible = mAppPrefs.getContactVisible();
        boolean contentEnable = mAppPrefs.getContentEnable();
        boolean contentVisible = mAppPrefs.getContentVisible();

        // These getters run after setContentView, so a subclass can look the views up in the
        // layout it returned from getLayout.
        mContactsCheckbox = getContactsCheckBox();
        mImagesCheckbox = getImagesCheckBox();
        mAudiosCheckbox = getAudiosCheckBox();
        mVideosCheckbox = getVideosCheckBox();
        mDataOptionsSaveButton = getDataOptionsSaveButton();

        // A subclass may return null for the contacts box, and the whole contacts block is then
        // skipped.
        if (mContactsCheckbox != null)
        {
            if (contactVisible)
            {
                mContactsCheckbox.setVisibility(View.VISIBLE);
                // When contacts are visible but not enabled, the box is shown without being set
                // from the mask and cannot take focus, so it keeps whatever checked state the
                // layout gave it.
                if (contactEnable)
                {
                    mContactsCheckbox.setChecked((syncContent & 1) == 1);
                }
                else
                {
                    mContactsCheckbox.setFocusable(false);
                }
            }
            else
            {
                mContactsCheckbox.setVisibility(View.INVISIBLE);
            }
        }
        // Only the image box is null-checked here, so a subclass that returns an image box must
        // also return the audio and video boxes.
        if (mImagesCheckbox != null)
        {
            if (contentVisible)
            {
                mImagesCheckbox.setVisibility(View.VISIBLE);
                mAudiosCheckbox.setVisibility(View.VISIBLE);
                mVideosCheckbox.setVisibility(View.VISIBLE);
                if (contentEnable)
                {
                    mImagesCheckbox.setChecked((syncContent & 4) == 4);
                    mAudiosCheckbox.setChecked((syncContent & 2) == 2);
                    mVideosCheckbox.setChecked((syncContent & 8) == 8);
                }
                else
                {
                    mImagesCheckbox.setFocusable(false);
                    mAudiosCheckbox.setFocusable(false);
                    mVideosCheckbox.setFocusable(false);
                }
            }
            else
            {
                mImagesCheckbox.setVisibility(View.INVISIBLE);
                mAudiosCheckbox.setVisibility(View.INVISIBLE);
                mVideosCheckbox.setVisibility(View.INVISIBLE);
            }
        }
        if (mDataOptionsSaveButton != null)
        {
            mDataOptionsSaveButton.setOnClickListener(this);
        }
    }

    /**
     * Only the save button is registered with this listener, and its id is compared before any
     * work is done.
     */
    public void onClick(View view)
    {
        if (view.getId() == mDataOptionsSaveButton.getId())
        {
            // The mask is built from zero. For example, with contacts and video checked it becomes
            // 1 | 8 = 9.
            int content = 0;
            boolean evntrycontact = false;
            boolean evntryimage = false;
            boolean evntryaudio = false;
            boolean evntryvideo = false;
            // Here each box is null-checked on its own. isChecked is read whether or not the box
            // is visible, so a hidden box that is checked still sets its bit.
            if (mContactsCheckbox != null)
            {
                evntrycontact = mContactsCheckbox.isChecked();
                if (evntrycontact)
                {
                    content |= 1;
                }
            }

            if (mImagesCheckbox != null)
            {
                evntryimage = mImagesCheckbox.isChecked();
                if (evntryimage)
                {
                    content |= 4;
                }
            }
            if (mAudiosCheckbox != null)
            {
                evntryaudio = mAudiosCheckbox.isChecked();
                if (evntryaudio)
                {
                    content |= 2;
                }
            }
            if (mVideosCheckbox != null)
            {
                evntryvideo = mVideosCheckbox.isChecked();
                if (evntryvideo)
                {
                    content |= 8;
                }
            }
            // The stored mask is replaced as a whole, so any kind whose box is null or unchecked
            // is cleared. finish then closes this screen.
            mAppPrefs.setSyncContent(content);
            finish();
        }
    }

    /**
     * Passed straight to setContentView in onCreate before any view getter is called.
     */
    protected abstract int getLayout();

    protected abstract CheckBox getContactsCheckBox();

    protected abstract CheckBox getImagesCheckBox();

    protected abstract CheckBox getAudiosCheckBox();

    protected abstract CheckBox getVideosCheckBox();

    protected abstract Button getDataOptionsSaveButton();
}
