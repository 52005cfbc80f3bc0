package app.update;

import app.selection.ItemType;

import app.util.AndroidUtils;

import java.io.Serializable;
import java.util.List;

/// <summary>
/// class that contains the release information.
/// </summary>
@SuppressWarnings({"Convert2Diamond", "unused"})
public final class ReleaseNote implements ItemType, Serializable {

    /// <summary>
    /// gets a value indicating whether this <see cref="ReleaseNote"/> is visible.
    /// </summary>
    public boolean visible;

    /// <summary>
    /// gets the version code for the release.
    /// </summary>
    public int versionCode;

    /// <summary>
    /// gets the release time for this version.
    /// </summary>
    public long releaseTime;

    /// <summary>
    /// gets a list of changes for this release.
    /// </summary>
    public List<String> changes;

    /// <summary>
    /// Returns a new string with a '- ' prefix for indicating each new line into the single text.
    /// </summary>
    public String getChangesText() {
        StringBuilder builder = new StringBuilder();
        List<String> items;
        // Null or empty changes give an empty string.
        if (!AndroidUtils.isNullOrEmpty(items = this.changes)) {
            int i = 0;
            for (String item : items) {
                builder.append("\t- ").append(item);
                // Newline between items only, none after the last.
                if (++i != items.size())
                    builder.append("\n");
            }
        }
        return builder.toString();
    }

    /// <summary>
    /// Gets the version code as a major.minor.patch name.
    /// </summary>
    public String getVersionName() {
        int version = versionCode;

        // Decimal packing: 20304 gives 2.3.4 and 123456 gives 12.34.56. Parts are not zero-padded,
        // and the result goes through toPersianDigits.
        int patch = version % 100;
        int minor = (version % 10000) / 100;
        int major = version / 10000;
        return AndroidUtils.toPersianDigits(major + "." + minor + "." + patch);
    }

    @Override
    public int compareTo(Object o) {
        // Every note compares equal, so a stable sort keeps the given order.
        return 0;
    }

    @Override
    public int getType() {
        // Fixed item type 3 for ItemType users.
        return TYPE_ITEM;
    }
}
