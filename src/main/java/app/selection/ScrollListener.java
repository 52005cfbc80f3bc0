/*
 * Drives infinite scrolling for a SelectionAdapter. On each vertical scroll toward the end it
 * closes any open extra view, and once the last visible row is within two of the end it appends a
 * progress entry, scrolls to the last slot and, two seconds later on the main thread, tells the
 * adapter's callback that scrolling finished. While loading stays true no further trigger happens,
 * and enabled switches triggering off.
 */
package app.selection;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

public final class ScrollListener extends RecyclerView.OnScrollListener
{
    public final CustomRecyclerView recyclerView;
    public       SelectionAdapter   adapter;
    public       int                page    = 1;
    public       boolean            loading;
    public       boolean            enabled = true;

    public ScrollListener(CustomRecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // Calls with dy 0, which RecyclerView also makes after layout changes, and any scroll
        // while refreshing are ignored.
        if (dy == 0 || this.recyclerView.refreshing)
        {
            return;
        }

        if (this.recyclerView.adapter != null)
        {
            this.recyclerView.adapter.clearActivePosition();
        }

        // only when scrolling toward the end of the list
        if ((this.recyclerView.getRecyclerView().getLayoutManager() == null || !((LinearLayoutManager) this.recyclerView.getRecyclerView().getLayoutManager()).getReverseLayout() || dy <= 0) && (((LinearLayoutManager) this.recyclerView.getRecyclerView().getLayoutManager()).getReverseLayout() || dy >= 0))
        {
            // Example: 20 items with last visible position 18 give 20 <= 20, so loading starts; at
            // position 17, 20 <= 19 fails.
            int itemCount = this.recyclerView.getRecyclerView().getLayoutManager().getItemCount();
            int lastVisibleItemPosition = ((LinearLayoutManager) this.recyclerView.getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();

            if (enabled && !loading && itemCount <= (lastVisibleItemPosition + 2))
            {
                loading = true;

                if (adapter != null)
                {
                    int page = this.page;

                    if (adapter.infiniteScroll)
                    {
                        // SpacerItem reports TYPE_PROGRESS, so this appends a spinner row, not a
                        // footer.
                        adapter.items.add(new SpacerItem());
                        adapter.notifyDataSetChanged();
                        adapter.recyclerView.getRecyclerView().post(new ScrollRunnable(adapter));
                        // The page value only selects the ScrollRunnable constructor that calls
                        // onScrollFinished.
                        new Handler(Looper.getMainLooper()).postDelayed(new ScrollRunnable(adapter, page), 2000L);
                    }
                }
            }
        }
    }

}
