/*
 * Holds a SettingItem row for the list with its exact type, so bind and click code reach it
 * without casting itemView.
 */
package fr.braratec.satelliteswatchface.settings;

import android.support.wearable.view.WearableListView;

public class SettingItemViewHolder extends WearableListView.ViewHolder {

    private final SettingItem mSettingItem;

    public SettingItemViewHolder(SettingItem itemView) {
        super(itemView);
        mSettingItem = itemView;
    }

    public SettingItem getSettingItem() {
        return mSettingItem;
    }
}
