/*
 * Builds the settings screen with one row per SettingViews constant, taken in enum order. The
 * constant's getType picks the row kind: preview header, slider, checkbox or spinner. Four
 * caller-supplied lists, indexed by the same position, give each row its label, category, current
 * value and possible values. Each bind first records the holder in mHolders under its setting, so
 * getSliderItem and its siblings can return the widget currently on screen. It then fills the
 * widget and hands it to the fragment's onComponentReady. Spinner selections go through
 * changeSpinnerSelection, which takes the fragment off as item listener while the selection is set
 * and puts it back afterwards.
 */
package fr.braratec.satelliteswatchface.adapter;

import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.satelliteswatchface.fragment.SettingsRecyclerViewFragment;
import fr.braratec.satelliteswatchface.setting.RecycleViewType;
import fr.braratec.satelliteswatchface.setting.SettingViews;
import fr.braratec.satelliteswatchface.widget.PreviewWidget;
import fr.braratec.watchfacelibrary.specific.Category;
import fr.braratec.watchfacelibrary.util.ArrayUtils;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    ///////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    private static final String TAG = "SettingsRecyclerViewAdapter";

    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    private SettingsRecyclerViewFragment mParentFragment;

    /**
     * Parallel lists indexed by position, which is also the setting's ordinal. A current value is
     * an int for sliders, checkboxes and the planetary system spinner (an index there), and a
     * String for the application spinner. A possible value is a TypedArray of colors or an int[]
     * for sliders, and a String[] for spinners.
     */
    private ArrayList<String> mCardLabels;
    private ArrayList<Category> mCardCategories;
    private ArrayList<Object> mCardCurrentValues;
    private ArrayList<Object> mCardPossibleValues;

    /**
     * Setting to the holder currently bound to it. onBindViewHolder keeps at most one entry per
     * holder and one holder per setting.
     */
    private HashMap<SettingViews, OwnerRecyclerView> mHolders;

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    // %%%%%%%%%%%%%%%%%%%%% CONSTRUCTOR & INITIALIZATION %%%%%%%%%%%%%%%%%%%%%
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public SettingsRecyclerViewAdapter( SettingsRecyclerViewFragment context
                                      , ArrayList<String> labels
                                      , ArrayList<Category> categories
                                      , ArrayList<Object> currents
                                      , ArrayList<Object> possibles )
    {
        mParentFragment      = context;

        // The setting count is only an initial capacity hint.
        mHolders             = new HashMap<>(SettingViews.size());

        mCardLabels          = labels;
        mCardCategories      = categories;
        mCardCurrentValues   = currents;
        mCardPossibleValues  = possibles;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    // %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% GETTERS %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public SliderViewHolder getSliderItem(SettingViews setting)
    {
        // Returns null when the setting has no bound holder or when its holder is of another kind.
        // For example, asking for a slider setting through getCheckboxItem gives null, so callers
        // must check the result.
        return mHolders.containsKey(setting) && mHolders.get(setting) instanceof SliderViewHolder ? (SliderViewHolder)mHolders.get(setting) : null;
    }

    public CheckboxViewHolder getCheckboxItem(SettingViews setting)
    {
        return mHolders.containsKey(setting) && mHolders.get(setting) instanceof CheckboxViewHolder ? (CheckboxViewHolder)mHolders.get(setting) : null;
    }

    public SpinnerViewHolder getSpinnerItem(SettingViews setting)
    {
        return mHolders.containsKey(setting) && mHolders.get(setting) instanceof SpinnerViewHolder ? (SpinnerViewHolder)mHolders.get(setting) : null;
    }

    /**
     * Returns the list itself, so changes the caller makes are read by later binds and by the
     * spinner drop-down highlighting.
     */
    public ArrayList<Object> getCurrentValues()
    {
        return mCardCurrentValues;
    }

    public ArrayList<Object> getPossibleValues()
    {
        return mCardPossibleValues;
    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    // %%%%%%%%%%%% RECYCLER VIEW INFORMATION IMPLEMENTATIONS %%%%%%%%%%%%%%%%
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int getItemViewType(int position)
    {
        // Position p maps to the constant whose ordinal is p, so rows follow the enum's
        // declaration order.
        final SettingViews view = SettingViews.values()[position];

        return view.getType();
    }

    @Override
    public int getItemCount()
    {
        return SettingViews.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        OwnerRecyclerView viewHolder = null;

        // Stays null for a viewType that none of the cases handle.
        switch (viewType)
        {
            case RecycleViewType.TYPE_HEADER:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_preview, parent, false));
                break;
            case RecycleViewType.TYPE_CELL_SLIDER:
                // The owner passed here is provisional. onBindViewHolder calls setViewOwner with
                // the setting actually bound, so a holder reused for another slider row reports
                // the right owner.
                viewHolder = new SliderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_slider, parent, false), SettingViews.CELL_STARS_NUMBER);
                break;
            case RecycleViewType.TYPE_CELL_CHECKBOX:
                // No setting has this type yet, so the owner starts empty until the bind sets it.
                viewHolder = new CheckboxViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_checkbox, parent, false), null);
                break;
            case RecycleViewType.TYPE_CELL_SPINNER:
                viewHolder = new SpinnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_spinner, parent, false), SettingViews.CELL_APPLICATION);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        final SettingViews view = SettingViews.values()[position];

        // First add to the list of holders. A recycled holder leaves the setting it showed before,
        // so that setting's lookups no longer reach this view.
        mHolders.values().remove(viewHolder);
        // Both branches end with this setting mapped to this holder. The else branch drops the
        // earlier holder for the same setting first. Example: holder A bound to X and then to Y
        // loses the X entry on the line above and gains Y -> A here.
        if (!mHolders.containsKey(view))
        {
            mHolders.put(view, (OwnerRecyclerView) viewHolder);
        }
        else
        {
            mHolders.remove(view);
            mHolders.put(view, (OwnerRecyclerView) viewHolder);
        }

        // Then fill fields if any
        switch (getItemViewType(position))
        {
            case RecycleViewType.TYPE_HEADER:
                Logger.vv(TAG, "onBindViewHolder.header");
                final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

                // The preview is not filled here; the fragment gets the widget and sets it up.
                mParentFragment.onComponentReady(view, holder.getPreview());
                break;

            case RecycleViewType.TYPE_CELL_SLIDER:
                Logger.vv(TAG, "onBindViewHolder.slider");
                final SliderViewHolder sliderViewHolder = (SliderViewHolder) viewHolder;
                sliderViewHolder.setViewOwner(view);
                sliderViewHolder.getLabel().setText(mCardLabels.get(position));

                // Color slider: each step is one palette entry, so max is length - 1. Example: 8
                // colors gives a range of 0..7, with progress at the index ArrayUtils finds for
                // the current color. Thumb and track are tinted with the current color itself.
                if (mCardPossibleValues.get(position) instanceof TypedArray)
                {
                    TypedArray array = (TypedArray) mCardPossibleValues.get(position);
                    int color        = (int)        mCardCurrentValues.get(position);

                    int colorMax        = array.length() - 1;
                    int positionColor   = ArrayUtils.retrieveColorIndex(array, color);

                    sliderViewHolder.getSlider().setMax(colorMax);
                    sliderViewHolder.getSlider().setProgress(positionColor);
                    sliderViewHolder.getSlider().setThumbColor(color);
                    sliderViewHolder.getSlider().setProgressColor(color);

                    mParentFragment.onComponentReady(view, sliderViewHolder.getSlider());
                }
                else if (mCardPossibleValues.get(position) instanceof int[])
                {
                    int[] array   = (int[]) mCardPossibleValues.get(position);
                    int dimen     = (int) mCardCurrentValues.get(position);
                    int color     = mCardCategories.get(position).getColor(mParentFragment.getContext());

                    int dimenMax  = array.length - 1;
                    int positionDimen = ArrayUtils.retrieveIndex(array, dimen);

                    sliderViewHolder.getSlider().setMax(dimenMax);
                    sliderViewHolder.getSlider().setProgress(positionDimen);
                    sliderViewHolder.getSlider().setThumbColor(color);
                    sliderViewHolder.getSlider().setProgressColor(color);

                    mParentFragment.onComponentReady(view, sliderViewHolder.getSlider());
                }
                break;

            case RecycleViewType.TYPE_CELL_CHECKBOX:
                Logger.vv(TAG, "onBindViewHolder.checkbox");
                final CheckboxViewHolder checkboxViewHolder = (CheckboxViewHolder) viewHolder;
                checkboxViewHolder.setViewOwner(view);
                checkboxViewHolder.getCheckBox().setText(mCardLabels.get(position));
                // A current value of 1 checks the box; any other int leaves it unchecked. The
                // value must be an Integer or the cast throws.
                checkboxViewHolder.getCheckBox().setChecked((int) mCardCurrentValues.get(position) == 1);

                mParentFragment.onComponentReady(view, checkboxViewHolder.getCheckBox());
                break;

            case RecycleViewType.TYPE_CELL_SPINNER:
                Logger.vv(TAG, "onBindViewHolder.spinner.name = " + mCardLabels.get(position));
                final SpinnerViewHolder spinnerViewHolder = (SpinnerViewHolder) viewHolder;
                spinnerViewHolder.setViewOwner(view);
                spinnerViewHolder.getLabel().setText(mCardLabels.get(position));

                // The constant at this position is the same one bound above, so the dispatch in
                // fillSpinnerIfNeeded matches this row.
                fillSpinnerIfNeeded(SettingViews.values()[position], spinnerViewHolder.getSpinner(), mCardPossibleValues.get(position), mCardCurrentValues.get(position));

                mParentFragment.onComponentReady(view, spinnerViewHolder.getSpinner());
                break;
        }
    }

    /**
     * Only CELL_PLANETARY_SYSTEM and CELL_APPLICATION get options; other settings fall through the
     * switch untouched. possibleValues must be a String[] or the casts throw.
     */
    private void fillSpinnerIfNeeded(SettingViews setting, Spinner spinner, Object possibleValues, Object currentValue)
    {
        Logger.vv(TAG, "fillSpinnerIfNeeded.setting = " + setting.name());

        if (spinner != null && possibleValues != null)
        {
            // The spinner is treated as already filled when its child view count equals the option
            // count, which skips rebuilding the adapter on repeated binds.
            if (spinner.getChildCount() == ((String[]) possibleValues).length)
            {
                Logger.vv(TAG, "fillSpinnerIfNeeded.already filled");
                return;
            }

            Logger.vv(TAG, "fillSpinnerIfNeeded.filling with : possible = " + possibleValues + ", current = " + currentValue);

            switch (setting)
            {
                case CELL_PLANETARY_SYSTEM:
                    fillSpinner(spinner, setting, (String[]) possibleValues);
                    break;

                case CELL_APPLICATION:
                    fillAvailableApplicationsSpinner(spinner, (String[]) possibleValues);
                    break;
            }
        }
        else
        {
            // Also logged when possibleValues is null with a valid spinner.
            Logger.w(TAG, "fillSpinnerIfNeeded.null spinner");
        }

    }

    /**
     * The current value is an int index into labels. The drop-down highlights that index in the
     * accent color and paints the others white.
     */
    private void fillSpinner(Spinner spinner, final SettingViews view, String[] labels)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mParentFragment.getContext(), R.layout.spinner_item, labels)
        {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                // Reference for convertView, which is a recycled view
                View v = super.getDropDownView(position, convertView, parent);

                // Highlight the currently selected item
                if (position == (int) mCardCurrentValues.get(view.ordinal()))
                {
                    v.setBackgroundColor(ContextCompat.getColor(mParentFragment.getContext(), R.color.accent_material_light_impl));
                }
                else
                {
                    v.setBackgroundColor(ContextCompat.getColor(mParentFragment.getContext(), android.R.color.white));
                }

                return v;
            }
        };

        spinner.setAdapter(adapter);
        // Shows the stored index without notifying the fragment.
        changeSpinnerSelection(spinner, (int) mCardCurrentValues.get(view.ordinal()));
    }

    /**
     * The current value is an application name, not an index. Its position in available becomes
     * the selection, or 0 when it is absent. Example: {"A", "B", "C"} with current "B" selects 1;
     * with duplicates the last match wins. A list whose length equals the child count leaves the
     * spinner unchanged.
     */
    private void fillAvailableApplicationsSpinner(Spinner spinner, final String[] available)
    {
        if (available != null && available.length != spinner.getChildCount())
        {
            Logger.vvv(TAG, "fillAvailableApplicationsSpinner length " + available.length);

            // Remove all items
            spinner.setAdapter(null);

            // Retrieve the selected index
            String currentApp = (String) mCardCurrentValues.get(SettingViews.CELL_APPLICATION.ordinal());
            int selectedIndex = 0;

            // Entries are copied one by one into a new array, so the adapter does not share its
            // backing array with the caller's.
            String[] names = new String[available.length];
            for (int j = 0; j < available.length; ++j)
            {
                names[j] = available[j];

                if (available[j].equals(currentApp))
                {
                    selectedIndex = j;
                }
            }

            // Create the new adapter
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mParentFragment.getContext(), R.layout.spinner_item, names)
            {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent)
                {
                    // Retrieve the current selected index.
                    int selection = ArrayUtils.retrieveIndex(available, (String) mCardCurrentValues.get(SettingViews.CELL_APPLICATION.ordinal()));

                    // Reference for convertView, which is a recycled view
                    View v = super.getDropDownView(position, convertView, parent);

                    // Highlight the currently selected item
                    if (position == selection)
                    {
                        v.setBackgroundColor(ContextCompat.getColor(mParentFragment.getContext(), R.color.accent_material_light_impl));
                    }
                    else
                    {
                        v.setBackgroundColor(ContextCompat.getColor(mParentFragment.getContext(), android.R.color.white));
                    }

                    return v;
                }
            };

            spinner.setAdapter(adapter);
            changeSpinnerSelection(spinner, selectedIndex);
        }
        else if (available == null)
        {
            // A null list hides the spinner instead of showing an empty one.
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Removing the listener before setSelection and restoring it afterwards leaves the fragment as
     * the item listener, whatever listener was set before. Any earlier listener is lost.
     */
    public void changeSpinnerSelection(final Spinner spinner, final int selection)
    {
        Logger.v(TAG, "changeSpinnerSelection.spinner = " + spinner + ", selection = " + selection);

        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(selection, false);
        spinner.setOnItemSelectedListener(mParentFragment);
    }

    ///////////////////////////////////////////////////////////////////////////
    // ABSTRACT VIEW HOLDERS
    ///////////////////////////////////////////////////////////////////////////

    public static class OwnerRecyclerView extends RecyclerView.ViewHolder
    {
        /**
         * The setting this holder currently shows. It is set at creation, and slider, checkbox and
         * spinner binds overwrite it each time.
         */
        private SettingViews mViewOwner;

        public OwnerRecyclerView(View view, SettingViews owner)
        {
            super(view);
            mViewOwner = owner;
        }

        public SettingViews getViewOwner()
        {
            return mViewOwner;
        }

        public void setViewOwner(SettingViews viewOwner)
        {
            mViewOwner = viewOwner;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // VIEW HOLDERS
    ///////////////////////////////////////////////////////////////////////////

    public static class HeaderViewHolder extends OwnerRecyclerView
    {
        private PreviewWidget mPreview;

        public HeaderViewHolder(View view)
        {
            // The owner is fixed at HEADER_PREVIEW and is not reassigned during binding.
            super(view, SettingViews.HEADER_PREVIEW);
            mPreview = view.findViewById(R.id.previewWidget);
        }

        public PreviewWidget getPreview()
        {
            return mPreview;
        }
    }

    public static class SliderViewHolder extends OwnerRecyclerView
    {
        private TextView mLabel;
        private SeekBarCompat mSlider;

        public SliderViewHolder(View view, SettingViews viewOwner)
        {
            super(view, viewOwner);
            // The slider and spinner layouts both use R.id.textView for their label.
            mLabel  = view.findViewById(R.id.textView);
            mSlider = view.findViewById(R.id.seekBar);
        }

        public TextView getLabel()
        {
            return mLabel;
        }

        public SeekBarCompat getSlider()
        {
            return mSlider;
        }
    }

    public static class CheckboxViewHolder extends OwnerRecyclerView
    {
        private CheckBox mCheckbox;

        public CheckboxViewHolder(View view, SettingViews viewOwner)
        {
            super(view, viewOwner);
            mCheckbox = view.findViewById(R.id.checkbox);
        }

        public CheckBox getCheckBox()
        {
            return mCheckbox;
        }
    }

    public static class SpinnerViewHolder extends OwnerRecyclerView
    {
        private TextView mLabel;
        private Spinner mSpinner;

        public SpinnerViewHolder(View view, SettingViews viewOwner)
        {
            super(view, viewOwner);
            mLabel   = view.findViewById(R.id.textView);
            mSpinner = view.findViewById(R.id.spinner);
        }

        public TextView getLabel()
        {
            return mLabel;
        }

        public Spinner getSpinner()
        {
            return mSpinner;
        }
    }
}
