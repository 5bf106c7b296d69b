/*
 * Robolectric tests that pin down several library rules: planet-system lookup and ratios, setting
 * lookup by data key, user-configuration defaults and setters, merging of stored config keys, tick
 * geometry, and array index lookups. JUnit builds a fresh instance for each test, so each test
 * gets its own context field and Wearable client. Stored configuration is always read back through
 * stored(), which drains the main looper so the fetch callback has already run.
 */
package fr.braratec.watchfacelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.satellites.PlanetSystem;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.ArrayUtils;
import fr.braratec.watchfacelibrary.util.Ticks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Left unconnected until a test calls connect(), so a setter can be checked both before and
     * after the connection.
     */
    private final GoogleApiClient mClient = new GoogleApiClient.Builder(mContext).addApi(Wearable.API).build();

    @Test
    public void planetSystemFallsBackToEarthDrawingAndScalesPerMille() {
        // With n values, index n-1 gives MARS_DRAWING and the out-of-range index n falls back to
        // EARTH_DRAWING.
        assertSame(PlanetSystem.MARS_DRAWING, PlanetSystem.get(PlanetSystem.values().length - 1));
        assertSame(PlanetSystem.EARTH_DRAWING, PlanetSystem.get(PlanetSystem.values().length));
        PlanetSystem s = PlanetSystem.SATURN_REAL;
        Context c = mContext;
        float[] ratios = {s.getPlanetDiameterRatio(c), s.getPlanetShadowWidthRatio(c), s.getMoonDiameterRatio(c),
                s.getMoonAmbientStrokeRatio(c), s.getMoonOrbitRatio(c), s.getMoonRevolutionRatio(c),
                s.getSatelliteDiameterRatio(c), s.getSatelliteOrbitARatio(c), s.getSatelliteOrbitBRatio(c),
                s.getRocketDiameterRatio(c), s.getRocketOrbitARatio(c), s.getRocketOrbitBRatio(c),
                s.getHandStartDiameterRatio(c)};
        // The expected values follow the order of the getter calls above, each compared within
        // 1e-6.
        assertArrayEquals(new float[] {.2f, .03f, .056f, .005f, .37f, .5f, .036f, .26f, .06f, .05f, .32f, .19f, .26f},
                ratios, 1e-6f);
        assertEquals(120, s.getMoonAnimationDelayMs(c));
        assertNull(PlanetSystem.EARTH_DRAWING.getRingTopBitmap(c));
    }

    @Test
    public void settingsAreFoundByTheirKeyOnly() {
        // Null, empty and unknown keys all give null rather than throwing.
        assertNull(MainSettingsEnum.getByKey(null));
        assertNull(MainSettingsEnum.getByKey(""));
        assertNull(MainSettingsEnum.getByKey("UNKNOWN"));
        for (MainSettingsEnum setting : MainSettingsEnum.values()) {
            // If two settings shared a data key, the lookup could return only one of them, so this
            // assertion would fail for the other.
            assertSame(setting, MainSettingsEnum.getByKey(setting.getDataKey()));
        }
    }

    @Test
    public void userConfigurationDefaultsAndDisconnectedSetters() {
        UserConfiguration configuration = new UserConfiguration(mContext, mClient, new DataMap());
        int stars = mContext.getResources().getInteger(R.integer.config_default_stars_number);
        assertEquals(stars, configuration.getStarsNumber());
        assertSame(PlanetSystem.EARTH_DRAWING, configuration.getPlanetarySystem());
        assertEquals(mContext.getString(R.string.config_default_tapsforapp_app_name),
                configuration.getTapsForAppApplication());
        assertTrue(configuration.toString().contains("applications=0"));

        // Before connect() the setter changes neither the value read back nor the stored map.
        configuration.setStarsNumber(stars + 1);
        assertEquals(stars, configuration.getStarsNumber());
        assertTrue(stored().keySet().isEmpty());

        mClient.connect();
        // Idling the main looper lets the connection's pending callbacks run before the next
        // write.
        shadowOf(Looper.getMainLooper()).idle();
        // A null application name is kept and stored as the empty string.
        configuration.setTapsForAppApplication(null);
        assertEquals("", configuration.getTapsForAppApplication());
        assertEquals("", stored().getString(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey()));
    }

    @Test
    public void overwritingKeepsTheKeysNotGiven() {
        DataMap config = new DataMap();
        config.putInt("A", 1);
        config.putString("B", "kept");
        WatchFaceUtils.putConfigDataItem(mClient, config);
        DataMap keys = new DataMap();
        keys.putInt("A", 2);
        // Only key A is given, so A becomes 2 and B keeps its earlier value.
        WatchFaceUtils.overwriteKeysInConfigDataMap(mClient, keys);
        DataMap result = stored();
        assertEquals(2, result.getInt("A"));
        assertEquals("kept", result.getString("B"));
    }

    @Test
    public void ticksStartAtTheTopAndTurnClockwiseOnBothShapes() {
        for (boolean round : new boolean[] {true, false}) {
            // Both shapes share the same expected points. Those points lie on the axes, where the
            // square's edge and the circle touch: index 0 sits at the top (160,0) and index 3 at
            // the right (320,160).
            Ticks ticks = new Ticks(320, round);
            ticks.computeTickParameters(20, 10);
            String shape = round ? "round" : "square";
            // Primary index 3 lies a quarter turn from index 0, and so does secondary index 15.
            // The inner points sit 10 px in from the edge, for example (160,10) and (310,160).
            assertArrayEquals(shape, new float[] {160, 0, 160, 10, 320, 160, 310, 160}, new float[] {
                    ticks.getPrimaryTickOuterX()[0], ticks.getPrimaryTickOuterY()[0],
                    ticks.getPrimaryTickInnerX()[0], ticks.getPrimaryTickInnerY()[0],
                    ticks.getPrimaryTickOuterX()[3], ticks.getPrimaryTickOuterY()[3],
                    ticks.getPrimaryTickInnerX()[3], ticks.getPrimaryTickInnerY()[3]}, 1e-3f);
            assertArrayEquals(shape, new float[] {160, 0, 320, 160}, new float[] {
                    ticks.getSecondaryTickOuterX()[0], ticks.getSecondaryTickOuterY()[0],
                    ticks.getSecondaryTickOuterX()[15], ticks.getSecondaryTickOuterY()[15]}, 1e-3f);
        }
    }

    @Test
    public void arrayLookupsGiveZeroOnAMiss() {
        assertEquals(2, ArrayUtils.retrieveIndex(new int[] {5, 7, 9}, 9));
        // A miss returns 0, the same as a hit on the first element.
        assertEquals(0, ArrayUtils.retrieveIndex(new int[] {5, 7, 9}, 8));
        assertEquals(1, ArrayUtils.retrieveIndex(new String[] {"a", "b"}, "b"));
        assertEquals(0, ArrayUtils.retrieveIndex(new String[] {"a", "b"}, "z"));
        assertEquals(0, ArrayUtils.retrieveIndex(new String[] {"a", "b"}, null));
        TypedArray colours = mContext.getResources().obtainTypedArray(R.array.inner_config_star_colors_array);
        // The colour is matched by its resolved value, so an unlisted colour such as 0xFF123456
        // gives 0.
        assertEquals(2, ArrayUtils.retrieveColorIndex(colours, mContext.getColor(R.color.inner_config_star_color_3)));
        assertEquals(0, ArrayUtils.retrieveColorIndex(colours, 0xFF123456));
        // Recycling returns the TypedArray obtained above once the lookups are done.
        colours.recycle();
    }

    private DataMap stored() {
        // The one-element array lets the lambda store the map it is given.
        DataMap[] config = new DataMap[1];
        WatchFaceUtils.fetchConfigDataMap(mClient, map -> config[0] = map);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if the fetch callback never ran.
        return config[0];
    }
}
