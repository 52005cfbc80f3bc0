/*
 * Six attribute identifiers for splash-screen styling. The two set in their declarations are
 * compile-time constants copied into code that uses them, while the four set in the static block
 * are read from this class at run time.
 */
package app.splash;

public abstract class SplashAttrs
{
    public static final int windowSplashScreenAnimationDuration = 2130970092;
    public static final int windowSplashScreenIconBackgroundColor = 2130970094;
    public static final int postSplashScreenTheme;
    public static final int splashScreenIconSize;
    public static final int windowSplashScreenAnimatedIcon;
    public static final int windowSplashScreenBackground;

    static
    {
        postSplashScreenTheme = 2130969647;
        splashScreenIconSize = 2130969779;
        windowSplashScreenAnimatedIcon = 2130970091;
        windowSplashScreenBackground = 2130970093;
    }
}
