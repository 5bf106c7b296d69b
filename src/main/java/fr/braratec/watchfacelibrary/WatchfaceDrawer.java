/*
 * Draws an animated space-scene watch face onto a Canvas: background, twinkling stars, dial ticks,
 * a central planet with glow, optional ring and a crescent shadow, a satellite on an elliptical
 * orbit that passes in front of or behind the planet, an occasional rocket, an orbiting spinning
 * moon, and hour and minute hands. The constructor turns the screen dimension and the current
 * PlanetSystem into sizes, bitmaps, paints, bounds and the shadow path, and seeds the stars, but
 * starts no animation. Four self-rescheduling Runnables on one Handler advance the moon,
 * satellite, rocket and stars and ask the OnDrawListener to invalidate. ambientModeChanged(false)
 * and visibilityChanged(true) start them, and the opposite calls clear every pending callback.
 * draw() only reads the fields those Runnables and the setters mutate, with no locking, so all of
 * them share the Handler's thread.
 */
package fr.braratec.watchfacelibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import fr.braratec.watchfacelibrary.satellites.PlanetSystem;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Ticks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Internal logic of the watchface.
 */
public class WatchfaceDrawer {

    private static final String TAG = "WatchfaceDrawer";


    /**
     * Constants.
     */

    private static final float mPrimaryTickStrokeRatio                  = 0.007f;
    /**
     * Each ratio here is a fraction of mScreenDimen applied once in initGeneralValues; on a 400 px
     * screen the primary tick becomes 0.09 × 400 = 36 px long and 0.007 × 400 = 2.8 px wide, and
     * the secondary tick 0.04 × 400 = 16 px long.
     */
    private static final float mPrimaryTickLengthRatio                  = 0.09f;
    private static final float mSecondaryTickStrokeRatio                = 0.004f;
    private static final float mSecondaryTickLengthRatio                = 0.04f;
    private static final float mStarDiameterRatio                       = 0.008f;
    private static final float mStarsGlowIntensityRatio                 = 0.008f;
    /**
     * Hand lengths are measured outward from the rim of the central hub (half of
     * mHandStartDiameter), not from the screen center; see computeHandsCoordinates.
     */
    private static final float mMinutesHandLengthRatio                  = 0.27f;
    private static final float mMinutesHandStrokeWidthRatio             = 0.03f;
    private static final float mHoursHandLengthRatio                    = 0.12f;
    private static final float mHoursHandStrokeWidthRatio               = 0.03f;


    /**
     * Members.
     */

    private Context                     mContext;
    /**
     * Replaced by reference in setCurrentTime; the hand angles and the digit helpers read HOUR,
     * HOUR_OF_DAY, MINUTE and SECOND from it.
     */
    private Calendar                    mCurrentTime;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this drawer, and all four animation Runnables run on that thread.
     */
    private Handler                     mHandler;
    private Random                      mRandom;
    private Ticks                       mTicks;
    private OnDrawListener              mDrawListener;
    private PlanetSystem                mSystem;
    /**
     * Assigned only in instantiateObjects in the shown code and read only by the hour-digit
     * helpers.
     */
    private UserConfiguration.ClockFormat mClockFormat;
    private Bitmap                      mPlanetBitmap;
    private Bitmap                      mPlanetAmbientBitmap;
    private Bitmap                      mRingTopBitmap;
    private Bitmap                      mRingSidesBitmap;
    private Bitmap                      mRingAmbientBitmap;
    private Bitmap                      mMoonBitmap;
    /**
     * Rotated frame of mMoonBitmap, replaced by rotateMoon on every moon tick; mMoonBitmap stays
     * the unrotated source that each rotation starts from.
     */
    private Bitmap                      mMoonCurrentBitmap;
    private Bitmap                      mSatelliteBitmap;
    private Bitmap                      mRocketBitmap;
    /**
     * Rotated frame of mRocketBitmap, rebuilt by rotateRocket on every rocket tick in the same way
     * as the moon frame.
     */
    private Bitmap                      mRocketCurrentBitmap;
    /**
     * Star instances animated in place by animateStars; the list is cleared and refilled by
     * initStarsArray whenever the star count changes.
     */
    private ArrayList<Star>             mStarsArray;
    private Paint                       mBackgroundPaintInteractive;
    private Paint                       mBackgroundPaintAmbient;
    private Paint                       mPrimaryTickPaintInteractive;
    private Paint                       mSecondaryTickPaintInteractive;
    private Paint                       mTickPaintAmbient;
    private Paint                       mPlanetPaintInteractive;
    private Paint                       mPlanetPaintAmbient;
    private Paint                       mPlanetPaintGlow;
    private Paint                       mPlanetShadowPaint;
    private Paint                       mRingPaintInteractive;
    private Paint                       mRingPaintAmbient;
    private Paint                       mMoonPaintInteractive;
    private Paint                       mMoonPaintGlow;
    private Paint                       mMoonPaintAmbient;
    private Paint                       mSatellitePaintInteractive;
    private Paint                       mRocketPaintInteractive;
    private Paint                       mStarPaint;
    private Paint                       mStarPaintGlow;
    private Paint                       mMinutesHandPaintInteractive;
    private Paint                       mMinutesHandPaintAmbient;
    private Paint                       mHoursHandPaintInteractive;
    private Paint                       mHoursHandPaintAmbient;
    /**
     * Source rects cover the whole bitmap, destination rects are screen positions; the moon,
     * satellite and rocket destination rects are rebuilt on each animation step, the planet and
     * ring ones only when the system changes.
     */
    private Rect                        mPlanetBoundsSrc;
    private RectF                       mPlanetBoundsDest;
    private Rect                        mRingBoundsSrc;
    private RectF                       mRingBoundsDest;
    private Rect                        mMoonBoundsSrc;
    private RectF                       mMoonBoundsDest;
    private Rect                        mSatelliteBoundsSrc;
    private RectF                       mSatelliteBoundsDest;
    private Rect                        mRocketBoundsSrc;
    private RectF                       mRocketBoundsDest;
    /**
     * Bottom crescent built by buildPaths; mPlanetShadowCurrentPath is a rotated copy that follows
     * the moon. Both stay null below KitKat, where every shadow step is skipped.
     */
    private Path                        mPlanetShadowDefaultPath;
    private Path                        mPlanetShadowCurrentPath;
    private Coordinate                  mMoonPosition;
    private Coordinate                  mSatellitePosition;
    private Coordinate                  mRocketPosition;
    /**
     * Direction and half of the ellipse used by the current or next rocket flight; the rocket
     * Runnable picks a new random value each time a flight begins.
     */
    private Trajectory                  mRocketTrajectory;
    private Coordinate                  mHoursHandStart;
    private Coordinate                  mHoursHandEnd;
    private Coordinate                  mMinutesHandStart;
    private Coordinate                  mMinutesHandEnd;
    /**
     * Chooses where stars are spawned: a ring around the planet on round screens, a corridor along
     * the edges on square ones.
     */
    private boolean                     mIsRound;
    private int                         mStarsAnimationDelayMs;
    /**
     * Exclusive upper bound of a star's lifetime, counted in star animation ticks; must be above 0
     * because Star passes it to Random.nextInt.
     */
    private int                         mStarsMaxAge;
    private int                         mStarsNumber;
    private int                         mMoonAnimationDelayMs;
    /**
     * Whole degrees added to the moon's orbit angle each tick; the satellite and rocket
     * counterparts below work the same way.
     */
    private int                         mMoonDegreePerUpdate;
    private int                         mSatelliteAnimationDelayMs;
    private int                         mSatelliteDegreePerUpdate;
    private int                         mRocketAnimationDelayMs;
    private int                         mRocketDegreePerUpdate;
    /**
     * Chance out of 1000 that a rocket flight starts whenever animations are started; see
     * postRocketAnimationIfNeeded for the exact comparison.
     */
    private int                         mRocketPPM;
    private float                       mPrimaryTickStroke;
    private float                       mPrimaryTickLength;
    private float                       mSecondaryTickStroke;
    private float                       mSecondaryTickLength;
    private float                       mStarDiameter;
    private float                       mStarsGlowIntensity;
    /**
     * Orbit angle in radians, kept in [0, 2π) by incrementMoonPosition; 0 places the moon at 12
     * o'clock.
     */
    private float                       mMoonCurrentAngle;
    /**
     * Spin of the moon bitmap in degrees, kept in [0, 360) and passed to rotateMoon.
     */
    private float                       mMoonCurrentRevolution;
    private float                       mSatelliteCurrentAngle;
    /**
     * Radians on the ellipse scale; parked at π (left end) between flights.
     */
    private float                       mRocketCurrentAngle;
    private float                       mMinutesHandLength;
    private float                       mMinutesHandStrokeWidth;
    private float                       mHoursHandLength;
    private float                       mHoursHandStrokeWidth;
    /**
     * Diameter of the hub circle the hands start from; both hands begin at half of it from the
     * center.
     */
    private float                       mHandStartDiameter;
    private float                       mPlanetDiameter;
    /**
     * Vertical offset between the two circles whose difference forms the shadow crescent, which
     * sets the crescent's thickness.
     */
    private float                       mPlanetShadowWidth;
    private float                       mMoonDiameter;
    private float                       mMoonOrbit;
    /**
     * Degrees of bitmap spin per degree of orbit, applied in incrementMoonPosition.
     */
    private float                       mMoonRevolutionRatio;
    private float                       mMoonAmbientStroke;
    private float                       mSatelliteDiameter;
    /**
     * Horizontal (A) and vertical (B) semi-axes of the satellite ellipse in pixels; the rocket
     * uses its own pair below.
     */
    private float                       mSatelliteOrbitA;
    private float                       mSatelliteOrbitB;
    private float                       mRocketDiameter;
    private float                       mRocketOrbitA;
    private float                       mRocketOrbitB;
    /**
     * Side of the square drawing area; every size and both center coordinates derive from it.
     */
    private float                       mScreenDimen;
    private float                       mScreenCenterX;
    private float                       mScreenCenterY;
    /**
     * Palette Star picks from at random; must hold at least one color since Star calls
     * nextInt(mStarColors.length).
     */
    private int[]                       mStarColors;
    /**
     * Picks where draw() inserts the satellite: after the planet and ring top when true, before
     * the planet when false.
     */
    private boolean                     mSatelliteAbovePlanet;
    /**
     * True only while a rocket flight is in progress; it gates drawRocket and the rocket
     * Runnable's rescheduling.
     */
    private boolean                     mRocketShouldBeDrawn;

