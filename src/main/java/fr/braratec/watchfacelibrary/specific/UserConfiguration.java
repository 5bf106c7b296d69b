/*
 * Wraps a Wearable DataMap of watch face settings and gives typed getters and setters for the
 * MainSettingsEnum entries. Getters read the local map, falling back to the enum default, which
 * for the general settings is first resolved through Resources. Setters go through submitSetting,
 * which, only while the GoogleApiClient is connected, overwrites that one key in the config data
 * item via WatchFaceUtils and then in the local map. The send methods instead push a single key as
 * a message to the nodes given to setNodeList, leaving both the data item and the local map
 * unchanged.
 */
package fr.braratec.watchfacelibrary.specific;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;

import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.satellites.PlanetSystem;
import fr.braratec.watchfacelibrary.util.ArrayUtils;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils.Application;

import java.util.ArrayList;
import java.util.List;

import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.AVAILABLE_APPLICATIONS;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.MOBILE_BATTERY_LEVEL;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.PLANETARY_SYSTEM_SETTING;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.STARS_NUMBER_SETTING;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.TAPSFORAPP_APP_SETTING;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.WEAR_BATTERY_LEVEL;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.WEAR_DIMENSION_SETTING;
import static fr.braratec.watchfacelibrary.specific.MainSettingsEnum.WEAR_FORMAT_SETTING;

/**
 * Class to hold user configuration items for this app.
 *
 */
public class UserConfiguration
{
    private static final String TAG = "UserConfiguration";

    public enum ClockFormat
    {
        FORMAT_12_HOURS,
        FORMAT_24_HOURS
    }

    private List<Node> mNodeList;
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private DataMap mDataMap;
    private Resources mResources;

    /**
     * Reached only through this() in the public constructor.
     */
    @SuppressWarnings("unused")
    private UserConfiguration() {}

    public UserConfiguration (Context context,
                              GoogleApiClient googleApiClient,
                              DataMap dataMap)
    {
        this();
        mContext = context;
        // Kept to resolve the resource-id defaults of the general settings on every read.
        mResources = context.getResources();
        mGoogleApiClient = googleApiClient;
        // Held by reference, so setters and updateDataMap change the caller's map too.
        mDataMap = dataMap;
    }

    public void setNodeList (List<Node> nodes)
    {
        // Target nodes for sendSettingsPerMessage.
        mNodeList = nodes;
    }

    public void updateDataMap (DataMap dataMap)
    {
        // Merges in place: keys in the new map replace local ones, other local keys stay; the
        // local map must already exist.
        mDataMap.putAll(dataMap);
    }

    public boolean isConfigurationReady ()
    {
        // Ready only when both the client is connected and a map exists.
        return (mGoogleApiClient.isConnected() && (mDataMap != null));
    }

    public DataMap getDataMap ()
    {
        return mDataMap;
    }

    private void submitSetting (String key, int value)
    {
        // When disconnected the value is dropped: neither the data item nor the local map changes.
        if (mGoogleApiClient.isConnected())
        {
            // Overwrite key in special data map only
            final DataMap configKeysToOverwrite = new DataMap();
            configKeysToOverwrite.putInt(key, value);
            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
            // The local map is updated only after the remote overwrite call has been made.
            mDataMap.putInt(key, value);
        }
    }

    private void submitSetting (String key, String value)
    {
        if (mGoogleApiClient.isConnected())
        {
            // Overwrite key in special data map only
            final DataMap configKeysToOverwrite = new DataMap();
            configKeysToOverwrite.putString(key, value);
            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
            mDataMap.putString(key, value);
        }
    }

    private void submitSettings (String[] keys, Object[] values)
    {
        if (mGoogleApiClient.isConnected())
        {
            // Overwrite key in special data map only
            final DataMap configKeysToOverwrite = new DataMap();

            for (int i = 0; i < keys.length; i++)
            {
                if (values[i] instanceof Integer)
                {
                    configKeysToOverwrite.putInt(keys[i], (Integer) values[i]);
                    mDataMap.putInt(keys[i], (Integer) values[i]);
                }
                else if (values[i] instanceof String)
                {
                    configKeysToOverwrite.putString(keys[i], (String) values[i]);
                    mDataMap.putString(keys[i], (String) values[i]);
                }
                else if (values[i] instanceof ArrayList)
                {
                    configKeysToOverwrite.putIntegerArrayList(keys[i], ArrayUtils.getIntegerList(values[i]));
                    mDataMap.putIntegerArrayList(keys[i], ArrayUtils.getIntegerList(values[i]));
                }
            }

            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
        }
    }

    private void submitSetting (String key, String[] value)
    {
        if (mGoogleApiClient.isConnected())
        {
            // Overwrite key in special data map only
            final DataMap configKeysToOverwrite = new DataMap();
            configKeysToOverwrite.putStringArray(key, value);
            WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
            mDataMap.putStringArray(key, value);
        }
    }

    /**
     * Unlike the per-key setters, pushes the whole local map as the config data item, with no
     * connection check here.
     */
    public void submitSettings ()
    {
        WatchFaceUtils.putConfigDataItem(mGoogleApiClient, mDataMap);
    }

    public void sendSettingsPerMessage (String path, String key, int value)
    {
        Logger.vv(TAG, "sendSettingsPerMessage." + key + ", value = " + value);
        final DataMap map = new DataMap();
        map.putInt(key, value);
        // The payload is a one-key DataMap serialized to bytes.
        WatchFaceUtils.sendMessage(mNodeList, mGoogleApiClient, path, map.toByteArray());
    }

    public void sendSettingsPerMessage (String path, String key, String value)
    {
        Logger.vv(TAG, "sendSettingsPerMessage." + key + ", value = " + value);
        final DataMap map = new DataMap();
        map.putString(key, value);
        WatchFaceUtils.sendMessage(mNodeList, mGoogleApiClient, path, map.toByteArray());
    }

