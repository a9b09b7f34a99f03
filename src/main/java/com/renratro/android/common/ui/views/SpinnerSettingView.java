/*
 * A settings row whose side control is a Spinner. The overridden initView reads the
 * custom-background flag, builds and styles the spinner, and then calls the base initView, which
 * places the spinner in the frame through getChangerView. The adapter, selection and listener
 * methods pass straight through to the spinner.
 */
package com.renratro.android.common.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.IntegerRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.renratro.android.common.ui.ResourceIds;

public class SpinnerSettingView extends IconSettingView
{

    private Spinner spinner;

    public SpinnerSettingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public SpinnerSettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(attrs);
    }

    public SpinnerSettingView(Context context)
    {
        super(context);
        initView(null);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initView(AttributeSet attrs)
    {
    	TypedArray ta = null;
    	
    	boolean useCustomBg;
    	
    	try
		{
			// useCustomSpinnerBackground defaults to true when the attribute is absent.
			ta = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.SpinnerSettingView);
			
			useCustomBg = ta.getBoolean(ResourceIds.Styleable.SpinnerSettingView_useCustomSpinnerBackground, true);
		}
		finally
		{
			if(ta != null)
			{
				ta.recycle();
			}
		}
    	
        spinner = new Spinner(getContext());  // setting up of the spinner

        RelativeLayout.LayoutParams parram = new RelativeLayout.LayoutParams((int) getContext().getResources().getDimension(ResourceIds.Dimens.spinner_setting_view_width), (int) getContext().getResources().getDimension(ResourceIds.Dimens.spinner_minheight));
        spinner.setLayoutParams(parram);
        spinner.setGravity(Gravity.CENTER_VERTICAL);

        // Every instance gets this same id. With state saving off, rows that share the id do not
        // restore one another's selection, so the caller must set the selection.
        spinner.setId(ResourceIds.Id.generic_spinner);
        spinner.setSaveEnabled(false);

        if(useCustomBg)
        	spinner.setBackgroundResource(ResourceIds.Drawable2.spinner_background);
        	
        // setPopupBackgroundResource exists only from API 16, which is why the call is guarded by
        // the version check and the lint warning is suppressed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
        	spinner.setPopupBackgroundResource(ResourceIds.ColorResources.spinner_settingview_popup_background);
        }

        // This must come last, because the base initView calls getChangerView and needs the
        // spinner created above.
        super.initView(attrs);
    }

    @Override
    protected View getChangerView()
    {
        // Returns the spinner built in initView; before that it is null.
        return spinner;
    }

    public SpinnerSettingView setAdapter(SpinnerAdapter adapter)
    {
        spinner.setAdapter(adapter);
        return this;
    }

    public SpinnerSettingView setSelection(int position)
    {
        spinner.setSelection(position);
        return this;
    }

    public SpinnerSettingView setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        spinner.setOnItemSelectedListener(listener);
        return this;
    }

    public Object getSelectedItem()
    {
        return spinner.getSelectedItem();
    }

    public int getSelectedItemPosition()
    {
        return spinner.getSelectedItemPosition();
    }

    @Override
    protected @IntegerRes int getTotalWeight()
    {
        return ResourceIds.DimenIds.spinner_setting_containter_total_weight;
    }

    @Override
    protected @IntegerRes int getTextWeight()
    {
        return ResourceIds.DimenIds.spinner_setting_view_text_weight;
    }

    @Override
    protected @IntegerRes int getFrameWeight()
    {
        return ResourceIds.DimenIds.spinner_setting_view_frame_weight;
    }

    public Spinner getSpinner()
    {
        return spinner;
    }
}