    /**
     * Moon tick: advances the orbit, renders the spun bitmap, rotates the planet shadow to stay
     * opposite the moon, requests a redraw and reposts itself, running until its callbacks are
     * removed.
     */
    private Runnable mMoonAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // Must run first, because rotateMoon and computeMoonShadowOnPlanet use the revolution
            // and angle it has just updated.
            incrementMoonPosition();
            rotateMoon(mMoonCurrentRevolution);
            computeMoonShadowOnPlanet();

            if (mDrawListener != null) {
                mDrawListener.onInvalidateRequested();
            }

            // Self-rescheduling keeps one tick every mMoonAnimationDelayMs; the callers remove
            // pending copies before posting so only one chain runs.
            mHandler.postDelayed(mMoonAnimationRunnable, mMoonAnimationDelayMs);
        }
    };

    /**
     * Satellite tick: moves it along its ellipse, which also decides whether it is drawn in front
     * of or behind the planet, then redraws and reposts.
     */
    private Runnable mSatelliteAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            incrementSatellitePosition();

            if (mDrawListener != null) {
                mDrawListener.onInvalidateRequested();
            }

            mHandler.postDelayed(mSatelliteAnimationRunnable, mSatelliteAnimationDelayMs);
        }
    };

    /**
     * One rocket flight: each tick moves and spins the rocket, and the chain stops by itself once
     * incrementRocketPosition clears mRocketShouldBeDrawn at the end of the path.
     */
    private Runnable mRocketAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // No flight in progress means a new one starts now: pick a random trajectory and put
            // the angle at its start, e.g. RIGHT_TO_LEFT_TOP starts at 2π.
            if (!mRocketShouldBeDrawn) {
                mRocketTrajectory   = Trajectory.random();
                mRocketCurrentAngle = mRocketTrajectory.getStartAngle();
            }

            incrementRocketPosition();
            rotateRocket();

            if (mDrawListener != null) {
                mDrawListener.onInvalidateRequested();
            }

            // Checked after the move, so the tick that reaches the end still requests one redraw
            // (which hides the rocket) and then posts nothing more.
            if (mRocketShouldBeDrawn) {
                mHandler.postDelayed(mRocketAnimationRunnable, mRocketAnimationDelayMs);
            }
        }
    };

    /**
     * Star tick: every star advances one life step, then the face is redrawn and the tick reposts
     * itself.
     */
    private Runnable mStarsAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            animateStars();

            if (mDrawListener != null) {
                mDrawListener.onInvalidateRequested();
            }

            mHandler.postDelayed(mStarsAnimationRunnable, mStarsAnimationDelayMs);
        }
    };




    // ===========================================================
    // Public Constructors
    // ===========================================================

    /**
     * Main constructor.
     *
     * @param context     the Context.
     * @param screenDimen the size of the screen.
     * @param isRound     whether the watchface is circular.
     * @param listener    the invalidation listener to use to ask for a new watchface draw.
     */
    public WatchfaceDrawer(Context context, float screenDimen, boolean isRound, OnDrawListener listener) {

        this.mContext     = context;
        this.mScreenDimen = screenDimen;
        this.mHandler     = new Handler();
        this.mRandom      = new Random();

        this.mDrawListener = listener;
        this.mIsRound = isRound;

        // loadResources needs only mContext; instantiateObjects sets the default EARTH_DRAWING
        // system that loadBitmaps and initSystemValues read next.
        loadResources();
        instantiateObjects();

        // Watchface initialization:
        this.loadBitmaps();
        // initGeneralValues must precede initSystemValues, which places the moon, satellite and
        // rocket around mScreenCenterX/Y and starts from the angles set here; buildPaints then
        // needs the diameters from both.
        this.initGeneralValues();
        this.initSystemValues();
        this.buildPaints();
        // buildSrcBounds needs the loaded bitmaps, and buildDestBounds reads mPlanetBoundsSrc and
        // mRingBoundsSrc from it to size the ring.
        this.buildSrcBounds();
        this.buildDestBounds();

        // Shadow paths:
        this.buildPaths();

        // Initialize the ticks:
        mTicks.computeTickParameters(mPrimaryTickLength, mSecondaryTickLength);

        // Initialize the stars:
        this.initStarsArray();

        // Already do the first compute...
        incrementMoonPosition();
        // These first steps fill mMoonBoundsDest, mSatelliteBoundsDest and
        // mPlanetShadowCurrentPath, which draw() dereferences, before any Runnable has run; the
        // rocket needs none because drawRocket waits for mRocketShouldBeDrawn.
        computeMoonShadowOnPlanet();
        incrementSatellitePosition();
        computeMoonShadowOnPlanet();

        // Init the current time.
        mCurrentTime.setTimeInMillis(System.currentTimeMillis());
    }

    /*
     * Load the resources:
     */
    private void loadResources() {
        // Copies the star palette into an int array; an entry with no value yields 0, and
        // recycle() hands the TypedArray back once the colors are copied.
        TypedArray starColorsArray = mContext.getResources().obtainTypedArray(R.array.inner_config_star_colors_array);
        mStarColors = new int[starColorsArray.length()];
        for (int i = 0; i < starColorsArray.length();i++) {
            mStarColors[i] = starColorsArray.getColor(i, 0);
        }
        starColorsArray.recycle();
    }

    /*
     * Instantiate the needed objects.
     */
    private void instantiateObjects() {
        mCurrentTime = Calendar.getInstance();
        // Set to 24-hour format here; the hour-digit helpers branch on it.
        mClockFormat = UserConfiguration.ClockFormat.FORMAT_24_HOURS;
        // Default system; setPlanetarySystem replaces it and rebuilds everything derived from it.
        mSystem      = PlanetSystem.EARTH_DRAWING;

        // Built with only the screen size and shape; the tick coordinates exist only after
        // computeTickParameters runs in the constructor.
        mTicks       = new Ticks(
                mScreenDimen,
                mIsRound);

        mStarsArray  = new ArrayList<>(mStarsNumber);
    }

    /*
     * Load the bitmaps.
     */
    private void loadBitmaps() {
        // Planet:
        mPlanetBitmap = mSystem.getPlanetBitmap(mContext);
        mPlanetAmbientBitmap = mSystem.getPlanetAmbientBitmap(mContext);

        // Planet ring:
        mRingTopBitmap = mSystem.getRingTopBitmap(mContext);
        mRingSidesBitmap = mSystem.getRingSidesBitmap(mContext);
        mRingAmbientBitmap = mSystem.getRingAmbientBitmap(mContext);

        // Moon:
        mMoonBitmap = mSystem.getMoonBitmap(mContext);
        // Starts from the same source as mMoonBitmap; rotateMoon later replaces it with a new
        // rotated bitmap, while mMoonBitmap stays the base for every rotation.
        mMoonCurrentBitmap = mSystem.getMoonBitmap(mContext);

        // Satellite:
        mSatelliteBitmap = mSystem.getSatelliteBitmap(mContext);

        // Rocket:
        mRocketBitmap = mSystem.getRocketBitmap(mContext);
        // Same split as the moon: mRocketBitmap is the base, this field the frame that
        // rotateRocket replaces each tick.
        mRocketCurrentBitmap = mSystem.getRocketBitmap(mContext);
    }

    /*
     * Init values related to the current planetary system.
     */
    private void initSystemValues() {

        // Planet:
        this.mPlanetDiameter = this.mScreenDimen * mSystem.getPlanetDiameterRatio(mContext);
        // All system sizes scale by mScreenDimen; a planet ratio of 0.3 on a 400 px screen would
        // give a 120 px diameter.
        this.mPlanetShadowWidth = this.mScreenDimen * mSystem.getPlanetShadowWidthRatio(mContext);

        // Moon:
        this.mMoonDiameter = this.mScreenDimen * mSystem.getMoonDiameterRatio(mContext);
        this.mMoonAmbientStroke = this.mScreenDimen * mSystem.getMoonAmbientStrokeRatio(mContext);
        this.mMoonOrbit = this.mScreenDimen * mSystem.getMoonOrbitRatio(mContext);
        // Uses the current angle, so when the system changes the moon keeps its place in its orbit
        // and only the orbit radius changes.
        this.mMoonPosition = this.getCoordinateOnCircle(this.mMoonOrbit, mMoonCurrentAngle);
        this.mMoonRevolutionRatio = mSystem.getMoonRevolutionRatio(mContext);
        this.mMoonAnimationDelayMs = mSystem.getMoonAnimationDelayMs(mContext);
        this.mMoonDegreePerUpdate = mSystem.getMoonDegreePerUpdate(mContext);

        // Satellite:
        this.mSatelliteDiameter = this.mScreenDimen * mSystem.getSatelliteDiameterRatio(mContext);
        this.mSatelliteOrbitA = this.mScreenDimen * mSystem.getSatelliteOrbitARatio(mContext);
        this.mSatelliteOrbitB = this.mScreenDimen * mSystem.getSatelliteOrbitBRatio(mContext);
        // Placed with the current angle on the new ellipse; with angle 0 this is the right end (cx
        // + A, cy).
        this.mSatellitePosition = this.getCoordinateOnEllipse(this.mSatelliteOrbitA, this.mSatelliteOrbitB, mSatelliteCurrentAngle);
        // Reset here; incrementSatellitePosition recomputes it from the angle on the next step.
        this.mSatelliteAbovePlanet = true;
        this.mSatelliteAnimationDelayMs = mSystem.getSatelliteAnimationDelayMs(mContext);
        this.mSatelliteDegreePerUpdate = mSystem.getSatelliteDegreePerUpdate(mContext);

        // Rocket:
        this.mRocketDiameter = this.mScreenDimen * mSystem.getRocketDiameterRatio(mContext);
        this.mRocketOrbitA = this.mScreenDimen * mSystem.getRocketOrbitARatio(mContext);
        this.mRocketOrbitB = this.mScreenDimen * mSystem.getRocketOrbitBRatio(mContext);
        // Initial value only; the rocket Runnable picks a random trajectory when a flight begins.
        this.mRocketTrajectory = Trajectory.LEFT_TO_RIGHT_TOP;
        // With the parked angle π this is the left end of the ellipse, (cx − A, cy), since cos π =
        // −1 and sin π = 0.
        this.mRocketPosition = this.getCoordinateOnEllipse(this.mRocketOrbitA, this.mRocketOrbitB, mRocketCurrentAngle);
        this.mRocketAnimationDelayMs = mSystem.getRocketAnimationDelayMs(mContext);
        this.mRocketDegreePerUpdate = mSystem.getRocketDegreePerUpdate(mContext);

        // Hands:
        this.mHandStartDiameter = this.mScreenDimen * mSystem.getHandStartDiameterRatio(mContext);
    }

    /*
     * Init the general values:
     */
    private void initGeneralValues() {

        // Screen:
        this.mScreenCenterX = mScreenDimen / 2f;
        // The drawing area is treated as a square of side mScreenDimen, so both center coordinates
        // are half of it.
        this.mScreenCenterY = mScreenDimen / 2f;

        // Ticks:
        this.mPrimaryTickStroke = mScreenDimen * mPrimaryTickStrokeRatio;
        this.mPrimaryTickLength = mScreenDimen * mPrimaryTickLengthRatio;
        this.mSecondaryTickStroke = mScreenDimen * mSecondaryTickStrokeRatio;
        this.mSecondaryTickLength = mScreenDimen * mSecondaryTickLengthRatio;

        // Stars:
        this.mStarDiameter = mScreenDimen * mStarDiameterRatio;
        // Timing and population settings come from integer resources; mStarsNumber is the default
        // count, later replaced by setStarsNumber.
        this.mStarsAnimationDelayMs = mContext.getResources().getInteger(R.integer.inner_config_stars_animation_delay_ms);
        this.mStarsMaxAge = mContext.getResources().getInteger(R.integer.inner_config_stars_max_age);
        this.mStarsNumber = mContext.getResources().getInteger(R.integer.config_default_stars_number);
        // Blur radius of the star glow, scaled like the star diameter; 0.008 × 400 = 3.2 px.
        this.mStarsGlowIntensity = mScreenDimen * mStarsGlowIntensityRatio;

        // Hands:
        this.mMinutesHandLength = mScreenDimen * mMinutesHandLengthRatio;
        this.mMinutesHandStrokeWidth = mScreenDimen * mMinutesHandStrokeWidthRatio;
        this.mHoursHandLength = mScreenDimen * mHoursHandLengthRatio;
        this.mHoursHandStrokeWidth = mScreenDimen * mHoursHandStrokeWidthRatio;

        // Moon / satellite / rocket:
        this.mMoonCurrentAngle = 0f;
        // The moon and satellite start at angle 0, the rocket at π, its parked position between
        // flights.
        this.mMoonCurrentRevolution = 0f;
        this.mSatelliteCurrentAngle = 0f;
        this.mRocketCurrentAngle = (float) Math.PI;
        // Read once here; postRocketAnimationIfNeeded compares it with a random draw from 0 to
        // 999.
        this.mRocketPPM = mContext.getResources().getInteger(R.integer.inner_config_rocket_probability_per_1000);
    }

    /*
     * Init the needed paints.
     */
    private void buildPaints() {
        // Colors are resolved once; the star color is only an initial value because drawStars
        // recolors the paints per star.
        int defaultBgColor                  = retrieveColor(R.color.inner_config_background_default_color);
        int defaultAmbientColor             = retrieveColor(R.color.inner_config_ambient_default_color);
        int defaultGlowColor                = retrieveColor(R.color.inner_config_glow_default_color);
        int defaultStarColor                = retrieveColor(R.color.inner_config_star_color_1);
        int tickColor                       = retrieveColor(R.color.inner_config_tick_default_color);
        int handColor                       = retrieveColor(R.color.inner_config_hand_default_color);

        // Background paint for Interactive.
        mBackgroundPaintInteractive = new Paint();
        mBackgroundPaintInteractive.setColor(defaultBgColor);
        mBackgroundPaintInteractive.setAntiAlias(true);

        // Background paint for Ambient.
        mBackgroundPaintAmbient = new Paint();
        // The ambient background uses the same color as interactive; only foreground elements
        // switch to defaultAmbientColor.
        mBackgroundPaintAmbient.setColor(defaultBgColor);
        mBackgroundPaintAmbient.setAntiAlias(true);

        // Primary ticks for Interactive.
        mPrimaryTickPaintInteractive = new Paint();
        mPrimaryTickPaintInteractive.setStyle(Paint.Style.STROKE);
        mPrimaryTickPaintInteractive.setStrokeWidth(mPrimaryTickStroke);
        mPrimaryTickPaintInteractive.setColor(tickColor);
        mPrimaryTickPaintInteractive.setStrokeCap(Paint.Cap.ROUND);
        mPrimaryTickPaintInteractive.setAntiAlias(true);

        // Secondary ticks for Interactive.
        mSecondaryTickPaintInteractive = new Paint();
        mSecondaryTickPaintInteractive.setStyle(Paint.Style.STROKE);
        mSecondaryTickPaintInteractive.setStrokeWidth(mSecondaryTickStroke);
        mSecondaryTickPaintInteractive.setColor(tickColor);
        mSecondaryTickPaintInteractive.setStrokeCap(Paint.Cap.ROUND);
        mSecondaryTickPaintInteractive.setAntiAlias(true);

        // Ticks paint for Ambient.
        mTickPaintAmbient = new Paint();
        mTickPaintAmbient.setStyle(Paint.Style.STROKE);
        // Ambient ticks keep the primary stroke width but use the ambient color; secondary ticks
        // are not drawn in ambient.
        mTickPaintAmbient.setStrokeWidth(mPrimaryTickStroke);
        mTickPaintAmbient.setColor(defaultAmbientColor);
        mTickPaintAmbient.setStrokeCap(Paint.Cap.ROUND);
        mTickPaintAmbient.setAntiAlias(true);

        // Planet paint for Interactive.
        mPlanetPaintInteractive = new Paint();
        mPlanetPaintInteractive.setDither(true);
        mPlanetPaintInteractive.setFilterBitmap(true);

        // Planet paint for "Glow" in Interactive.
        mPlanetPaintGlow = new Paint();
        mPlanetPaintGlow.setColor(defaultGlowColor);
        // Blur radius is a quarter of the planet diameter; drawPlanetGlow draws a circle of 0.6 ×
        // diameter, so the blurred edge shows as a halo around the planet bitmap.
        mPlanetPaintGlow.setMaskFilter(new BlurMaskFilter(mPlanetDiameter / 4, BlurMaskFilter.Blur.NORMAL));
        mPlanetPaintGlow.setAntiAlias(true);

        // Planet shadow paint (Interactive).
        mPlanetShadowPaint = new Paint();
        mPlanetShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPlanetShadowPaint.setColor(mSystem.getPlanetShadowColor(mContext));
        mPlanetShadowPaint.setAntiAlias(true);

        // Planet paint for Ambient.
        mPlanetPaintAmbient = new Paint();
        mPlanetPaintAmbient.setDither(true);
        mPlanetPaintAmbient.setFilterBitmap(true);
        // SRC_IN keeps the bitmap's alpha and replaces its colors with defaultAmbientColor, giving
        // a flat silhouette; setPlanetarySystem sets or clears this filter per system.
        mPlanetPaintAmbient.setColorFilter(new PorterDuffColorFilter(defaultAmbientColor, PorterDuff.Mode.SRC_IN));

        // Planet ring paint for Interactive.
        mRingPaintInteractive = new Paint();
        mRingPaintInteractive.setDither(true);
        mRingPaintInteractive.setFilterBitmap(true);

        // Planet ring paint for Ambient.
        mRingPaintAmbient = new Paint();
        mRingPaintAmbient.setDither(true);
        mRingPaintAmbient.setFilterBitmap(true);

        // Moon paint for Interactive:
        mMoonPaintInteractive = new Paint();
        mMoonPaintInteractive.setDither(true);
        mMoonPaintInteractive.setFilterBitmap(true);

        // Moon paint for "Glow" in Interactive.
        mMoonPaintGlow = new Paint();
        mMoonPaintGlow.setColor(defaultGlowColor);
        // Same quarter-diameter blur as the planet glow, scaled to the moon.
        mMoonPaintGlow.setMaskFilter(new BlurMaskFilter(mMoonDiameter / 4, BlurMaskFilter.Blur.NORMAL));
        mMoonPaintGlow.setAntiAlias(true);

        // Moon paint for AMBIENT:
        mMoonPaintAmbient = new Paint();
        mMoonPaintAmbient.setStyle(Paint.Style.STROKE);
        // In ambient the moon is only an outline circle of this stroke width instead of the
        // bitmap.
        mMoonPaintAmbient.setStrokeWidth(mMoonAmbientStroke);
        mMoonPaintAmbient.setColor(defaultAmbientColor);
        mMoonPaintAmbient.setAntiAlias(true);

        // Satellite paint for Interactive:
        mSatellitePaintInteractive = new Paint();
        mSatellitePaintInteractive.setDither(true);
        mSatellitePaintInteractive.setFilterBitmap(true);

        // Rocket paint for Interactive:
        mRocketPaintInteractive = new Paint();
        mRocketPaintInteractive.setDither(true);
        mRocketPaintInteractive.setFilterBitmap(true);

        // Stars paint for Interactive:
        mStarPaint = new Paint();
        mStarPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mStarPaint.setColor(defaultStarColor);
        mStarPaint.setAntiAlias(true);

        // Stars paint for "Glow" in Interactive:
        mStarPaintGlow = new Paint();
        mStarPaintGlow.setStyle(Paint.Style.FILL_AND_STROKE);
        mStarPaintGlow.setColor(defaultStarColor);
        // The glow is a blurred copy of the star drawn under the sharp core, with blur radius
        // mStarsGlowIntensity.
        mStarPaintGlow.setMaskFilter(new BlurMaskFilter(mStarsGlowIntensity, BlurMaskFilter.Blur.NORMAL));
        mStarPaintGlow.setAntiAlias(true);

        // Hands for Interactive:
        mMinutesHandPaintInteractive = new Paint();
        mMinutesHandPaintInteractive.setStyle(Paint.Style.STROKE);
        mMinutesHandPaintInteractive.setStrokeWidth(mMinutesHandStrokeWidth);
        mMinutesHandPaintInteractive.setColor(handColor);
        mMinutesHandPaintInteractive.setStrokeCap(Paint.Cap.ROUND);
        mMinutesHandPaintInteractive.setAntiAlias(true);

        // Hands for Ambient:
        mMinutesHandPaintAmbient = new Paint();
        mMinutesHandPaintAmbient.setStyle(Paint.Style.STROKE);
        mMinutesHandPaintAmbient.setStrokeWidth(mMinutesHandStrokeWidth);
        mMinutesHandPaintAmbient.setColor(defaultAmbientColor);
        mMinutesHandPaintAmbient.setStrokeCap(Paint.Cap.ROUND);
        mMinutesHandPaintAmbient.setAntiAlias(true);

        // Hands for Interactive:
        mHoursHandPaintInteractive = new Paint();
        mHoursHandPaintInteractive.setStyle(Paint.Style.STROKE);
        mHoursHandPaintInteractive.setStrokeWidth(mHoursHandStrokeWidth);
        mHoursHandPaintInteractive.setColor(handColor);
        mHoursHandPaintInteractive.setStrokeCap(Paint.Cap.ROUND);
        mHoursHandPaintInteractive.setAntiAlias(true);

        // Hands for Ambient:
        mHoursHandPaintAmbient = new Paint();
        mHoursHandPaintAmbient.setStyle(Paint.Style.STROKE);
        mHoursHandPaintAmbient.setStrokeWidth(mHoursHandStrokeWidth);
        mHoursHandPaintAmbient.setColor(defaultAmbientColor);
        mHoursHandPaintAmbient.setStrokeCap(Paint.Cap.ROUND);
        mHoursHandPaintAmbient.setAntiAlias(true);
    }

    /*
     * Init the bitmap src bounds.
     */
    private void buildSrcBounds() {
        // Planet:
        mPlanetBoundsSrc = new Rect(0, 0, mPlanetBitmap.getWidth(), mPlanetBitmap.getHeight());

        // Planet ring:
        if (mSystem.hasPlanetRing(mContext)) {
            // Built only for systems with a ring; every later ring use sits behind the same
            // hasPlanetRing check, so mRingBoundsSrc may stay null otherwise.
            mRingBoundsSrc = new Rect(0, 0, mRingTopBitmap.getWidth(), mRingTopBitmap.getHeight());
        }

        // Moon:
        mMoonBoundsSrc = new Rect(0, 0, mMoonBitmap.getWidth(), mMoonBitmap.getHeight());

        // Satellite:
        mSatelliteBoundsSrc = new Rect(0, 0, mSatelliteBitmap.getWidth(), mSatelliteBitmap.getHeight());

        // Rocket:
        mRocketBoundsSrc = new Rect(0, 0, mRocketBitmap.getWidth(), mRocketBitmap.getHeight());
    }

    /*
     * Init the bitmap dest bounds.
     */
    private void buildDestBounds() {
        // Planet:
        float planetRadius = this.mPlanetDiameter / 2f;
        // Square of side mPlanetDiameter centered on the screen.
        this.mPlanetBoundsDest = new RectF(
                this.mScreenCenterX - planetRadius, this.mScreenCenterY - planetRadius,
                this.mScreenCenterX + planetRadius, this.mScreenCenterY + planetRadius
        );

        // Planet ring:
        if (mSystem.hasPlanetRing(mContext)) {
            // ringRatio converts source pixels to screen pixels via the planet bitmap height, and
            // margin is half the ring bitmap's extra width, scaled. Planet bitmap 200×200, ring
            // bitmap 400×200, diameter 100: ratio 0.5, margin 0.5 × 200 / 2 = 50, so the ring
            // spans 200 px wide and 100 px high.
            float ringRatio = mPlanetDiameter / mPlanetBoundsSrc.height();
            float margin = ringRatio * (mRingBoundsSrc.width() - mPlanetBoundsSrc.width()) / 2f;
            this.mRingBoundsDest = new RectF(
                    this.mScreenCenterX - planetRadius - margin, this.mScreenCenterY - planetRadius,
                    this.mScreenCenterX + planetRadius + margin, this.mScreenCenterY + planetRadius
            );
        }
    }

    /*
     * Init the paths needed for the shadows creation.
     */
    private void buildPaths() {
        // Path.op needs API 19 (KitKat); below it no shadow path is built and both
        // computeMoonShadowOnPlanet and drawPlanetShadow skip their work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.mPlanetShadowDefaultPath   = new Path();
            Path _outerPlanetCircle = new Path();
            Path _innerPlanetCircle = new Path();
            // Taken from the destination rect so the crescent matches the drawn planet exactly.
            float _planetRadius = this.mPlanetBoundsDest.width() / 2f;

            // Planet outline with its bottom extended by 1 px, so the crescent reaches the
            // planet's lower edge.
            _innerPlanetCircle.addArc(
                    new RectF(
                            this.mScreenCenterX - _planetRadius, this.mScreenCenterY - _planetRadius,
                            this.mScreenCenterX + _planetRadius, this.mScreenCenterY + _planetRadius + 1f
                    ), 0f, 360f);

            // Same-size circle shifted up by mPlanetShadowWidth; subtracting it leaves only the
            // bottom band of the planet.
            _outerPlanetCircle.addArc(
                    new RectF(
                            this.mScreenCenterX - _planetRadius, this.mScreenCenterY - _planetRadius - mPlanetShadowWidth,
                            this.mScreenCenterX + _planetRadius, this.mScreenCenterY + _planetRadius - mPlanetShadowWidth
                    ), 0f, 360f);

            // DIFFERENCE keeps the part of the planet circle not covered by the raised circle: a
            // bottom crescent. With radius 60 and shadow width 10, the crescent is about 11 px
            // thick at bottom center and thins to nothing at the sides.
            this.mPlanetShadowDefaultPath.op(_innerPlanetCircle, _outerPlanetCircle, Path.Op.DIFFERENCE);
        }
    }




    /*
     **** drawing *****************************************************************************
     **********************************************************************************************
     */

    /**
     * Draw the watchface content in the given Canvas.
     *
     * @param canvas the canvas to draw in.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    public void draw(Canvas canvas, boolean isInAmbientMode) {
        // Painter's order: each call covers the previous ones, so the background must come first
        // and the hands last.
        this.drawBackground(canvas, isInAmbientMode);

        this.drawStars(canvas, isInAmbientMode);

        this.drawTicks(canvas, isInAmbientMode);

        this.drawPlanetGlow(canvas, isInAmbientMode);

        // Ring sides go behind the planet and the ring top in front, so the planet looks set
        // inside its ring.
        this.drawRingSides(canvas, isInAmbientMode);

        // Special processing for bottom satellite (below planet).
        if (!mSatelliteAbovePlanet) {
            // A satellite in the upper half of its ellipse is drawn before the planet so the
            // planet hides it.
            this.drawSatellite(canvas, isInAmbientMode);
        }

        this.drawPlanet(canvas, isInAmbientMode);

        // Drawn after the planet bitmap so the crescent darkens it, and before the ring top so the
        // ring stays lit.
        this.drawPlanetShadow(canvas, isInAmbientMode);

        this.drawRingTop(canvas, isInAmbientMode);

        // Special processing for top satellite (above planet).
        if (mSatelliteAbovePlanet) {
            this.drawSatellite(canvas, isInAmbientMode);
        }

        // Rocket and moon come after the planet and satellite, so they always pass in front of
        // them.
        this.drawRocket(canvas, isInAmbientMode);

        this.drawMoon(canvas, isInAmbientMode);

        this.drawHands(canvas, isInAmbientMode);
    }

    /**
     * Draw the background of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawBackground(Canvas canvas, boolean isInAmbientMode) {
        // Covers the whole square, which also erases the previous frame's content.
        if (isInAmbientMode) {
            canvas.drawRect(0f, 0f, mScreenDimen, mScreenDimen, mBackgroundPaintAmbient);
        }
        else {
            canvas.drawRect(0f, 0f, mScreenDimen, mScreenDimen, mBackgroundPaintInteractive);
        }
    }

    /**
     * Draw the stars of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawStars(Canvas canvas, boolean isInAmbientMode) {
        // Stars are hidden in ambient mode.
        if (!isInAmbientMode) {
            for (Star star : mStarsArray) {
                // The two shared paints are recolored for each star, so each star's glow and core
                // use its own color; the blurred glow goes first, the sharp core over it, both
                // with the star's current radius.
                mStarPaint.setColor(star.mColor);
                mStarPaintGlow.setColor(star.mColor);
                canvas.drawCircle(star.coord.x, star.coord.y, star.size(), mStarPaintGlow);
                canvas.drawCircle(star.coord.x, star.coord.y, star.size(), mStarPaint);
            }
        }
    }

    /**
     * Draw the ticks of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawTicks(Canvas canvas, boolean isInAmbientMode) {
        // Draw ticks.
        if (!isInAmbientMode) {
            // Secondary ticks appear only in interactive mode; their coordinates come precomputed
            // from mTicks.
            for (int i = 0; i < Ticks.NUMBER_OF_SECONDARY_TICKS; i++) {
                canvas.drawLine(
                        mTicks.getSecondaryTickInnerX()[i],
                        mTicks.getSecondaryTickInnerY()[i],
                        mTicks.getSecondaryTickOuterX()[i],
                        mTicks.getSecondaryTickOuterY()[i],
                        mSecondaryTickPaintInteractive
                );
            }
        }

        // Primary ticks are drawn in both modes and switch paint by mode.
        for (int i = 0; i < Ticks.NUMBER_OF_PRIMARY_TICKS; i++) {
            canvas.drawLine(
                    mTicks.getPrimaryTickInnerX()[i],
                    mTicks.getPrimaryTickInnerY()[i],
                    mTicks.getPrimaryTickOuterX()[i],
                    mTicks.getPrimaryTickOuterY()[i],
                    (isInAmbientMode) ? mTickPaintAmbient : mPrimaryTickPaintInteractive
            );
        }
    }

    /**
     * Draw the planet glow.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawPlanetGlow(Canvas canvas, boolean isInAmbientMode) {
        // Blurred disk of radius 0.6 × planet diameter; with a 120 px planet that is 72 px, and
        // the planet bitmap (radius 60) covers the middle, leaving a halo.
        if (!isInAmbientMode) {
            canvas.drawCircle(mScreenCenterX, mScreenCenterX, mPlanetDiameter*0.6f, mPlanetPaintGlow);
        }
    }

    /**
     * Draw the planet of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawPlanet(Canvas canvas, boolean isInAmbientMode) {
        if (!isInAmbientMode) {
            canvas.drawBitmap(mPlanetBitmap, mPlanetBoundsSrc, mPlanetBoundsDest, mPlanetPaintInteractive);
        }
        else {
            // Ambient uses a separate bitmap through mPlanetPaintAmbient, whose filter may turn it
            // into a flat silhouette.
            canvas.drawBitmap(mPlanetAmbientBitmap, mPlanetBoundsSrc, mPlanetBoundsDest, mPlanetPaintAmbient);
        }
    }

    /**
     * Draw the planet shadow of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawPlanetShadow(Canvas canvas, boolean isInAmbientMode) {
        // The API check mirrors buildPaths; the path exists once computeMoonShadowOnPlanet has
        // run, which the constructor does.
        if (!isInAmbientMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            canvas.drawPath(mPlanetShadowCurrentPath, mPlanetShadowPaint);
        }
    }

    /**
     * Draw the ring of the planet (top side).
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawRingTop(Canvas canvas, boolean isInAmbientMode) {
        // In ambient the ring top is swapped for its ambient bitmap, drawn into the same bounds.
        if (mSystem.hasPlanetRing(mContext)) {
            if (!isInAmbientMode) {
                canvas.drawBitmap(mRingTopBitmap, mRingBoundsSrc, mRingBoundsDest, mRingPaintInteractive);
            }
            else {
                canvas.drawBitmap(mRingAmbientBitmap, mRingBoundsSrc, mRingBoundsDest, mRingPaintAmbient);
            }
        }
    }

    /**
     * Draw the ring of the planet (side face).
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawRingSides(Canvas canvas, boolean isInAmbientMode) {
        // Sides are skipped in ambient, so only the ambient ring bitmap from drawRingTop remains.
        if (mSystem.hasPlanetRing(mContext)) {
            if (!isInAmbientMode) {
                canvas.drawBitmap(mRingSidesBitmap, mRingBoundsSrc, mRingBoundsDest, mRingPaintInteractive);
            }
        }
    }

    /**
     * Draw the moon of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawMoon(Canvas canvas, boolean isInAmbientMode) {
        if (!isInAmbientMode) {
            // The glow circle has radius 0.7 × moon diameter around the moon's center; the bitmap
            // bounds come from incrementMoonPosition.
            canvas.drawCircle(mMoonPosition.x, mMoonPosition.y, mMoonDiameter*0.7f, mMoonPaintGlow);
            canvas.drawBitmap(mMoonCurrentBitmap, mMoonBoundsSrc, mMoonBoundsDest, mMoonPaintInteractive);
        }
        else {
            // Ambient shows only an outline of radius half the diameter, with no bitmap or glow.
            canvas.drawCircle(mMoonPosition.x, mMoonPosition.y, mMoonDiameter/2f, mMoonPaintAmbient);
        }
    }

    /**
     * Draw the satellite of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawSatellite(Canvas canvas, boolean isInAmbientMode) {
        // Hidden in ambient; its bounds change size with its position on the ellipse.
        if (!isInAmbientMode) {
            canvas.drawBitmap(mSatelliteBitmap, mSatelliteBoundsSrc, mSatelliteBoundsDest, mSatellitePaintInteractive);
        }
    }

    /**
     * Draw the rocket of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawRocket(Canvas canvas, boolean isInAmbientMode) {
        // Drawn only during a flight, when incrementRocketPosition has set mRocketBoundsDest.
        if (!isInAmbientMode && mRocketShouldBeDrawn) {
            canvas.drawBitmap(mRocketCurrentBitmap, mRocketBoundsSrc, mRocketBoundsDest, mRocketPaintInteractive);
        }
    }

    /**
     * Draw the hands of the watchface.
     * @param canvas the {@link Canvas} instance.
     * @param isInAmbientMode whether the watchface is in ambient mode.
     */
    private void drawHands(Canvas canvas, boolean isInAmbientMode) {
        // Draw the hands.
        if (mMinutesHandStart != null && mMinutesHandEnd != null && mHoursHandStart != null && mHoursHandEnd != null) {
            // Minute hand:
            canvas.drawLine(mMinutesHandStart.x, mMinutesHandStart.y, mMinutesHandEnd.x, mMinutesHandEnd.y,
                    (isInAmbientMode) ? mMinutesHandPaintAmbient : mMinutesHandPaintInteractive);

            // Hour hand:
            canvas.drawLine(mHoursHandStart.x, mHoursHandStart.y, mHoursHandEnd.x, mHoursHandEnd.y,
                    (isInAmbientMode) ? mHoursHandPaintAmbient : mHoursHandPaintInteractive);
        }
    }




    /*
     **** listeners ***************************************************************************
     **********************************************************************************************
     */

    /**
     * Set the current {@link Calendar} to use.
     *
     * @param currentTime the current date and time of the watch.
     */
    public void setCurrentTime(Calendar currentTime) {
        // Keeps the caller's Calendar object; the hands are recomputed only here and on a system
        // change, so they move only when a new time is pushed.
        mCurrentTime = currentTime;
        computeHandsCoordinates();
    }

    /**
     * Notify the drawer that the ambient mode changed.
     *
     * @param inAmbientMode whether the wearable should enter ambient mode.
     */
    public void ambientModeChanged(boolean inAmbientMode) {
        // Leaving ambient: pending copies are removed first so each Runnable runs as a single
        // chain, then the chains start at once.
        if (!inAmbientMode) {
            mHandler.removeCallbacks(mMoonAnimationRunnable);
            mHandler.removeCallbacks(mSatelliteAnimationRunnable);
            mHandler.removeCallbacks(mRocketAnimationRunnable);
            mHandler.removeCallbacks(mStarsAnimationRunnable);

            mHandler.post(mMoonAnimationRunnable);
            mHandler.post(mSatelliteAnimationRunnable);
            mHandler.post(mStarsAnimationRunnable);
            // The rocket restarts only if a flight was in progress or the random draw allows a new
            // one.
            postRocketAnimationIfNeeded();
        }
        else {
            // Clears every pending callback and message on this Handler, which stops all four
            // animations until they are posted again.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Notify the drawer that the visibility of the watchface changed.
     *
     * @param visible whether the watchface is visible.
     */
    public void visibilityChanged(boolean visible) {
        // Same restart sequence as leaving ambient mode: remove, then post again so no Runnable is
        // queued twice.
        if (visible) {
            mHandler.removeCallbacks(mMoonAnimationRunnable);
            mHandler.removeCallbacks(mSatelliteAnimationRunnable);
            mHandler.removeCallbacks(mRocketAnimationRunnable);
            mHandler.removeCallbacks(mStarsAnimationRunnable);

            mHandler.post(mMoonAnimationRunnable);
            mHandler.post(mSatelliteAnimationRunnable);
            mHandler.post(mStarsAnimationRunnable);
            postRocketAnimationIfNeeded();
        }
        else {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Notify the drawer that the wearable format changed.
     *
     * @param isRound whether the wearable is round.
     */
    public void setWearFormat(boolean isRound) {
        // Ticks are recomputed with the same lengths for the new shape; existing stars keep their
        // spots until each respawns through newRandomStar, which reads mIsRound.
        mIsRound = isRound;

        mTicks.setWearFormat(mIsRound);
        mTicks.computeTickParameters(mPrimaryTickLength, mSecondaryTickLength);
    }

    /**
     * Notify the drawer that the number of stars changed.
     *
     * @param starsNumber the new number of stars to draw.
     */
    public void setStarsNumber(int starsNumber) {
        // Unchanged counts do nothing. Otherwise the stars chain is removed before the list is
        // rebuilt and posted again afterwards, which restarts the twinkle with all new stars.
        if (mStarsNumber != starsNumber) {
            mStarsNumber = starsNumber;
            mHandler.removeCallbacks(mStarsAnimationRunnable);

            initStarsArray();

            mHandler.post(mStarsAnimationRunnable);
        }
    }

    /**
     * Notify the drawer that the planetary system changed.
     *
     * @param system the new {@link PlanetSystem} to use.
     */
    public void setPlanetarySystem(PlanetSystem system) {
        // Calls equals on the argument, so a null system throws here; an equal system changes
        // nothing and triggers no redraw.
        if (!system.equals(mSystem)) {
            mSystem = system;

            // initSystemValues comes first so the new diameters exist before bounds, paths and
            // paints use them; loadBitmaps must come before buildSrcBounds, which measures the
            // bitmaps.
            this.initSystemValues();
            this.loadBitmaps();
            this.buildSrcBounds();
            this.buildDestBounds();

            // Shadow paths:
            this.buildPaths();

            // Update the hands:
            this.computeHandsCoordinates();

            // Update some paints, the sizes first:
            this.mPlanetPaintGlow.setMaskFilter(new BlurMaskFilter(mPlanetDiameter / 4, BlurMaskFilter.Blur.NORMAL));
            // Blur radii and the ambient stroke depend on the new diameters, so the paints built
            // once in buildPaints are patched here.
            this.mMoonPaintGlow.setMaskFilter(new BlurMaskFilter(mMoonDiameter / 4, BlurMaskFilter.Blur.NORMAL));
            this.mMoonPaintAmbient.setStrokeWidth(mMoonAmbientStroke);
            if (this.mPlanetPaintAmbient != null) {
                int defaultAmbientColor = retrieveColor(R.color.inner_config_ambient_default_color);
                // Per system, the ambient planet is either an SRC_IN silhouette in the ambient
                // color or drawn with its own colors when the filter is null.
                this.mPlanetPaintAmbient.setColorFilter((mSystem.shouldTintAmbientPlanet(mContext)) ?
                        new PorterDuffColorFilter(defaultAmbientColor, PorterDuff.Mode.SRC_IN) : null
                );
            }
            if (this.mPlanetShadowPaint != null) {
                this.mPlanetShadowPaint.setColor(mSystem.getPlanetShadowColor(mContext));
            }

            // One redraw shows the new system even while the animations are stopped.
            mDrawListener.onInvalidateRequested();
        }
    }




    /*
     **** calculation *************************************************************************
     **********************************************************************************************
     */

    private void computeHandsCoordinates() {
        // Both hands start on the hub rim and extend their length beyond it; with a 20 px hub and
        // 108 px minute hand the line runs from radius 10 to 118 px.
        float _centerRadius         = mHandStartDiameter/2f;
        double _minutesHandAngle    = computeMinutesHandAngle();
        mMinutesHandStart           = getCoordinateOnCircle(_centerRadius, _minutesHandAngle);
        mMinutesHandEnd             = getCoordinateOnCircle(mMinutesHandLength+_centerRadius, _minutesHandAngle);
        double _hoursHandAngle      = computeHoursHandAngle();
        mHoursHandStart             = getCoordinateOnCircle(_centerRadius, _hoursHandAngle);
        mHoursHandEnd               = getCoordinateOnCircle(mHoursHandLength+_centerRadius, _hoursHandAngle);
    }

    /*
     * Compute the minutes hand angle (in radian).
     */
    private double computeMinutesHandAngle() {
        // Degrees clockwise from 12: 6 per minute plus SECOND/10 in integer math, so 1° per full
        // 10 s; at 15:20:45 this is 120 + 4 = 124°, then converted to radians.
        return (mCurrentTime.get(Calendar.MINUTE)*6 + mCurrentTime.get(Calendar.SECOND)/10) * Math.PI / 180d;
    }

    /*
     * Compute the hours hand angle (in radian).
     */
    private double computeHoursHandAngle() {
        // HOUR is 0–11, giving 30° per hour plus MINUTE/2 in integer math; at 15:20 this is 90 +
        // 10 = 100°.
        return (mCurrentTime.get(Calendar.HOUR)*30 + mCurrentTime.get(Calendar.MINUTE)/2) * Math.PI / 180d;
    }

    /*
     * Compute coordinate on a circle, given its radius and the wanted position angle.
     */
    private Coordinate getCoordinateOnCircle(float circleRadius, double positionAngle) {
        // Angle 0 points to 12 o'clock and grows clockwise, because x uses sin and y subtracts cos
        // on a screen whose y grows downward; π/2 gives (cx + r, cy), 3 o'clock.
        float _x = (float) (this.mScreenCenterX + circleRadius * Math.sin(positionAngle));
        float _y = (float) (this.mScreenCenterY - circleRadius * Math.cos(positionAngle));
        return new Coordinate(_x, _y);
    }

    /*
     * Compute coordinate on an ellipse, given its semi-major axis and semi-minor axis, and the wanted position angle.
     */
    private Coordinate getCoordinateOnEllipse(float a, float b, double positionAngle) {
        // Unlike the circle helper, angle 0 is the right end and angles grow clockwise on screen:
        // π/2 gives (cx, cy + b) at the bottom, π the left end (cx − a, cy).
        float _x = (float) (this.mScreenCenterX + a * Math.cos(positionAngle));
        float _y = (float) (this.mScreenCenterY + b * Math.sin(positionAngle));
        return new Coordinate(_x, _y);
    }

    /*
     * Compute random coordinates on the screen.
     */
    private Coordinate getRandomCoordinateOnScreen() {
        // Integer pixel positions in [0, mScreenDimen) on each axis, anywhere on the square.
        int _x = this.mRandom.nextInt((int) this.mScreenDimen);
        int _y = this.mRandom.nextInt((int) this.mScreenDimen);
        return new Coordinate(_x, _y);
    }

    /*
     * Compute random coordinates inside a donut...
     */
    private Coordinate getRandomCoordinateInDonut(int outerRadius, int innerRadius) {
        // The angle is a whole degree from 0 to 359, the radius an integer uniform in [inner,
        // outer] inclusive, so outer must be at least inner or nextInt throws. Stars on a 400 px
        // screen with a 120 px planet get radii 120 to 164.
        float _angle = (float) (this.mRandom.nextInt(360) * Math.PI / 180d);
        int _pos = this.mRandom.nextInt(outerRadius - innerRadius + 1) + innerRadius;
        int _x = (int) (this.mScreenCenterX + _pos * Math.cos(_angle));
        int _y = (int) (this.mScreenCenterY + _pos * Math.sin(_angle));

        return new Coordinate(_x, _y);
    }

    /*
     * Compute random coordinates inside a corridor near the edge of the screen.
     */
    private Coordinate getRandomCoordinateInCorridor(int margin, int visibleSquareDimen, int excludedSquareDimen) {
        // Splits the visible square into four bands around a central excluded square and picks
        // one: draws 0–2 give the top, 3 left, 4 right, 5–7 bottom, so top and bottom each get 3
        // in 8 points and the sides 1 in 8 each.
        int min_x = 0;
        int min_y = 0;
        int max_x = 0;
        int max_y = 0;

        switch (mRandom.nextInt(8)) {
            case 0: case 1: case 2:
                // TOP
                min_x = margin;
                min_y = margin;
                max_x = margin + visibleSquareDimen;
                // Band thickness is t = (visible − excluded) / 2. Margin 36, visible 328, excluded
                // 210 gives t = 59, so the top band spans x 36–364 and y 36–95.
                max_y = margin + (visibleSquareDimen - excludedSquareDimen) / 2;
                break;
            case 3:
                // LEFT
                min_x = margin;
                // Side bands fill the height between the top and bottom bands; with the numbers
                // above the left band is x 36–95, y 95–305.
                min_y = margin + (visibleSquareDimen - excludedSquareDimen) / 2;
                max_x = margin + (visibleSquareDimen - excludedSquareDimen) / 2;
                max_y = margin + (visibleSquareDimen - ((visibleSquareDimen - excludedSquareDimen) / 2));
                break;
            case 4:
                // RIGHT
                min_x = margin + (visibleSquareDimen - ((visibleSquareDimen - excludedSquareDimen) / 2));
                min_y = margin + (visibleSquareDimen - excludedSquareDimen) / 2;
                max_x = margin + visibleSquareDimen;
                max_y = margin + (visibleSquareDimen - ((visibleSquareDimen - excludedSquareDimen) / 2));
                break;
            case 5: case 6: case 7:
                // BOTTOM:
                min_x = margin;
                // The bottom band mirrors the top one; with the same numbers it spans y 305–364.
                min_y = margin + (visibleSquareDimen - ((visibleSquareDimen - excludedSquareDimen) / 2));
                max_x = margin + visibleSquareDimen;
                max_y = margin + visibleSquareDimen;
                break;
            default:
                break;
        }


        // Both ends are inclusive; this needs excludedSquareDimen no larger than
        // visibleSquareDimen, or the bound passed to nextInt can drop below 1 and throw.
        int _x = this.mRandom.nextInt(max_x - min_x + 1) + min_x;
        int _y = this.mRandom.nextInt(max_y - min_y + 1) + min_y;

        return new Coordinate(_x, _y);
    }

    /**
     * Retrieve a color from the resources.
     *
     * @return the resolved color.
     */
    private int retrieveColor(int res) {
        // ContextCompat picks the Resources call that matches the running API level.
        return ContextCompat.getColor(mContext, res);
    }

    /**
     * Get the 10th of the hour of the day formatted according the the current mode (12h or 24h).
     *
     * @return the 10th of the hour of the day.
     */
    private int getTenthOfHour() {
        // Tens digit of the hour in the active format: 17:00 in 24-hour gives 1; in 12-hour HOUR
        // is 0–11, so the result is only 0 or 1.
        int hour = 0;

        switch (mClockFormat) {
            case FORMAT_12_HOURS:
                hour = mCurrentTime.get(Calendar.HOUR);
                hour = hour / 10;
                break;

            case FORMAT_24_HOURS:
                hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                hour = hour / 10;
                break;

            default:
                // An unmatched format is treated like 24-hour.
                hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                hour = hour / 10;
                break;
        }

        return hour;
    }

    /**
     * Get the unit of hour of the day formatted according the the current mode (12h or 24h).
     *
     * @return the unit of hour of the day.
     */
    private int getUnitOfHour() {
        // Modulo getTenthOfHour:
        int hour = 0;

        // Unlike getTenthOfHour, an unmatched format leaves hour at 0 here.
        switch (mClockFormat) {
            case FORMAT_12_HOURS:
                hour = mCurrentTime.get(Calendar.HOUR);
                break;
            case FORMAT_24_HOURS:
                hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                break;
            default:
                break;
        }

        // Subtracts the tens value chosen by range, which equals hour % 10 for 0–23: 17 gives 7,
        // 23 gives 3.
        int tenth;
        if (hour < 20)
            tenth = (hour < 10) ? 0 : 10;
        else
            tenth = 20;

        return hour - tenth;
    }

    /**
     * Get the tenth of minutes.
     *
     * @return the tenth of minutes.
     */
    private int getTenthOfMinutes() {
        // Integer division keeps the tens digit: 47 gives 4.
        int minute = mCurrentTime.get(Calendar.MINUTE);
        minute = minute / 10;
        return minute;
    }

    /**
     * Get the unit of minutes.
     *
     * @return the unit of minutes.
     */
    private int getUnitOfMinutes() {
        int minute = mCurrentTime.get(Calendar.MINUTE);

        // The nested ternary finds the tens boundary at or below the minute, e.g. 47 gives 40; the
        // result matches MINUTE % 10 for 0–59.
        if (minute < 50)
            minute = (minute < 40) ? ((minute < 30) ? ((minute < 20) ? ((minute < 10) ? 0 : 10) : 20) : 30) : 40;
        else
            minute = 50;

        // MINUTE is read again because the local now holds the boundary: 47 − 40 = 7.
        return mCurrentTime.get(Calendar.MINUTE) - minute;
    }

    /**
     * Increment the moon position.
     */
    private void incrementMoonPosition() {
        float moonRadius = mMoonDiameter / 2f;

        // The orbit step is converted to radians; 2° per tick adds about 0.0349 rad.
        mMoonCurrentAngle += (mMoonDegreePerUpdate * Math.PI / 180);
        // Spin accumulates in degrees scaled by the ratio; a ratio of 0.5 at 2° per tick spins the
        // bitmap 1° per tick.
        mMoonCurrentRevolution += ((float) mMoonDegreePerUpdate * mMoonRevolutionRatio);

        // Wraps to exactly 0 instead of subtracting 2π, so the overshoot past a full turn is
        // dropped; the revolution below wraps the same way.
        if (mMoonCurrentAngle >= (2f * Math.PI)) {
            mMoonCurrentAngle = 0f;
        }

        if (mMoonCurrentRevolution >= 360f) {
            mMoonCurrentRevolution = 0f;
        }

        mMoonPosition = this.getCoordinateOnCircle(this.mMoonOrbit, mMoonCurrentAngle);

        // Square of side mMoonDiameter centered on the moon's new position.
        mMoonBoundsDest = new RectF(
                mMoonPosition.x - moonRadius, mMoonPosition.y - moonRadius,
                mMoonPosition.x + moonRadius, mMoonPosition.y + moonRadius
        );
    }

    /**
     * Rotate the moon bitmap.
     * @param angleDegree the angle, in degrees, to use in the rotation.
     */
    private void rotateMoon(float angleDegree) {

        // A blank bitmap with the source's size and config is allocated each tick and becomes the
        // new frame.
        mMoonCurrentBitmap = Bitmap.createBitmap(
                mMoonBitmap.getWidth(),
                mMoonBitmap.getHeight(),
                mMoonBitmap.getConfig()
        );

        int cx = mMoonBitmap.getWidth() / 2;
        int cy = mMoonBitmap.getHeight() / 2;

        // The matrix ends up as a rotation about the bitmap center (cx, cy), so the moon spins in
        // place; corners that turn past the same-size frame are clipped.
        Matrix minMatrix = new Matrix();
        minMatrix.postTranslate(-cx, -cy);
        minMatrix.setRotate(angleDegree, cx, cy);

        Canvas minCanvas = new Canvas(mMoonCurrentBitmap);
        minCanvas.drawBitmap(mMoonBitmap,minMatrix, mMoonPaintInteractive);
    }

    /** Compute the shadow to draw on the planet. */
    private void computeMoonShadowOnPlanet() {
        // The default crescent sits at the planet's bottom, so the moon at angle 0 (12 o'clock)
        // leaves the shadow on the far side; at π/2 (3 o'clock) the 90° clockwise turn moves the
        // crescent to the left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Matrix shadowMatrix = new Matrix();
            RectF shadowRect = new RectF();

            // A new copy each tick, so rotations never stack up on mPlanetShadowDefaultPath.
            mPlanetShadowCurrentPath = new Path(mPlanetShadowDefaultPath);

            mPlanetShadowCurrentPath.computeBounds(shadowRect, true);

            // Rotate the shadow around the screen center, following the moon.
            shadowMatrix.postRotate(
                    (float) (mMoonCurrentAngle * 180f / Math.PI),
                    mScreenCenterX, mScreenCenterY
            );

            mPlanetShadowCurrentPath.transform(shadowMatrix);
        }
    }

    /**
     * Increment the satellite position.
     */
    private void incrementSatellitePosition() {
        // Same degree-to-radian step and wrap-to-0 as the moon.
        mSatelliteCurrentAngle += (mSatelliteDegreePerUpdate * Math.PI / 180);

        if (mSatelliteCurrentAngle >= (2f * Math.PI)) {
            mSatelliteCurrentAngle = 0f;
        }

        // Check if it's above or not, to draw it correctly.
        mSatelliteAbovePlanet = (mSatelliteCurrentAngle >= 0.f && mSatelliteCurrentAngle < Math.PI);

        mSatellitePosition = this.getCoordinateOnEllipse(mSatelliteOrbitA, mSatelliteOrbitB, mSatelliteCurrentAngle);

        // Size follows depth through (1 + sin θ)/2: the radius equals mSatelliteDiameter at θ =
        // π/2, half of it at θ = 0 or π, and 0 at θ = 3π/2 behind the planet.
        float satelliteRadius = (float) (mSatelliteDiameter * (1 + Math.sin(mSatelliteCurrentAngle)) / 2);

        mSatelliteBoundsDest = new RectF(
                mSatellitePosition.x - satelliteRadius, mSatellitePosition.y - satelliteRadius,
                mSatellitePosition.x + satelliteRadius, mSatellitePosition.y + satelliteRadius
        );
    }

    /**
     * Post the rocket effect Runnable, if needed.
     */
    private void postRocketAnimationIfNeeded() {
        // A flight in progress always resumes; otherwise nextInt(1000) yields 0–999 and a flight
        // starts when it is ≤ mRocketPPM, i.e. PPM + 1 chances in 1000 (50 gives 5.1%).
        if (mRocketShouldBeDrawn || mRandom.nextInt(1000) <= mRocketPPM) {
            mHandler.post(mRocketAnimationRunnable);
        }
    }

    /**
     * Increment the rocket position.
     */
    private void incrementRocketPosition() {
        // Decreasing trajectories subtract the step and increasing ones add it; the TOP paths
        // cross angles π–2π (upper half, sin ≤ 0) and the BOTTOM paths 0–π.
        switch (mRocketTrajectory) {
            case LEFT_TO_RIGHT_BOTTOM: case RIGHT_TO_LEFT_TOP:
                mRocketCurrentAngle -= (mRocketDegreePerUpdate * Math.PI / 180);
                break;

            case LEFT_TO_RIGHT_TOP: case RIGHT_TO_LEFT_BOTTOM:
                mRocketCurrentAngle += (mRocketDegreePerUpdate * Math.PI / 180);
                break;
        }

        // End of flight: the rocket is hidden, its angle parked at π and pending posts removed;
        // the Runnable also stops reposting because the flag is now false.
        if (mRocketTrajectory.hasReachedEnd(mRocketCurrentAngle)) {
            mRocketShouldBeDrawn = false;
            mRocketCurrentAngle = (float) Math.PI;

            mHandler.removeCallbacks(mRocketAnimationRunnable);
        }
        else {
            mRocketShouldBeDrawn = true;
            mRocketPosition = this.getCoordinateOnEllipse(mRocketOrbitA, mRocketOrbitB, mRocketCurrentAngle);

            float rocketRadius = 0f;
            switch (mRocketTrajectory) {
                case LEFT_TO_RIGHT_BOTTOM: case RIGHT_TO_LEFT_BOTTOM:
                    // On the lower half sin ≥ 0, so the rocket is largest (radius = diameter) at
                    // the bottom point θ = π/2 and half-size at the ends.
                    rocketRadius = (float) (mRocketDiameter * (Math.sin(mRocketCurrentAngle) + 1) / 2);
                    break;

                case RIGHT_TO_LEFT_TOP: case LEFT_TO_RIGHT_TOP:
                    // sin(θ + π) = −sin θ, so on the upper half the rocket is largest at the apex
                    // θ = 3π/2 and half-size at the ends.
                    rocketRadius = (float) (mRocketDiameter * (Math.sin(mRocketCurrentAngle + Math.PI) + 1) / 2);
                    break;

                default:
                    break;
            }

            mRocketBoundsDest = new RectF(
                    mRocketPosition.x - rocketRadius, mRocketPosition.y - rocketRadius,
                    mRocketPosition.x + rocketRadius, mRocketPosition.y + rocketRadius
            );
        }
    }

    /**
     * Rotate the rocket bitmap.
     */
    private void rotateRocket() {

        mRocketCurrentBitmap = Bitmap.createBitmap(
                mRocketBitmap.getWidth(),
                mRocketBitmap.getHeight(),
                mRocketBitmap.getConfig()
        );

        int cx = mRocketBitmap.getWidth() / 2;
        int cy = mRocketBitmap.getHeight() / 2;

        Matrix minMatrix = new Matrix();
        minMatrix.postTranslate(-cx, -cy);

        // The heading is half the current angle plus an offset per trajectory; LEFT_TO_RIGHT_TOP
        // gives π/2 − 5π/4 = −135° at θ = π and π − 5π/4 = −45° at θ = 2π, turning the sprite 90°
        // over the flight.
        switch (mRocketTrajectory) {
            case LEFT_TO_RIGHT_BOTTOM:
                minMatrix.setRotate((float) ((mRocketCurrentAngle/2f - 3*Math.PI/4) * 180 / Math.PI), cx, cy);
                break;
            case RIGHT_TO_LEFT_TOP:
                minMatrix.setRotate((float) ((mRocketCurrentAngle/2f - Math.PI/4) * 180 / Math.PI), cx, cy);
                break;
            case LEFT_TO_RIGHT_TOP:
                minMatrix.setRotate((float) ((mRocketCurrentAngle/2f - 5*Math.PI/4) * 180 / Math.PI), cx, cy);
                break;
            case RIGHT_TO_LEFT_BOTTOM:
                minMatrix.setRotate((float) ((mRocketCurrentAngle/2f + Math.PI/4) * 180 / Math.PI), cx, cy);
                break;
        }

        Canvas minCanvas = new Canvas(mRocketCurrentBitmap);
        minCanvas.drawBitmap(mRocketBitmap,minMatrix, mRocketPaintInteractive);
    }

    /**
     * Fill the stars array.
     */
    private void initStarsArray() {
        // Each new Star reads mStarsMaxAge, mStarDiameter, mPlanetDiameter and the palette, so
        // this must run after initGeneralValues and initSystemValues, as the constructor does.
        this.mStarsArray.clear();
        for (int i = 0; i < mStarsNumber; i++) {
            this.mStarsArray.add(new Star());
        }
    }

    /**
     * Animate the stars.
     */
    private void animateStars() {
        // One life step per star per tick; dead stars respawn inside live().
        for (Star star : mStarsArray) {
            star.live();
        }
    }



    /*
     **** class *******************************************************************************
     **********************************************************************************************
     */

    /**
     * A star that grows, lives, fades out and is then reborn elsewhere.
     */
    private class Star {

        /**
         * mLife counts ticks lived, mHope is the tick at which the star dies, mSize its current
         * radius in pixels and mFinalSize the radius it grows to.
         */
        private int         mLife, mHope, mSize, mFinalSize;

        /**
         * Fixed for the star's life and replaced only when it respawns.
         */
        protected Coordinate coord;
        protected int        mColor;

        protected Star() {
            newRandomStar();
        }

        /*
         * Reset the star with a random position, lifetime, size and color.
         */
        private void newRandomStar() {
            // Round screens keep stars between one planet diameter from the center and the primary
            // ticks; square screens place them in the edge corridor, clear of a square 1.75 planet
            // diameters wide.
            if (mIsRound) {
                coord = getRandomCoordinateInDonut(
                        (int) (mScreenCenterX - mPrimaryTickLength),
                        (int) mPlanetDiameter);
            }
            else { // square screen
                coord = getRandomCoordinateInCorridor(
                        (int) mPrimaryTickLength,
                        (int) (mScreenDimen - 2 * mPrimaryTickLength),
                        (int) (1.75f * mPlanetDiameter));
            }

            // Lifetime is in [0, mStarsMaxAge) ticks and final size in [0, (int) mStarDiameter]
            // px, e.g. a 3.2 px diameter allows 0 to 3; every star restarts at size 0.
            mHope       = mRandom.nextInt(mStarsMaxAge);
            mLife       = 0;
            mSize       = 0;
            mFinalSize  = mRandom.nextInt((int) mStarDiameter + 1);
            mColor      = mStarColors[mRandom.nextInt(mStarColors.length)];
        }

        /**
         * Advance the star by one step of its life cycle.
         */
        protected void live() {
            // Per tick: grow by 1 until adult, hold, shrink by 1 from tick mHope − mFinalSize,
            // then respawn. With hope 20 and final size 3 it grows over ticks 1–3, holds until
            // life 17, reaches 0 at life 20 and respawns on the next tick.
            if (!isDead() && !isAdult() && !isResorbing()) {
                mSize++;
                mLife++;
            }
            else if (!isDead() && isAdult() && !isResorbing()) {
                mLife++;
            }
            else if (!isDead() && isResorbing()) {
                mSize--;
                mLife++;
            }
            else {
                // Reached once isDead is true; a lifetime of 0 is already dead, so such a star
                // respawns on its first tick.
                newRandomStar();
            }
        }

        protected int size() {
            return mSize;
        }

        /**
         * Whether the star has reached its final size.
         */
        protected boolean isAdult() {
            return mSize == mFinalSize;
        }

        /**
         * Whether the star is shrinking towards the end of its life.
         */
        protected boolean isResorbing() {
            // Shrinking starts mFinalSize ticks before death, so a star that has fully grown
            // reaches size 0 exactly when mLife reaches mHope.
            return mLife >= mHope - mFinalSize;
        }

        /**
         * Whether the star has reached the end of its life.
         */
        protected boolean isDead() {
            return mLife == mHope;
        }
    }

    /**
     * The coordinate class.
     */
    private class Coordinate {

        /**
         * Pixel position on the watch face canvas.
         */
        protected float x, y;

        protected Coordinate(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The rocket trajectories between min and max angles.
     */
    private enum Trajectory {

        /**
         * Angles are in radians on getCoordinateOnEllipse's scale, where π is the left end and 0
         * or 2π the right end; TOP paths cross the upper half and BOTTOM paths the lower half.
         */
        LEFT_TO_RIGHT_TOP   ( Math.PI,  2*Math.PI),
        RIGHT_TO_LEFT_TOP   ( 2*Math.PI,  Math.PI),
        LEFT_TO_RIGHT_BOTTOM( Math.PI,  0.0),
        RIGHT_TO_LEFT_BOTTOM(    0.0,   Math.PI);

        private double mStartAngle;
        private double mEndAngle;

        Trajectory(double startAngle, double endAngle) {
            mStartAngle = startAngle;
            mEndAngle   = endAngle;
        }

        protected float getStartAngle() {
            return (float) mStartAngle;
        }

        protected float getEndAngle() {
            return (float) mEndAngle;
        }

        /**
         * Decreasing paths finish once the angle falls to or below the end, increasing ones once
         * it rises to or above it; RIGHT_TO_LEFT_BOTTOM from 0 at 2° per tick ends on the first
         * tick at or past π.
         */
        protected boolean hasReachedEnd(float currentAngle) {
            boolean hasReachedEnd = false;
            switch (this) {
                case LEFT_TO_RIGHT_BOTTOM:
                case RIGHT_TO_LEFT_TOP:
                    hasReachedEnd = currentAngle <= mEndAngle;
                    break;

                case LEFT_TO_RIGHT_TOP:
                case RIGHT_TO_LEFT_BOTTOM:
                    hasReachedEnd = currentAngle >= mEndAngle;
                    break;
            }
            return hasReachedEnd;
        }

        protected static Trajectory random() {
            // Uniform over the four values, using a new Random on each call.
            Random rand = new Random();
            return get(rand.nextInt(size()));
        }

        protected static Trajectory get(int ordinal) {
            // An out-of-range ordinal falls back to LEFT_TO_RIGHT_TOP.
            return (ordinal >= 0 && ordinal < size()) ? Trajectory.values()[ordinal] : LEFT_TO_RIGHT_TOP;
        }

        protected static int size() {
            return Trajectory.values().length;
        }
    }

    /**
     *  The drawing listener.
     */
    public interface OnDrawListener {
        /**
         * Requested after each animation tick and after a system change; the implementer should
         * schedule a redraw that calls draw().
         */
        void onInvalidateRequested();
    }
}
