/*
 * Settings categories, each pairing a string resource id for its display name with a color
 * resource id; getName and getColor resolve those ids through the Context passed in.
 */
package fr.braratec.watchfacelibrary.specific;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import fr.braratec.watchfacelibrary.R;

/**
 * Categories for main settings.
 *
 */
public enum Category
{
    GENERAL_SETTINGS (R.string.category_settings_general, R.color.inner_config_color_category_general),

    /**
     * Zero ids mean this entry has no name or color resource to look up.
     */
    HIDDEN           (0, 0)
    ;

    private int mNameRes;
    private int mColorRes;

    Category (int nameRes, int colorRes)
    {
        mNameRes  = nameRes;
        mColorRes = colorRes;
    }

    public String getName (Context context)
    {
        return context.getString(mNameRes);
    }

    public int getColor (Context context)
    {
        return ContextCompat.getColor(context, mColorRes);
    }

    @Override
    public String toString ()
    {
        // Returns the constant name rather than the localized label, because the label needs a
        // Context.
        return name();
    }
}
