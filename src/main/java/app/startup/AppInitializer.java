/*
 * Runs component initializers listed in a metadata Bundle, once each, dependencies first.
 * discoverAndInitialize picks keys whose value equals the startup marker string and whose class
 * implements ComponentInitializer, then initializes each. initializeComponent walks dependencies
 * depth first, keeps results in initializedComponents so a shared dependency is created once, and
 * uses the initializing set to detect cycles. One shared instance is created lazily under a lock.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.y_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tools.LanguageUtils;

public final class AppInitializer {
    public static volatile AppInitializer instance;
    public static final Object lock = new Object();
    public final Context context;
    public final HashSet discoveredComponents;
    public final HashMap initializedComponents;

    public AppInitializer(Context context) {
        this.context = context.getApplicationContext();
        this.discoveredComponents = new HashSet();
        this.initializedComponents = new HashMap();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built
     * instance, and the second check under the lock stops two threads from each creating one. The
     * first caller's context is the one kept.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            Object obj = lock;
            synchronized (obj) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void discoverAndInitialize(Bundle bundle) {
        String string = this.context.getString(StartupResourceIds.androidx_startup);
        if (bundle != null) {
            try {
                HashSet initializing = new HashSet();
                for (String str : bundle.keySet()) {
                    // A key counts only when its value equals the marker string; the key itself is
                    // taken as a class name.
                    if (string.equals(bundle.getString(str, null))) {
                        Class<?> cls = Class.forName(str);
                        if (ComponentInitializer.class.isAssignableFrom(cls)) {
                            this.discoveredComponents.add(cls);
                        }
                    }
                }
                Iterator it = this.discoveredComponents.iterator();
                while (it.hasNext()) {
                    initializeComponent((Class) it.next(), initializing);
                }
            } catch (ClassNotFoundException e) {
                // A listed class that cannot be loaded is rethrown wrapped in y_2.
                throw new y_2(e);
            }
        }
    }

    /**
     * Example: A depends on B. Initializing A marks A in initializing, creates and stores B first,
     * then calls A's create and stores that. If B instead depended on A, the recursive call finds
     * A marked and throws IllegalStateException, which reaches the caller wrapped in y_2 by the
     * catch below.
     */
    public final Object initializeComponent(Class cls, HashSet initializing) {
        Object obj;
        HashMap hashMap = this.initializedComponents;
        boolean tracingEnabled = LanguageUtils.isTraceEnabled();
        try {
            if (tracingEnabled) {
                Trace.beginSection(LanguageUtils.truncateSectionName(cls.getSimpleName()));
            }
            if (initializing.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!hashMap.containsKey(cls)) {
                initializing.add(cls);
                try {
                    ComponentInitializer initializer = (ComponentInitializer) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!hashMap.containsKey(dependency)) {
                                initializeComponent(dependency, initializing);
                            }
                        }
                    }
                    Object result = initializer.create(this.context);
                    // The class is unmarked only after create returns, so it stays marked while
                    // its dependencies are built, which is what makes a cycle visible.
                    initializing.remove(cls);
                    hashMap.put(cls, result);
                    obj = result;
                } catch (Throwable th) {
                    throw new y_2(th);
                }
            } else {
                obj = hashMap.get(cls);
            }
        } finally {
            Trace.endSection();
        }
        return obj;
    }
}
