package com.cyriren.passwifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs for a ViewPager, one per page titled by the adapter's getPageTitle, with a line
 * under the selected tab that follows the paging. Tapping a tab shows its page. Set it up with
 * setCustomTabView, setSelectedIndicatorColors and setDistributeEvenly before setViewPager; page
 * events reach the listener given to setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to this view's width when the tabs are
        // narrower; without it the equal weights of setDistributeEvenly would have no spare width
        // to share.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each tab is inflated from layoutResId and its title put in the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Indicator colour of each tab, repeating when there are fewer colours than tabs.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * True to give every tab the same share of the width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so a null pager leaves an empty strip.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This takes the pager's only listener slot. Other code gets page events through
            // setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab's page is its index in the strip, so tab order must match page order.
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    if (v == tabStrip.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        };

        // The pager needs its adapter before this call. Tabs are built once from its count, so a
        // change in the number of pages needs setViewPager again.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            // A layout id of 0 means no custom tab view was set, so a plain bold TextView is made
            // instead.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // textViewId must name a TextView inside that layout; the title is set on it
                // below.
                tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitleView = new TextView(getContext());
                tabTitleView.setGravity(Gravity.CENTER);
                tabTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                // 12 dp on every side, e.g. 24 px at a density of 2.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getResources().getDisplayMetrics());
                tabTitleView.setPadding(padding, padding, padding, padding);
                tabView = tabTitleView;
            }

            if (distributeEvenly) {
                // Zero width with weight 1 gives each tab an equal share of the strip.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                tabView.setLayoutParams(lp);
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
        // Places the indicator on the current page, since no page event has come yet.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Puts the tab's left edge at the view's left, moved on by the scrolled fraction of
            // its width. For example, left 300, width 200 and offset 0.5 give 400.
            int targetScrollX = selectedChild.getLeft() + (int) (positionOffset * selectedChild.getWidth());
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A pager with more pages than tabs can report positions past the strip; the indicator
            // then stays put, but the listener still hears of it.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so onPageSelected can tell a swipe from a jump.
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A tap or a programmatic change moves the indicator at once; a swipe already moved it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tab views; draws the indicator line under the selected tab, sliding between two
     * tabs while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private int[] indicatorColors = {0xFF33B5E5};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout with no background skips onDraw unless this is cleared, and the
            // indicator would never be drawn.
            setWillNotDraw(false);
            // 3 dp, e.g. 6 px at a density of 2.
            indicatorThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            // Nothing is drawn before tabs exist, or while the position is past the last tab.
            if (childCount == 0 || selectedPosition >= childCount) {
                return;
            }
            View selectedTab = getChildAt(selectedPosition);
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            // Colours repeat by tab index. With two colours, tab 3 uses colour 1.
            int color = indicatorColors[selectedPosition % indicatorColors.length];

            // The last tab has no next tab to slide toward.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View nextTab = getChildAt(selectedPosition + 1);
                // Blends both edges toward the next tab. With left 0, a next left of 200 and
                // offset 0.25, the left edge is 50.
                left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);
            int height = getHeight();
            // The line lies along the strip's bottom edge.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
    }
}
