package com.jaltetec.didgah.base.account;

import android.widget.CompoundButton;
import com.google.android.material.chip.Chip;
import version.info.DispatchHolder;

/**
 * Library internals that the original build (R8) merged into {@link CheckedChangeHandler}. Moved here verbatim;
 * this file is kept out of the build.
 */
final class CheckedChangeHandlerLibraryParts {
    // From onCheckedChanged, the default branch (Material Chip group):
            default:

                Chip chip = (Chip) target;

                // Type 2 and any other type treat target as a Chip.
                com.google.android.material.internal.i internalListener = chip.y;
                if (internalListener != null) {
                    com.google.android.material.internal.a_2 group = (com.google.android.material.internal.a_2) ((DispatchHolder) internalListener).payload;

                    // Checking calls a(chip) and unchecking calls e(chip, group.b); d() runs only
                    // when that call reports a change.
                    boolean changed = isChecked ? group.a(chip) : group.e(chip, group.b);
                    if (changed) group.d();
                }

                // Forwarded after the group step, so this listener runs once the group has been
                // updated.
                CompoundButton.OnCheckedChangeListener listener = chip.x;
                if (listener != null)
                    listener.onCheckedChanged(buttonView, isChecked);
}
