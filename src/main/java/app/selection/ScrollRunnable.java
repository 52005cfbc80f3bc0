/*
 * Runnable with two behaviors fixed by its constructor: the one-argument form scrolls the
 * adapter's list to its last position, and the two-argument form, whose int is ignored, calls the
 * callback's onScrollFinished when a callback is set. ScrollListener posts the first at once and
 * the second after a delay.
 */
package app.selection;

public final class ScrollRunnable implements Runnable
{
    public final int              kind;
    public final SelectionAdapter owner;

    public ScrollRunnable(SelectionAdapter adapter)
    {
        this.kind = 0;
        this.owner = adapter;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                SelectionAdapter adapter = owner;
                // getItemCount() - 1 is the last position, which is the footer slot when hasFooter is set.
                adapter.recyclerView.getRecyclerView().scrollToPosition(adapter.getItemCount() - 1);
                break;
            }
            default:
            {
                SelectionCallback callback = owner.callback;
                if (callback != null)
                {
                    callback.onScrollFinished();
                }
                break;
            }
        }
    }

    public ScrollRunnable(SelectionAdapter adapter, int ignoredInt)
    {
        this.kind = 1;
        this.owner = adapter;
    }
}
