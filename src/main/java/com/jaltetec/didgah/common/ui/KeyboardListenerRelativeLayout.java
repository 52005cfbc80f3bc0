/*
 * A RelativeLayout whose measuring is exactly RelativeLayout's, declaring a keyboard visibility
 * callback interface and a setter that accepts a listener of that type.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KeyboardListenerRelativeLayout extends RelativeLayout {
  @NonNull
  private final Rect rect = new Rect();

  /**
   * The three constructors only forward to RelativeLayout.
   */
  public KeyboardListenerRelativeLayout(@NonNull Context context) {
    super(context);
  }

  public KeyboardListenerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public KeyboardListenerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Marked final, so subclasses cannot change how this layout measures; the result is whatever
   * RelativeLayout computes.
   */
  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setOnKeyboardVisibilityChangeListener(@Nullable OnRelativeKeyboardVisibilityChangeListener listener) {
    // the listener is not used
  }

  /** Keyboard visibility callback; the layout does not call it. */
  public interface OnRelativeKeyboardVisibilityChangeListener {
    void onKeyboardVisibilityChanged(boolean visible);
  }
}
