/*
 * Software items are equal by guid, ignoring case, and are ordered by title, ignoring case.
 */
package com.jaltetec.didgah.common.configuration;

import java.io.Serializable;

/**
 * A software the user may filter alerts by. Equal by guid; sorted by title.
 */
public class Software implements Serializable, Comparable<Software> {

    public String guid;
    public String title;

    @Override
    public int compareTo(Software other) {
        // A null title compares as "", so untitled items sort first.
        String a = title == null ? "" : title;
        // A null other is treated as an empty title rather than throwing.
        String b = other == null || other.title == null ? "" : other.title;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Software)) return false;
        String otherGuid = ((Software) obj).guid;
        // Two null guids count as equal.
        return guid == null ? otherGuid == null : guid.equalsIgnoreCase(otherGuid);
    }

    @Override
    public int hashCode() {
        // Lowercasing keeps the hash consistent with equals, so "AB" and "ab" hash alike.
        return guid == null ? 0 : guid.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return title;
    }
}
