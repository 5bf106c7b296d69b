package fr.braratec.watchfacelibrary.specific;

/**
 * Keys for the user settings data map.
 *
 */
public class ConfigurationKeys
{

    /**
     * A setting's type decides which picker or value kind it uses; INNER entries hold internal
     * state, not user choices.
     */
    public enum SettingType
    {
        INNER,              // Inner key (no setting)
        COLOR   ,           // Color picker
        DIMEN   ,           // Int value
        BOOLEAN ,           // Boolean value
        DATE_FORMAT,        // Date format
        APPLICATION,        // Application picker
        APPLICATIONS        // Applications list
    }

    // Message paths
    public static final String PATH_COMPANION_CHANGES    = "/satelliteswatchface/companionchanges";
    public static final String PATH_REQUEST_MOBILE_BATTERY = "/satelliteswatchface/requestmobilebattery";
    /**
     * Message paths must match exactly on the sending and receiving sides.
     */
    public static final String PATH_WITH_FEATURE         = "/satelliteswatchface/config";
}
