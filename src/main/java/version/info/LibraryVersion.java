package version.info;

/** A simple value type that represents the version identifier of a library. */
public final class LibraryVersion {
    /** The name of the library. */
    public final String libraryName;

    /** The version identifier of the library. */
    public final String version;

    /**
     * version must not be null; a null version is rejected here instead of failing later in
     * equals, hashCode or toString.
     */
    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) o;
            return this.libraryName.equals(other.libraryName)
                    && this.version.equals(other.version);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines both fields with the multiplier 1000003, so swapping name and version usually
        // changes the hash. It compares the same two fields as equals, so the two stay consistent.
        return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
    }

    @Override
    public final String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
