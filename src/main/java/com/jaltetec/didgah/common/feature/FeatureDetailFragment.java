/*
 * Shows one Feature's image, title and description, with a button that opens its help link.
 * getInstance packs the feature and an image transition name into the arguments. onViewCreated
 * binds the views, reads those arguments, sets the shared transition name and calls updateView.
 * updateView fills the views and marks the feature as read in the app preferences, so showing the
 * detail is enough to stop the feature counting as unread.
 */
package com.jaltetec.didgah.common.feature;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.jaltetec.didgah.base.R;

import analytics.AnalyticsProvider;

/**
 *
 * <b>دریچه جزئیات قابلیت جدید</b>
 *
 */

public class FeatureDetailFragment extends Fragment {

    private static final String LOGGER_TAG = "FeatureDetailFragment";

    private ImageView mFeatureImageView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private Button mReadMoreButton;

    private Feature mFeature;

    /**
     * <b>ایجاد شیء واسط برای فراخوانی دریچه نمایش جزئیات قابلیت جدید</b>
     *
     * @param feature             قابلیت نمایش داده شده
     * @param imageTransitionName نام انیمیشن نمایش تصویر
     * @return شیء واسط
     */
    public static FeatureDetailFragment getInstance(Feature feature, String imageTransitionName) {
        // Arguments are used instead of fields so the feature survives fragment recreation; the
        // keys are those of FeatureDetailActivity.
        FeatureDetailFragment featureDetailFragment = new FeatureDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable(FeatureDetailActivity.KEY_FEATURE, feature);
        args.putString(FeatureDetailActivity.KEY_IMAGE_TRANSITION_NAME, imageTransitionName);
        featureDetailFragment.setArguments(args);

        return featureDetailFragment;
    }

    /**
     * <b>{@inheritDoc}</b>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feature_detail, container, false);
    }

    /**
     * <b>راه اندازی دریچه نمایش جزئیات قابلیت جدید</b>
     *
     * @param view               دریچه ایجاد شده
     * @param savedInstanceState {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mFeatureImageView = view.findViewById(R.id.fragment_feature_detail__image_view_image);
        mTitleTextView = view.findViewById(R.id.fragment_feature_detail__text_view_title);
        mDescriptionTextView = view.findViewById(R.id.fragment_feature_detail__text_view_description);
        mReadMoreButton = view.findViewById(R.id.fragment_feature_detail__button_read_more);

        if (getArguments() != null) {
            mFeature = (Feature) getArguments().getSerializable(FeatureDetailActivity.KEY_FEATURE);

            // The image gets the transition name chosen by the launching screen so the shared
            // image animation can link both views.
            ViewCompat.setTransitionName(mFeatureImageView, getArguments().getString(FeatureDetailActivity.KEY_IMAGE_TRANSITION_NAME));
        }

        updateView();
    }

    /**
     * <b>قرار دادن عکس، عنوان و توضیحات قابلیت</b>
     */
    private void updateView() {
        // Without an attached activity or a feature nothing is shown and the feature is not marked
        // read.
        if (getActivity() == null || mFeature == null) return;

        // imageResourceId stays 0 when the feature has no image name, because FeatureManager looks
        // it up only for non-empty names.
        mFeatureImageView.setImageResource(mFeature.imageResourceId);
        mTitleTextView.setText(mFeature.title);
        mDescriptionTextView.setText(mFeature.description);

        // For an empty or null link the button is disabled; openHelpLink repeats the check.
        mReadMoreButton.setEnabled(!TextUtils.isEmpty(mFeature.link));
        mReadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHelpLink(mFeature.link);
            }
        });

        // Marking as read adds the id to the read set in preferences and sets the in-memory flag,
        // which FeatureManager uses for the unread badge.
        mFeature.read(getActivity());
    }

    /**
     * <b>باز کردن لینک راهنمای قابلیت</b>
     */
    private void openHelpLink(String link) {
        if (getActivity() == null || TextUtils.isEmpty(link))
            return;

        String url = link;
        if (!link.startsWith("http://") && !link.startsWith("https://"))
            url = "http://" + link;

        try {
            // A failure to start a viewer, such as no app handling the intent, is logged through
            // AnalyticsProvider and shown as a long toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
            AnalyticsProvider.getInstance().logException(LOGGER_TAG, ex);
            Toast.makeText(getActivity(),
                    R.string.fragment_feature_detail__error_open_help_link,
                    Toast.LENGTH_LONG).show();
        }
    }
}
