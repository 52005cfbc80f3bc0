/*
 * Wraps a vertical RecyclerView in a SwipeRefreshLayout and lays a centred empty-list TextView
 * over it. It builds its own SelectionAdapter, whose items list is the one store that all other
 * methods read and change. Paging is shared between pageNumber here and the adapter's scroll
 * listener: addItems fills a page and moves both to the next page, finishLoading clears the
 * listener's loading state, and reset starts again from page 1. setCustomRecyclerViewListener must
 * be called for pull to refresh and the empty text to reach the screen's callback.
 */
package com.jaltetec.didgah.customrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import actionmode.SelectionActionMode;
import app.selection.ItemType;
import app.selection.SelectionAdapter;
import app.selection.SelectionCallback;
import app.selection.SwipeCallback;

/**
 * A RecyclerView inside a SwipeRefreshLayout, with an empty-list text, paging (a progress row and
 * SelectionCallback.onScrollFinished near the end), selection through SelectionAdapter and its
 * action mode, and swipe to open a row's extra view. Pulling to refresh calls
 * SelectionCallback.onSelectionCleared, which reloads the list.
 */
public class CustomRecyclerView extends FrameLayout {

    public SelectionAdapter adapter;
    public SelectionCallback callback;
    public boolean refreshing;
    public boolean swipeToRefreshSupported = true;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final TextView emptyView;
    public final ItemTouchHelper itemTouchHelper;
    /**
     * The page that the next addItems call belongs to; 1 means the next list replaces the current
     * one.
     */
    public int pageNumber = 1;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A running action mode is closed before the reload because its selection refers to rows
        // that the reload will replace.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (adapter != null && adapter.actionMode != null && adapter.actionMode.active) {
                adapter.actionMode.finish();
            }
            setRefreshing(true);
            if (callback != null) {
                callback.onSelectionCleared();
            }
        });
        itemTouchHelper = new ItemTouchHelper(new SwipeCallback(this));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Infinite scroll, selection with an action mode and swipe are on; a screen that needs
        // less turns them off on the adapter (e.g. infiniteScroll = false).
        adapter = new SelectionAdapter(context, this, true, new SelectionActionMode(), true, false, false, 0, 0);
        // The list is untyped because data rows and the progress rows removed in finishLoading
        // share it.
        adapter.items = new ArrayList();
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setCustomRecyclerViewListener(SelectionCallback callback) {
        this.callback = callback;
        // The adapter also keeps the callback, so selection events reach the same listener as
        // refresh and the empty text.
        if (adapter != null) {
            adapter.callback = callback;
        }
    }

    public SelectionCallback getCustomRecyclerViewListener() {
        return callback;
    }

    /**
     * Empties the list and starts paging again from page 1, with the refresh indicator on.
     */
    public void reset() {
        if (adapter.actionMode != null && adapter.actionMode.active) {
            adapter.actionMode.finish();
        }
        adapter.items.clear();
        // -1 means that no row shows its extra view.
        adapter.activePosition = -1;
        adapter.notifyDataSetChanged();
        // The scroll listener is put back to page 1, not loading and enabled, matching pageNumber,
        // so paging restarts in step with addItems.
        if (adapter.scrollListener != null) {
            adapter.scrollListener.loading = false;
            adapter.scrollListener.enabled = true;
            adapter.scrollListener.page = 1;
        }
        pageNumber = 1;
        emptyView.setVisibility(View.GONE);
        setRefreshing(true);
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        if (adapter != null && adapter.scrollListener != null) {
            adapter.scrollListener.page = pageNumber;
        }
    }

    public Object getItem(int position) {
        return adapter.items.get(position);
    }

    public List getItems() {
        return adapter == null ? null : adapter.items;
    }

    public ArrayList<Integer> getSelectedIndexes() {
        ArrayList<Integer> indexes = new ArrayList<>();
        if (adapter != null && adapter.selectedPositions != null) {
            indexes.addAll(adapter.selectedPositions);
        }
        return indexes;
    }

    public void removeItemAt(int position) {
        // Out-of-range positions are ignored rather than thrown.
        if (position < 0 || position >= adapter.items.size()) return;
        adapter.items.remove(position);
        // activePosition has to follow the removal: removing the open row closes it, and removing
        // a row above it shifts it down by one. For example, with row 5 open, removing row 2 makes
        // it 4.
        if (adapter.activePosition == position) {
            adapter.activePosition = -1;
        } else if (adapter.activePosition > position) {
            adapter.activePosition--;
        }
        adapter.notifyItemRemoved(position);
        // The rows after the removed one changed position, so they are rebound too.
        adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        updateEmptyView();
    }

    /**
     * Opens the extra view of the row at position, or closes the open one with -1.
     */
    public void setSwipingPosition(int position) {
        int old = adapter.activePosition;
        adapter.activePosition = position;
        int count = adapter.getItemCount();
        // Both the old and the new row are redrawn, so at most one extra view is open; the bounds
        // checks skip -1 and stale positions.
        if (old >= 0 && old < count) adapter.notifyItemChanged(old);
        if (position >= 0 && position < count) adapter.notifyItemChanged(position);
    }

    /**
     * Drops the progress row the scroll listener added and lets it load again.
     */
    public void finishLoading() {
        if (adapter == null) return;
        // Every progress row is removed through the iterator, since removing inside a for-each
        // loop would throw ConcurrentModificationException.
        Iterator it = adapter.items.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item instanceof ItemType && ((ItemType) item).getType() == ItemType.TYPE_PROGRESS) {
                it.remove();
            }
        }
        if (adapter.scrollListener != null) {
            adapter.scrollListener.loading = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Page 1 replaces the list; later pages are appended. A null list changes nothing. hasMore
     * keeps infinite scroll on.
     */
    public void addItems(List items, boolean hasMore) {
        if (items != null) {
            // For example, after reset pageNumber is 1, so the first page replaces whatever rows
            // remain; the call then sets page 2, and the next call appends.
            if (pageNumber == 1) {
                adapter.items.clear();
            }
            adapter.items.addAll(items);
            // setPageNumber keeps the scroll listener's page in step with pageNumber.
            setPageNumber(pageNumber + 1);
            adapter.notifyDataSetChanged();
        }
        if (adapter.scrollListener != null) {
            // This runs even for a null list, so a failed or final load can still end infinite
            // scroll with hasMore false.
            adapter.scrollListener.enabled = hasMore;
        }
        updateEmptyView();
    }

    public Menu getCabMenu() {
        if (adapter == null || adapter.actionMode == null || adapter.actionMode.toolbar == null) return null;
        return adapter.actionMode.toolbar.getMenu();
    }

    public void updateEmptyView() {
        // A missing adapter or list counts as empty; the text is refreshed from callback.getTitle
        // only when it will be shown.
        boolean empty = adapter == null || adapter.items == null || adapter.items.isEmpty();
        if (empty && callback != null) {
            emptyView.setText(callback.getTitle());
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
