/*
 * Lists the settings screens; GENERAL is the only one. Each screen maps to resource ids for its
 * header text, row labels and row icons, and the getters resolve them against a given context.
 */
package fr.braratec.satelliteswatchface.settings;

import android.content.Context;
import android.content.res.TypedArray;

import fr.braratec.satelliteswatchface.R;

public enum SettingsScreen
{
    GENERAL(R.string.category_settings_general, R.array.general_settings_labels, R.array.general_settings_icons);

    private int categoryRes;
    private int labelsArrayRes;
    private int iconsArrayRes;


    SettingsScreen(int catRes, int labRes, int icRes)
    {
        this.categoryRes   = catRes;
        this.labelsArrayRes = labRes;
        this.iconsArrayRes  = icRes;
    }


    public String getCategory(Context context)
    {
        return context.getString(categoryRes);
    }

    public String[] getLabels(Context context)
    {
        return context.getResources().getStringArray(labelsArrayRes);
    }

    public TypedArray getIcons(Context context)
    {
        // Each call obtains a new TypedArray, indexed the same way as the labels array.
        return context.getResources().obtainTypedArray(iconsArrayRes);
    }
}
