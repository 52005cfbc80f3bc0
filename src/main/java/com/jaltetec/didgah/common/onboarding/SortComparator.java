/*
 * Compares either onboarding items or byte arrays, depending on the mode fixed at construction.
 */
package com.jaltetec.didgah.common.onboarding;

import java.util.Comparator;

public final class SortComparator implements Comparator {

    public final int sortMode;

    public SortComparator(final int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public final int compare(final Object _item1, final Object _item2) {

        switch (sortMode) {
            case 0:
                final OnBoardingItem item1 = (OnBoardingItem) _item1;
                final OnBoardingItem item2 = (OnBoardingItem) _item2;
                // The arguments are swapped, so a higher sortOrder comes first: sortOrder 5 sorts
                // ahead of 3.
                return Integer.compare(item2.sortOrder, item1.sortOrder);

            // Any mode other than 0 expects byte arrays.
            default:
                byte[] array1 = (byte[]) _item1;
                byte[] array2 = (byte[]) _item2;
                if (array1.length != array2.length) {
                    // The shorter array comes first, so a length 2 array precedes a length 3 array
                    // whatever their contents.
                    return array1.length - array2.length;
                }
                for (int i = 0; i < array1.length; i++) {
                    if (array1[i] != array2[i]) {
                        // Bytes are signed, so -1 sorts before 1; for example, {1, 2} against {1,
                        // 5} returns -3.
                        return array1[i] - array2[i];
                    }
                }
                return 0;
        }
    }
}
