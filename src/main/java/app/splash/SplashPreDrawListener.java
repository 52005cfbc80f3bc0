/*
 * Pre-draw gate for the splash screen: on each frame it asks the owner's condition, returns false
 * to cancel drawing while canProceed is true, and once it turns false removes itself and lets the
 * frame draw. kind 0 reads condition from the SplashScreenHelper and kind 1 through a
 * SplashController cast; both branches end the same way.
 */
package app.splash;

import android.view.View;
import android.view.ViewTreeObserver;

import splashcompat.SplashScreenHelper;

public final class SplashPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    public final int kind;
    public final SplashScreenHelper owner;
    public final View view;

    public SplashPreDrawListener(SplashScreenHelper owner, View targetView, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.view = targetView;
    }

    @Override
    public final boolean onPreDraw()
    {
        boolean result;
        switch (kind)
        {
            case 0:
            {
                if (((PreDrawCondition) owner.condition).canProceed())
                {
                    result = false;
                }
                else
                {
                    // Removed through the stored view's observer, so later frames are no longer
                    // checked.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    result = true;
                }
                break;
            }
            default:
            {
                if (((PreDrawCondition) ((SplashController) owner).condition).canProceed())
                {
                    result = false;
                }
                else
                {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    result = true;
                }
                break;
            }
        }
        return result;
    }
}
