/*
 * Splash-screen helper for SplashActivity. applyWindowTheme applies the helper's theme attributes
 * from the activity's theme and installs a hierarchy listener on the window's decor view.
 * onAccountChanged stores the account as the helper's condition and puts a fresh pre-draw listener
 * on the content view, which holds back drawing while that condition says so. The listener reads
 * the account as a PreDrawCondition, so it must implement that interface.
 */
package app.splash;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import checks.KotlinCheck;

import com.jaltetec.didgah.base.SplashActivity;
import com.jaltetec.didgah.base.account.PlatformCallbackAdapter;

import hierarchy.SplashHierarchyListener;

import splashcompat.SplashScreenHelper;

public final class SplashController extends SplashScreenHelper
{
    public SplashPreDrawListener preDrawListener;
    public final SplashHierarchyListener hierarchyListener;

    public SplashController(SplashActivity activity)
    {
        super(activity);
        hierarchyListener = new SplashHierarchyListener(this, activity);
    }

    @Override
    public final void applyWindowTheme()
    {
        SplashActivity activity = (SplashActivity) this.activity;
        Resources.Theme theme = activity.getTheme();
        KotlinCheck.checkNotNull(theme, "activity.theme");
        applyTheme(theme, new TypedValue());
        ((ViewGroup) activity.getWindow().getDecorView()).setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public final void onAccountChanged(PlatformCallbackAdapter account)
    {
        condition = account;
        View view = ((SplashActivity) activity).findViewById(android.R.id.content);
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // Keeps one listener at a time: the previous one is removed first, but only while the
        // observer is alive, since a dead observer throws on removal.
        if (preDrawListener != null && viewTreeObserver.isAlive())
        {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener);
        }
        // kind 1 makes the listener read condition through a SplashController cast.
        viewTreeObserver.addOnPreDrawListener(preDrawListener = new SplashPreDrawListener(this, view, 1));
    }
}
