/*
 * A collapsible section: tapping its header slides and fades the children of a separate content
 * layout, found by id anywhere in the root view, in or out, and rotates an optional arrow. The
 * state field holds the direction of the next toggle. animateToggle animates toward that state and
 * then flips it. Delayed runnables on a handler clear the animating flag and hide collapsed
 * children once each duration passes, and header taps are ignored until then. ConfigurationManager
 * flags decide whether the arrow shows and whether the section starts open. Children already gone
 * when a collapse ends are kept hidden on later expands.
 */
package com.renratro.android.common.ui.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.util.ArrayList;

public class ExpandableLayout extends LinearLayout {

    /**
     * Open means the next animateToggle expands the content, after which this becomes Closed, and
     * the reverse.
     */
    private State state;
    /**
     * Ids of content children already GONE when a collapse finished; expanding leaves them hidden.
     * This class only adds ids and never removes them.
     */
    private ArrayList<Integer> hiddenViewIds = new ArrayList<>();
    /**
     * True from the start of a toggle until its duration has passed; header taps are ignored while
     * it is set.
     */
    private boolean animating;
    private Handler handler;
    /**
     * Id of the content view, searched in the root view rather than among this layout's children;
     * -1 when the attribute is missing.
     */
    private int contentLayoutId;
    /**
     * ScrollView scrolled after a tap expands the section; -1 means no scrolling.
     */
    private int scrollViewId;
    private boolean settingsInFragments;
    private LinearLayout header;
    private ImageView arrow;

