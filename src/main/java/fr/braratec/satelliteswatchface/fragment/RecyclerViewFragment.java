package fr.braratec.satelliteswatchface.fragment;

import android.support.v4.app.Fragment;

import com.google.android.gms.wearable.DataMap;

/**
 * Base for fragments whose cards must be redrawn whenever the configuration DataMap coming from
 * the watch changes.
 */
public abstract class RecyclerViewFragment
        extends Fragment {

    // Methods.
    // ---------------------------------------------------------------------------------------------

    /**
     * Method to update the user interface when the configuration datamap has changed.
     * @param config The configuration datamap to be taken into account.
     */
    public abstract void updateUiForConfigDataMap(final DataMap config);
}
