/*
 * Defines the pages in declaration order, each bundling three Android resource ids (a header
 * color, a title string and a drawable) that the constructor stores and the getters return
 * unchanged.
 */
package fr.braratec.satelliteswatchface.setting;

import fr.braratec.satelliteswatchface.R;

public enum Pages
{
    WATCHFACE_SETTINGS(R.color.color_header_page_1,
                       R.string.tab_watchface_settings,
                       R.drawable.picture_page_1),
    MORE_APPLICATIONS (R.color.color_header_page_2,
                       R.string.tab_more_applications,
                       R.drawable.picture_page_2);

    private int mColorId;
    private int mStringId;
    private int mIconId;

    private Pages(int colorId, int stringId, int iconId)
    {
        mColorId  = colorId;
        mStringId = stringId;
        mIconId   = iconId;
    }

    /**
     * Counts the constants through values(), so adding a page changes the result with no other
     * edit.
     */
    public static int size()
    {
        return values().length;
    }

    public final int getColorId()
    {
        return mColorId;
    }

    public final int getStringId()
    {
        return mStringId;
    }

    public final int getIconId()
    {
        return mIconId;
    }
}
