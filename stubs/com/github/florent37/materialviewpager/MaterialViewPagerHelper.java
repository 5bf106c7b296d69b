/*
 * Stand-in for the MaterialViewPagerHelper class of the MaterialViewPager library, used because
 * that library is not served by any registry reachable here. Written from this project's callers
 * only.
 */
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Links the lists shown in the pages of a MaterialViewPager to that pager.
 */
public final class MaterialViewPagerHelper {

    private MaterialViewPagerHelper() {
    }

    /**
     * Links a list to the MaterialViewPager of the activity's content: the header moves up as the
     * list scrolls down. Every scroll is also handed to the given listener.
     * @param activity The activity whose content holds the MaterialViewPager.
     * @param recyclerView The list shown in one page.
     * @param listener Receives the list's scrolls, may be null.
     */
    public static void registerRecyclerView(Activity activity, RecyclerView recyclerView,
                                            final RecyclerView.OnScrollListener listener) {
        final MaterialViewPager pager = (activity == null) ? null
                : findPager(activity.findViewById(android.R.id.content));
        if (pager != null) {
            pager.registerList(recyclerView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView list, int newState) {
                if (listener != null) {
                    listener.onScrollStateChanged(list, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                if (pager != null) {
                    pager.onListScrolled(list);
                }
                if (listener != null) {
                    listener.onScrolled(list, dx, dy);
                }
            }
        });
    }

    // Depth-first search for the first MaterialViewPager in the given tree.
    private static MaterialViewPager findPager(View view) {
        if (view instanceof MaterialViewPager) {
            return (MaterialViewPager) view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final MaterialViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
