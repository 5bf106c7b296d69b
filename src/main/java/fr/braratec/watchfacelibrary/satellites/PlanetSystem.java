/*
 * Maps each visual theme of a planet watch face to a fixed set of Android resource IDs and turns
 * those IDs into usable values on demand. Each constant stores only IDs: drawables for the planet,
 * its ambient form, three ring images, moon, satellite and rocket, plus integer, boolean and color
 * config resources. The getters resolve an ID against the caller's Context on every call, with no
 * caching. Bitmaps are decoded afresh each time, integer "ratio" resources are divided by 1000
 * into fractions, and delays, degree steps, booleans and colors pass through unscaled. The ring
 * getters are gated by the has-ring boolean resource, and get(ordinal) turns an index back into a
 * constant with a fallback.
 */
package fr.braratec.watchfacelibrary.satellites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

import fr.braratec.watchfacelibrary.R;

/**
 * The declaration order of the constants is part of the contract, because get(ordinal) indexes
 * values() by position. Reordering, inserting or removing a constant changes which theme a
 * previously obtained ordinal resolves to. The constants use the same positional argument layout,
 * so each argument must sit in the slot the constructor expects.
 */
public enum PlanetSystem {

    // Real planets
    EARTH_REAL          (R.drawable.im_earth_real_planet,
                         R.drawable.im_earth_real_planet_ambient,
                         0, 0, 0, // No ring
                         R.drawable.im_earth_real_moon,
                         R.drawable.im_earth_real_satellite,
                         R.drawable.im_earth_real_rocket,
                         R.integer.config_earth_real_planet_diameter_ratio,
                         R.integer.config_earth_real_planet_shadow_width_ratio,
                         R.color.config_earth_real_planet_shadow_color,
                         R.bool.config_earth_real_has_ring,
                         R.bool.config_earth_real_tint_ambient_planet,
                         R.integer.config_earth_real_moon_diameter_ratio,
                         R.integer.config_earth_real_moon_ambient_stroke_ratio,
                         R.integer.config_earth_real_moon_orbit_ratio,
                         R.integer.config_earth_real_moon_revolution_ratio,
                         R.integer.config_earth_real_satellite_diameter_ratio,
                         R.integer.config_earth_real_satellite_orbit_a_ratio,
                         R.integer.config_earth_real_satellite_orbit_b_ratio,
                         R.integer.config_earth_real_rocket_diameter_ratio,
                         R.integer.config_earth_real_rocket_orbit_a_ratio,
                         R.integer.config_earth_real_rocket_orbit_b_ratio,
                         R.integer.config_earth_real_moon_animation_delay_ms,
                         R.integer.config_earth_real_moon_degree_per_update,
                         R.integer.config_earth_real_satellite_animation_delay_ms,
                         R.integer.config_earth_real_satellite_degree_per_update,
                         R.integer.config_earth_real_rocket_animation_delay_ms,
                         R.integer.config_earth_real_rocket_degree_per_update),

    /**
     * As with EARTH_REAL, the three ring slots hold 0 rather than a drawable ID. The ring getters
     * only decode those slots when the has-ring boolean resource is true, so that resource has to
     * stay false for every constant that passes zeros here.
     */
    MARS_REAL           (R.drawable.im_mars_real_planet,
                         R.drawable.im_mars_real_planet_ambient,
                         0, 0, 0, // No ring
                         R.drawable.im_mars_real_moon,
                         R.drawable.im_mars_real_satellite,
                         R.drawable.im_mars_real_rocket,
                         R.integer.config_mars_real_planet_diameter_ratio,
                         R.integer.config_mars_real_planet_shadow_width_ratio,
                         R.color.config_mars_real_planet_shadow_color,
                         R.bool.config_mars_real_has_ring,
                         R.bool.config_mars_real_tint_ambient_planet,
                         R.integer.config_mars_real_moon_diameter_ratio,
                         R.integer.config_mars_real_moon_ambient_stroke_ratio,
                         R.integer.config_mars_real_moon_orbit_ratio,
                         R.integer.config_mars_real_moon_revolution_ratio,
                         R.integer.config_mars_real_satellite_diameter_ratio,
                         R.integer.config_mars_real_satellite_orbit_a_ratio,
                         R.integer.config_mars_real_satellite_orbit_b_ratio,
                         R.integer.config_mars_real_rocket_diameter_ratio,
                         R.integer.config_mars_real_rocket_orbit_a_ratio,
                         R.integer.config_mars_real_rocket_orbit_b_ratio,
                         R.integer.config_mars_real_moon_animation_delay_ms,
                         R.integer.config_mars_real_moon_degree_per_update,
                         R.integer.config_mars_real_satellite_animation_delay_ms,
                         R.integer.config_mars_real_satellite_degree_per_update,
                         R.integer.config_mars_real_rocket_animation_delay_ms,
                         R.integer.config_mars_real_rocket_degree_per_update),

