/*
 * Computes the inner and outer end points of the 12 primary and 60 secondary tick marks of a watch
 * dial that fills a square area whose side is mScreenDimen, laid out either on a circle or along
 * the square's edges. The constructor only stores the side and the shape. computeTickParameters
 * fills eight parallel float arrays, inner and outer X and Y for each tick kind, indexed clockwise
 * from the top middle. The getters hand those same arrays out, so a caller can draw a segment from
 * point i of the inner arrays to point i of the outer arrays. The arrays hold zeros until
 * computeTickParameters has run, and setWearFormat only affects the next computation.
 */
package fr.braratec.watchfacelibrary.util;

public class Ticks {

    /**
     * Index i of each primary array is the i-th tick clockwise from the top; the round layout
     * spaces them 2π/12 apart, so 30 degrees.
     */
    public static final int NUMBER_OF_PRIMARY_TICKS = 12;
    /**
     * The round layout spaces these 6 degrees apart; the square layout puts 15 on each edge: top
     * 53 to 59 and 0 to 7, right 8 to 22, bottom 23 to 37, left 38 to 52.
     */
    public static final int NUMBER_OF_SECONDARY_TICKS = 60;

    /**
     * Used as both width and height, so the centre is at mScreenDimen / 2 on both axes and every
     * coordinate lies between 0 and this value.
     */
    private float mScreenDimen;
    /**
     * Read only by computeTickParameters, where true picks the circle formulas and false the
     * square-edge tables for both tick kinds.
     */
    private boolean mIsRound;

    /**
     * Allocated once and overwritten in place by every computeTickParameters call, so array
     * references taken from the getters keep seeing the latest values.
     */
    private float[] mPrimaryTickInnerX = new float[NUMBER_OF_PRIMARY_TICKS];
    private float[] mPrimaryTickInnerY = new float[NUMBER_OF_PRIMARY_TICKS];
    private float[] mPrimaryTickOuterX = new float[NUMBER_OF_PRIMARY_TICKS];
    private float[] mPrimaryTickOuterY = new float[NUMBER_OF_PRIMARY_TICKS];
    /**
     * Same scheme as the primary arrays, with 60 entries each; entry i of all four arrays
     * describes the same tick.
     */
    private float[] mSecondaryTickInnerX = new float[NUMBER_OF_SECONDARY_TICKS];
    private float[] mSecondaryTickInnerY = new float[NUMBER_OF_SECONDARY_TICKS];
    private float[] mSecondaryTickOuterX = new float[NUMBER_OF_SECONDARY_TICKS];
    private float[] mSecondaryTickOuterY = new float[NUMBER_OF_SECONDARY_TICKS];

    /**
     * Computes nothing, so computeTickParameters must run before the getters return anything but
     * Java's default zeros.
     */
    public Ticks(float screenDimen, boolean isRound)
    {
        mScreenDimen = screenDimen;
        mIsRound = isRound;
    }

