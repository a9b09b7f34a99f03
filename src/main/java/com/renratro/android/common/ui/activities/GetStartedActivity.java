/*
 * Hosts the get-started pages in a NonSwipableViewPager whose adapter asks getFragmentForPosition
 * for each page. pageCount is fixed at 1 here. Subclasses can change the layout or the fragments
 * by overriding the two protected or public hooks. A result code of 2000 closes the screen.
 */
package com.renratro.android.common.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.fragment.GetStartedImagesFragment;
import com.renratro.android.common.ui.views.NonSwipableViewPager;

public class GetStartedActivity extends FragmentActivity {
    /**
     * Read by the adapter's getCount, so it sets how many pages the pager offers.
     */
    int pageCount = 1;
    PagerFragmentAdapter adapter;
    NonSwipableViewPager viewPager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        adapter = new PagerFragmentAdapter(getSupportFragmentManager());
        viewPager = (NonSwipableViewPager) findViewById(ResourceIds.Id.view_pager);
        // Swiping is turned on explicitly for this pager.
        viewPager.setSwipeable(true);
        viewPager.setAdapter(adapter);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ResourceIds.ColorResources.ACTIONBAR_BG)));

    }

    public class PagerFragmentAdapter extends FragmentPagerAdapter {

        public PagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment for a position is not already
            // held by the FragmentManager.
            return getFragmentForPosition(position);
        }
    }
    
    protected int getLayoutResourceId(){
        return ResourceIds.LayoutIds.layout_get_started;
    }
    
    public Fragment getFragmentForPosition(int position){
        return GetStartedImagesFragment.newInstance(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2000 closes this screen; other results are ignored.
        if (resultCode == 2000) {
            finish();
        }
    }

}
