/*
 * Lays out the trial on-boarding as a sequence of RecyclerView cells in groups of three. A single
 * page header cell comes first, then a header group, then one group per feature made of a
 * description cell and two subscription cells. getItemCount and getItemViewType derive each cell's
 * kind from its position, and onCreateViewHolder maps each kind to a holder. onBindViewHolder maps
 * the position back to a feature index and to a column within its group.
 */
package onboarding.trial.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.common.onboarding.OnBoardingItem;

import resources.IdResources;
import resources.LayoutResources;
import resources.StringResources;

import databinding.ListItemTrialOnBoardingBinding;
import databinding.ListItemTrialOnBoardingHeaderBinding;
import databinding.ListItemTrialOnBoardingPageHeaderBinding;
import databinding.ListItemTrialOnBoardingSubscriptionTypeBinding;

import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * OnBoarding Adapter for TrialOnBoardingFragment.
 */
public final class TrialOnBoardingAdapter extends RecyclerView.Adapter {
    // List of application features
    public final List<OnBoardingItem> items;

    /**
     * Plain row background, read once from the theme at construction.
     */
    public final int backgroundColor;

    /**
     * Theme primary color at alpha 51 of 255, which is 20 percent opacity.
     */
    public final int accentColor;

    /**
     * Constructor.
     *
     * @param activity Fragment activity.
     * @param items    List of application features.
     */
    public TrialOnBoardingAdapter(FragmentActivity activity, ArrayList<OnBoardingItem> items) {
        this.items = items;
        // Theme background color for the plain rows
        this.backgroundColor = AndroidUtils.getThemeColor(activity, android.R.attr.colorBackground);
        int accent = AndroidUtils.getThemeColor(activity, android.R.attr.colorPrimary);
        // Translucent primary color for the highlighted rows
        this.accentColor = Color.argb(51, Color.red(accent), Color.green(accent), Color.blue(accent));
    }

    /**
     * A null or empty list still yields the header group. For example, no features give (0 + 1) *
     * 3 + 1 = 4 cells, and two features give (2 + 1) * 3 + 1 = 10.
     */
    @Override
    public final int getItemCount() {
        // Page header plus three rows for the header and for each feature
        return ((AndroidUtils.isNullOrEmpty(items) ? 0 : items.size()) + 1) * 3 + 1;
    }

    @Override
    public final int getItemViewType(int i) {
        // After the page header is subtracted, i % 3 is the column. Column 0 is type 2. Columns 1
        // and 2 are type 1 in the first group (i 1 and 2) and type 3 afterwards. For example,
        // position 5 gives i 4 and type 3, while position 1 gives i 0, a description cell in the
        // header group.
        if (i == 0)
            // View type of the page header
            return 0;
        i--;
        if (i % 3 != 0)
            // Header cells in the first group, subscription cells after it
            return (i == 1 || i == 2) ? 1 : 3;
        // View type of the feature description
        return 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every cell but the page header gets a background. (position - 1) % 6 < 3 tints the
        // header group and every second feature group: positions 1 to 3 and 7 to 9 are tinted,
        // while 4 to 6 are plain.
        if (position == 0) {
            if (holder instanceof PageHeaderViewHolder) {
                PageHeaderViewHolder header = (PageHeaderViewHolder) holder;
                // Show the application icon
                ListItemTrialOnBoardingPageHeaderBinding binding = header.binding;
                View view = header.itemView;
                try {
                    binding.icon.setImageDrawable(view.getContext().getPackageManager().getApplicationIcon(view.getContext().getPackageName()));
                } catch (PackageManager.NameNotFoundException e) {
                    // The icon stays empty
                }
                binding.slogan.setText(view.getResources().getText(StringResources.fragment_trial_on_boarding__slogan));
            }
        } else {
            // The first group of three rows is the header and has no feature
            OnBoardingItem item = (position - 1) >= 3 ? items.get((position - 1) / 3 - 1) : null;

            // The feature index is (position - 1) / 3 - 1, so positions 4 to 6 map to index 0 and
            // 7 to 9 to index 1. Positions 1 to 3 have no feature, so the first cell there gets an
            // empty description.
            if (holder instanceof ContentViewHolder) {
                ListItemTrialOnBoardingBinding binding = ((ContentViewHolder) holder).binding;
                binding.setDescription(item != null ? item.description : "");
            } else if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bindHeader(position - 1);
            } else if (holder instanceof SubscriptionViewHolder) {
                ((SubscriptionViewHolder) holder).bindSubscription(item, position - 1);
            }
            // Alternate the background of each group of three rows
            holder.itemView.setBackgroundColor((position - 1) % 6 < 3 ? accentColor : backgroundColor);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // getItemViewType only returns 0 to 3, so the IllegalArgumentException branch is reached
        // only with other view types.
        switch (viewType) {
            case 0:
                // The page header binding is built by hand. Each view is looked up by id, and a
                // missing one ends in the exception below.
                View view = inflater.inflate(LayoutResources.list_item_trial_on_boarding_page_header, viewGroup, false);
                int id = IdResources.list_item_trial_on_boarding_page_header__image_view_icon;
                ImageView icon;
                if ((icon = view.findViewById(id)) != null) {
                    id = IdResources.list_item_trial_on_boarding_page_header__text_view_slogan;
                    TextView slogan;
                    if ((slogan = view.findViewById(id)) != null) {
                        ListItemTrialOnBoardingPageHeaderBinding binding = new ListItemTrialOnBoardingPageHeaderBinding((ConstraintLayout) view, icon, slogan);
                        return new PageHeaderViewHolder(binding);
                    }
                }
                // id holds the lookup that failed, so the message names the missing view's
                // resource.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            case 1:
                return new HeaderViewHolder(ListItemTrialOnBoardingHeaderBinding.inflate(inflater, viewGroup, false));
            case 2:
                return new ContentViewHolder(ListItemTrialOnBoardingBinding.inflate(inflater, viewGroup, false));
            case 3:
                return new SubscriptionViewHolder(ListItemTrialOnBoardingSubscriptionTypeBinding.inflate(inflater, viewGroup, false));
            default:
                throw new IllegalArgumentException();
        }
    }
}
