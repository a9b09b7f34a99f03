/*
 * Shows one main-menu feature row: an icon, a name, a message and a checkmark image, all inside a
 * child layout inflated from mainmenu_button. Two construction paths fill it. The resource-id
 * constructor resolves the name and message strings itself, while the XML constructors read styled
 * attributes. Both inflate the child first and then call bindFeature, which needs that child in
 * place because the four getters look up their views by id inside it.
 */
package com.renratro.android.mobilerecovery.sprint.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renratro.android.mobilerecovery.sprint.R;

public class MainMenuSummaryView extends RelativeLayout {
    /**
     * Icon and checkmark ids are used directly as drawable backgrounds; the name and message ids
     * must name string resources, since Context.getString throws for an id it cannot resolve.
     */
    public MainMenuSummaryView(Context context, int featureIconResId, int featureNameResId, int featureMessageResId, int isActiveResId) {
	super(context);
	
	addFeatureLayout();
	
	setResourceValues(featureIconResId, featureNameResId, featureMessageResId, isActiveResId);
    }
    
    public MainMenuSummaryView(Context context) {
	// The chain passes attrs null and then defStyle -1, so a view built this way gets only the
	// inflated child layout and no bound values.
	this(context, null);
    }
    
    public MainMenuSummaryView(Context context, AttributeSet attrs) {
	this(context, attrs, -1);
    }
    
    public MainMenuSummaryView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	
    	addFeatureLayout();
    	
    	if (attrs != null) {
    		TypedArray a = null;
    		try {
                // The attribute indexes below follow the order of the MainMenuSummaryView
                // styleable array: 0 icon, 1 name, 2 message, 3 checkmark. The drawable attributes
                // fall back to 0, meaning no background, when absent.
                a = context.obtainStyledAttributes(attrs, R.styleable.MainMenuSummaryView);
                
                String nameFeature = a.getString(1);
                String messageFeature = a.getString(2);
                int isActiveInt = a.getResourceId(3, 0);
                int dashboardFeatureResId = a.getResourceId(0, 0);
                bindFeature(dashboardFeatureResId, nameFeature, messageFeature, isActiveInt);
            } finally {
                if (a != null)
                    a.recycle();
            }
        }
    }
    
    private void addFeatureLayout() {
	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	// Inflated with this view as root but attachToRoot false and then added, so the child gets
	// layout params generated for this RelativeLayout.
	addView(inflater.inflate(R.layout.mainmenu_button, this, false));
    }
    
    private void setResourceValues(int featureIconResId, int featureNameResId, int featureMessageResId, int isActiveResId) {
	String featureName = getContext().getString(featureNameResId);
	String featureMessage = getContext().getString(featureMessageResId);
	
	bindFeature(featureIconResId, featureName, featureMessage, isActiveResId);
    }
    
    private void bindFeature(int featureIconResId, String featureName, String featureMessage, int isActiveResId) {
	getIconImageView().setBackgroundResource(featureIconResId);
	getFeatureNameTextView().setText(featureName);
	getMessageTextView().setText(featureMessage);
	getCheckmarkImageView().setBackgroundResource(isActiveResId);
    }
    
    /**
     * Each getter searches the view tree with findViewById on every call rather than caching the
     * view.
     */
    protected ImageView getCheckmarkImageView() {
	return (ImageView)findViewById(R.id.mainmanu_feature_checkmark);
    }
    
    protected TextView getMessageTextView() {
	return (TextView)findViewById(R.id.mainmanu_feature_note_text);
    }
    
    protected ImageView getIconImageView() {
	return (ImageView)findViewById(R.id.mainmanu_feature_icon);
    }
    
    protected TextView getFeatureNameTextView() {
	return (TextView)findViewById(R.id.mainmanu_feature_text);
    }
}
