/*
 * Adapts a list of ItemType entries to a RecyclerView, adding an optional footer slot after the
 * last entry, and leaves creating and binding item and callback rows to a SelectionCallback, which
 * must be set before rows are built. With a SelectionActionMode, a long press starts
 * multi-selection, taps then toggle positions in selectedPositions, and the mode finishes when
 * that set empties. The one active row shows its extra view; clearActivePosition closes it. With
 * infiniteScroll a ScrollListener appends a progress row near the end.
 */
package app.selection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import actionmode.SelectionActionMode;

import com.jaltetec.didgah.base.R;

import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class SelectionAdapter extends RecyclerView.Adapter
{
    public final  CustomRecyclerView  recyclerView;
    public final  Context             context;
    public        SelectionCallback   callback;
    /**
     * Entries must implement ItemType, since getItemViewType casts each one; a null or empty list
     * shows no rows at all.
     */
    public        List                items;
    public        boolean             infiniteScroll;
    public final  boolean             hasHeader;
    public        boolean             hasFooter;
    /**
     * Footer height in pixels, written straight into the footer's layout params.
     */
    public        int footerHeight;
    public        SelectionActionMode actionMode;
    /**
     * Adapter positions of selected rows; allocated only when an action mode is given, and
     * toggleSelection uses it unchecked.
     */
    public        ArrayList<Integer>  selectedPositions;
    public final  boolean             showExtraView;
    /**
     * Row whose extra view is shown, or -1 for none; only consulted when showExtraView is set.
     */
    public        int                 activePosition = -1;
    public        int                 lastPosition   = -1;
    public        int                 progressColor;
    public        boolean             enabled        = true;


    public final boolean       swipeRefreshSupported;

    public SelectionAdapter(Context             context,
                            CustomRecyclerView  recyclerView,
                            boolean             infiniteScroll,
                            SelectionActionMode actionMode,
                            boolean             showExtraView,
                            boolean             hasHeader,
                            boolean             hasFooter,
                            int                 footerHeight,
                            int                 progressLayout)
    {
        this.recyclerView = recyclerView;
        this.swipeRefreshSupported = recyclerView.swipeToRefreshSupported;

        this.context = context;
        this.infiniteScroll = infiniteScroll;
        this.hasHeader = hasHeader;
        this.showExtraView = showExtraView;
        this.hasFooter = hasFooter;
        this.footerHeight = footerHeight;
        this.actionMode = actionMode;
        this.progressLayout = progressLayout;

        // Light mode tints with the app's colorPrimaryDark; night mode, and an undefined night
        // mode too, use the platform colorBackground.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int attr = currentNightMode == Configuration.UI_MODE_NIGHT_NO ? R.attr.colorPrimaryDark : android.R.attr.colorBackground;
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { attr });
        // Falls back to 0 when the attribute does not resolve; recycle returns the TypedArray for
        // reuse and must follow the read.
        progressColor = a.getColor(0, 0);
        a.recycle();

        if (this.actionMode != null)
        {
            selectedPositions = new ArrayList<>();
        }

        if (infiniteScroll)
        {
            scrollListener = new ScrollListener(recyclerView);
            scrollListener.adapter = this;
            // The scroll listeners are cleared in both branches before any ScrollListener is added.
            recyclerView.getRecyclerView().clearOnScrollListeners();
            recyclerView.getRecyclerView().addOnScrollListener(scrollListener);
        }
        else
        {
            scrollListener = null;
            recyclerView.getRecyclerView().clearOnScrollListeners();
        }
    }

    public final ScrollListener scrollListener;

    /**
     * Counts the entries plus one footer slot when hasFooter is set: 10 entries with a footer give
     * 11. A null or empty list gives 0 even with a footer, so the footer never shows alone.
     */
    @Override
    public final int getItemCount()
    {
        if (items != null && !items.isEmpty())
        {
            return items.size() + (hasFooter ? 1 : 0);
        }

        return 0;
    }

    /**
     * The slot at items.size() exists only with a footer and reports TYPE_SPACER; other positions
     * report their entry's own type. With no entries it returns -1, which onCreateViewHolder
     * answers with an EmptyViewHolder.
     */
    @Override
    public final int getItemViewType(int position)
    {
        if (items != null && !items.isEmpty())
        {
            if (position == items.size())
            {
                return ItemType.TYPE_SPACER;
            }

            return ((ItemType) items.get(position)).getType();
        }

        return -1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (getItemViewType(position) >= ItemType.TYPE_ITEM)
        {
            if (actionMode != null)
            {
                // The activated state mirrors selection so the row's background can show it.
                holder.itemView.setActivated(selectedPositions.contains(position));
            }

            callback.bindItemWithType((ExtraViewHolder) holder, position, getItemViewType(position));

            // Recycled holders may still show another row's extra view, so each bind sets it:
            // visible only at activePosition, otherwise INVISIBLE, which keeps its layout space.
            if (showExtraView && position == activePosition)
            {
                callback.bindItem((ExtraViewHolder) holder, position);
                ((ExtraViewHolder) holder).extraView.setVisibility(View.VISIBLE);
            }
            else if (showExtraView)
            {
                ((ExtraViewHolder) holder).extraView.setVisibility(View.INVISIBLE);
            }
        }
        else if (getItemViewType(position) == ItemType.TYPE_CALLBACK)
        {
            callback.bindItemWithType((ExtraViewHolder) holder, position, ItemType.TYPE_CALLBACK);
        }
        else if (getItemViewType(position) == ItemType.TYPE_PROGRESS)
        {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Item and callback rows come from the callback; footer and progress rows are inflated here;
     * any other type, including -1, gets a blank EmptyViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType >= ItemType.TYPE_ITEM)
        {
            ExtraViewHolder holder = callback.createViewHolder(parent, viewType);
            View view = holder.itemView;
            // In action mode a tap toggles the row's selection; otherwise it opens the item.
            view.setOnClickListener(v -> {
                if (actionMode != null && actionMode.active)
                {
                    // The position is read at click time, not captured here, because the holder is
                    // reused for other positions.
                    toggleSelection(holder.getAdapterPosition());
                }
                else
                {
                    callback.onSelectionChanged(holder.getAdapterPosition(), false);
                }
            });

            if (actionMode != null)
            {
                view.setOnLongClickListener(new LongClickListener(this, holder));
            }

            return holder;
        }

        if (viewType == ItemType.TYPE_CALLBACK)
        {
            ExtraViewHolder holder = callback.createViewHolder(parent, ItemType.TYPE_CALLBACK);
            View view = holder.itemView;
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);

            return holder;
        }

        if (viewType == ItemType.TYPE_SPACER)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_footer, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Forces the footer to footerHeight pixels, whatever the inflated layout says; its
            // extraView is null.
            layoutParams.height = footerHeight;
            view.setLayoutParams(layoutParams);

            ExtraViewHolder holder = new ExtraViewHolder(view, null);
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);

            return holder;
        }

        if (viewType == ItemType.TYPE_PROGRESS)
        {
            // progressLayout 0 selects the default layout; either layout must contain a
            // ProgressBar with id progressbar.
            View view = LayoutInflater.from(parent.getContext()).inflate(progressLayout != 0 ? progressLayout : R.layout.progress, parent, false);

            ProgressViewHolder holder = new ProgressViewHolder(view);
            holder.progressBar = view.findViewById(R.id.progressbar);

            if (holder.progressBar.getIndeterminateDrawable() != null)
            {
                // SRC_IN keeps the spinner's shape and replaces its color with progressColor.
                holder.progressBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
            }

            return holder;
        }

        return new EmptyViewHolder(new View(context));
    }

    public final int progressLayout;

    /**
     * Closes the open extra view, if any: the change notice rebinds the old row, which then hides
     * its extra view because it is no longer activePosition.
     */
    public final void clearActivePosition()
    {
        if (showExtraView && activePosition != -1)
        {
            int position = activePosition;
            // activePosition is cleared before notifyItemChanged(position), so anything reading it from then on
            // sees no open row.
            activePosition = -1;
            notifyItemChanged(position);
        }
    }

    /**
     * Adds or removes a position and redraws that row. Emptying the set finishes the action mode;
     * otherwise swipe-to-refresh is updated and the toolbar title shows the new count.
     */
    public final void toggleSelection(int position)
    {
        if (selectedPositions.contains(position))
        {
            // The Integer cast removes by value: with [5, 2], toggling 2 removes the value 2,
            // whereas remove(int) would look for index 2 and throw.
            selectedPositions.remove((Integer) position);
        }
        else
        {
            selectedPositions.add(position);
        }

        notifyItemChanged(position);

        if (selectedPositions.size() == 0)
        {
            actionMode.finish();
        }
        else
        {
            // False whenever the action mode is active, so pull-to-refresh stays off during
            // selection.
            boolean enableSwipeRefresh = swipeRefreshSupported && !this.actionMode.active;
            recyclerView.setSwipeToRefreshEnabled(enableSwipeRefresh);

            SelectionActionMode actionMode = this.actionMode;
            actionMode.title = context.getString(R.string.x_selected, selectedPositions.size());

            Toolbar toolbar = actionMode.toolbar;

            if (toolbar != null)
            {
                CharSequence title = actionMode.title;

                if (title != null)
                {
                    // The title reaches the toolbar through the action mode's adapter callback,
                    // which may style it as a SpannableString.
                    toolbar.setTitle(actionMode.adapter.callback.formatTitle(title.toString()));
                }
            }
        }
    }
}
