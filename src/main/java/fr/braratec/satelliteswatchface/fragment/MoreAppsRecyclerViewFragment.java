package fr.braratec.satelliteswatchface.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.android.gms.wearable.DataMap;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.satelliteswatchface.adapter.MoreAppsRecyclerViewAdapter;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * More applications page: one card per application listed in the more_apps_* resource arrays
 * (labels, urls and pictures at the same index). A click on a card opens its url.
 */
public class MoreAppsRecyclerViewFragment
        extends RecyclerViewFragment
        implements MoreAppsRecyclerViewAdapter.ApplicationClickListener {

    // Members.
    // ---------------------------------------------------------------------------------------------

    /**
     * The logger tag.
     */
    private static final String TAG = "MoreAppsRecyclerViewFragment";

    /**
     * The main adapter, wrapping the cards adapter for the MaterialViewPager.
     */
    private RecyclerViewMaterialAdapter mAdapter;


    // Methods.
    // ---------------------------------------------------------------------------------------------

    /**
     * Static call to instantiate this class.
     * @return The more applications recycler view fragment.
     */
    public static MoreAppsRecyclerViewFragment newInstance() {
        return new MoreAppsRecyclerViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The cards adapter is wrapped so the list works inside the MaterialViewPager.
        mAdapter = new RecyclerViewMaterialAdapter(buildMoreAppsAdapter());
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        //Add a RecyclerView on MaterialViewPager
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), recyclerView, null);

        // No onFragmentViewCreated callback: the startup config only concerns the settings page.
    }

    /**
     * Build the cards adapter from the resource arrays.
     * @return The cards adapter.
     */
    private MoreAppsRecyclerViewAdapter buildMoreAppsAdapter() {
        final Resources resources = getResources();
        final List<String> labels = Arrays.asList(resources.getStringArray(R.array.more_apps_labels));
        final List<String> urls   = Arrays.asList(resources.getStringArray(R.array.more_apps_urls));

        // The pictures array holds drawable references, read as resource ids.
        final TypedArray pictures = resources.obtainTypedArray(R.array.more_apps_pictures);
        final ArrayList<Integer> picturesId = new ArrayList<>(pictures.length());
        for (int i = 0; i < pictures.length(); i++) {
            picturesId.add(pictures.getResourceId(i, 0));
        }
        pictures.recycle();

        return new MoreAppsRecyclerViewAdapter(this, labels, urls, picturesId);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onApplicationClicked(final String url) {
        Logger.d(TAG, "onApplicationClicked.url = " + url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void updateUiForConfigDataMap(final DataMap config) {
        // Nothing on this page depends on the watch configuration.
    }
}
