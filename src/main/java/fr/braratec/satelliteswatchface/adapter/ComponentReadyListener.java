/*
 * Callback that receives a setting together with the view bound to display it.
 */
package fr.braratec.satelliteswatchface.adapter;

import android.view.View;

import fr.braratec.satelliteswatchface.setting.SettingViews;

public interface ComponentReadyListener {

    void onComponentReady(final SettingViews setting, View component);
}
