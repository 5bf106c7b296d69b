/*
 * Feeds the settings list. Row i is built from label i, icon i, type i and current value i, kept
 * in parallel arrays and lists that must share indices. The list of current values is mutable: the
 * fragment replaces entries through changeCurrentValueAt, then calls notifyDataSetChanged so the
 * rows rebind with the new values.
 */
package fr.braratec.satelliteswatchface.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

import java.util.ArrayList;

public class SettingsAdapter extends WearableListView.Adapter {

    private final Context mContext;
    private final String[] mSettings;
    private final TypedArray mIcons;
    private final ArrayList<Object> mCurrentValues;
    private final ArrayList<MainSettingsEnum> mTypes;


    public SettingsAdapter(Context context, String[] settings, TypedArray icons, ArrayList<Object> currentValues, ArrayList<MainSettingsEnum> types)
    {
        mContext       = context;
        mSettings      = settings;
        mIcons         = icons;
        mCurrentValues = currentValues;
        mTypes         = types;
    }


    // WearableListView.Adapter implementation

    @Override
    public SettingItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SettingItemViewHolder(new SettingItem(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        final SettingItemViewHolder viewHolder = (SettingItemViewHolder) holder;

        // An icon entry that holds no resource yields 0 as the id.
        viewHolder.getSettingItem().setLabelIconTypeValue(mSettings[position], mIcons.getResourceId(position, 0), mTypes.get(position), mCurrentValues.get(position));

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(WearableListView.LayoutParams.MATCH_PARENT,
                WearableListView.LayoutParams.WRAP_CONTENT);

        int pickerItemMargin = (int) mContext.getResources().getDimension(R.dimen.digital_config_color_picker_item_margin);

        // The first row gets a top margin and the last row a bottom margin, which pads both ends
        // of the list. With a single row, only the top margin is applied.
        if (position == 0)
            layoutParams.setMargins(0, pickerItemMargin, 0, 0);
        else {
            if (position == mSettings.length - 1)
                layoutParams.setMargins(0, 0, 0, pickerItemMargin);
            else
                layoutParams.setMargins(0, 0, 0, 0);
        }

        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // The count follows the labels array, so the icons, types and values need at least as many
        // entries.
        return mSettings.length;
    }


    // SettingsAdapter internal methods

    public Object getCurrentValueAt(int index)
    {
        return mCurrentValues.get(index);
    }


    public void changeCurrentValueAt(int index, int newValue)
    {
        // Removing and then re-adding at the same index keeps the list size and the order of the
        // other entries. The index must be in range, or the list throws. The int is stored boxed
        // as an Integer, which the BOOLEAN and COLOR handling in SettingItem reads.
        mCurrentValues.remove(index);
        mCurrentValues.add(index, newValue);
    }


    public void changeCurrentValueAt(int index, String newValue)
    {
        // This is the same in-place replacement for String values, as used by application
        // settings.
        mCurrentValues.remove(index);
        mCurrentValues.add(index, newValue);
    }
}
