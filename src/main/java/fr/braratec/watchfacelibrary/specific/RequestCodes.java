/*
 * Request codes for the three general settings, inherited by MainSettingsEnum.
 */
package fr.braratec.watchfacelibrary.specific;

 /**
 * RequestCodes interface.
 *
 */
public interface RequestCodes
{
    int PLANETARY_SYSTEM_REQUEST_CODE = 1000;
    int STARS_NUMBER_REQUEST_CODE     = 1001;
    int TAPSFORAPP_APP_REQUEST_CODE     = 1002;
}