    /**
     * Computing tick parameters for round or square watch
     * @param primaryTickLength (float)
     * @param secondaryTickLength (float)
     *
     */
    public void computeTickParameters(float primaryTickLength, float secondaryTickLength)
    {
        // Both come from the single side length; only the round branches use them.
        float centerX = mScreenDimen / 2.0f;
        float centerY = mScreenDimen / 2.0f;



        /* Initialization of the position for PRIMARY ticks depending on the format */

        if(mIsRound)
        {
            /* mTick values for round design */
            double tickOuterRadius = mScreenDimen / 2.0;
            // The outer end lies on the circle touching the edges and the inner end is pulled in
            // by half the given length, so each drawn tick is primaryTickLength / 2 long. Example:
            // side 320 and length 40 give outer radius 160 and inner radius 140; a length of 0
            // makes both ends coincide.
            double tickInnerRadius = (mScreenDimen - primaryTickLength) / 2.0;

            for (int i = 0; i < NUMBER_OF_PRIMARY_TICKS; i++){
                // rot runs clockwise from 12 o'clock: x adds sin and y subtracts cos because
                // screen Y grows downward. For i = 3, rot = π/2, so with the example above the
                // outer point is about (320, 160) and the inner one about (300, 160).
                double rot = (i * Math.PI * 2.0) / NUMBER_OF_PRIMARY_TICKS;
                mPrimaryTickInnerX[i] = (float) (centerX + (Math.sin(rot) * tickInnerRadius));
                mPrimaryTickInnerY[i] = (float) (centerY - (Math.cos(rot) * tickInnerRadius));
                mPrimaryTickOuterX[i] = (float) (centerX + (Math.sin(rot) * tickOuterRadius));
                mPrimaryTickOuterY[i] = (float) (centerY - (Math.cos(rot) * tickOuterRadius));
            }
        }
        else
        {
            /* mTick values for square design */

            float primaryTickWidth = primaryTickLength / 2.0f;
            // maxDim1 is the full outer square, 0 to side; maxDim2 is the side of an inner square
            // inset by primaryTickWidth on every edge. Example: side 320, length 40 gives width
            // 20, maxDim2 280, inner square from 20 to 300.
            float maxDim1 = mScreenDimen;
            float maxDim2 = mScreenDimen - 2 * primaryTickWidth;
            //inner follow outer path with a minus of 2 * primaryTickWidth between the segments

            // x outer
            mPrimaryTickOuterX[0] = maxDim1 / 2.0f;
            // Outer points run clockwise along the border: index 0 at the top middle, 1 and 11 on
            // the top edge, 2 to 4 on the right, 5 to 7 on the bottom, 8 to 10 on the left. With
            // side 320, index 1 lands at x = 160 + 0.288888 * 320 ≈ 252.44.
            mPrimaryTickOuterX[1] = maxDim1 / 2.0f + 0.288888f * maxDim1;
            mPrimaryTickOuterX[2] = maxDim1;
            mPrimaryTickOuterX[3] = maxDim1;
            mPrimaryTickOuterX[4] = maxDim1;
            mPrimaryTickOuterX[5] = maxDim1 / 2.0f + 0.288888f * maxDim1;
            mPrimaryTickOuterX[6] = maxDim1 / 2.0f;
            mPrimaryTickOuterX[7] = maxDim1 / 2.0f - 0.288888f * maxDim1;
            mPrimaryTickOuterX[8] = 0f;
            mPrimaryTickOuterX[9] = 0f;
            mPrimaryTickOuterX[10] = 0f;
            mPrimaryTickOuterX[11] = maxDim1 / 2.0f - 0.288888f * maxDim1;

            // x inner
            mPrimaryTickInnerX[0] = maxDim2 / 2.0f + primaryTickWidth;
            // Each inner value equals side/2 + offset * maxDim2, so every inner point is its outer
            // point scaled toward the centre by maxDim2 / side and each tick lies on a line
            // through the centre. Example: side 320, length 40 gives index 1 inner x = 140 + 80.89
            // + 20 ≈ 240.89 against outer 252.44.
            mPrimaryTickInnerX[1] = maxDim2 / 2.0f + 0.288888f * maxDim2 + primaryTickWidth;
            mPrimaryTickInnerX[2] = maxDim2 + primaryTickWidth;
            mPrimaryTickInnerX[3] = maxDim2 + primaryTickWidth;
            mPrimaryTickInnerX[4] = maxDim2 + primaryTickWidth;
            mPrimaryTickInnerX[5] = maxDim2 / 2.0f + 0.288888f * maxDim2 + primaryTickWidth;
            mPrimaryTickInnerX[6] = maxDim2 / 2.0f + primaryTickWidth;
            mPrimaryTickInnerX[7] = maxDim2 / 2.0f - 0.288888f * maxDim2 + primaryTickWidth;
            mPrimaryTickInnerX[8] = primaryTickWidth;
            mPrimaryTickInnerX[9] = primaryTickWidth;
            mPrimaryTickInnerX[10] = primaryTickWidth;
            mPrimaryTickInnerX[11] = maxDim2 / 2.0f - 0.288888f * maxDim2 + primaryTickWidth;

            // y outer
            mPrimaryTickOuterY[0] = 0f;
            // The Y pattern is the X pattern a quarter turn later: 3 and 9 sit at mid-height on
            // the right and left edges, 0, 1 and 11 on the top at Y = 0, and 5 to 7 on the bottom.
            mPrimaryTickOuterY[1] = 0f;
            mPrimaryTickOuterY[2] = maxDim1 / 2.0f - 0.288888f * maxDim1;
            mPrimaryTickOuterY[3] = maxDim1 / 2.0f;
            mPrimaryTickOuterY[4] = maxDim1 / 2.0f + 0.288888f * maxDim1;
            mPrimaryTickOuterY[5] = maxDim1;
            mPrimaryTickOuterY[6] = maxDim1;
            mPrimaryTickOuterY[7] = maxDim1;
            mPrimaryTickOuterY[8] = maxDim1 / 2.0f + 0.288888f * maxDim1;
            mPrimaryTickOuterY[9] = maxDim1 / 2.0f;
            mPrimaryTickOuterY[10] = maxDim1 / 2.0f - 0.288888f * maxDim1;
            mPrimaryTickOuterY[11] = 0f;

            // y inner
            mPrimaryTickInnerY[0] = primaryTickWidth;
            // Top-edge inner Y equals primaryTickWidth, so ticks in the middle of an edge are
            // primaryTickWidth long, matching the round layout. Slanted ones are longer: index 1
            // runs from (252.44, 0) to (240.89, 20), about 23.1 in the example.
            mPrimaryTickInnerY[1] = primaryTickWidth;
            mPrimaryTickInnerY[2] = maxDim2 / 2.0f - 0.288888f * maxDim2 + primaryTickWidth;
            mPrimaryTickInnerY[3] = maxDim2 / 2.0f + primaryTickWidth;
            mPrimaryTickInnerY[4] = maxDim2 / 2.0f + 0.288888f * maxDim2 + primaryTickWidth;
            mPrimaryTickInnerY[5] = maxDim2 + primaryTickWidth;
            mPrimaryTickInnerY[6] = maxDim2 + primaryTickWidth;
            mPrimaryTickInnerY[7] = maxDim2 + primaryTickWidth;
            mPrimaryTickInnerY[8] = maxDim2 / 2.0f + 0.288888f * maxDim2 + primaryTickWidth;
            mPrimaryTickInnerY[9] = maxDim2 / 2.0f + primaryTickWidth;
            mPrimaryTickInnerY[10] = maxDim2 / 2.0f - 0.288888f * maxDim2 + primaryTickWidth;
            mPrimaryTickInnerY[11] = primaryTickWidth;
        }



        /* Initialization of the position for SECONDARY ticks depending on the format */

        if(mIsRound)
        {
            /* mTick values for round design */
            double tickOuterRadius = mScreenDimen / 2.0;
            // Same circle geometry as the primary ticks but with secondaryTickLength. Both
            // sections test mIsRound separately, so one call lays out both tick kinds in the same
            // shape.
            double tickInnerRadius = (mScreenDimen - secondaryTickLength) / 2.0;

            for (int i = 0; i < NUMBER_OF_SECONDARY_TICKS; i++){
                // Steps of 6 degrees: i = 15 gives rot = π/2, the middle of the right side; i = 30
                // gives the bottom and i = 45 the left.
                double rot = (i * Math.PI * 2.0) / NUMBER_OF_SECONDARY_TICKS;
                mSecondaryTickInnerX[i] = (float) (centerX + (Math.sin(rot) * tickInnerRadius));
                mSecondaryTickInnerY[i] = (float) (centerY - (Math.cos(rot) * tickInnerRadius));
                mSecondaryTickOuterX[i] = (float) (centerX + (Math.sin(rot) * tickOuterRadius));
                mSecondaryTickOuterY[i] = (float) (centerY - (Math.cos(rot) * tickOuterRadius));
            }
        }
        else
        {
            /* mTick values for square design */

            float secondaryTickWidth = secondaryTickLength / 2.0f;
            // As for the primary ticks, each inner point below equals its outer point scaled
            // toward the centre by maxDim2 / side, here with maxDim2 = side - secondaryTickLength.
            // Example: side 320, length 20 gives width 10 and maxDim2 300.
            float maxDim1 = mScreenDimen;
            float maxDim2 = mScreenDimen - 2 * secondaryTickWidth;
            //inner follow outer path with a minus of 2 * secondaryTickWidth between the segments

            // x outer
            mSecondaryTickOuterX[0] = maxDim1 / 2.0f;
            // Offsets from the middle of an edge grow from 0.052 to 0.451 of the side and repeat
            // mirrored on every edge, so the layout is symmetric about both axes. With side 320,
            // index 7 lands at x = 160 + 144.32 = 304.32 on the top edge, 15.68 short of the
            // corner.
            mSecondaryTickOuterX[1] = maxDim1 / 2.0f + 0.052f * maxDim1;
            mSecondaryTickOuterX[2] = maxDim1 / 2.0f + 0.1052f * maxDim1;
            mSecondaryTickOuterX[3] = maxDim1 / 2.0f + 0.1624f * maxDim1;
            mSecondaryTickOuterX[4] = maxDim1 / 2.0f + 0.2226f * maxDim1;
            mSecondaryTickOuterX[5] = maxDim1 / 2.0f + 0.2888f * maxDim1;
            mSecondaryTickOuterX[6] = maxDim1 / 2.0f + 0.364f * maxDim1;
            mSecondaryTickOuterX[7] = maxDim1 / 2.0f + 0.451f * maxDim1;
            // Indices 8 to 22 all sit on the right edge; their Y values, set further down, spread
            // them from 0.049 of the side below the top to the same distance above the bottom.
            for (int i = 8; i <= 22; i++) mSecondaryTickOuterX[i] = maxDim1;
            mSecondaryTickOuterX[23] = maxDim1 / 2.0f + 0.451f * maxDim1;
            mSecondaryTickOuterX[24] = maxDim1 / 2.0f + 0.364f * maxDim1;
            mSecondaryTickOuterX[25] = maxDim1 / 2.0f + 0.2888f * maxDim1;
            mSecondaryTickOuterX[26] = maxDim1 / 2.0f + 0.2226f * maxDim1;
            mSecondaryTickOuterX[27] = maxDim1 / 2.0f + 0.1624f * maxDim1;
            mSecondaryTickOuterX[28] = maxDim1 / 2.0f + 0.1052f * maxDim1;
            mSecondaryTickOuterX[29] = maxDim1 / 2.0f + 0.052f * maxDim1;
            // Index 30 is the bottom middle; 31 to 37 continue leftward with negative offsets,
            // mirroring 23 to 29 across the vertical axis.
            mSecondaryTickOuterX[30] = maxDim1 / 2.0f;
            mSecondaryTickOuterX[31] = maxDim1 / 2.0f - 0.052f * maxDim1;
            mSecondaryTickOuterX[32] = maxDim1 / 2.0f - 0.1052f * maxDim1;
            mSecondaryTickOuterX[33] = maxDim1 / 2.0f - 0.1624f * maxDim1;
            mSecondaryTickOuterX[34] = maxDim1 / 2.0f - 0.2226f * maxDim1;
            mSecondaryTickOuterX[35] = maxDim1 / 2.0f - 0.2888f * maxDim1;
            mSecondaryTickOuterX[36] = maxDim1 / 2.0f - 0.364f * maxDim1;
            mSecondaryTickOuterX[37] = maxDim1 / 2.0f - 0.451f * maxDim1;
            // Indices 38 to 52 sit on the left edge at x = 0.
            for (int i = 38; i <= 52; i++) mSecondaryTickOuterX[i] = 0f;
            mSecondaryTickOuterX[53] = maxDim1 / 2.0f - 0.451f * maxDim1;
            mSecondaryTickOuterX[54] = maxDim1 / 2.0f - 0.364f * maxDim1;
            mSecondaryTickOuterX[55] = maxDim1 / 2.0f - 0.2888f * maxDim1;
            mSecondaryTickOuterX[56] = maxDim1 / 2.0f - 0.2226f * maxDim1;
            mSecondaryTickOuterX[57] = maxDim1 / 2.0f - 0.1624f * maxDim1;
            mSecondaryTickOuterX[58] = maxDim1 / 2.0f - 0.1052f * maxDim1;
            mSecondaryTickOuterX[59] = maxDim1 / 2.0f - 0.052f * maxDim1;

            // x inner
            mSecondaryTickInnerX[0] = maxDim2 / 2.0f + secondaryTickWidth;
            // With side 320 and length 20, index 1 inner x is 150 + 15.6 + 10 = 175.6 against
            // outer 176.64, the small shift that keeps the tick pointing at the centre.
            mSecondaryTickInnerX[1] = maxDim2 / 2.0f + 0.052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[2] = maxDim2 / 2.0f + 0.1052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[3] = maxDim2 / 2.0f + 0.1624f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[4] = maxDim2 / 2.0f + 0.2226f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[5] = maxDim2 / 2.0f + 0.2888f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[6] = maxDim2 / 2.0f + 0.364f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[7] = maxDim2 / 2.0f + 0.451f * maxDim2 + secondaryTickWidth;
            // Right-edge inner X is side - secondaryTickWidth, 310 in the example, so these ticks
            // are horizontal and secondaryTickWidth long.
            for (int i = 8; i <= 22; i++) mSecondaryTickInnerX[i] = maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[23] = maxDim2 / 2.0f + 0.451f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[24] = maxDim2 / 2.0f + 0.364f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[25] = maxDim2 / 2.0f + 0.2888f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[26] = maxDim2 / 2.0f + 0.2226f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[27] = maxDim2 / 2.0f + 0.1624f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[28] = maxDim2 / 2.0f + 0.1052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[29] = maxDim2 / 2.0f + 0.052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[30] = maxDim2 / 2.0f + secondaryTickWidth;
            mSecondaryTickInnerX[31] = maxDim2 / 2.0f - 0.052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[32] = maxDim2 / 2.0f - 0.1052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[33] = maxDim2 / 2.0f - 0.1624f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[34] = maxDim2 / 2.0f - 0.2226f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[35] = maxDim2 / 2.0f - 0.2888f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[36] = maxDim2 / 2.0f - 0.364f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[37] = maxDim2 / 2.0f - 0.451f * maxDim2 + secondaryTickWidth;
            // Left-edge inner X is secondaryTickWidth, the mirror of the right edge.
            for (int i = 38; i <= 52; i++) mSecondaryTickInnerX[i] = secondaryTickWidth;
            mSecondaryTickInnerX[53] = maxDim2 / 2.0f - 0.451f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[54] = maxDim2 / 2.0f - 0.364f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[55] = maxDim2 / 2.0f - 0.2888f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[56] = maxDim2 / 2.0f - 0.2226f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[57] = maxDim2 / 2.0f - 0.1624f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[58] = maxDim2 / 2.0f - 0.1052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerX[59] = maxDim2 / 2.0f - 0.052f * maxDim2 + secondaryTickWidth;

            // y outer
            for (int i = 0; i <= 7; i++) mSecondaryTickOuterY[i] = 0f;
            // Indices 0 to 7, set on the previous line, and 53 to 59 all keep Y = 0, giving the
            // top edge its 15 ticks; the right edge starts at index 8, 0.049 of the side below the
            // top corner.
            mSecondaryTickOuterY[8] = maxDim1 / 2.0f - 0.451f * maxDim1;
            mSecondaryTickOuterY[9] = maxDim1 / 2.0f - 0.364f * maxDim1;
            mSecondaryTickOuterY[10] = maxDim1 / 2.0f - 0.2888f * maxDim1;
            mSecondaryTickOuterY[11] = maxDim1 / 2.0f - 0.2226f * maxDim1;
            mSecondaryTickOuterY[12] = maxDim1 / 2.0f - 0.1624f * maxDim1;
            mSecondaryTickOuterY[13] = maxDim1 / 2.0f - 0.1052f * maxDim1;
            mSecondaryTickOuterY[14] = maxDim1 / 2.0f - 0.052f * maxDim1;
            mSecondaryTickOuterY[15] = maxDim1 / 2.0f;
            mSecondaryTickOuterY[16] = maxDim1 / 2.0f + 0.052f * maxDim1;
            mSecondaryTickOuterY[17] = maxDim1 / 2.0f + 0.1052f * maxDim1;
            mSecondaryTickOuterY[18] = maxDim1 / 2.0f + 0.1624f * maxDim1;
            mSecondaryTickOuterY[19] = maxDim1 / 2.0f + 0.2226f * maxDim1;
            mSecondaryTickOuterY[20] = maxDim1 / 2.0f + 0.2888f * maxDim1;
            mSecondaryTickOuterY[21] = maxDim1 / 2.0f + 0.364f * maxDim1;
            mSecondaryTickOuterY[22] = maxDim1 / 2.0f + 0.451f * maxDim1;
            // Indices 23 to 37 lie on the bottom edge, matching the run of X offsets set for them
            // above.
            for (int i = 23; i <= 37; i++) mSecondaryTickOuterY[i] = maxDim1;
            mSecondaryTickOuterY[38] = maxDim1 / 2.0f + 0.451f * maxDim1;
            mSecondaryTickOuterY[39] = maxDim1 / 2.0f + 0.364f * maxDim1;
            mSecondaryTickOuterY[40] = maxDim1 / 2.0f + 0.2888f * maxDim1;
            mSecondaryTickOuterY[41] = maxDim1 / 2.0f + 0.2226f * maxDim1;
            mSecondaryTickOuterY[42] = maxDim1 / 2.0f + 0.1624f * maxDim1;
            mSecondaryTickOuterY[43] = maxDim1 / 2.0f + 0.1052f * maxDim1;
            mSecondaryTickOuterY[44] = maxDim1 / 2.0f + 0.052f * maxDim1;
            mSecondaryTickOuterY[45] = maxDim1 / 2.0f;
            mSecondaryTickOuterY[46] = maxDim1 / 2.0f - 0.052f * maxDim1;
            mSecondaryTickOuterY[47] = maxDim1 / 2.0f - 0.1052f * maxDim1;
            mSecondaryTickOuterY[48] = maxDim1 / 2.0f - 0.1624f * maxDim1;
            mSecondaryTickOuterY[49] = maxDim1 / 2.0f - 0.2226f * maxDim1;
            mSecondaryTickOuterY[50] = maxDim1 / 2.0f - 0.2888f * maxDim1;
            mSecondaryTickOuterY[51] = maxDim1 / 2.0f - 0.364f * maxDim1;
            mSecondaryTickOuterY[52] = maxDim1 / 2.0f - 0.451f * maxDim1;
            // Closes the top edge, so index 59 is followed by index 0 at the top middle and the
            // sequence wraps without a gap.
            for (int i = 53; i <= 59; i++) mSecondaryTickOuterY[i] = 0f;

            // y inner
            for (int i = 0; i <= 7; i++) mSecondaryTickInnerY[i] = secondaryTickWidth;
            // Right-edge inner Y uses the same offsets applied to maxDim2 plus the inset; with
            // side 320 and length 20, index 8 is 150 - 135.3 + 10 = 24.7 against outer 15.68.
            mSecondaryTickInnerY[8] = maxDim2 / 2.0f - 0.451f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[9] = maxDim2 / 2.0f - 0.364f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[10] = maxDim2 / 2.0f - 0.2888f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[11] = maxDim2 / 2.0f - 0.2226f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[12] = maxDim2 / 2.0f - 0.1624f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[13] = maxDim2 / 2.0f - 0.1052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[14] = maxDim2 / 2.0f - 0.052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[15] = maxDim2 / 2.0f + secondaryTickWidth;
            mSecondaryTickInnerY[16] = maxDim2 / 2.0f + 0.052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[17] = maxDim2 / 2.0f + 0.1052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[18] = maxDim2 / 2.0f + 0.1624f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[19] = maxDim2 / 2.0f + 0.2226f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[20] = maxDim2 / 2.0f + 0.2888f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[21] = maxDim2 / 2.0f + 0.364f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[22] = maxDim2 / 2.0f + 0.451f * maxDim2 + secondaryTickWidth;
            // Bottom-edge inner Y is side - secondaryTickWidth, so these ticks are vertical.
            for (int i = 23; i <= 37; i++) mSecondaryTickInnerY[i] = maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[38] = maxDim2 / 2.0f + 0.451f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[39] = maxDim2 / 2.0f + 0.364f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[40] = maxDim2 / 2.0f + 0.2888f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[41] = maxDim2 / 2.0f + 0.2226f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[42] = maxDim2 / 2.0f + 0.1624f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[43] = maxDim2 / 2.0f + 0.1052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[44] = maxDim2 / 2.0f + 0.052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[45] = maxDim2 / 2.0f + secondaryTickWidth;
            mSecondaryTickInnerY[46] = maxDim2 / 2.0f - 0.052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[47] = maxDim2 / 2.0f - 0.1052f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[48] = maxDim2 / 2.0f - 0.1624f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[49] = maxDim2 / 2.0f - 0.2226f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[50] = maxDim2 / 2.0f - 0.2888f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[51] = maxDim2 / 2.0f - 0.364f * maxDim2 + secondaryTickWidth;
            mSecondaryTickInnerY[52] = maxDim2 / 2.0f - 0.451f * maxDim2 + secondaryTickWidth;
            // Top-edge inner Y is secondaryTickWidth, covering 53 to 59 here and 0 to 7 at the
            // start of this block.
            for (int i = 53; i <= 59; i++) mSecondaryTickInnerY[i] = secondaryTickWidth;
        }
    }

