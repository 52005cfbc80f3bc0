/*
 * Paints a navigation drawer backdrop. On tablets it uses a drawable resource, except for one
 * package name; elsewhere it builds a linear gradient from the theme's primary, dark primary and
 * accent colours, ordered by night mode and layout direction. Each constructor runs
 * applyBackground once, and off tablets a SharedCallbacks instance is also set as the window
 * insets listener.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import resources.AttrResources;
import resources.BoolResources;
import resources.DrawableResources;

import com.jaltetec.didgah.barcodefragment.SharedCallbacks;

public class NavigationDrawerBackgroundLayout extends LinearLayout {

  public static final int DEFAULT_FLAG = 0;
  public Drawable backgroundDrawable;

  public NavigationDrawerBackgroundLayout(Context context) {
    super(context);
    this.applyBackground();
  }

  public NavigationDrawerBackgroundLayout(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.applyBackground();
  }

  public NavigationDrawerBackgroundLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    this.applyBackground();
  }

  public final void applyBackground() {

    // get theme attributes
    TypedArray typedArray = this.getContext().obtainStyledAttributes(new TypedValue().data, new int[]{AttrResources.colorPrimary, AttrResources.colorPrimaryDark, AttrResources.colorAccent});
    // Each colour is 0 if the theme does not define it.
    int colorPrimary = typedArray.getColor(0, 0);
    int colorPrimaryDark = typedArray.getColor(1, 0);
    int colorAccent = typedArray.getColor(2, 0);
    typedArray.recycle();

    // In the constructors the field is still null, so the drawable is built there; a later call
    // reuses it.
    if (this.backgroundDrawable == null) {

      // if device is in rtl layout
      boolean isRtl = this.getResources().getBoolean(BoolResources.locale_is_rtl);

      // if device is tablet
      if (this.getResources().getBoolean(BoolResources.device_is_tablet) && !"com.jaltetec.didgah.saferemotetool".equals(this.getContext().getPackageName())) {
        this.backgroundDrawable = ContextCompat.getDrawable(this.getContext(), DrawableResources.background_navigation_drawer_header);
      } else {
        int currentNightMode = this.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Night mode uses two colour stops and day mode three; RTL reverses the order. For
        // example, day mode with LTR lays accent, primary and dark primary from bottom-right to
        // top-left.
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES)
          this.backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.BR_TL, isRtl ? new int[]{colorPrimaryDark, colorAccent} : new int[]{colorAccent, colorPrimaryDark});
        else
          this.backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.BR_TL, isRtl ? new int[]{colorPrimaryDark, colorPrimary, colorAccent} : new int[]{colorAccent, colorPrimary, colorPrimaryDark});

        // The casts below hold because this branch only ever creates a GradientDrawable.
        this.backgroundDrawable.mutate();
        ((GradientDrawable) this.backgroundDrawable).setGradientType(GradientDrawable.LINEAR_GRADIENT);
        ((GradientDrawable) this.backgroundDrawable).setShape(GradientDrawable.RECTANGLE);
      }
    }
    this.setBackground(this.backgroundDrawable);

    // Insets handling is set up on phones only.
    if (!this.getResources().getBoolean(BoolResources.device_is_tablet))
      ViewCompat.setOnApplyWindowInsetsListener(this, new SharedCallbacks(16, this));
  }
}
