/*
 * Stand-in for the MaterialViewPager view of the MaterialViewPager library, used because that
 * library is not served by any registry reachable here. Written from this project's callers only.
 */
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.header.HeaderDesign;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager with, top to bottom, a header (a colour with a drawable in front), a toolbar, a tab
 * strip and a ViewPager. The header shows the design of the current page and moves up as the
 * current page's list (see {@link MaterialViewPagerHelper}) scrolls down.
 */
public class MaterialViewPager extends LinearLayout {

    /**
     * Gives the header design of each page.
     */
    public interface Listener {
        /**
         * @param page The page index.
         * @return The header design of this page.
         */
        HeaderDesign getHeaderDesign(int page);
    }

    private static final int HEADER_HEIGHT_DP = 160;
    private static final int BAR_HEIGHT_DP = 56;
    private static final int STRIP_HEIGHT_DP = 48;

    private final FrameLayout mHeader;
    private final ImageView mHeaderImage;
    private final Toolbar mToolbar;
    private final TitleStrip mTitleStrip;
    private final ViewPager mViewPager;
    private final int mHeaderHeight;
    private final List<RecyclerView> mLists = new ArrayList<>();

    private Listener mListener;

    /**
     * XML constructor: builds the inner views.
     * @param context The context.
     * @param attrs The XML attributes.
     */
    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = dp(HEADER_HEIGHT_DP);

        mHeader = new FrameLayout(context);
        mHeaderImage = new ImageView(context);
        mHeaderImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mHeader.addView(mHeaderImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));

        mToolbar = new Toolbar(context);
        addView(mToolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(BAR_HEIGHT_DP)));

        mTitleStrip = new TitleStrip(context);
        addView(mTitleStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(STRIP_HEIGHT_DP)));

        mViewPager = new ViewPager(context);
        // A FragmentStatePagerAdapter adds its fragments to the container by id; a fixed id also
        // lets a recreated activity restore the pager's pages.
        mViewPager.setId(R.id.material_view_pager_pages);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyHeaderChanged();
                setHeaderOffset(currentListOffset());
            }
        });
    }

    /**
     * @return The toolbar, below the header.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * @return The ViewPager that shows the pages.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * @return The tab strip, to be linked to the ViewPager with {@link TitleStrip#setViewPager}.
     */
    public TitleStrip getPagerTitleStrip() {
        return mTitleStrip;
    }

    /**
     * Sets the source of the header designs, and shows the current page's one.
     * @param listener The listener, may be null.
     */
    public void setMaterialViewPagerListener(Listener listener) {
        mListener = listener;
        notifyHeaderChanged();
    }

    /**
     * Shows the header design of the current page again.
     */
    public void notifyHeaderChanged() {
        if (mListener == null) {
            return;
        }
        final HeaderDesign design = mListener.getHeaderDesign(mViewPager.getCurrentItem());
        if (design == null) {
            return;
        }
        mHeader.setBackgroundColor(design.getColor());
        mToolbar.setBackgroundColor(design.getColor());
        mTitleStrip.setBackgroundColor(design.getColor());
        mHeaderImage.setImageDrawable(design.getDrawable());
    }

    // Called by MaterialViewPagerHelper for each list shown in a page.
    void registerList(RecyclerView list) {
        if (!mLists.contains(list)) {
            mLists.add(list);
        }
    }

    // Called by MaterialViewPagerHelper when a registered list scrolled.
    void onListScrolled(RecyclerView list) {
        if (isOnCurrentPage(list)) {
            setHeaderOffset(list.computeVerticalScrollOffset());
        }
    }

    // Scroll offset of the list shown in the current page, 0 if there is none.
    private int currentListOffset() {
        for (RecyclerView list : mLists) {
            if (isOnCurrentPage(list)) {
                return list.computeVerticalScrollOffset();
            }
        }
        return 0;
    }

    // Whether the view lies in the page the ViewPager shows (pages are laid out side by side).
    private boolean isOnCurrentPage(View view) {
        View page = view;
        ViewParent parent = view.getParent();
        while (parent instanceof View && parent != mViewPager) {
            page = (View) parent;
            parent = parent.getParent();
        }
        if (parent != mViewPager) {
            return false;
        }
        final int width = mViewPager.getWidth();
        return width == 0 || Math.round((float) page.getLeft() / width) == mViewPager.getCurrentItem();
    }

    // Moves the header up by the given amount, at most its whole height.
    private void setHeaderOffset(int offset) {
        final int margin = -Math.max(0, Math.min(offset, mHeaderHeight));
        final LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
        if (params.topMargin != margin) {
            params.topMargin = margin;
            mHeader.setLayoutParams(params);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. The tab of
     * the current page is marked; a click on a tab selects its page.
     */
    public static class TitleStrip extends LinearLayout {

        private ViewPager mPager;

        TitleStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        /**
         * Builds one tab per page of the pager and follows its page changes.
         * @param pager The pager, whose adapter must be set.
         */
        public void setViewPager(final ViewPager pager) {
            mPager = pager;
            removeAllViews();
            final PagerAdapter adapter = pager.getAdapter();
            final int count = (adapter == null) ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                final int page = i;
                final TextView tab = new TextView(getContext());
                tab.setText(adapter.getPageTitle(i));
                tab.setGravity(Gravity.CENTER);
                tab.setTextColor(Color.WHITE);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPager.setCurrentItem(page);
                    }
                });
                addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (pager == mPager) {
                        markCurrent(position);
                    }
                }
            });
            markCurrent(pager.getCurrentItem());
        }

        private void markCurrent(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                final TextView tab = (TextView) getChildAt(i);
                final boolean current = (i == position);
                tab.setSelected(current);
                tab.setAlpha(current ? 1f : 0.6f);
                tab.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