    public ExpandableLayout(Context context) {
        super(context);
        init(null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceIds.LayoutIds.expandable_layout_header, this, true);

        header = (LinearLayout) findViewById(ResourceIds.Id.expandable_layout_header_linearlayout);
        // headerClickListener is a field initializer, so it is already assigned here even though
        // init runs from the constructor.
        header.setOnClickListener(headerClickListener);

        TextView textView = (TextView) findViewById(ResourceIds.Id.expandable_layout_header_textview);
        // The arrow may be missing from the header layout; both places that use it check for null.
        arrow = (ImageView) findViewById(ResourceIds.Id.expandable_layout_header_arrow);

        // Created on the constructing thread, so every delayed runnable below runs on that
        // thread's looper.
        handler = new Handler();

        state = State.Open;

        if (attrs != null) {
            TypedArray a = null;
            try {

                a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.ExpandableLayout);

                scrollViewId = a.getResourceId(ResourceIds.Styleable.ExpandableLayout_scrollView, -1);

                // In the layout editor configuration is not read, so settingsInFragments stays
                // false but the arrow stays visible.
                if (!isInEditMode()) {
                    settingsInFragments = ConfigurationManager.getInstance().get("ShowExpandableSettingsInFragments", Boolean.class, false);
                    if (settingsInFragments == false && arrow != null) {
                        arrow.setVisibility(View.GONE);
                    }
                }

                textView.setTextColor(a.getColor(ResourceIds.Styleable.ExpandableLayout_textColor, getResources().getColor(ResourceIds.ColorResources.expandable_layout_text_color)));
                // getDimension returns pixels, so the size is applied in PX units to avoid scaling
                // it by density again.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(ResourceIds.Styleable.ExpandableLayout_textSize, getResources().getDimension(ResourceIds.Dimens.fragment_header_textsize)));

                contentLayoutId = a.getResourceId(ResourceIds.Styleable.ExpandableLayout_expandableLayout, -1);

                String text = a.getString(ResourceIds.Styleable.ExpandableLayout_text);
                if (text != null) {
                    textView.setText(text);
                }

            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ExpandableLayout.this.animating == false) {
                // A 400 ms toggle that may also scroll the ScrollView to the bottom after
                // expanding.
                animateToggle(400, true);
            }
        }
    };

    @Override
    protected void onFinishInflate() {

        // Runs only for views inflated from XML; it sets the starting open or closed look with a
        // zero-length toggle, and is skipped in the layout editor.
        super.onFinishInflate();

        if (!isInEditMode()) {
            if (!settingsInFragments) {
                setExpanded(true); // default to open
            } else {
                // Starts open when the configuration has no such key.
                setExpanded(ConfigurationManager.getInstance().get("DefaultExpandableSettingsOpen", Boolean.class, true));
            }
        }
    }

    /**
     * Points state at the wanted look and toggles at once, which leaves state pointing the other
     * way: setExpanded(false) hides the children and leaves state Open.
     */
    private void setExpanded(Boolean expanded) {
        state = expanded ? State.Open : State.Closed;
        animateToggle(0, false);
    }

    private void animateToggle(long duration, boolean scrollToBottom) {
        // Cleared by a runnable posted with the same delay, so with duration 0 it clears on the
        // next looper pass.
        animating = true;
        animateArrow(duration);
        animateChildren(duration, scrollToBottom);
        // Flipped only after the arrow and children were set up from the old value, so state now
        // holds the next direction.
        state = state == State.Closed ? State.Open : State.Closed;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExpandableLayout.this.animating = false;
            }
        }, duration);
    }

    private void animateArrow(long duration) {
        if (arrow != null) {
            // 90 degrees when expanding and 0 when collapsing; the view's property animator starts
            // this without an explicit start call.
            arrow.animate().rotation(state == State.Closed ? 0 : 90).setDuration(duration);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void animateChildren(long duration, boolean scrollToBottom) {
        int childCount;

        // When no view with contentLayoutId is found, a toggle still flips state and turns the
        // arrow but moves no children.
        if (getLayout() != null) {
            childCount = getLayout().getChildCount();
        } else {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = getLayout().getChildAt(i);

            // Children become visible before sliding in so they show during the slide; ids
            // recorded in hiddenViewIds are left hidden.
            if (state != State.Closed && !hiddenViewIds.contains(child.getId())) {
                child.setVisibility(View.VISIBLE);
            }

            // Each child travels its own height plus the header's: a 120px child under a 48px
            // header slides between 0 and -168px.
            float offset = child.getHeight() + header.getHeight();
            ObjectAnimator out = ObjectAnimator.ofFloat(child, "translationY", 0, -offset);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(child, "alpha", 0.5f, 1f);
            ObjectAnimator in = ObjectAnimator.ofFloat(child, "translationY", -offset, 0);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(child, "alpha", 1, 0);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(duration);

            // Collapse slides up and fades to transparent; expand slides down from the offset
            // while fading from half to full opacity.
            if (state == State.Closed) {
                out.setDuration(duration);
                out.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeOut.setDuration(duration == 0 ? 0 : duration / 2);
                fadeOut.setInterpolator(new AccelerateInterpolator(0.75f));
                set.playTogether(out, fadeOut);
            } else {
                in.setDuration(duration);
                in.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeIn.setDuration(duration);
                fadeIn.setInterpolator(new AccelerateInterpolator(0.75f));
                set.playTogether(in, fadeIn);
            }
            set.start();
            child.requestLayout();

            if (state == State.Closed) {
                // The child is set GONE only once the slide-out's duration has passed.
                hideViewAfter(child, duration);
            } else if (scrollToBottom) {
                // A scroll is posted for each child, all with the same delay equal to the expand
                // duration.
                scrollToBottom(duration);
            }
        }
    }

    private ViewGroup getLayout() {
        // Searches the whole root view, so the content may sit anywhere in the hierarchy; returns
        // null when no such view is found.
        return (ViewGroup) getRootView().findViewById(contentLayoutId);
    }

    private void scrollToBottom(long duration) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = (ViewGroup) getRootView();
                // Nothing scrolls when the scrollView attribute was missing or no such ScrollView
                // is in the root view.
                if (scrollViewId != -1) {
                    final ScrollView scrollView = (ScrollView) viewGroup.findViewById(scrollViewId);
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, viewGroup.getBottom());
                    }
                }
            }
        }, duration);
    }

    private void hideViewAfter(final View view, long duration) {
        handler.postDelayed(createVisibilityRunnable(view), duration);
    }

    private Runnable createVisibilityRunnable(final View view) {
        return new Runnable() {
            @Override
            public void run() {
                // A child that is already GONE at this point has its id remembered so that
                // expanding will not show it; any other child, or one without an id, is set GONE
                // here.
                if (view.getVisibility() == View.GONE && view.getId() != -1) {
                    hiddenViewIds.add(view.getId());
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        };
    }

    enum State {
        Closed,
        Open
    }
}
