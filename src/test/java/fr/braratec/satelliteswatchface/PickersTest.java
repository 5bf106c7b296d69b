/*
 * Drives the application and colour pickers under Robolectric and checks what they list, which row
 * they highlight and what they return. The application picker is opened from the intent that the
 * settings screen's third row fires. Its result is fed back to that settings activity, and the
 * stored config is read back through WatchHost. The colour picker is started directly with the
 * extras the test chooses. Background tasks are held from setUp onward, so the loading state can
 * be seen until WatchHost.idle() runs them. Row, label, icon and circle lookups come from
 * WatchSettingsTest.
 */
package fr.braratec.satelliteswatchface;

import static android.app.Activity.RESULT_OK;
import static fr.braratec.satelliteswatchface.WatchSettingsTest.circle;
import static fr.braratec.satelliteswatchface.WatchSettingsTest.icon;
import static fr.braratec.satelliteswatchface.WatchSettingsTest.installApp;
import static fr.braratec.satelliteswatchface.WatchSettingsTest.label;
import static fr.braratec.satelliteswatchface.WatchSettingsTest.row;
import static fr.braratec.satelliteswatchface.WatchSettingsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.braratec.satelliteswatchface.activity.ApplicationPickerActivity;
import fr.braratec.satelliteswatchface.activity.ColorPickerActivity;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

// Native graphics puts the windows in touch mode, as on a watch: no focus scrolls the lists.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {

    /**
     * Application context, used for strings and resource arrays only; each activity is built
     * separately.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Must run before any activity starts its AsyncTask; otherwise the task runs at once and
        // the progress view is never seen visible.
        WatchHost.holdBackgroundTasks();
    }

    @Test
    public void applicationPickerListsAppsAndReturnsTheTapApp() {
        // The returned drawable is the very object registered as the icon, so the list's icon can
        // be checked by identity.
        Drawable notes = installApp("org.example.notes", "Notes", false);
        // Flagged FLAG_SYSTEM, so it must not appear as a row.
        installApp("org.example.system", "System", true);
        Activity settings = WatchSettingsTest.startSettings();
        // The captured intent is used twice: once to build the picker and once to deliver the
        // picker's result back to the settings activity.
        IntentForResult open = WatchSettingsTest.click(settings, 2);

        // setup() creates, starts and resumes the activity while the app lookup is still held, so
        // the progress layout shows and the list is gone.
        Activity picker = Robolectric.buildActivity(ApplicationPickerActivity.class, open.intent).setup().get();
        View progress = picker.findViewById(R.id.relativeLayout_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.listView).getVisibility());
        // Runs the held lookup and its posted result, which swaps the progress view for the list.
        WatchHost.idle();
        assertEquals(View.GONE, progress.getVisibility());
        // "No application" first, then the installed applications: no system one, not this one.
        assertEquals(2, count(picker));
        assertEquals(mContext.getString(R.string.setting_name_no_application), text(picker, 0));
        assertEquals("Notes", text(picker, 1));
        // Identity check: the row shows the drawable given to setUnbadgedApplicationIcon, not a
        // copy.
        assertSame(notes, icon(picker, 1));

        row(picker, 1).performClick();
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result to the settings activity, which stores the choice; idling lets
        // the write and the icon refresh finish.
        shadowOf(settings).receiveResult(open.intent, RESULT_OK, shadowOf(picker).getResultIntent());
        WatchHost.idle();
        assertEquals("Notes", WatchHost.config().getString("TAPSFORAPP_APP"));
        assertSame(notes, icon(settings, 2));
    }

    @Test
    public void colourPickerListsDefaultColoursFocusesCurrentAndReturnsPick() {
        String[] labels = mContext.getResources().getStringArray(R.array.material_colors_labels_array);
        int[] colours = colours(R.array.material_colors_values_array);
        // As SettingsFragment starts it for a COLOR setting: no labels, no values array.
        Activity picker = startColourPicker("Colour", null, 0, colours[3]);
        // Default lists apply, one row per label; the row whose value equals the current colour
        // (index 3) is opaque and its neighbour is faded to 0.5.
        assertEquals(labels.length, count(picker));
        assertEquals(labels[3], text(picker, 3));
        assertEquals(colours[3], circle(picker, 3).getDefaultCircleColor());
        assertEquals(1f, label(picker, 3).getAlpha(), 0f);
        assertEquals(0.5f, label(picker, 2).getAlpha(), 0f);

        // Picking row 2 returns that row's colour under "extra.picked_color"; the 0 fallback would
        // only show up if the extra were missing.
        row(picker, 2).performClick();
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(colours[2], shadowOf(picker).getResultIntent().getIntExtra("extra.picked_color", 0));
    }

    @Test
    public void colourPickerTakesIntentColoursAndFocusesFirstOnNoMatch() {
        int[] colours = colours(R.array.inner_config_star_colors_array);
        // The labels come from the intent and the values from the array id. A current colour of 0
        // is expected to match none of the values, so the picker falls back to row 0.
        Activity picker = startColourPicker("Stars", new String[] {"A", "B", "C"},
                R.array.inner_config_star_colors_array, 0);
        assertEquals(3, count(picker));
        assertEquals("C", text(picker, 2));
        assertEquals(colours[2], circle(picker, 2).getDefaultCircleColor());
        assertEquals(1f, label(picker, 0).getAlpha(), 0f);
    }

    @Test
    public void appNamesStartWithNoApplicationAndLeaveSystemAppsOut() {
        // Calls PackagesUtils with no activity at all, after the same two installs as the picker
        // test.
        installApp("org.example.notes", "Notes", false);
        installApp("org.example.system", "System", true);
        // Unlike getInstalledApplications, the names keep this app's own label.
        assertArrayEquals(new String[] {mContext.getString(R.string.setting_name_no_application),
                        mContext.getString(R.string.app_name), "Notes"},
                PackagesUtils.getInstalledApplicationsNames(mContext));
    }

    /**
     * Labels null and values id 0 stand for the case with no labels and no values array. Idling
     * after setup runs whatever the picker posted, such as focusing the current row, before the
     * test reads alpha.
     */
    private Activity startColourPicker(String name, String[] labels, int valuesId, int current) {
        Intent intent = new Intent(mContext, ColorPickerActivity.class)
                .putExtra("extra.setting_name", name)
                .putExtra("extra.color_labels", labels)
                .putExtra("extra.color_values", valuesId)
                .putExtra("extra.color_current", current);
        Activity picker = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();
        WatchHost.idle();
        return picker;
    }

    /**
     * Reads each entry with getColor, where 0 is the fallback for a missing entry. recycle() hands
     * the TypedArray back, so it must not be read afterwards.
     */
    private int[] colours(int arrayId) {
        TypedArray array = mContext.getResources().obtainTypedArray(arrayId);
        int[] colours = new int[array.length()];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = array.getColor(i, 0);
        }
        array.recycle();
        return colours;
    }

    /**
     * Uses the adapter's count, not the laid-out children, so rows that are off screen count too.
     */
    private static int count(Activity picker) {
        return ((RecyclerView) picker.findViewById(R.id.listView)).getAdapter().getItemCount();
    }
}