    /**
     * This is the only constant that supplies real drawable IDs in all three ring slots: top,
     * sides and ambient. Its ring images come back from the ring getters only while
     * config_saturn_real_has_ring reads true. Otherwise they return null, just as they do for the
     * ringless systems.
     */
    SATURN_REAL         (R.drawable.im_saturn_real_planet,
                         R.drawable.im_saturn_real_planet_ambient,
                         R.drawable.im_saturn_real_ring_top,
                         R.drawable.im_saturn_real_ring_sides,
                         R.drawable.im_saturn_real_ring_ambient,
                         R.drawable.im_saturn_real_moon,
                         R.drawable.im_saturn_real_satellite,
                         R.drawable.im_saturn_real_rocket,
                         R.integer.config_saturn_real_planet_diameter_ratio,
                         R.integer.config_saturn_real_planet_shadow_width_ratio,
                         R.color.config_saturn_real_planet_shadow_color,
                         R.bool.config_saturn_real_has_ring, // Has ring !
                         R.bool.config_saturn_real_tint_ambient_planet,
                         R.integer.config_saturn_real_moon_diameter_ratio,
                         R.integer.config_saturn_real_moon_ambient_stroke_ratio,
                         R.integer.config_saturn_real_moon_orbit_ratio,
                         R.integer.config_saturn_real_moon_revolution_ratio,
                         R.integer.config_saturn_real_satellite_diameter_ratio,
                         R.integer.config_saturn_real_satellite_orbit_a_ratio,
                         R.integer.config_saturn_real_satellite_orbit_b_ratio,
                         R.integer.config_saturn_real_rocket_diameter_ratio,
                         R.integer.config_saturn_real_rocket_orbit_a_ratio,
                         R.integer.config_saturn_real_rocket_orbit_b_ratio,
                         R.integer.config_saturn_real_moon_animation_delay_ms,
                         R.integer.config_saturn_real_moon_degree_per_update,
                         R.integer.config_saturn_real_satellite_animation_delay_ms,
                         R.integer.config_saturn_real_satellite_degree_per_update,
                         R.integer.config_saturn_real_rocket_animation_delay_ms,
                         R.integer.config_saturn_real_rocket_degree_per_update),

    /**
     * This constant follows the same ringless pattern as EARTH_REAL and MARS_REAL: zero ring IDs
     * together with its own has-ring boolean resource.
     */
    PLUTO_REAL          (R.drawable.im_pluto_real_planet,
                         R.drawable.im_pluto_real_planet_ambient,
                         0, 0, 0, // No ring
                         R.drawable.im_pluto_real_moon,
                         R.drawable.im_pluto_real_satellite,
                         R.drawable.im_pluto_real_rocket,
                         R.integer.config_pluto_real_planet_diameter_ratio,
                         R.integer.config_pluto_real_planet_shadow_width_ratio,
                         R.color.config_pluto_real_planet_shadow_color,
                         R.bool.config_pluto_real_has_ring,
                         R.bool.config_pluto_real_tint_ambient_planet,
                         R.integer.config_pluto_real_moon_diameter_ratio,
                         R.integer.config_pluto_real_moon_ambient_stroke_ratio,
                         R.integer.config_pluto_real_moon_orbit_ratio,
                         R.integer.config_pluto_real_moon_revolution_ratio,
                         R.integer.config_pluto_real_satellite_diameter_ratio,
                         R.integer.config_pluto_real_satellite_orbit_a_ratio,
                         R.integer.config_pluto_real_satellite_orbit_b_ratio,
                         R.integer.config_pluto_real_rocket_diameter_ratio,
                         R.integer.config_pluto_real_rocket_orbit_a_ratio,
                         R.integer.config_pluto_real_rocket_orbit_b_ratio,
                         R.integer.config_pluto_real_moon_animation_delay_ms,
                         R.integer.config_pluto_real_moon_degree_per_update,
                         R.integer.config_pluto_real_satellite_animation_delay_ms,
                         R.integer.config_pluto_real_satellite_degree_per_update,
                         R.integer.config_pluto_real_rocket_animation_delay_ms,
                         R.integer.config_pluto_real_rocket_degree_per_update),


