/*
 * Shows a list of application cards, each with a label and an icon, and forwards a tap on the icon
 * to the parent fragment. Three lists passed in by the caller are read side by side by adapter
 * position: labels, URLs and drawable resource ids. Only the labels list sets the item count. Each
 * bind tints nothing and builds no state beyond the holder list. It sets the card's text and image
 * and attaches a fresh click listener that carries that card's URL to
 * MoreAppsRecyclerViewFragment.onApplicationClicked.
 */
package fr.braratec.satelliteswatchface.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.satelliteswatchface.fragment.MoreAppsRecyclerViewFragment;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    ///////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    private static final String TAG = "SettingsRecyclerViewAdapter";

    /**
     * The only view type: getItemViewType returns it for every position, so every row is inflated
     * from the app card layout.
     */
    private static final int CARD_APP_TYPE    = 0;

    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////

    private MoreAppsRecyclerViewFragment mParentFragment;

    /**
     * Parallel lists keyed by position, so the label, URL and picture id of one card share an
     * index. getItemCount uses only mCardLabels, so the other two must be at least as long or
     * binding a row throws.
     */
    private List<String> mCardLabels;
    private List<String> mCardUrls;
    private ArrayList<Integer> mCardPicturesId;

    /**
     * Holders seen by onBindViewHolder. Each holder is added once, even when it is later rebound
     * to another position.
     */
    private ArrayList<ViewHolder> mHolders;

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    // %%%%%%%%%%%%%%%%%%%%% CONSTRUCTOR & INITIALIZATION %%%%%%%%%%%%%%%%%%%%%
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public MoreAppsRecyclerViewAdapter( MoreAppsRecyclerViewFragment context
                                      , List<String> labels
                                      , List<String> urls
                                      , ArrayList<Integer> picturesId )
    {
        mParentFragment      = context;
        mCardLabels          = labels;
        mCardUrls            = urls;
        mCardPicturesId      = picturesId;

        // The label count is only an initial capacity; the list still grows past it.
        mHolders             = new ArrayList<>(mCardLabels.size());
    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    // %%%%%%%%%%%% RECYCLER VIEW INFORMATION IMPLEMENTATIONS %%%%%%%%%%%%%%%%
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int getItemViewType(int position)
    {
        return CARD_APP_TYPE;
    }

    @Override
    public int getItemCount()
    {
        return mCardLabels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null for any viewType other than CARD_APP_TYPE.
        ViewHolder viewHolder = null;

        switch (viewType)
        {
            case CARD_APP_TYPE:
                // attachToRoot is false because RecyclerView adds the item view to the parent
                // itself.
                viewHolder = new ApplicationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_app, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position)
    {
        // First add to the list of holders, in the order they are first bound: a list scrolled or
        // restored further down binds a later position first.
        if (!mHolders.contains(viewHolder))
        {
            mHolders.add(viewHolder);
        }

        // Then fill fields if any
        switch (getItemViewType(position))
        {
            case CARD_APP_TYPE:
                Logger.vv(TAG, "onBindViewHolder.app");
                final ApplicationViewHolder holder = (ApplicationViewHolder) viewHolder;

                holder.getTextView().setText(mCardLabels.get(position));
                // The list holds drawable resource ids, so the image is loaded through
                // setImageResource rather than from a bitmap.
                holder.getImageView().setImageResource(mCardPicturesId.get(position));

                // A new listener is set on every bind and replaces the previous one. A recycled
                // card therefore opens the URL of the position it now shows, not the one it showed
                // before.
                holder.getImageView().setOnClickListener(new MoreAppClickListener(mParentFragment, mCardUrls.get(position)));
                break;
        }
    }

    /**
     * Click handler that holds one card's URL and passes it to the fragment when the icon is
     * tapped.
     */
    public static class MoreAppClickListener implements View.OnClickListener
    {
        private MoreAppsRecyclerViewFragment mFragment;
        private String mUrl;

        public MoreAppClickListener( @NonNull MoreAppsRecyclerViewFragment fragment
                                   , @NonNull String url )
        {
            mFragment = fragment;
            mUrl = url;
        }

        @Override
        public void onClick(View v)
        {
            mFragment.onApplicationClicked(mUrl);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // INNER CLASS
    ///////////////////////////////////////////////////////////////////////////

    public interface ApplicationClickListener
    {
        /**
         * Receives the URL of the card that was tapped.
         */
        void onApplicationClicked(String url);
    }

    /**
     * Holds the label and icon views, looked up once when the card is inflated so binds do not
     * search the layout again.
     */
    public static class ApplicationViewHolder extends RecyclerView.ViewHolder
    {
        private TextView  mTextView;
        private ImageView mImageView;

        public ApplicationViewHolder(View view)
        {
            super(view);
            mTextView     = view.findViewById(R.id.textView_label);
            mImageView    = view.findViewById(R.id.imageView_application_icon);
        }

        public ImageView getImageView()
        {
            return mImageView;
        }

        public TextView getTextView()
        {
            return mTextView;
        }
    }
}
