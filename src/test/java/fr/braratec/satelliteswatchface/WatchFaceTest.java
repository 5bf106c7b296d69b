/*
 * Runs the satellites watch face through WatchHost on a 320-pixel bitmap and samples pixels at
 * fixed offsets from its centre. From these it checks the drawing, ambient mode, config handling,
 * time updates, taps and battery levels. Before each test the process-wide default time zone is
 * moved so the clock reads 6:30, and it is restored afterwards. Config is written into the data
 * layer with WatchFaceUtils through a client of this process, then WatchHost.idle() lets the
 * engine receive it and redraw. Taps, timer ticks and broadcasts are fed straight to the engine or
 * the looper.
 */
package fr.braratec.satelliteswatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.*;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {

    /**
     * Half the bitmap side: (C, C) is the face's centre and the bitmap is 2C = 320 pixels square.
     */
    private static final int C = 160;
    /**
     * Used both as the fake app's label and as the configured value, so the face can match one
     * against the other.
     */
    private static final String APP = "Chrono";

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Saved because setUp replaces the JVM-wide default zone; restoreZone puts it back so other
     * tests see the real zone.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    /**
     * Writes go into the same data layer that the engine and WatchHost.config() read.
     */
    private final GoogleApiClient mClient = new GoogleApiClient.Builder(mApp).addApi(Wearable.API).build();
    private final int mBackground = mApp.getColor(R.color.inner_config_background_default_color);
    private Bitmap mFirstFrame;
    /**
     * Copies the bitmap at the first unlockCanvasAndPost only, so the first posted frame survives
     * the later frames drawn over the same bitmap.
     */
    private final WatchHost.BitmapHolder mHolder = new WatchHost.BitmapHolder(2 * C) {
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            if (mFirstFrame == null) {
                mFirstFrame = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
    };

    /** 6:30 puts both hands off every other point checked; the app lookup's AsyncTask is held for WatchHost.idle(). */
    @Before
    public void setUp() {
        WatchHost.holdBackgroundTasks();
        // zoneShowing(390) yields an offset under which local time now reads 6:30.
        TimeZone.setDefault(zoneShowing(6 * 60 + 30));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void drawsItsSceneOnceConfigured() {
        CanvasWatchFaceService.Engine engine = WatchHost.startWatchFace(mHolder, true);
        // The first posted frame is plain background, i.e. nothing is drawn before the config
        // arrives; (C, 3) is the 12 o'clock tick at the top edge.
        assertTrue(Arrays.stream(pixels(mFirstFrame)).allMatch(c -> c == mBackground));
        assertEquals(mApp.getColor(R.color.inner_config_tick_default_color), pixel(C, 3));
        assertNotEquals(mBackground, pixel(C, C));
        // Samples 42 pixels above and below the centre must differ, and the glow, moon and
        // satellite samples are told apart by which colour channel dominates.
        assertNotEquals(pixel(C, C - 42), pixel(C, C + 42));
        int glow = pixel(C - 50, C), moon = pixel(C + 4, 45), satellite = pixel(C + 69, C + 1);
        assertTrue(Color.blue(glow) > Color.red(glow));
        assertTrue(gold(moon));
        assertTrue(Color.green(satellite) > Color.red(satellite) + 60);
        assertTrue(minuteHandAt(TimeZone.getDefault()));

        // In ambient mode every pixel must be grey (red, green and blue equal), yet something
        // besides the background is still drawn.
        engine.onAmbientModeChanged(true);
        WatchHost.idle();
        int[] ambient = pixels(mHolder.mBitmap);
        assertTrue(Arrays.stream(ambient).allMatch(c -> Color.red(c) == Color.green(c)
                && Color.green(c) == Color.blue(c)));
        assertTrue(Arrays.stream(ambient).anyMatch(c -> c != mBackground));
    }

    @Test
    public void fillsMissingKeysOnConnectingAndAppliesTheConfig() {
        // Sticky, so the face's receiver gets it on registering: 3 of 5 is 60 %, expected under
        // WEAR_BATTERY_LEVEL.
        mApp.sendStickyBroadcast(battery(3, 5));
        DataMap preset = new DataMap();
        preset.putInt(PLANETARY_SYSTEM_SETTING.getDataKey(), 2);
        preset.putInt(STARS_NUMBER_SETTING.getDataKey(), 50);
        // Only two keys are preset; starting the face connects and adds every missing key without
        // overwriting these two.
        WatchFaceUtils.putConfigDataItem(mClient, preset);
        WatchHost.startWatchFace(mHolder, true);

        DataMap config = WatchHost.config();
        for (MainSettingsEnum setting : MainSettingsEnum.values()) {
            assertTrue(setting.name(), config.containsKey(setting.getDataKey()));
        }
        assertEquals(2, config.getInt(PLANETARY_SYSTEM_SETTING.getDataKey()));
        assertEquals(50, config.getInt(STARS_NUMBER_SETTING.getDataKey()));
        assertEquals(60, config.getInt(WEAR_BATTERY_LEVEL.getDataKey()));
        assertEquals(1, config.getInt(WEAR_FORMAT_SETTING.getDataKey()));
        // The dimension is the surface width given in onSurfaceChanged, 2C = 320; format 1 is what
        // the round insets from startWatchFace produce.
        assertEquals(2 * C, config.getInt(WEAR_DIMENSION_SETTING.getDataKey()));
        assertEquals(mApp.getString(R.string.setting_name_no_application),
                config.getStringArray(AVAILABLE_APPLICATIONS.getDataKey())[0]);
        assertTrue(ringShown());
    }

    /** The system may show the face, and its timer tick, before the first frame is drawn. */
    @Test
    public void becomesVisibleBeforeItsFirstFrame() {
        DataMap preset = new DataMap();
        preset.putInt(PLANETARY_SYSTEM_SETTING.getDataKey(), 2);
        WatchFaceUtils.putConfigDataItem(mClient, preset);
        // Unlike startWatchFace, no onSurfaceChanged or insets call is made: the face goes visible
        // straight after onCreate.
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(SatellitesWatchFaceService.class).onCreateEngine();
        engine.onCreate(mHolder);
        engine.onVisibilityChanged(true);
        WatchHost.idle();
        assertTrue(ringShown());
        // Advancing one second fires the interactive timer, whose redraw must show the minute
        // hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(minuteHandAt(TimeZone.getDefault()));
    }

    @Test
    public void followsConfigChanges() {
        WatchHost.startWatchFace(mHolder, true);
        long before = litPixels();
        // With no stars fewer pixels are lit; the ring is absent until planetary system 2 is set.
        overwrite(STARS_NUMBER_SETTING, 0);
        assertTrue(litPixels() < before);
        assertFalse(ringShown());
        overwrite(PLANETARY_SYSTEM_SETTING, 2);
        assertTrue(ringShown());
    }

    @Test
    public void timeMovesTheHands() {
        TimeZone halfPast = TimeZone.getDefault();
        TimeZone quarterTo = zoneShowing(6 * 60 + 45);
        CanvasWatchFaceService.Engine engine = WatchHost.startWatchFace(mHolder, true);
        assertTrue(minuteHandAt(halfPast));
        // At 6:45 the minute hand points left, toward (60, 160); onTimeTick redraws for the new
        // zone.
        changeZone(quarterTo);
        engine.onTimeTick();
        assertTrue(minuteHandAt(quarterTo));
        changeZone(halfPast);
        // Here no onTimeTick is sent: the one-second timer alone must bring the hand back to 6:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(minuteHandAt(halfPast));
    }

    @Test
    public void tapsLaunchTheConfiguredApplication() throws Exception {
        ComponentName main = new ComponentName("org.example.chrono", "org.example.chrono.Main");
        ShadowPackageManager packages = shadowOf(mApp.getPackageManager());
        // A launcher activity labelled APP, so that the configured name can resolve to this
        // component.
        packages.addActivityIfNotPresent(main);
        packages.getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.nonLocalizedLabel = APP;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        CanvasWatchFaceService.Engine engine = WatchHost.startWatchFace(mHolder, true);
        // Taps with no app configured; the null check below proves that neither these taps nor the
        // single tap after configuring started anything.
        tap(engine, 2);
        overwrite(TAPSFORAPP_APP_SETTING, APP);
        tap(engine, 1);
        assertNull(shadowOf(mApp).getNextStartedActivity());
        tap(engine, 2);
        assertEquals(main, shadowOf(mApp).getNextStartedActivity().getComponent());

        // Two taps right after a launch, a pause 1 ms past the timeout, then one tap: the null
        // check after them proves none of these started anything. The tap pair after that launches
        // again.
        tap(engine, 2);
        int timeout = mApp.getResources().getInteger(R.integer.config_tap_for_app_timeout_ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout + 1));
        tap(engine, 1);
        assertNull(shadowOf(mApp).getNextStartedActivity());
        tap(engine, 2);
        assertEquals(main, shadowOf(mApp).getNextStartedActivity().getComponent());
    }

    @Test
    public void batteryLevelsLandInTheConfig() {
        WatchHost.startWatchFace(mHolder, true);
        // 456 of 1000 is 45.6 %: the wear key holds it rounded to 46 and the mobile key holds 45.
        mApp.sendStickyBroadcast(battery(456, 1000));
        WatchHost.idle();
        assertEquals(46, WatchHost.config().getInt(WEAR_BATTERY_LEVEL.getDataKey()));
        assertEquals(45, WatchHost.config().getInt(MOBILE_BATTERY_LEVEL.getDataKey()));
    }

    private int pixel(int x, int y) {
        return mHolder.mBitmap.getPixel(x, y);
    }

    private long litPixels() {
        return Arrays.stream(pixels(mHolder.mBitmap)).filter(c -> c != mBackground).count();
    }

    /**
     * Reads the whole 2C by 2C square, with the row stride equal to its width, into 4C² ints.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[4 * C * C];
        bitmap.getPixels(pixels, 0, 2 * C, 0, 0, 2 * C, 2 * C);
        return pixels;
    }

    /** Saturn's ring reaches past the planet on both sides. */
    private boolean ringShown() {
        // Points 60 pixels left and right of the centre must both be gold, that is red exceeding
        // blue by more than 60.
        return gold(pixel(C - 60, C)) && gold(pixel(C + 60, C));
    }

    private static boolean gold(int colour) {
        return Color.red(colour) > Color.blue(colour) + 60;
    }

    /** Whether the minute hand covers the point 100 px out at the time in that zone. */
    private boolean minuteHandAt(TimeZone zone) {
        Calendar now = Calendar.getInstance(zone);
        // Six degrees per minute plus one degree per whole ten seconds (integer division). At
        // 6:30:00 the angle is 180°, so the point is (160, 260), 100 pixels straight below the
        // centre.
        double angle = Math.toRadians(now.get(Calendar.MINUTE) * 6 + now.get(Calendar.SECOND) / 10);
        return pixel((int) (C + 100 * Math.sin(angle)), (int) (C - 100 * Math.cos(angle)))
                == mApp.getColor(R.color.inner_config_hand_default_color);
    }

    /** A zone where the clock now reads the given minute of the day. */
    private static TimeZone zoneShowing(int minuteOfDay) {
        // Minute of the current UTC day, 0 to 1439. The offset is the wanted minute minus it,
        // wrapped into 0 to 1439 minutes. For example, at 23:00 UTC (1380), 6:30 (390) gives (390
        // − 1380 + 1440) % 1440 = 450 minutes, i.e. +7:30.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        return new SimpleTimeZone((int) ((minuteOfDay - utcMinute + 1440) % 1440) * 60000, "face");
    }

    /**
     * Setting the default alone is not enough: the broadcast tells the face's receiver, and idling
     * delivers it before the caller redraws.
     */
    private void changeZone(TimeZone zone) {
        TimeZone.setDefault(zone);
        mApp.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    /**
     * Each tap hits the centre and is followed by an idle, so the tap handling and any launch
     * finish before the next tap.
     */
    private static void tap(CanvasWatchFaceService.Engine engine, int times) {
        for (int i = 0; i < times; i++) {
            engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, C, C, 0);
            WatchHost.idle();
        }
    }

    /**
     * Integers go in with putInt and anything else is cast to String. Only this key is
     * overwritten, and idling lets the engine receive the change and redraw.
     */
    private void overwrite(MainSettingsEnum setting, Object value) {
        DataMap keys = new DataMap();
        String key = setting.getDataKey();
        if (value instanceof Integer) keys.putInt(key, (Integer) value); else keys.putString(key, (String) value);
        WatchFaceUtils.overwriteKeysInConfigDataMap(mClient, keys);
        WatchHost.idle();
    }

}