    /**
     * This constant uses the same argument layout and the same zero ring slots, with every
     * resource ID taken from the sun_real set.
     */
    SUN_REAL            (R.drawable.im_sun_real_planet,
                         R.drawable.im_sun_real_planet_ambient,
                         0, 0, 0, // No ring
                         R.drawable.im_sun_real_moon,
                         R.drawable.im_sun_real_satellite,
                         R.drawable.im_sun_real_rocket,
                         R.integer.config_sun_real_planet_diameter_ratio,
                         R.integer.config_sun_real_planet_shadow_width_ratio,
                         R.color.config_sun_real_planet_shadow_color,
                         R.bool.config_sun_real_has_ring,
                         R.bool.config_sun_real_tint_ambient_planet,
                         R.integer.config_sun_real_moon_diameter_ratio,
                         R.integer.config_sun_real_moon_ambient_stroke_ratio,
                         R.integer.config_sun_real_moon_orbit_ratio,
                         R.integer.config_sun_real_moon_revolution_ratio,
                         R.integer.config_sun_real_satellite_diameter_ratio,
                         R.integer.config_sun_real_satellite_orbit_a_ratio,
                         R.integer.config_sun_real_satellite_orbit_b_ratio,
                         R.integer.config_sun_real_rocket_diameter_ratio,
                         R.integer.config_sun_real_rocket_orbit_a_ratio,
                         R.integer.config_sun_real_rocket_orbit_b_ratio,
                         R.integer.config_sun_real_moon_animation_delay_ms,
                         R.integer.config_sun_real_moon_degree_per_update,
                         R.integer.config_sun_real_satellite_animation_delay_ms,
                         R.integer.config_sun_real_satellite_degree_per_update,
                         R.integer.config_sun_real_rocket_animation_delay_ms,
                         R.integer.config_sun_real_rocket_degree_per_update),

    // Drawing planets
    EARTH_DRAWING       (R.drawable.im_earth_drawing_planet,
                         R.drawable.im_earth_drawing_planet_ambient,
                         0, 0, 0, // No ring
                         R.drawable.im_earth_drawing_moon,
                         R.drawable.im_earth_drawing_satellite,
                         R.drawable.im_earth_drawing_rocket,
                         R.integer.config_earth_drawing_planet_diameter_ratio,
                         R.integer.config_earth_drawing_planet_shadow_width_ratio,
                         R.color.config_earth_drawing_planet_shadow_color,
                         R.bool.config_earth_drawing_has_ring,
                         R.bool.config_earth_drawing_tint_ambient_planet,
                         R.integer.config_earth_drawing_moon_diameter_ratio,
                         R.integer.config_earth_drawing_moon_ambient_stroke_ratio,
                         R.integer.config_earth_drawing_moon_orbit_ratio,
                         R.integer.config_earth_drawing_moon_revolution_ratio,
                         R.integer.config_earth_drawing_satellite_diameter_ratio,
                         R.integer.config_earth_drawing_satellite_orbit_a_ratio,
                         R.integer.config_earth_drawing_satellite_orbit_b_ratio,
                         R.integer.config_earth_drawing_rocket_diameter_ratio,
                         R.integer.config_earth_drawing_rocket_orbit_a_ratio,
                         R.integer.config_earth_drawing_rocket_orbit_b_ratio,
                         R.integer.config_earth_drawing_moon_animation_delay_ms,
                         R.integer.config_earth_drawing_moon_degree_per_update,
                         R.integer.config_earth_drawing_satellite_animation_delay_ms,
                         R.integer.config_earth_drawing_satellite_degree_per_update,
                         R.integer.config_earth_drawing_rocket_animation_delay_ms,
                         R.integer.config_earth_drawing_rocket_degree_per_update),