    // **************************************************************************
    //
    //                              SETTINGS
    //
    // **************************************************************************

    public int getWearDimensions ()
    {
        // Falls back to 0 when nothing is stored.
        return mDataMap.getInt(WEAR_DIMENSION_SETTING.getDataKey(), WEAR_DIMENSION_SETTING.getDefaultValue());
    }

    public void setWearDimensions (int dimenPixels)
    {
        submitSetting(WEAR_DIMENSION_SETTING.getDataKey(), dimenPixels);
    }

    public boolean getWearFormat ()
    {
        // Stored as 1 or 0; an unset key gives the default 0, so false.
        return (mDataMap.getInt(WEAR_FORMAT_SETTING.getDataKey(), WEAR_FORMAT_SETTING.getDefaultValue()) == 1);
    }

    public void setWearFormat (boolean circle)
    {
        // true becomes 1, false becomes 0, matching the == 1 test in getWearFormat.
        submitSetting(WEAR_FORMAT_SETTING.getDataKey(), (circle) ? (1) : (0));
    }

    public String[] getAvailableApplications ()
    {
        // No default is given here; toString treats a null result as zero applications.
        return mDataMap.getStringArray(AVAILABLE_APPLICATIONS.getDataKey());
    }

    public void setAvailableApplications (List<Application> apps)
    {
        // Only the application names are stored, in list order; an empty list stores an empty
        // array.
        final String[] appsNames = new String[apps.size()];

        for (int i=0; i<apps.size(); i++)
        {
            appsNames[i] = apps.get(i).getName();
        }

        submitSetting(AVAILABLE_APPLICATIONS.getDataKey(), appsNames);
    }

    public int getWearBatteryLevel ()
    {
        // Returns 100 until a level has been stored.
        return mDataMap.getInt(WEAR_BATTERY_LEVEL.getDataKey(), WEAR_BATTERY_LEVEL.getDefaultValue());
    }

    public void setWearBatteryLevel (int battery)
    {
        submitSetting(WEAR_BATTERY_LEVEL.getDataKey(), battery);
    }

    public int getMobileBatteryLevel ()
    {
        return mDataMap.getInt(MOBILE_BATTERY_LEVEL.getDataKey(), MOBILE_BATTERY_LEVEL.getDefaultValue());
    }

    public void setMobileBatteryLevel (int battery)
    {
        submitSetting(MOBILE_BATTERY_LEVEL.getDataKey(), battery);
    }

    public int getStarsNumber ()
    {
        // The default is the R.integer resource value, read again on each call when the key is
        // absent.
        return mDataMap.getInt(STARS_NUMBER_SETTING.getDataKey(), mResources.getInteger(STARS_NUMBER_SETTING.getDefaultValue()));
    }

    public void setStarsNumber (int starsNumber)
    {
        submitSetting(STARS_NUMBER_SETTING.getDataKey(), starsNumber);
    }

    public void sendStarsNumber (String path, int starsNumber)
    {
        sendSettingsPerMessage(path, STARS_NUMBER_SETTING.getDataKey(), starsNumber);
    }

    public PlanetSystem getPlanetarySystem ()
    {
        // The stored int is a PlanetSystem ordinal, for example 2 stored by setPlanetarySystem
        // gives PlanetSystem.get(2); the default comes from an integer resource.
        return PlanetSystem.get(mDataMap.getInt(PLANETARY_SYSTEM_SETTING.getDataKey(), mResources.getInteger(PLANETARY_SYSTEM_SETTING.getDefaultValue())));
    }

    public void setPlanetarySystem (PlanetSystem system)
    {
        // Stores the ordinal, so reordering PlanetSystem constants changes what saved values mean.
        submitSetting(PLANETARY_SYSTEM_SETTING.getDataKey(), system.ordinal());
    }

    public void sendPlanetarySystem (String path, PlanetSystem system)
    {
        sendSettingsPerMessage(path, PLANETARY_SYSTEM_SETTING.getDataKey(), system.ordinal());
    }

    public String getTapsForAppApplication ()
    {
        // The resource default is used only when the key is absent; a stored empty string is
        // returned as is.
        return mDataMap.getString(TAPSFORAPP_APP_SETTING.getDataKey(), mResources.getString(TAPSFORAPP_APP_SETTING.getDefaultValue()));
    }

    public void setTapsForAppApplication (Application appli)
    {
        // A null application is stored as an empty string, which the getter then returns instead
        // of the default name.
        submitSetting(TAPSFORAPP_APP_SETTING.getDataKey(), (appli != null) ? (appli.getName()) : (""));
    }

    public void sendTapsForAppApplication (String path, Application appli)
    {
        // Same null-to-empty rule as setTapsForAppApplication, but sent as a message instead of
        // stored.
        sendSettingsPerMessage(path, TAPSFORAPP_APP_SETTING.getDataKey(), (appli != null) ? (appli.getName()) : (""));
    }

    @Override
    public String toString ()
    {
        // Each field calls its getter, so resource defaults are resolved and the planet system
        // looked up each time this runs.
        return "UserConfiguration { wearFormatRound=" + getWearFormat() +
                ", wearDimen=" + getWearDimensions() +
                ", wearBatteryLevel=" + getWearBatteryLevel() +
                ", mobileBatteryLevel=" + getMobileBatteryLevel() +
                ", starsNumber=" + getStarsNumber() +
                ", planetarySystem=" + getPlanetarySystem().name() +
                ", applications=" + ((getAvailableApplications() != null) ? (getAvailableApplications().length) : (0)) +
                ", application=" + getTapsForAppApplication() + " }";
    }
}
