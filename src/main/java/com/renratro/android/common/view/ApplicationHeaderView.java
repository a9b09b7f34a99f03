/*
 * Supplies a reusable header bar: each constructor inflates the shared application_header layout
 * into this LinearLayout, and the public setters find the home icon, help icon, divider and logo
 * by id inside that inflated child to toggle visibility or swap the logo image. The setters depend
 * on the inflated children already being attached, which the constructors guarantee.
 */
package com.renratro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renratro.android.common.CommonResourceIds;

import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ApplicationHeaderView extends LinearLayout
{   
    private final Logger logger = LoggerFactory.a(ApplicationHeaderView.class);
    
    public ApplicationHeaderView(Context context)
    {
        super(context);      
        inflateLayout(null);
    }
    
    public ApplicationHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);      
        inflateLayout(attrs);
    }

    //inflates the header layout and adds it to this view
    protected void inflateLayout(AttributeSet attrs)
    {       
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the root's own layout_* attributes are not applied; addView
        // then attaches it with this LinearLayout's default params.
        View baseView = inflater.inflate(CommonResourceIds.layout.application_header, null);
        addView(baseView);
    }
    
    public void setHomeIconVisibility(boolean visible)
    {
        // GONE rather than INVISIBLE, so a hidden icon frees its space in the header.
        getHomeIconView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void setHeaderLogo(String brand)
    {
        // A null brand, or the literal "none" in any letter case, leaves the current logo
        // unchanged.
        if(brand != null && !brand.toLowerCase(Locale.US).equals("none")){
            try 
            {
                // Lowercased in the US locale so the drawable name does not depend on the device
                // locale; for example, brand "Red" resolves the drawable named header_logo_red.
                String brandLogoString = "header_logo_" + brand.toLowerCase(Locale.US);
                Context context = getContext();
                int resourceId = context.getResources().getIdentifier(brandLogoString, "drawable", context.getPackageName());
                getLogoImageView().setImageResource(resourceId);
            } catch (Exception e) { 
                logger.d("Error setting brand logo of " + brand + " as title image", e);
            }
        }
    }
    
    public void setDividerVisibility(boolean visible)
    {
        getDividerView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void setHelpIconVisibility(boolean visible)
    {
        getHelpIconView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    private ImageView getHelpIconView()
    {
        return (ImageView)findViewById(CommonResourceIds.idValue.application_header_help_imageview);
    }
    
    private ImageView getHomeIconView()
    {
        return (ImageView)findViewById(CommonResourceIds.idValue.application_header_home_imageview);
    }
    
    private View getDividerView()
    {
        return findViewById(CommonResourceIds.idValue.application_header_divider);
    }
    
    private ImageView getLogoImageView()
    {
        return (ImageView)findViewById(CommonResourceIds.idValue.application_header_imageview);
    }
}
