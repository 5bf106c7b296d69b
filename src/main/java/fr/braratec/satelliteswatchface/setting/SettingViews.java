/*
 * Lists the rows in declaration order, each pairing a view-type code from RecycleViewType with the
 * string resource id of its label.
 */
package fr.braratec.satelliteswatchface.setting;

import fr.braratec.satelliteswatchface.R;

public enum SettingViews {

    /**
     * The header takes 0 as its label id because it has no label.
     */
    HEADER_PREVIEW       (RecycleViewType.TYPE_HEADER, 0),
    CELL_PLANETARY_SYSTEM(RecycleViewType.TYPE_CELL_SPINNER,  R.string.setting_name_planetary_system),
    CELL_STARS_NUMBER    (RecycleViewType.TYPE_CELL_SLIDER,   R.string.setting_name_stars_number),
    /**
     * Two rows share the spinner type, so the type alone does not identify a row.
     */
    CELL_APPLICATION(RecycleViewType.TYPE_CELL_SPINNER,  R.string.setting_name_tapsforapp_app);

    public static int size () {
        return values().length;
    }

    private int mType;
    private int mLabelId;

    SettingViews(int type, int labelID) {
        mType     = type;
        mLabelId  = labelID;
    }

    public int getType () {
        return mType;
    }

    public int getLabel () {
        return mLabelId;
    }
}
