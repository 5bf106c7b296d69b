/*
 * Stand-in for the HeaderDesign class of the MaterialViewPager library, used because that library
 * is not served by any registry reachable here. Written from this project's callers only.
 */
package com.github.florent37.materialviewpager.header;

import android.graphics.drawable.Drawable;

/**
 * What the header of a MaterialViewPager shows for one page: a background colour and a drawable
 * drawn in front of it.
 */
public final class HeaderDesign {

    private final int mColor;
    private final Drawable mDrawable;

    private HeaderDesign(int color, Drawable drawable) {
        mColor = color;
        mDrawable = drawable;
    }

    /**
     * Builds a header design.
     * @param color The header background colour (ARGB).
     * @param drawable The drawable shown in front of the colour, may be null.
     * @return The design.
     */
    public static HeaderDesign fromColorAndDrawable(int color, Drawable drawable) {
        return new HeaderDesign(color, drawable);
    }

    /**
     * @return The header background colour (ARGB).
     */
    public int getColor() {
        return mColor;
    }

    /**
     * @return The drawable shown in front of the colour, may be null.
     */
    public Drawable getDrawable() {
        return mDrawable;
    }
}
