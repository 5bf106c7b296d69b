/*
 * Stand-in for the Wear support library's GridViewPager, used because that library is not served
 * here. Written from the project's calls.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Shows one page of a {@link FragmentGridPagerAdapter} at a time: the page's fragment is put
 * inside this view through the adapter's FragmentManager. A horizontal swipe moves to the next or
 * previous column of the current row.
 */
public class GridViewPager extends FrameLayout {

    private final ArrayList<Runnable> mPageListeners = new ArrayList<>();
    private final int mTouchSlop;
    private FragmentGridPagerAdapter mAdapter;
    private Fragment mShownFragment;
    private int mRow;
    private int mCol;
    private float mDownX;
    private float mDownY;

    /** Creates the pager from code. */
    public GridViewPager(Context context) {
        this(context, null);
    }

    /** Creates the pager from XML. */
    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the pages and shows the first one (row 0, column 0). */
    public void setAdapter(FragmentGridPagerAdapter adapter) {
        mAdapter = adapter;
        mRow = 0;
        mCol = 0;
        showPage();
    }

    /** Shows the page at the given row and column, kept within the adapter's bounds. */
    public void setCurrentItem(int row, int col) {
        if (mAdapter == null || mAdapter.getRowCount() == 0) {
            return;
        }
        int newRow = Math.max(0, Math.min(row, mAdapter.getRowCount() - 1));
        int newCol = Math.max(0, Math.min(col, mAdapter.getColumnCount(newRow) - 1));
        if (newRow != mRow || newCol != mCol) {
            mRow = newRow;
            mCol = newCol;
            showPage();
        }
    }

    /** @return the current page, its column as x and its row as y */
    public Point getCurrentItem() {
        return new Point(mCol, mRow);
    }

    FragmentGridPagerAdapter getAdapter() {
        return mAdapter;
    }

    void addPageListener(Runnable listener) {
        if (!mPageListeners.contains(listener)) {
            mPageListeners.add(listener);
        }
    }

    private void showPage() {
        Fragment fragment = null;
        if (mAdapter != null && mAdapter.getRowCount() > 0 && mAdapter.getColumnCount(mRow) > 0) {
            fragment = mAdapter.getFragment(mRow, mCol);
        }
        if (fragment != mShownFragment && mAdapter != null) {
            if (getId() == NO_ID) {
                setId(generateViewId());
            }
            FragmentTransaction transaction = mAdapter.fragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.replace(getId(), fragment);
            } else {
                transaction.remove(mShownFragment);
            }
            try {
                transaction.commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                // Called while the manager runs its own transactions: it runs this one after them.
                transaction.commitAllowingStateLoss();
            }
            mShownFragment = fragment;
        }
        for (Runnable listener : new ArrayList<>(mPageListeners)) {
            listener.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture over from the page once it turns into a horizontal swipe.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && isHorizontalSwipe(event)) {
            // A swipe to the left shows the next column.
            setCurrentItem(mRow, event.getX() < mDownX ? mCol + 1 : mCol - 1);
        }
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY);
    }
}
