/*
 * Robolectric tests with native graphics that run the watch face and the companion together and
 * judge a change by pixels that differ. phoneChangesReachTheWatchFace drives the settings controls
 * and checks both the written config and the watch's bitmap.
 * previewFollowsSettingsAnimatesAndTogglesAmbient checks that the preview animates, that clicks
 * toggle ambient, and that no task is left scheduled after close. The landscape test scrolls the
 * lists and recreates the activity, then checks the pages again. The helpers synthesise touches,
 * select spinner entries as a real drop-down would, draw a view into a bitmap, and count changed
 * pixels.
 */
package fr.braratec.satelliteswatchface;

import static fr.braratec.satelliteswatchface.CompanionTest.card;
import static fr.braratec.satelliteswatchface.CompanionTest.companion;
import static fr.braratec.satelliteswatchface.CompanionTest.list;
import static fr.braratec.satelliteswatchface.CompanionTest.startCompanion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;

import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Phone and watch together, compared by what they draw. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWatchTest {

    @Test
    public void phoneChangesReachTheWatchFace() {
        WatchHost.BitmapHolder face = new WatchHost.BitmapHolder(320);
        WatchHost.startWatchFace(face, true);
        SatellitesWatchfaceActivity activity = startCompanion(true);
        // A copy is kept because face.mBitmap is read again later, after it has changed as the
        // watch redraws.
        Bitmap before = face.mBitmap.copy(Bitmap.Config.ARGB_8888, false);

        View stars = card(activity, 0, 2).findViewById(R.id.seekBar);
        // A drag from x = 0 to the full width moves the slider to its last index.
        touch(stars, MotionEvent.ACTION_DOWN, 0);
        touch(stars, MotionEvent.ACTION_MOVE, stars.getWidth());
        WatchHost.idle();
        // Mid-drag, before the finger is lifted, the config still reads 30; only the release
        // writes the new value.
        assertEquals(30, WatchHost.config().getInt(CompanionTest.STARS));
        touch(stars, MotionEvent.ACTION_UP, stars.getWidth());
        WatchHost.idle();
        // The last slider index sends the last value of array_stars_number_values.
        assertEquals(80, WatchHost.config().getInt(CompanionTest.STARS));
        Bitmap moreStars = face.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Any changed pixel shows that the watch face redrew with the new star count.
        assertTrue(changedPixels(before, moreStars) > 0);

        // Planetary system position 2 is written to the config, and the face must change by more
        // than 1000 pixels.
        select(card(activity, 0, 1), 2);
        assertEquals(2, WatchHost.config().getInt(CompanionTest.SYSTEM));
        assertTrue(changedPixels(moreStars, face.mBitmap) > 1000);

        // Choosing entry 1 of the application spinner stores that entry of the watch's list as the
        // tap-for-app setting.
        select(card(activity, 0, 3), 1);
        assertEquals(WatchHost.config().getStringArray(CompanionTest.APPS)[1],
                WatchHost.config().getString(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey()));
    }

    @Test
    public void previewFollowsSettingsAnimatesAndTogglesAmbient() {
        ActivityController<SatellitesWatchfaceActivity> companion = companion(true);
        SatellitesWatchfaceActivity activity = companion.get();
        View preview = activity.findViewById(R.id.previewWidget);
        Bitmap first = draw(preview);
        // One second of main-looper time advances the preview animation, so the second drawing
        // must differ from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap later = draw(preview);
        assertFalse(later.sameAs(first));

        select(card(activity, 0, 1), 2);
        Bitmap saturn = draw(preview);
        assertTrue(changedPixels(later, saturn) > 1000);

        // A first click toggles ambient mode and changes the drawing; a second click toggles it
        // back, so the frame must match saturn pixel for pixel.
        preview.performClick();
        assertFalse(draw(preview).sameAs(saturn));
        preview.performClick();
        assertTrue(draw(preview).sameAs(saturn));

        // Closed, once the last view animation has ended, nothing runs on: no preview timer and
        // no drawer animation.
        companion.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A next scheduled time of zero means the main looper has no task left.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * On a landscape phone the pages scroll: the preview card leaves the list and comes back
     * animated, and a recreation (as on a rotation) shows the pages again where they were, with the
     * watch's config.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void landscapePagesScrollAndComeBackAfterARecreation() {
        // Seeding 80 stars lets the check after recreation expect slider progress 4.
        DataMap seed = new DataMap();
        seed.putInt(CompanionTest.STARS, 80);
        WatchFaceUtils.putConfigDataItem(WatchHost.client(), seed);
        ActivityController<SatellitesWatchfaceActivity> companion = companion(true);
        View preview = companion.get().findViewById(R.id.previewWidget);
        draw(preview);
        // Scrolling 1000 pixels moves the preview card out of the list; scrolling back brings it
        // in, and one second later it must have animated.
        list(companion.get(), 0).scrollBy(0, 1000);
        WatchHost.idle();
        list(companion.get(), 0).scrollBy(0, -1000);
        Bitmap back = draw(preview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(draw(preview).sameAs(back));

        // Scrolled before recreation, so the check that follows shows the more-applications page
        // again after it is rebuilt.
        list(companion.get(), 1).scrollBy(0, 500);
        companion.recreate();
        WatchHost.idle();
        SatellitesWatchfaceActivity activity = companion.get();
        assertEquals(activity.getResources().getStringArray(R.array.more_apps_labels)[1],
                ((TextView) card(activity, 1, 1).findViewById(R.id.textView_label)).getText().toString());
        // Brings row 2 into view so its view holder exists for card().
        list(activity, 0).scrollToPosition(2);
        WatchHost.idle();
        assertEquals(4, ((SeekBar) card(activity, 0, 2).findViewById(R.id.seekBar)).getProgress());
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time and y is the middle of the view; x is in view
        // coordinates, where 0 is the left edge.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    /** Picks an entry of a card's spinner as its drop-down does (Robolectric's shortcut passes no view). */
    private static void select(View card, int position) {
        // The property is set only around this one call and cleared in finally, so other
        // selections keep Robolectric's default behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) card.findViewById(R.id.spinner)).setSelection(position);
            WatchHost.idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private static Bitmap draw(View view) {
        // Uses the size the view was laid out at; a view that is not laid out has a width of 0,
        // and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Expects bitmaps of the same size: only a's width and height are scanned, and the count is
     * the number of positions whose colours differ.
     */
    private static int changedPixels(Bitmap a, Bitmap b) {
        int changed = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                changed += (a.getPixel(x, y) != b.getPixel(x, y)) ? 1 : 0;
            }
        }
        return changed;
    }
}
