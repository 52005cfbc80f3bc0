package history;

import app.selection.ItemType;
import app.update.ReleaseNote;

/**
 * The header row (version and date) shown above each release note in the changes history.
 */
public final class ReleaseHeaderItem implements ItemType {
    public static final int TYPE_RELEASE_HEADER = 4;

    public ReleaseNote releaseNote;

    @Override
    public int getType() {
        return TYPE_RELEASE_HEADER;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
