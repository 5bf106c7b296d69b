/*
 * Declares each watch setting with its type, request code, data-map key, label resource, default
 * value, category and position inside that category, and maps a stored key back to its constant.
 * For the hidden entries the default is a plain number, used as is; for the general entries it is
 * a resource id that callers resolve through Resources. Implementing RequestCodes lets the
 * constants use the request codes unqualified.
 */
package fr.braratec.watchfacelibrary.specific;

import android.content.Context;

import fr.braratec.watchfacelibrary.R;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys.SettingType;

/**
 * Enum holding all settings for the watch.
 */
public enum MainSettingsEnum implements RequestCodes
{
    // Inner keys
    WEAR_DIMENSION_SETTING       (SettingType.INNER , 0                             , "WEAR_DIMENSION"       , 0                                    , 0                                 , Category.HIDDEN           , -1 ),
    WEAR_FORMAT_SETTING          (SettingType.INNER , 0                             , "WEAR_FORMAT"          , 0                                    , 0                                 , Category.HIDDEN           , -1 ),
    AVAILABLE_APPLICATIONS       (SettingType.APPLICATIONS, 0                       , "APPLICATIONS"         , 0                                    , 0                                 , Category.HIDDEN           , -1 ),
    /**
     * Default 100 is a plain value, returned unchanged by UserConfiguration when no level has been
     * stored.
     */
    WEAR_BATTERY_LEVEL           (SettingType.INNER , 0                             , "WEAR_BATTERY_LEVEL"   , 0                                    , 100                               , Category.HIDDEN           , -1 ),
    MOBILE_BATTERY_LEVEL         (SettingType.INNER , 0                             , "MOBILE_BATTERY_LEVEL" , 0                                    , 100                               , Category.HIDDEN           , -1 ),

    // Main settings
    PLANETARY_SYSTEM_SETTING     (SettingType.DIMEN , PLANETARY_SYSTEM_REQUEST_CODE , "PLANETARY_SYSTEM"     , R.string.setting_name_planetary_system_reduced   , R.integer.config_default_planet_system  , Category.GENERAL_SETTINGS , 0  ),
    STARS_NUMBER_SETTING         (SettingType.DIMEN , STARS_NUMBER_REQUEST_CODE     , "STARS_NUMBER"         , R.string.setting_name_stars_number_reduced       , R.integer.config_default_stars_number      , Category.GENERAL_SETTINGS , 1  ),
    TAPSFORAPP_APP_SETTING       (SettingType.APPLICATION , TAPSFORAPP_APP_REQUEST_CODE   , "TAPSFORAPP_APP"       , R.string.setting_name_tapsforapp_app_reduced       , R.string.config_default_tapsforapp_app_name   , Category.GENERAL_SETTINGS , 2  )
    ;

    private SettingType mType;
    private String mDataKey;
    private int mLabelRes;
    /**
     * Public, so readable directly as well as through getRequestCode.
     */
    public  int mRequestCode;
    private int mDefaultValue;

    private Category mCategory;
    /**
     * Hidden entries use -1; the general entries are numbered 0, 1, 2 within GENERAL_SETTINGS.
     */
    private int      mIndexOnCategory;

    MainSettingsEnum (SettingType type,
                      int requestCode,
                      String dataKey,
                      int labelRes,
                      int defaultValue,
                      Category category,
                      int indexOnCategory)
    {
        mType           = type;
        mRequestCode    = requestCode;
        mLabelRes       = labelRes;
        mDefaultValue   = defaultValue;
        mDataKey        = dataKey;
        mCategory       = category;
        mIndexOnCategory = indexOnCategory;
    }

    public SettingType getType ()
    {
        return mType;
    }

    public int getRequestCode ()
    {
        return mRequestCode;
    }

    /**
     * Needs a real label id; hidden entries store 0 here.
     */
    public String getLabel (Context context)
    {
        return context.getString(mLabelRes);
    }

    /**
     * Returns the raw string resource id, for callers that resolve it themselves.
     */
    public int getLabel ()
    {
        return mLabelRes;
    }

    public int getDefaultValue ()
    {
        return mDefaultValue;
    }

    public String getDataKey ()
    {
        return mDataKey;
    }

    public Category getCategory ()
    {
        return mCategory;
    }

    public int getIndexOnCategory ()
    {
        return mIndexOnCategory;
    }

    public static MainSettingsEnum getByKey (String key)
    {
        // Null or empty keys return null without scanning; otherwise a linear scan compares data
        // keys, so "STARS_NUMBER" gives STARS_NUMBER_SETTING and an unknown key gives null.
        if ((key != null) && (!key.equals("")))
        {
            for (MainSettingsEnum mse : MainSettingsEnum.values ())
            {
                if (mse.getDataKey().equals(key)) return mse;
            }
        }
        return null;
    }
}
