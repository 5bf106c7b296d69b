/*
 * Stand-in for the SeekBarCompat widget of the seek-bar-compat library, used because that library
 * is not served by any registry reachable here. Written from this project's callers only.
 */
package app.minimize.com.seek_bar_compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose thumb and progress can be tinted with one colour each.
 */
public class SeekBarCompat extends SeekBar {

    /**
     * XML constructor.
     * @param context The context.
     * @param attrs The XML attributes.
     */
    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints the thumb.
     * @param color The colour (ARGB).
     */
    public void setThumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    /**
     * Tints the progress part of the track.
     * @param color The colour (ARGB).
     */
    public void setProgressColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
}
