package fr.braratec.satelliteswatchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.TextView;

import fr.braratec.satelliteswatchface.settings.SettingItem;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * Start of the watch settings (not a test): opens the settings activity on a small round watch,
 * saves a screenshot under target/ and prints the rows it lists with their values.
 * {@code mvn -B -ntp -q test -Dtest=WatchSettingsStart -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w200dp-h200dp-round-xhdpi")
public class WatchSettingsStart {

    /** Opens the settings, saves the screen and prints its rows. */
    @Test
    public void start() throws IOException {
        WatchHost.holdBackgroundTasks();
        SatellitesWatchFaceSettingsActivity activity =
                Robolectric.buildActivity(SatellitesWatchFaceSettingsActivity.class).setup().get();
        WatchHost.idle();
        WatchFaceStart.save(screenshot(activity.getWindow().getDecorView()), "target/watch-settings.png");

        UserConfiguration config = activity.getUserConfiguration();
        WearableListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            SettingItem row = (SettingItem) row(list, i);
            Object value;
            switch (row.getSetting()) {
                case PLANETARY_SYSTEM_SETTING: value = config.getPlanetarySystem().name(); break;
                case STARS_NUMBER_SETTING: value = config.getStarsNumber(); break;
                default: value = config.getTapsForAppApplication();
            }
            System.out.println("Watch settings row: " + ((TextView) row.findViewById(R.id.label)).getText() + " = " + value);
        }
    }

    /** Scrolls the list to the row, as a user does, lays it out and returns the row's view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Lays the view out at its window's size if needed and draws it on a new bitmap; twice, as a
     * display does, so that what the first frame queued (e.g. the preview's time) shows.
     */
    static Bitmap screenshot(View view) {
        if (view.getWidth() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        WatchHost.idle();
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
