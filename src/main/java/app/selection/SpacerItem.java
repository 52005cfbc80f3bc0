/*
 * List entry shown as a progress row; compareTo returns 1 for any argument.
 */
package app.selection;

public final class SpacerItem implements ItemType
{
    @Override
    public final int getType()
    {
        return TYPE_PROGRESS;
    }

    @Override
    public final int compareTo(Object o)
    {
        return 1;
    }
}
