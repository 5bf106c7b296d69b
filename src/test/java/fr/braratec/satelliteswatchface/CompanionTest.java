/*
 * Robolectric tests of the phone side on a tall 360 by 1000 dp screen, sharing the watch's config
 * data item through WatchHost. The helpers start the companion with or without the watch's peer
 * id, reach a page's list as a child of the pager's ViewPager, and reach a card by its adapter
 * position; sendBattery posts a sticky battery broadcast. The tests cover the two tabs with their
 * headers and the no-device dialog, and a settings page that matches a config seeded before the
 * watch starts. They also check that each more-applications card opens its url, that the phone
 * stores its battery level when the watch asks, and that defaults fill only the keys that are
 * missing.
 */
package fr.braratec.satelliteswatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.NodeApi;

import fr.braratec.satelliteswatchface.widget.PreviewWidget;
import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The phone side and the companion's defaults for missing keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CompanionTest {

    /**
     * These keys are package-visible because PhoneWatchTest reads the same config keys.
     */
    static final String STARS = MainSettingsEnum.STARS_NUMBER_SETTING.getDataKey();
    static final String SYSTEM = MainSettingsEnum.PLANETARY_SYSTEM_SETTING.getDataKey();
    static final String APPS = MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey();
    private static final String MOBILE = MainSettingsEnum.MOBILE_BATTERY_LEVEL.getDataKey();

    /** Starts the companion as the Wear app does (with the watch's id) or as the launcher does. */
    static SatellitesWatchfaceActivity startCompanion(boolean withPeer) {
        return companion(withPeer).get();
    }

    /**
     * Returns the controller rather than the activity, so callers can recreate or destroy it;
     * setup takes the activity through create, start and resume.
     */
    static ActivityController<SatellitesWatchfaceActivity> companion(boolean withPeer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SatellitesWatchfaceActivity.class);
        if (withPeer) {
            intent.putExtra("android.support.wearable.watchface.extra.PEER_ID", NodeApi.LOCAL_NODE_ID);
        }
        ActivityController<SatellitesWatchfaceActivity> controller =
                Robolectric.buildActivity(SatellitesWatchfaceActivity.class, intent).setup();
        // Idles the host so the companion's config reads and writes have completed before a test
        // looks at them.
        WatchHost.idle();
        return controller;
    }

    /** The list of a page (0: settings, 1: more applications). */
    static RecyclerView list(SatellitesWatchfaceActivity activity, int page) {
        // Relies on the ViewPager's children being the page lists in page order, which holds while
        // both pages are attached.
        return (RecyclerView) pager(activity).getViewPager().getChildAt(page);
    }

    /** The card view shown at a row of a page. */
    static View card(SatellitesWatchfaceActivity activity, int page, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen or this throws.
        return list(activity, page).findViewHolderForAdapterPosition(row).itemView;
    }

    private static MaterialViewPager pager(SatellitesWatchfaceActivity activity) {
        return (MaterialViewPager) activity.findViewById(R.id.materialViewPager);
    }

    /**
     * Must be sticky: DataLayerListenerService reads the battery with a null receiver, which
     * returns only the last sticky broadcast, and computes level * 100 / scale.
     */
    private static void sendBattery(int level, int scale) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    @Test
    public void companionOpensWithTwoTabsAndWarnsWithoutDevice() {
        // Started without a peer, so the warning dialog checked at the end is expected.
        SatellitesWatchfaceActivity activity = startCompanion(false);
        MaterialViewPager pager = pager(activity);
        ViewGroup tabs = pager.getPagerTitleStrip();
        int[] titles = {R.string.tab_watchface_settings, R.string.tab_more_applications};
        int[] colours = {R.color.color_header_page_1, R.color.color_header_page_2};
        int[] pictures = {R.drawable.picture_page_1, R.drawable.picture_page_2};
        assertEquals(2, tabs.getChildCount());
        for (int page = 0; page < 2; page++) {
            TextView tab = (TextView) tabs.getChildAt(page);
            assertEquals(activity.getString(titles[page]), tab.getText().toString());
            // Clicking a tab turns to its page, and the header's colour and picture follow that
            // page.
            tab.performClick();
            // The header is taken to be the pager's first child, with its picture as the header's
            // first child.
            ViewGroup header = (ViewGroup) pager.getChildAt(0);
            assertEquals(activity.getColor(colours[page]), ((ColorDrawable) header.getBackground()).getColor());
            ImageView picture = (ImageView) header.getChildAt(0);
            assertEquals(pictures[page], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.title_no_device_connected),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Native graphics, as the start runs it: the spinners lay out as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsPageShowsTheWatchConfig() {
        // The seed is written before the watch starts, so the watch keeps 80 stars and system 2
        // instead of defaults.
        DataMap seed = new DataMap();
        seed.putInt(STARS, 80);
        seed.putInt(SYSTEM, 2);
        WatchFaceUtils.putConfigDataItem(WatchHost.client(), seed);
        WatchHost.startWatchFace(new WatchHost.BitmapHolder(320), true);
        SatellitesWatchfaceActivity activity = startCompanion(true);

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(card(activity, 0, 0).findViewById(R.id.previewWidget) instanceof PreviewWidget);
        Spinner systems = (Spinner) card(activity, 0, 1).findViewById(R.id.spinner);
        // Seven planetary systems are offered; the seeded 2 is a position in that list.
        assertEquals(7, systems.getCount());
        assertEquals(2, systems.getSelectedItemPosition());
        // Opening the companion sends nothing back: the watch keeps its planetary system.
        assertEquals(2, WatchHost.config().getInt(SYSTEM));
        // The slider works on the index of the star count in array_stars_number_values.
        SeekBar stars = (SeekBar) card(activity, 0, 2).findViewById(R.id.seekBar);
        // A maximum of 4 means five star counts; progress 4 selects the fifth, which holds the
        // seeded 80.
        assertEquals(4, stars.getMax());
        assertEquals(4, stars.getProgress());
        Spinner apps = (Spinner) card(activity, 0, 3).findViewById(R.id.spinner);
        // The application list comes from the watch's config, so the spinner must offer the same
        // entries in the same order.
        String[] fromWatch = WatchHost.config().getStringArray(APPS);
        assertEquals(2, fromWatch.length);
        assertEquals(fromWatch.length, apps.getCount());
        for (int i = 0; i < fromWatch.length; i++) {
            assertEquals(fromWatch[i], apps.getItemAtPosition(i));
        }
    }

    @Test
    public void moreApplicationsCardsOpenTheirAddress() {
        SatellitesWatchfaceActivity activity = startCompanion(true);
        Resources resources = activity.getResources();
        String[] labels = resources.getStringArray(R.array.more_apps_labels);
        String[] urls = resources.getStringArray(R.array.more_apps_urls);
        // The loop below covers exactly these two applications.
        assertEquals(2, labels.length);
        for (int i = 0; i < labels.length; i++) {
            View card = card(activity, 1, i);
            assertEquals(labels[i], ((TextView) card.findViewById(R.id.textView_label)).getText().toString());
            // The click reaches onApplicationClicked, which starts an ACTION_VIEW intent for that
            // card's url; getNextStartedActivity consumes the intent, so each turn sees only its
            // own.
            card.findViewById(R.id.imageView_application_icon).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(urls[i], opened.getDataString());
        }
    }

    @Test
    public void phoneAnswersTheWatchBatteryRequest() {
        // Sent before the watch starts, because the watch's request for the phone battery is
        // answered with whatever sticky broadcast exists when it arrives.
        sendBattery(2, 3);
        WatchHost.startWatchFace(new WatchHost.BitmapHolder(320), true);
        // The watch's own default is 100; 66 comes from the phone (integer percentage of 2/3).
        assertEquals(66, WatchHost.config().getInt(MOBILE));
    }

    @Test
    public void companionFillsOnlyMissingKeysWithDefaults() {
        // Only the star count is seeded, so every other key checked below must come from the
        // companion's defaults.
        DataMap seed = new DataMap();
        seed.putInt(STARS, 80);
        WatchFaceUtils.putConfigDataItem(WatchHost.client(), seed);
        startCompanion(true);
        DataMap config = WatchHost.config();
        assertEquals(80, config.getInt(STARS));
        assertEquals(5, config.getInt(SYSTEM));
        assertEquals(0, config.getInt(MainSettingsEnum.WEAR_FORMAT_SETTING.getDataKey()));
        assertEquals(400, config.getInt(MainSettingsEnum.WEAR_DIMENSION_SETTING.getDataKey()));
        assertEquals(100, config.getInt(MainSettingsEnum.WEAR_BATTERY_LEVEL.getDataKey()));
        assertEquals("No application", config.getString(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey()));
        assertEquals(0, config.getStringArray(APPS).length);
        // No battery broadcast has been sent yet, so the phone has no level to write and the key
        // stays absent.
        assertFalse(config.containsKey(MOBILE));

        // After a broadcast, a second start stores the phone level as 66, because 2 * 100 / 3 is
        // 66 in integer division; the seeded 80 survives because writes merge over the stored map.
        sendBattery(2, 3);
        startCompanion(true);
        config = WatchHost.config();
        assertEquals(66, config.getInt(MOBILE));
        assertEquals(80, config.getInt(STARS));
    }
}
