/*
 * Subclasses register class names by minimum API level, usually while being constructed, then call
 * build(). It creates the first class that loads, through its public no-argument constructor, and
 * otherwise returns the instance given to the constructor.
 */
package com.jaltetec.didgah.barcodefragment.common;

import android.os.Build;
import android.util.Log;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Picks the implementation of an interface for the running API level: the newest class registered
 * for a level at or below it, else the default implementation.
 */
public abstract class PlatformSupportManager<T> {
    private final Class<T> managedInterface;
    private final T defaultImplementation;
    /**
     * Reverse order makes keySet() run from the highest level down. For example, with keys 26 and
     * 21 on API 24, 26 is skipped and 21 is tried first. Registering a level twice replaces its
     * class name.
     */
    private final SortedMap<Integer, String> implementations = new TreeMap<>(Collections.reverseOrder());

    protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
        this.managedInterface = managedInterface;
        this.defaultImplementation = defaultImplementation;
    }

    protected final void addImplementationClass(int minVersion, String className) {
        implementations.put(minVersion, className);
    }

    public final T build() {
        for (Integer minVersion : implementations.keySet()) {
            if (Build.VERSION.SDK_INT >= minVersion) {
                String className = implementations.get(minVersion);
                try {
                    // A missing class, one that does not implement the interface, or one without a
                    // public no-argument constructor throws here. The warning is logged and the
                    // loop goes on to the next lower level.
                    return Class.forName(className).asSubclass(managedInterface).getConstructor().newInstance();
                } catch (ReflectiveOperationException | RuntimeException e) {
                    Log.w("PlatformSupportManager", "Cannot load " + className, e);
                }
            }
        }
        // Returned as is, so every call that finds no loadable class gets the same instance.
        return defaultImplementation;
    }
}
