package app.selection;

public interface ItemType extends Comparable
{
    /**
     * SelectionAdapter's onBindViewHolder and onCreateViewHolder dispatch on these values. Every
     * value from 3 up is a selectable item row.
     */
    int TYPE_PROGRESS = 0;
    int TYPE_CALLBACK = 1;
    int TYPE_SPACER   = 2;
    int TYPE_ITEM     = 3;

    int getType();
}