    /**
     * MARS_DRAWING is the last constant, so with seven constants its ordinal is 6 and
     * values().length is 7. The semicolon after it closes the constant list. Members declared
     * below are shared by every constant.
     */
    MARS_DRAWING        (R.drawable.im_mars_drawing_planet,
                         R.drawable.im_mars_drawing_planet_ambient,
                         0, 0, 0, // No ring
                         R.drawable.im_mars_drawing_moon,
                         R.drawable.im_mars_drawing_satellite,
                         R.drawable.im_mars_drawing_rocket,
                         R.integer.config_mars_drawing_planet_diameter_ratio,
                         R.integer.config_mars_drawing_planet_shadow_width_ratio,
                         R.color.config_mars_drawing_planet_shadow_color,
                         R.bool.config_mars_drawing_has_ring,
                         R.bool.config_mars_drawing_tint_ambient_planet,
                         R.integer.config_mars_drawing_moon_diameter_ratio,
                         R.integer.config_mars_drawing_moon_ambient_stroke_ratio,
                         R.integer.config_mars_drawing_moon_orbit_ratio,
                         R.integer.config_mars_drawing_moon_revolution_ratio,
                         R.integer.config_mars_drawing_satellite_diameter_ratio,
                         R.integer.config_mars_drawing_satellite_orbit_a_ratio,
                         R.integer.config_mars_drawing_satellite_orbit_b_ratio,
                         R.integer.config_mars_drawing_rocket_diameter_ratio,
                         R.integer.config_mars_drawing_rocket_orbit_a_ratio,
                         R.integer.config_mars_drawing_rocket_orbit_b_ratio,
                         R.integer.config_mars_drawing_moon_animation_delay_ms,
                         R.integer.config_mars_drawing_moon_degree_per_update,
                         R.integer.config_mars_drawing_satellite_animation_delay_ms,
                         R.integer.config_mars_drawing_satellite_degree_per_update,
                         R.integer.config_mars_drawing_rocket_animation_delay_ms,
                         R.integer.config_mars_drawing_rocket_degree_per_update);

    /**
     * Drawable resource ID for the planet image, decoded by getPlanetBitmap. The field holds an
     * ID, not pixel data.
     */
    private int mPlanetBitmap;
    private int mPlanetAmbientBitmap;

    /**
     * The three ring drawable IDs are 0 for ringless systems. They are only passed to
     * BitmapFactory after hasPlanetRing confirms a ring exists.
     */
    private int mRingTopBitmap;
    private int mRingSidesBitmap;
    private int mRingAmbientBitmap;

    private int mMoonBitmap;
    private int mSatelliteBitmap;
    private int mRocketBitmap;

    /**
     * This field and the other "Ratio" integer fields hold IDs of integer resources expressed in
     * thousandths. The getters divide the resolved value by 1000f, so a resource of 350 yields
     * 0.35f.
     */
    private int mPlanetDiameterRatio;
    private int mPlanetShadowWidthRatio;
    /**
     * Color resource ID, not an ARGB value. getPlanetShadowColor converts it to a color through
     * ContextCompat.
     */
    private int mPlanetShadowColor;
    /**
     * This is the ID of a boolean resource, stored as int because Android resource IDs are ints.
     * The resolved boolean gates all three ring getters.
     */
    private int mPlanetHasRing;
    /**
     * ID of a boolean resource read by shouldTintAmbientPlanet.
     */
    private int mPlanetTintAmbient;

    private int mMoonDiameterRatio;
    private int mMoonAmbientStrokeRatio;
    private int mMoonOrbitRatio;
    private int mMoonRevolutionRatio;

    private int mSatelliteDiameterRatio;
    private int mSatelliteOrbitARatio;
    private int mSatelliteOrbitBRatio;

    private int mRocketDiameterRatio;
    private int mRocketOrbitARatio;
    private int mRocketOrbitBRatio;

    /**
     * The animation delay and degree-per-update fields hold integer resource IDs. Unlike the ratio
     * fields, their resolved values are returned as-is, with no division by 1000.
     */
    private int mMoonAnimationDelayMs;
    private int mMoonDegreePerUpdate;

    private int mSatelliteAnimationDelayMs;
    private int mSatelliteDegreePerUpdate;

    private int mRocketAnimationDelayMs;
    private int mRocketDegreePerUpdate;

