/*
 * A text view for labels that takes its text size and colour from XML or from app defaults when
 * built, and appends a left-to-right mark to each non-empty text it is given. With no textColor
 * attribute it uses the theme's secondary text colour. setHeight resizes the view through its
 * layout params.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import resources.DimenResources;

import app.util.AndroidUtils;

public class LabelTextView extends AppCompatTextView {

  public LabelTextView(Context context) {
    super(context);
    this.applyTextAttributes(null);
  }

  public LabelTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.applyTextAttributes(attrs);
  }

  public LabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.applyTextAttributes(attrs);
  }

  public final void applyTextAttributes(AttributeSet attrs) {

    // getDimensionPixelOffset drops any fraction, so a default of 13.6 px becomes 13.
    int defTextSize = this.getContext().getResources().getDimensionPixelOffset(
      DimenResources.content_text_view_default_text_size);

    TypedArray a = this.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize});
    // An XML value goes through getDimensionPixelSize instead, which rounds and gives at least 1
    // px for any nonzero size.
    int textSize = a.getDimensionPixelSize(0, defTextSize);
    a.recycle();

    TypedArray b = this.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
    boolean hasTextColor = b.hasValue(0);
    b.recycle();

    // The theme fallback is used only when XML has no textColor. If the theme lookup returns null,
    // the view keeps the colour it already has.
    if (hasTextColor) {

      TypedArray c = this.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
      int textColor = c.getColor(0, -1);
      c.recycle();
      this.setTextColor(textColor);
    } else {

      ColorStateList colorStateList = AndroidUtils.getThemeColorStateList(this.getContext(),
        android.R.attr.textColorSecondary);

      if (colorStateList != null)
        this.setTextColor(colorStateList);
    }

    // The size is applied in pixels because both sources above already give pixels.
    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  @Override
  public void setHeight(int pixels) {

    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
    // A view not yet added to a parent has no layout params; it gets its own.
    if (layoutParams == null)
      layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pixels);
    // Sets the height through the layout params rather than the min and max height that
    // TextView.setHeight would set.
    layoutParams.height = pixels;
    this.setLayoutParams(layoutParams);
  }

  @Override
  public void setText(CharSequence text, BufferType type) {

    // append a left-to-right mark to non-empty text
    if (!TextUtils.isEmpty(text))
      text = text + "\u200e";

    super.setText(text, type);
  }
}
