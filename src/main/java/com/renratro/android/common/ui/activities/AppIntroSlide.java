/*
 * Lists the intro slides, each tied to one layout resource, and builds a fragment for a slide
 * through SlideFragment.newInstance with that layout id.
 */
package com.renratro.android.common.ui.activities;

import android.support.v4.app.Fragment;

import com.renratro.android.common.ui.ResourceIds;

public enum AppIntroSlide {

    DiscoverMore(ResourceIds.LayoutIds.slide_discover_more),
    TreasuredMoments(ResourceIds.LayoutIds.slide_treasured_moments),
    LocatePhone(ResourceIds.LayoutIds.slide_locate_phone),
    EnhancedSupport(ResourceIds.LayoutIds.slide_enhanced_support);

    private int layoutId;

    AppIntroSlide(int layoutId) {
        this.layoutId = layoutId;
    }
    
    /**
     * Creates a new fragment on each call.
     */
    public Fragment getFragment() {
    	return SlideFragment.newInstance(layoutId);
    }
}