    /**
     * Changes only the flag; the stored coordinates stay in the old layout until
     * computeTickParameters runs again with the tick lengths.
     */
    public void setWearFormat(boolean isRound) {
        mIsRound = isRound;
    }

    /**
     * Returns the internal array itself, not a copy, so values read after a later
     * computeTickParameters call show the new layout, and writes by the caller change what this
     * object holds.
     */
    public float[] getPrimaryTickInnerX() {
        return mPrimaryTickInnerX;
    }

    public float[] getPrimaryTickInnerY() {
        return mPrimaryTickInnerY;
    }

    public float[] getPrimaryTickOuterX() {
        return mPrimaryTickOuterX;
    }

    public float[] getPrimaryTickOuterY() {
        return mPrimaryTickOuterY;
    }

    /**
     * Shares the array the same way as the primary getters; index i pairs with index i of the
     * other three secondary arrays.
     */
    public float[] getSecondaryTickInnerX() {
        return mSecondaryTickInnerX;
    }

    public float[] getSecondaryTickInnerY() {
        return mSecondaryTickInnerY;
    }

    public float[] getSecondaryTickOuterX() {
        return mSecondaryTickOuterX;
    }

    public float[] getSecondaryTickOuterY() {
        return mSecondaryTickOuterY;
    }
}
