/*
 * Shows a list of features fetched asynchronously through FeatureManager, with a progress bar in
 * place until the callback delivers them. onViewCreated wires the RecyclerView and adapter, then
 * either starts the fetch or, when this retained instance already holds data, only refreshes the
 * view. The shared mFeatures list backs the adapter, the row click handler and the read-all menu
 * action. Tapping a row opens FeatureDetailActivity with a shared-element image transition, then
 * marks that feature read so its title changes from bold to normal.
 */
package com.jaltetec.didgah.common.feature;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsProvider;
import app.util.FontUtils;
import async.AsyncOperationFailure;
import resources.IdResources;
import resources.LayoutResources;
import resources.MenuResources;
import resources.StringResources;

import java.util.List;

public class NewFeaturesFragment extends Fragment
{
    private static final String LOGGER_TAG = "NewFeaturesFragment";
    /**
     * Passed to FeatureManager.getFeatures and handed back to the callback, which does not check
     * it.
     */
    private static final int REQUEST_CODE_GET_FEATURES = 0;

    private RecyclerView mFeaturesRecyclerView;
    private ProgressBar mProgressBar;

    /**
     * Set only by updateView; because the instance is retained, it survives view recreation so
     * onViewCreated can skip a second fetch.
     */
    private boolean mLoaded;
    private FeatureAdapter mFeatureAdapter;
    /**
     * Null until a fetch succeeds; getItemCount treats null as an empty list.
     */
    private List<Feature> mFeatures;

    /**
     * On success the list is stored and the view refreshed; on failure the error is logged and a
     * toast shown, leaving the progress bar visible and mLoaded false.
     */
    private FeatureManager.FeatureCallback mFeatureCallback = new FeatureManager.FeatureCallback()
    {
        @Override
        public void onFeaturesFetched(int requestCode, List<Feature> features)
        {
            mFeatures = features;

            updateView();
        }

        @Override
        public void onExceptionOccurred(int requestCode, AsyncOperationFailure e)
        {
            AnalyticsProvider.getInstance().logException(LOGGER_TAG + "$FeatureCallback.onExceptionOccurred()", e);

            // The callback can arrive after the fragment is detached, when there is no context for
            // the toast.
            if (getActivity() == null)
                return;

            Toast.makeText(getActivity(), StringResources.fragment_new_features__error_load_features, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps mFeatures and mLoaded across configuration changes, which is what the mLoaded
        // check in onViewCreated relies on.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutResources.fragment_new_features, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        mFeaturesRecyclerView = view.findViewById(IdResources.fragment_new_features__recycler_view_features);
        mProgressBar = view.findViewById(IdResources.fragment_new_features__progress_bar);
        mFeaturesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFeaturesRecyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        mFeatureAdapter = new FeatureAdapter();
        mFeaturesRecyclerView.setAdapter(mFeatureAdapter);

        // The first view creation fetches; a later recreation of the view reuses the list already
        // held and just rebinds it to the new adapter.
        if (!mLoaded)
            getFeatures();
        else
            updateView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(MenuResources.fragment_new_features, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        if (item.getItemId() == IdResources.menu_fragment_new_features__item_read_all)
        {
            readAllFeatures();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void readAllFeatures()
    {
        if (getActivity() == null)
            return;

        // Refreshes every row afterwards so any change to the read flags shows in the title
        // weight.
        FeatureManager.readAll(getActivity(), mFeatures);

        mFeatureAdapter.notifyDataSetChanged();
    }

    private void getFeatures()
    {
        if (getActivity() == null)
            return;

        FeatureManager.getFeatures(REQUEST_CODE_GET_FEATURES, getActivity(), mFeatureCallback);
    }

    private void updateView()
    {
        if (getActivity() == null)
            return;

        // Rebinds all rows from mFeatures, then swaps the progress bar for the list; INVISIBLE
        // keeps the bar's layout space.
        mFeatureAdapter.notifyDataSetChanged();

        mFeaturesRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);

        mLoaded = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openFeatureDetail(final int position, final Feature feature, View imageView)
    {
        if (getActivity() == null)
            return;

        // The transition name was set in bind, so row 2 uses "feature_image2"; the same name is
        // sent as an extra alongside the feature.
        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat
                .makeSceneTransitionAnimation(getActivity(), imageView, ViewCompat.getTransitionName(imageView));

        androidx.core.app.ActivityCompat.startActivity(getActivity(), new Intent(getActivity(), FeatureDetailActivity.class)
                .putExtra("key_feature", feature)
                .putExtra("key_image_transition_name", ViewCompat.getTransitionName(imageView)), options.toBundle());

        // Mark the feature as read on a later pass of the message loop
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The Feature here is the same object held in mFeatures, so setting read updates
                // the list itself, and notifyItemChanged rebinds only this row.
                feature.read = true;
                mFeatureAdapter.notifyItemChanged(position);
            }
        });
    }

    private class FeatureViewHolder extends RecyclerView.ViewHolder
    {
        private TextView titleView;
        private ImageView imageView;

        FeatureViewHolder(View view)
        {
            super(view);
            titleView = view.findViewById(IdResources.list_item_feature__text_view_title);
            imageView = view.findViewById(IdResources.list_item_feature__image_view_image);
        }

        void bind(final Feature feature)
        {
            // Binding needs the activity for the typeface, so a detached fragment leaves the row
            // unchanged.
            if (getActivity() == null)
                return;

            titleView.setText(FontUtils.toDisplayText(feature.title));
            imageView.setImageResource(feature.imageResourceId);
            // Unread features get a bold title, read ones normal.
            titleView.setTypeface(FontUtils.getTypeface(getActivity()), feature.read ? Typeface.NORMAL : Typeface.BOLD);
            // Derived from the adapter position so each visible row has a distinct name for the
            // shared-element transition.
            ViewCompat.setTransitionName(imageView, "feature_image" + getAdapterPosition());

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The feature is looked up by the position at click time, not captured from
                    // bind.
                    openFeatureDetail(getAdapterPosition(), mFeatures.get(getAdapterPosition()), imageView);
                }
            });
        }
    }

    private class FeatureAdapter extends RecyclerView.Adapter<FeatureViewHolder>
    {
        @NonNull
        @Override
        public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new FeatureViewHolder(LayoutInflater.from(getActivity()).inflate(LayoutResources.list_item_feature, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position)
        {
            holder.bind(mFeatures.get(position));
        }

        @Override
        public int getItemCount()
        {
            // Before the fetch completes this returns 0, so the adapter attached in onViewCreated
            // shows no rows until updateView.
            return mFeatures != null ? mFeatures.size() : 0;
        }
    }
}