    /**
     * Every parameter is an int, so two swapped arguments in a constant still compile and silently
     * read the wrong resource. The parameter order must match the argument order used by each
     * constant above.
     */
    PlanetSystem(final int planetBitmap,
                 final int planetAmbientBitmap,
                 final int ringTopBitmap,
                 final int ringSidesBitmap,
                 final int ringAmbientBitmap,
                 final int moonBitmap,
                 final int satelliteBitmap,
                 final int rocketBitmap,
                 final int planetDiameterRatio,
                 final int planetShadowWidthRatio,
                 final int planetShadowColor,
                 final int planetHasRing,
                 final int planetTintAmbient,
                 final int moonDiameterRatio,
                 final int moonAmbientStrokeRatio,
                 final int moonOrbitRatio,
                 final int moonRevolutionRatio,
                 final int satelliteDiameterRatio,
                 final int satelliteOrbitARatio,
                 final int satelliteOrbitBRatio,
                 final int rocketDiameterRatio,
                 final int rocketOrbitARatio,
                 final int rocketOrbitBRatio,
                 final int moonAnimationDelayMs,
                 final int moonDegreePerUpdate,
                 final int satelliteAnimationDelayMs,
                 final int satelliteDegreePerUpdate,
                 final int rocketAnimationDelayMs,
                 final int rocketDegreePerUpdate) {

        // The constructor only copies IDs into fields and resolves nothing. Resource lookup is
        // deferred to the getters because a Context is only available when they are called.
        mPlanetBitmap               = planetBitmap;
        mPlanetAmbientBitmap        = planetAmbientBitmap;

        mRingTopBitmap              = ringTopBitmap;
        mRingSidesBitmap            = ringSidesBitmap;
        mRingAmbientBitmap          = ringAmbientBitmap;

        mMoonBitmap                 = moonBitmap;
        mSatelliteBitmap            = satelliteBitmap;
        mRocketBitmap               = rocketBitmap;

        mPlanetDiameterRatio        = planetDiameterRatio;
        mPlanetShadowWidthRatio     = planetShadowWidthRatio;
        mPlanetShadowColor          = planetShadowColor;
        mPlanetHasRing              = planetHasRing;
        mPlanetTintAmbient          = planetTintAmbient;

        mMoonDiameterRatio          = moonDiameterRatio;
        mMoonAmbientStrokeRatio     = moonAmbientStrokeRatio;
        mMoonOrbitRatio             = moonOrbitRatio;
        mMoonRevolutionRatio        = moonRevolutionRatio;

        mSatelliteDiameterRatio     = satelliteDiameterRatio;
        mSatelliteOrbitARatio       = satelliteOrbitARatio;
        mSatelliteOrbitBRatio       = satelliteOrbitBRatio;

        mRocketDiameterRatio        = rocketDiameterRatio;
        mRocketOrbitARatio          = rocketOrbitARatio;
        mRocketOrbitBRatio          = rocketOrbitBRatio;

        mMoonAnimationDelayMs       = moonAnimationDelayMs;
        mMoonDegreePerUpdate        = moonDegreePerUpdate;

        mSatelliteAnimationDelayMs  = satelliteAnimationDelayMs;
        mSatelliteDegreePerUpdate   = satelliteDegreePerUpdate;

        mRocketAnimationDelayMs     = rocketAnimationDelayMs;
        mRocketDegreePerUpdate      = rocketDegreePerUpdate;
    }

    /**
     * Gets the {@link PlanetSystem} related with the specified ordinal.
     * @param ordinal The ordinal of a PlanetSystem.
     * @return The PlanetSystem which ordinal is specified by the parameter.
     * PlanetSystem.EARTH_DRAWING is returned in case the specified ordinal is too large.
     */
    public static PlanetSystem get(int ordinal) {
        // Only the upper bound is checked. An ordinal of 7 or more returns EARTH_DRAWING, while
        // get(6) returns MARS_DRAWING and get(0) returns EARTH_REAL. A negative ordinal passes
        // this test, and values()[ordinal] then throws ArrayIndexOutOfBoundsException. values()
        // builds a new array on each call, and it is called twice on the in-range path.
        if (ordinal < values().length) {
            return values()[ordinal];
        } else {
            return EARTH_DRAWING;
        }
    }

