/*
 * Stand-in for the Wear support library's WearableListView, used because that library is not
 * served here. Written from the project's calls, on the real RecyclerView.
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * A vertical list whose rows can be centred: the first and last rows can reach the middle, a
 * scroll settles on the row nearest the middle, {@link #scrollToPosition(int)} puts the row in the
 * middle, and rows implementing {@link OnCenterProximityListener} are told when they come to or
 * leave the middle. A click on a row goes to the {@link ClickListener}.
 */
public class WearableListView extends RecyclerView {

    private final LinearLayoutManager mLayoutManager;
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final int mTouchSlop;
    private ClickListener mClickListener;
    private boolean mGreedyTouchMode;
    private boolean mInLayout;
    private int mCentralPosition = NO_POSITION;
    private int mPendingPosition = NO_POSITION;
    private float mDownX;
    private float mDownY;

    private final View.OnClickListener mRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View row) {
            RecyclerView.ViewHolder holder = findContainingViewHolder(row);
            if (mClickListener != null && holder instanceof ViewHolder) {
                mClickListener.onClick((ViewHolder) holder);
            }
        }
    };

    /** Creates the list from code. */
    public WearableListView(Context context) {
        this(context, null);
    }

    /** Creates the list from XML. */
    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);
        setClipToPadding(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mRowClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A row that leaves the screen is told its place afresh when it comes back.
                RecyclerView.ViewHolder holder = findContainingViewHolder(view);
                if (holder instanceof ViewHolder) {
                    ((ViewHolder) holder).mCentral = null;
                }
            }
        });
    }

    /** Sets the listener told of clicks on rows and above the first row. */
    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    /** Adds a listener told of scrolls and of the central row. */
    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /** When on, a vertical drag of the list is kept from the parents once it starts. */
    public void setGreedyTouchMode(boolean greedy) {
        mGreedyTouchMode = greedy;
    }

    /** Scrolls so that the row at the given position sits in the middle. */
    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        stopScroll();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mInLayout = true;
        try {
            super.onLayout(changed, l, t, r, b);
            // Pads top and bottom by half the free height, so a row at either end can be centred.
            View first = getChildAt(0);
            int padding = first == null ? getPaddingTop() : Math.max(0, (getHeight() - first.getHeight()) / 2);
            if (padding != getPaddingTop() || padding != getPaddingBottom()) {
                setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                int position = mPendingPosition != NO_POSITION ? mPendingPosition : Math.max(0, mCentralPosition);
                mLayoutManager.scrollToPositionWithOffset(position, 0);
                super.onLayout(changed, l, t, r, b);
            }
        } finally {
            mInLayout = false;
        }
        if (getChildCount() > 0) {
            mPendingPosition = NO_POSITION;
        }
        updateCentralRow();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int offset = computeVerticalScrollOffset();
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScroll(dy);
            listener.onAbsoluteScrollChange(offset);
        }
        if (!mInLayout) {
            updateCentralRow();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mGreedyTouchMode && state == SCROLL_STATE_DRAGGING && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(state);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rows take their own taps; a tap that reaches the list itself above the first row is
        // reported as a top empty region click.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mClickListener != null
                && getScrollState() == SCROLL_STATE_IDLE
                && Math.abs(event.getX() - mDownX) < mTouchSlop
                && Math.abs(event.getY() - mDownY) < mTouchSlop) {
            RecyclerView.ViewHolder first = findViewHolderForAdapterPosition(0);
            if (first != null && event.getY() < first.itemView.getTop()) {
                mClickListener.onTopEmptyRegionClick();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Finds the row nearest the middle, tells the rows that changed side and the scroll
     * listeners when the central position changed. A row heard of for the first time is told
     * without animation.
     */
    private void updateCentralRow() {
        int middle = getHeight() / 2;
        View central = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                central = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            RecyclerView.ViewHolder holder = getChildViewHolder(child);
            if (!(child instanceof OnCenterProximityListener) || !(holder instanceof ViewHolder)) {
                continue;
            }
            ViewHolder row = (ViewHolder) holder;
            boolean isCentral = child == central;
            if (row.mCentral == null || row.mCentral != isCentral) {
                boolean animate = row.mCentral != null;
                row.mCentral = isCentral;
                if (isCentral) {
                    ((OnCenterProximityListener) child).onCenterPosition(animate);
                } else {
                    ((OnCenterProximityListener) child).onNonCenterPosition(animate);
                }
            }
        }
        int position = central == null ? NO_POSITION : getChildAdapterPosition(central);
        if (position != NO_POSITION && position != mCentralPosition) {
            mCentralPosition = position;
            for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                listener.onCentralPositionChanged(position);
            }
        }
    }

    /**
     * The adapter of a {@link WearableListView}: its rows are {@link ViewHolder}s.
     */
    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    /**
     * A row of a {@link WearableListView}.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /** Whether the row was last told it is central; null before it is first told. */
        private Boolean mCentral;

        /** @param itemView the row's view */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Told of clicks on the list.
     */
    public interface ClickListener {

        /** A row was clicked. */
        void onClick(ViewHolder viewHolder);

        /** The empty region above the first row was clicked. */
        void onTopEmptyRegionClick();
    }

    /**
     * Told of the list's scrolling.
     */
    public interface OnScrollListener {

        /** The list scrolled by the given number of pixels. */
        void onScroll(int scroll);

        /** The list's offset from its top is now the given number of pixels. */
        void onAbsoluteScrollChange(int scroll);

        /** The scroll state changed (a RecyclerView SCROLL_STATE_ constant). */
        void onScrollStateChanged(int scrollState);

        /** The row at the given adapter position is now the central one. */
        void onCentralPositionChanged(int centralPosition);
    }

    /**
     * Implemented by row views that change with their distance to the middle.
     */
    public interface OnCenterProximityListener {

        /** The row came to the middle. */
        void onCenterPosition(boolean animate);

        /** The row left the middle. */
        void onNonCenterPosition(boolean animate);
    }
}
