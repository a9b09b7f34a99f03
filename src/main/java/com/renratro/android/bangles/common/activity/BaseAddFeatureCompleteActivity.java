/*
 * Template screen with a text view and two buttons. The subclass supplies the layout, the views
 * and their ids, and overrides leftButtonClicked and rightButtonClicked, which do nothing by
 * default. onCreate sets the layout and wires both buttons to onClick, which routes each click by
 * view id.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.bangles.common.ApplicationPreferences;

public abstract class BaseAddFeatureCompleteActivity extends Activity implements OnClickListener {

    private TextView mTextView;
    private Button mLeftButton;
    private Button mRightButton;
    protected ApplicationPreferences mAppPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        mAppPrefs = new ApplicationPreferences(this);
        mLeftButton = getLeftButton();
        mRightButton = getRightButton();
        mTextView = getTextView();
        getLeftButton().setOnClickListener(this);
        getRightButton().setOnClickListener(this);
    }

    public void onClick(View v) {
        // The clicked id is matched against the subclass-supplied ids, left first; any other id is
        // ignored.
        int id = v.getId();
        if (id == getLeftButtonId()) {
            leftButtonClicked();
        } else if (id == getRightButtonId()) {
            rightButtonClicked();
        }
    }

    protected void leftButtonClicked() {
    }

    protected void rightButtonClicked() {
    }

    protected abstract int getLayout();

    protected abstract TextView getTextView();

    protected abstract int getTextViewId();

    protected abstract Button getLeftButton();

    protected abstract int getLeftButtonId();

    protected abstract Button getRightButton();

    protected abstract int getRightButtonId();
}
