/*
 * Holds the string resource id that discoverAndInitialize loads as its marker value.
 */
package app.startup;

public abstract class StartupResourceIds {
    public static final int androidx_startup;

    static {
        androidx_startup = 2132017223;
    }
}
