package android.support.v4.app;

/**
 * A fragment pager adapter whose page list may change: notifyDataSetChanged() drops every
 * page it holds and asks getItem() again, so a changed set of tabs is rebuilt.
 */
public abstract class DynamicFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public DynamicFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
