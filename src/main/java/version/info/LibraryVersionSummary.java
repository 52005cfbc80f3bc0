package version.info;

import java.util.Iterator;
import java.util.Set;

/** Holds the version info of the libraries used in the app. */
public final class LibraryVersionSummary {

    /** A space separated list of library version strings. */
    public final String libraryVersions;

    /** Holder of the further library versions that are added later. */
    public final DispatchHolder holder;

    /**
     * The versions string is built once here, so later changes to the set do not reach
     * libraryVersions. Only the holder's part of describe reflects later additions.
     */
    public LibraryVersionSummary(Set versions, DispatchHolder holder) {
        this.libraryVersions = join(versions);
        this.holder = holder;
    }

    /**
     * Each entry becomes name/version, separated by single spaces with no trailing space. For
     * example {a/1.0, b/2.0} gives "a/1.0 b/2.0", and an empty set gives "". Order follows the
     * set's iterator, and every element must be a LibraryVersion or the cast throws.
     */
    public static String join(Set versions) {
        StringBuilder result = new StringBuilder();
        for (Iterator iterator = versions.iterator();
             iterator.hasNext(); ) {
            LibraryVersion entry = (LibraryVersion) iterator.next();

            result.append(entry.libraryName);
            result.append('/');
            result.append(entry.version);

            if (iterator.hasNext()) {
                result.append(' ');
            }
        }

        return result.toString();
    }

    /**
     * Creates a space separated string of library versions, for example `library/1.0.0`,
     * followed by the versions currently held by the holder.
     */
    public final String describe() {
        String info = libraryVersions;
        DispatchHolder holder = this.holder;
        Set clientInfos = holder.getElements();
        // Returning early keeps a trailing space off the result when the holder has nothing to
        // add.
        if (clientInfos.isEmpty()) {
            return info;
        }
        return info + " " + LibraryVersionSummary.join(holder.getElements());
    }
}
