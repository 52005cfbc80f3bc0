/*
 * Adds a zero default constant to the service URL constants it extends.
 */
package app.main;

import com.jaltetec.didgah.common.version.ServiceUrls;

public abstract class SoftwareVersionConstants extends ServiceUrls {

    /// <summary>
    /// Default value.
    /// </summary>
    public static final int defaultValue = 0;
}
