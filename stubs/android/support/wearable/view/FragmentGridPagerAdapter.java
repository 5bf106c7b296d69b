/*
 * Stand-in for the Wear support library's FragmentGridPagerAdapter, used because that library is
 * not served here. Written from the project's calls.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Supplies a {@link GridViewPager} with one fragment per page, in rows of columns.
 */
public abstract class FragmentGridPagerAdapter {

    private final FragmentManager mFragmentManager;

    /**
     * @param fragmentManager the manager the pager shows the fragments through
     */
    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /** @return the fragment of the page at the given row and column, or null for none */
    public abstract Fragment getFragment(int row, int col);

    /** @return the number of rows */
    public abstract int getRowCount();

    /** @return the number of columns of the given row */
    public abstract int getColumnCount(int row);

    FragmentManager fragmentManager() {
        return mFragmentManager;
    }
}