    /**
     * A new Bitmap is decoded from the drawable on every call, so callers that draw each frame
     * should keep the result rather than call this repeatedly. BitmapFactory.decodeResource
     * returns null if the resource cannot be decoded as an image.
     */
    public Bitmap getPlanetBitmap(final Context context) {
        return BitmapFactory.decodeResource(context.getResources(), mPlanetBitmap);
    }

    /**
     * This works the same as getPlanetBitmap, but uses the ambient-mode drawable ID.
     */
    public Bitmap getPlanetAmbientBitmap(final Context context) {
        return BitmapFactory.decodeResource(context.getResources(), mPlanetAmbientBitmap);
    }

    /**
     * The has-ring check runs before decoding, so ringless systems get null instead of a decode
     * attempt with resource ID 0. Callers must therefore handle null. The boolean is re-read on
     * each call, as is the boolean in the two ring getters below.
     */
    public Bitmap getRingTopBitmap(final Context context) {
        return (hasPlanetRing(context) ?
                BitmapFactory.decodeResource(context.getResources(), mRingTopBitmap) :
                null);
    }

    /**
     * This uses the same gate as getRingTopBitmap. It returns the sides image when the has-ring
     * resource is true and null otherwise.
     */
    public Bitmap getRingSidesBitmap(final Context context) {
        return (hasPlanetRing(context) ?
                BitmapFactory.decodeResource(context.getResources(), mRingSidesBitmap) :
                null);
    }

    /**
     * The ambient ring image follows the same rule: it is decoded only when the has-ring resource
     * is true, and null is returned otherwise.
     */
    public Bitmap getRingAmbientBitmap(final Context context) {
        return (hasPlanetRing(context) ?
                BitmapFactory.decodeResource(context.getResources(), mRingAmbientBitmap) :
                null);
    }

    /**
     * The moon, satellite and rocket bitmaps are decoded without any gate, so every constant must
     * supply a valid drawable ID for each of them.
     */
    public Bitmap getMoonBitmap(final Context context) {
        return BitmapFactory.decodeResource(context.getResources(), mMoonBitmap);
    }

    public Bitmap getSatelliteBitmap(final Context context) {
        return BitmapFactory.decodeResource(context.getResources(), mSatelliteBitmap);
    }

    public Bitmap getRocketBitmap(final Context context) {
        return BitmapFactory.decodeResource(context.getResources(), mRocketBitmap);
    }

    /**
     * The resource value is read as thousandths of some reference size and converted to a float
     * fraction. For example, 420 gives 0.42f. Dividing by 1000f rather than 1000 keeps the
     * fraction, where integer division would truncate it to 0.
     */
    public float getPlanetDiameterRatio(final Context context) {
        return context.getResources().getInteger(mPlanetDiameterRatio) / 1000f;
    }

    /**
     * The shadow width uses the same thousandths encoding. For example, a resource of 25 gives
     * 0.025f.
     */
    public float getPlanetShadowWidthRatio(final Context context) {
        return context.getResources().getInteger(mPlanetShadowWidthRatio) / 1000f;
    }

    /**
     * ContextCompat.getColor resolves the stored color resource ID into an ARGB int. The result is
     * a color value and must not be passed back to anything expecting a resource ID.
     */
    public int getPlanetShadowColor(final Context context) {
        return ContextCompat.getColor(context, mPlanetShadowColor);
    }

    /**
     * The boolean is read fresh from resources on every call. All three ring bitmap getters depend
     * on this method.
     */
    public boolean hasPlanetRing(final Context context) {
        return context.getResources().getBoolean(mPlanetHasRing);
    }

    /**
     * This returns the resolved boolean behind mPlanetTintAmbient and applies no conversion.
     */
    public boolean shouldTintAmbientPlanet(final Context context) {
        return context.getResources().getBoolean(mPlanetTintAmbient);
    }

    /**
     * The moon's size, stroke, orbit and revolution getters all return resource value / 1000f. For
     * example, a diameter resource of 80 yields 0.08f.
     */
    public float getMoonDiameterRatio(final Context context) {
        return context.getResources().getInteger(mMoonDiameterRatio) / 1000f;
    }

