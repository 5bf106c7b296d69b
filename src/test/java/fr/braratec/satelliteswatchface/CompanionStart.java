/*
 * Starts the watch and the companion in one Robolectric process, at a 360 by 640 dp xhdpi phone
 * with native graphics so the saved pictures show real drawing. The watch face comes up first on a
 * 390-pixel holder, then the companion activity, which is given the local node as its peer. The
 * view pager is then turned to each page in turn, and the decor view is saved to one file per
 * page. Last, the settings list is walked row by row to collect its sliders and spinners, and one
 * line is printed for each.
 */
package fr.braratec.satelliteswatchface;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.android.gms.wearable.NodeApi;

import fr.braratec.satelliteswatchface.fragment.SettingsRecyclerViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Start of the companion (not a test): starts the watch face as the paired watch, then the phone
 * activity for it; saves both pages under target/ and prints what the settings page shows.
 * {@code mvn -B -ntp -q test -Dtest=CompanionStart -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CompanionStart {

    /** Starts the watch and the companion, saves the two pages and prints the settings page. */
    @Test
    public void start() throws IOException {
        // Started before the companion, so the settings page shows the watch's own values, such as
        // its application list, rather than the defaults the companion writes for missing keys.
        WatchHost.startWatchFace(new WatchHost.BitmapHolder(390), true);
        // With the local node as peer, the companion addresses this same process as its watch;
        // CompanionTest shows that without this extra it opens a no-device dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SatellitesWatchfaceActivity.class)
                .putExtra("android.support.wearable.watchface.extra.PEER_ID", NodeApi.LOCAL_NODE_ID);
        SatellitesWatchfaceActivity activity =
                Robolectric.buildActivity(SatellitesWatchfaceActivity.class, intent).setup().get();
        // Idles the host so that the data layer answers, which arrive through callbacks, are
        // applied before the pages are read.
        WatchHost.idle();

        ViewPager pager = ((MaterialViewPager) activity.findViewById(R.id.materialViewPager)).getViewPager();
        View decor = activity.getWindow().getDecorView();
        // The index in this array is the page index: 0 is settings, 1 is more applications.
        String[] files = {"target/companion-settings.png", "target/companion-more-apps.png"};
        for (int page = 0; page < files.length; page++) {
            // False switches the page at once, without a smooth scroll, so a single idle is enough
            // before the screenshot.
            pager.setCurrentItem(page, false);
            WatchHost.idle();
            WatchFaceStart.save(WatchSettingsStart.screenshot(decor), files[page]);
        }

        // Stays null if no settings fragment is attached, in which case the loop below throws.
        RecyclerView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsRecyclerViewFragment) {
                list = fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        List<View> components = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            collect(WatchSettingsStart.row(list, i), components);
        }
        // A slider's progress is an index into this array, not a star count: the tests show a
        // maximum of 4 and a progress of 4 for 80 stars, so progress 4 prints stars[4], that is
        // 80.
        int[] stars = activity.getResources().getIntArray(R.array.array_stars_number_values);
        for (View component : components) {
            // The label is looked up in the control's direct parent, so each control must sit
            // beside its own textView.
            CharSequence label = ((TextView) ((View) component.getParent()).findViewById(R.id.textView)).getText();
            if (component instanceof SeekBar) {
                System.out.println("Companion: " + label + " = " + stars[((SeekBar) component).getProgress()]);
            } else {
                // Anything that is not a SeekBar is a Spinner, since collect gathers only these
                // two kinds.
                Spinner spinner = (Spinner) component;
                SpinnerAdapter adapter = spinner.getAdapter();
                List<Object> entries = new ArrayList<>();
                // A spinner without an adapter prints an empty list of offered entries.
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    entries.add(adapter.getItem(i));
                }
                System.out.println("Companion: " + label + " = " + spinner.getSelectedItem() + ", offered " + entries);
            }
        }
    }

    /** Gathers the sliders and spinners under the view, in screen order. */
    private static void collect(View view, List<View> found) {
        // A matched control is not searched further; the depth-first walk in child order gives the
        // controls in screen order.
        if (view instanceof SeekBar || view instanceof Spinner) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
