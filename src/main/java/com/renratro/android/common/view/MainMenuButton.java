/*
 * Builds a menu button by inflating a layout, chosen through getMainMenuButtonLayoutID, into this
 * RelativeLayout and then applying the optional icon, title and description XML attributes to the
 * inflated children. Every constructor runs the same applyAttributes step, and the later setters
 * look children up by id inside that inflated layout.
 */
package com.renratro.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renratro.android.common.CommonResourceIds;

public class MainMenuButton extends RelativeLayout
{

    /**
     * Inflates the layout without any XML attributes, so the id lookups below find the children.
     */
    public MainMenuButton(Context context)
    {
        super(context);
        applyAttributes(null);
    }

    public MainMenuButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public MainMenuButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /**
     * Final and called from the constructors; subclasses change the layout by overriding
     * getMainMenuButtonLayoutID, which therefore runs before the subclass's own fields are
     * initialized.
     */
    protected final void applyAttributes(AttributeSet attrs)
    {
        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        View baseView = inflater.inflate(getMainMenuButtonLayoutID(), null);

        addView(baseView);

        if (attrs != null)
        {

            TypedArray typedArray = context.obtainStyledAttributes(attrs, CommonResourceIds.styleable.MainMenuButton);

            // Only attributes actually set in XML are visited, so an absent title or description
            // leaves the inflated layout's defaults in place.
            final int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++)
            {
                final int attr = typedArray.getIndex(i);
                if (attr == CommonResourceIds.styleable.MainMenuButton_buttonIcon)
                {
                    int resId = typedArray.getResourceId(attr, 0);
                    // A zero id means the attribute did not resolve to a resource, so the layout's
                    // icon is kept.
                    if (resId != 0)
                    {
                        getIconImageView().setImageResource(resId);
                    }
                }
                else if (attr == CommonResourceIds.styleable.MainMenuButton_buttonTitle)
                {
                    String title = typedArray.getString(attr);
                    TextView titleTextView = (TextView) this.findViewById(CommonResourceIds.idValue.main_menu_button_title_textview);
                    titleTextView.setText(title);
                }
                else if (attr == CommonResourceIds.styleable.MainMenuButton_buttonDescription)
                {
                    String description = typedArray.getString(attr);
                    
                    getDescriptionTextView().setText(description);
                    // The attribute also forces the description visible; the setters below change
                    // only its text and leave its visibility as it is.
                    getDescriptionTextView().setVisibility(View.VISIBLE);
                   
                }
            }
            // Returns the TypedArray to the shared pool; it must not be read after this.
            typedArray.recycle();

        }
    }

    /**
     * A subclass may return another layout, but the id lookups in this class expect the same child
     * ids in it.
     */
    protected int getMainMenuButtonLayoutID()
    {
        return CommonResourceIds.layout.main_menu_button;
    }

    public void setButtonDescription(String description)
    {
    	getDescriptionTextView().setText(description);
    }
    
    /**
     * Accepts styled text, so callers can pass spans such as bold or colored runs.
     */
    public void setButtonDescription(SpannableStringBuilder description)
    {
    	getDescriptionTextView().setText(description);
    }
    
    private TextView getDescriptionTextView()
    {
    	return (TextView)findViewById(CommonResourceIds.idValue.main_menu_button_description_textview);
    }
    
    public void setDescriptionText(String description) 
    {

        getDescriptionTextView().setText(description);
    }

    public ImageView getIconImageView()
    {
        return (ImageView) findViewById(CommonResourceIds.idValue.main_menu_button_icon_imageview);
    }
    
}