    /**
     * This converts the ambient stroke width of the moon from thousandths to a fraction.
     */
    public float getMoonAmbientStrokeRatio(final Context context) {
        return context.getResources().getInteger(mMoonAmbientStrokeRatio) / 1000f;
    }

    /**
     * The orbit resource is also read in thousandths. For example, 300 becomes 0.3f.
     */
    public float getMoonOrbitRatio(final Context context) {
        return context.getResources().getInteger(mMoonOrbitRatio) / 1000f;
    }

    /**
     * This scales the revolution resource by 1000 like the other ratios. A value of 1000 yields
     * exactly 1.0f.
     */
    public float getMoonRevolutionRatio(final Context context) {
        return context.getResources().getInteger(mMoonRevolutionRatio) / 1000f;
    }

    /**
     * The satellite diameter uses the same divide-by-1000 conversion as the planet and moon
     * diameters.
     */
    public float getSatelliteDiameterRatio(final Context context) {
        return context.getResources().getInteger(mSatelliteDiameterRatio) / 1000f;
    }

    /**
     * The satellite orbit is described by two separate resources, A and B, each converted
     * independently from thousandths. Setting both to the same value makes the two returned ratios
     * equal.
     */
    public float getSatelliteOrbitARatio(final Context context) {
        return context.getResources().getInteger(mSatelliteOrbitARatio) / 1000f;
    }

    /**
     * This is the second of the two satellite orbit ratios, with the same thousandths conversion
     * as the A ratio.
     */
    public float getSatelliteOrbitBRatio(final Context context) {
        return context.getResources().getInteger(mSatelliteOrbitBRatio) / 1000f;
    }

    /**
     * The rocket's size and its two orbit ratios use the same divide-by-1000 scaling as the
     * satellite group.
     */
    public float getRocketDiameterRatio(final Context context) {
        return context.getResources().getInteger(mRocketDiameterRatio) / 1000f;
    }

    /**
     * This is the rocket's A orbit ratio, for example 450 becomes 0.45f.
     */
    public float getRocketOrbitARatio(final Context context) {
        return context.getResources().getInteger(mRocketOrbitARatio) / 1000f;
    }

    /**
     * This is the rocket's B orbit ratio, converted independently of the A ratio.
     */
    public float getRocketOrbitBRatio(final Context context) {
        return context.getResources().getInteger(mRocketOrbitBRatio) / 1000f;
    }

    /**
     * The delay is returned in whole milliseconds without scaling. A resource of 50 means 50, not
     * 0.05.
     */
    public int getMoonAnimationDelayMs(final Context context) {
        return context.getResources().getInteger(mMoonAnimationDelayMs);
    }

    /**
     * The degree step is a plain int, so fractional steps cannot be expressed through this
     * resource.
     */
    public int getMoonDegreePerUpdate(final Context context) {
        return context.getResources().getInteger(mMoonDegreePerUpdate);
    }

    /**
     * The satellite's delay and degree step are read raw, like the moon's.
     */
    public int getSatelliteAnimationDelayMs(final Context context) {
        return context.getResources().getInteger(mSatelliteAnimationDelayMs);
    }

    /**
     * This returns the satellite's degrees per update unchanged from the integer resource.
     */
    public int getSatelliteDegreePerUpdate(final Context context) {
        return context.getResources().getInteger(mSatelliteDegreePerUpdate);
    }

    /**
     * The rocket's animation delay in milliseconds is returned unscaled.
     */
    public int getRocketAnimationDelayMs(final Context context) {
        return context.getResources().getInteger(mRocketAnimationDelayMs);
    }

    /**
     * This returns the rocket's degree step as the raw integer resource value.
     */
    public int getRocketDegreePerUpdate(final Context context) {
        return context.getResources().getInteger(mRocketDegreePerUpdate);
    }

    /**
     * Computes the hand start ratio from the planet diameter ratio plus a fixed margin of 60/1000.
     * @param context The application context.
     * @return the hand start diameter ratio for this planet system.
     */
    public float getHandStartDiameterRatio(final Context context) {
        // The margin is added to the raw thousandths before dividing, so the result is always
        // exactly 0.06 above getPlanetDiameterRatio for the same resource. For example, 350 + 60 =
        // 410, giving 0.41f.
        return (context.getResources().getInteger(mPlanetDiameterRatio) + 60) / 1000f;
    }

}
