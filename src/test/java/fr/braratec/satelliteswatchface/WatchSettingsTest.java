/*
 * Checks the watch settings screen: its rows show labels and icons taken from the stored config,
 * and clicking a row opens the matching picker with a request code and the current value. A
 * picker's result, fed back through receiveResult, is stored in the config and redrawn by a
 * running face. Config goes into the data layer through WatchHost.client() and is read back with
 * WatchHost.config(). The static helpers here fake installed apps, open the settings and find
 * rows, and PickersTest reuses them.
 */
package fr.braratec.satelliteswatchface;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;

import fr.braratec.satelliteswatchface.activity.ApplicationPickerActivity;
import fr.braratec.satelliteswatchface.activity.DimenPickerActivity;
import fr.braratec.watchfacelibrary.WatchFaceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

// Native graphics draws the face, and puts the windows in touch mode as on a watch.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchSettingsTest {

    @Before
    public void setUp() {
        // Held so that the config and app lookups run only at WatchHost.idle(), which
        // startSettings calls.
        WatchHost.holdBackgroundTasks();
    }

    @Test
    public void settingsScreenShowsSettingsAndOpensPickers() {
        Drawable notes = installApp("org.example.notes", "Notes", false);
        // Stored before the activity opens, so that its first fetch finds these values; the keys
        // are the raw strings the settings use.
        DataMap stored = new DataMap();
        stored.putInt("PLANETARY_SYSTEM", 2);
        stored.putInt("STARS_NUMBER", 50);
        stored.putString("TAPSFORAPP_APP", "Notes");
        WatchFaceUtils.putConfigDataItem(WatchHost.client(), stored);
        Activity settings = startSettings();

        String[] labels = settings.getResources().getStringArray(R.array.general_settings_labels);
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], text(settings, i));
        }
        // Resource icons are compared by their pixels, since each load can give a new drawable;
        // the installed app's icon is compared by identity.
        assertIcon(R.drawable.im_saturn_real_planet, settings, 0);
        assertIcon(R.drawable.ic_stars, settings, 1);
        assertSame(notes, icon(settings, 2));

        // Each row has its own request code (1000, 1001, 1002) and passes the stored value as the
        // picker's current extra.
        IntentForResult planet = click(settings, 0);
        assertEquals(DimenPickerActivity.class.getName(), planet.intent.getComponent().getClassName());
        assertEquals(1000, planet.requestCode);
        assertEquals(2, planet.intent.getIntExtra("extra.dimen_current", -1));
        IntentForResult stars = click(settings, 1);
        assertEquals(1001, stars.requestCode);
        assertEquals(50, stars.intent.getIntExtra("extra.dimen_current", -1));
        IntentForResult app = click(settings, 2);
        assertEquals(ApplicationPickerActivity.class.getName(), app.intent.getComponent().getClassName());
        assertEquals(1002, app.requestCode);
        assertEquals("Notes", app.intent.getStringExtra("extra.application_current"));
    }

    @Test
    public void dimenPickIsStoredSentAndDrawn() {
        WatchHost.BitmapHolder face = new WatchHost.BitmapHolder(320);
        // The face is started first so that it already listens for config changes when the pick is
        // stored; before keeps its frame.
        WatchHost.startWatchFace(face, true);
        Bitmap before = face.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        Activity settings = startSettings();
        IntentForResult open = click(settings, 0);

        Activity picker = Robolectric.buildActivity(DimenPickerActivity.class, open.intent).setup().get();
        WatchHost.idle();
        // The current system, earth drawing (5), is focused: opaque, its neighbours faded.
        assertEquals(1f, label(picker, 5).getAlpha(), 0f);
        assertEquals(0.5f, label(picker, 4).getAlpha(), 0f);
        // Row 4 is the real sun, with its label and its drawable as the picker's icon.
        assertEquals(picker.getString(R.string.planetary_system_sun_real), text(picker, 4));
        assertIcon(R.drawable.im_sun_real_planet, picker, 4);

        // The click sets RESULT_OK and a result intent; the settings store 4 and swap the first
        // row's icon to the sun.
        row(picker, 4).performClick();
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(settings).receiveResult(open.intent, RESULT_OK, shadowOf(picker).getResultIntent());
        WatchHost.idle();
        assertEquals(4, WatchHost.config().getInt("PLANETARY_SYSTEM"));
        assertIcon(R.drawable.im_sun_real_planet, settings, 0);
        // Another planet at the centre of the face: most of the centre changed.
        int changed = 0;
        // The central 64 by 64 square, pixels 128 to 191 on each axis, holds 4096 pixels; over
        // 2048 changed means more than half.
        for (int x = 128; x < 192; x++) {
            for (int y = 128; y < 192; y++) {
                changed += before.getPixel(x, y) != face.mBitmap.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue(changed > 2048);
    }

    @Test
    public void starsPickIsStoredAndCancelledPickChangesNothing() {
        Activity settings = startSettings();
        IntentForResult open = click(settings, 1);
        // A cancelled pick with no intent must leave STARS_NUMBER unwritten, since nothing stored
        // it before.
        shadowOf(settings).receiveResult(open.intent, RESULT_CANCELED, null);
        WatchHost.idle();
        assertFalse(WatchHost.config().containsKey("STARS_NUMBER"));

        // The same request code answered with OK and "extra.picked_dimen" 80 is stored as
        // STARS_NUMBER.
        shadowOf(settings).receiveResult(open.intent, RESULT_OK, new Intent().putExtra("extra.picked_dimen", 80));
        WatchHost.idle();
        assertEquals(80, WatchHost.config().getInt("STARS_NUMBER"));
    }

    /**
     * Registers a package with a non-localised label and, if system is set, FLAG_SYSTEM. Its icon
     * is a new red ColorDrawable, returned so that callers can check rows by identity.
     */
    static Drawable installApp(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        Drawable icon = new ColorDrawable(0xFFFF0000);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        packageManager.setUnbadgedApplicationIcon(packageName, icon);
        return icon;
    }

    /**
     * setup() runs the lifecycle and idle() then runs the held config fetch, so the rows are bound
     * when this returns.
     */
    static Activity startSettings() {
        Activity settings = Robolectric.buildActivity(SatellitesWatchFaceSettingsActivity.class).setup().get();
        WatchHost.idle();
        return settings;
    }

    /**
     * Finds only rows that are laid out, since findViewHolderForAdapterPosition gives null for
     * others; unlike WatchSettingsStart.row it does not scroll.
     */
    static View row(Activity activity, int position) {
        WearableListView list = activity.findViewById(R.id.listView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static TextView label(Activity activity, int position) {
        return row(activity, position).findViewById(R.id.label);
    }

    static String text(Activity activity, int position) {
        return label(activity, position).getText().toString();
    }

    static CircledImageView circle(Activity activity, int position) {
        return row(activity, position).findViewById(R.id.circle);
    }

    static Drawable icon(Activity activity, int position) {
        return circle(activity, position).getImageDrawable();
    }

    /**
     * Clicks, then takes the activity-for-result that the click started, which removes it from the
     * shadow's queue.
     */
    static IntentForResult click(Activity activity, int position) {
        row(activity, position).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Both drawables must be BitmapDrawables; sameAs compares size, config and every pixel.
     */
    private static void assertIcon(int resId, Activity activity, int position) {
        Bitmap expected = ((BitmapDrawable) activity.getDrawable(resId)).getBitmap();
        assertTrue(((BitmapDrawable) icon(activity, position)).getBitmap().sameAs(expected));
    }
}
