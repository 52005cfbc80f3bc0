/*
 * Shows a block of text that, when it runs past a set number of lines, is cut to that many lines
 * with a toggle below it that animates the layout between collapsed and full height. setText marks
 * the layout for a special measure pass. onMeasure then measures the full text and records its
 * height; while collapsed it also caps the lines and records the collapsed layout height, and a
 * posted task records how much of the layout lies outside the text. A click on the text or the
 * toggle flips the state, writes it into caller-owned lists at one index, and animateHeight
 * resizes the layout and the text together.
 */
package com.jaltetec.didgah.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import resources.DrawableResources;
import resources.IdResources;
import resources.LayoutResources;
import resources.StringResources;
import resources.StyleableResources;

import java.util.List;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
  public static final int INITIAL_STATE = 0;
  public TextView contentView;
  /**
   * List shared with the caller that holds each item's expanded flag at stateIndex; the
   * four-argument setText reads it and each click writes it.
   */
  public List expandStates;
  /**
   * Parallel list of collapsed layout heights in pixels, at the same index as expandStates.
   */
  public List collapsedHeights;
  public int stateIndex;
  public int maxCollapsedLines;
  /**
   * Pixels of this layout not taken by the text view, such as the toggle and padding. Each
   * animated height has this subtracted so the text view fills the rest.
   */
  public int animatedHeight;
  /**
   * setText sets this and the next visible measure pass clears it, so the two-step measure runs
   * once per new text rather than on every requestLayout from the animation.
   */
  public boolean needsMeasure;
  public TextView expandCollapseView;
  public Drawable expandDrawable;
  public Drawable collapseDrawable;
  public int drawableAndTextGravity;
  public String expandText;
  public String collapseText;
  public float contentTextSize;
  public float contentLineSpacingMultiplier;
  /**
   * Height of the whole layout while collapsed, toggle included.
   */
  public int collapsedHeight;
  /**
   * Height of the full text alone: its laid-out lines plus the text view's top and bottom compound
   * padding.
   */
  public int expandedHeight;
  public boolean expanded;
  /**
   * Once set by a click it is never cleared, for the life of the view.
   */
  public boolean clicked;
  // Keeps the margin between the text and the bottom of this layout, used while animating.
  public final Runnable remeasureTask = () -> animatedHeight = getHeight() - contentView.getHeight();

  public ExpandableTextView(@NonNull final Context context) {
    this(context, null);
  }

  public ExpandableTextView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ExpandableTextView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public final void init(@NonNull final Context context, @Nullable final AttributeSet attrs) {
    LayoutInflater.from(context).inflate(LayoutResources.expandable_textview, this, true);
    setOrientation(VERTICAL);
    // Starts hidden; setText makes it visible only for non-null text.
    setVisibility(GONE);

    final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableResources.ExpandableTextView);
    // Defaults when an attribute is absent: 8 lines, 12 px text, spacing multiplier 1, and gravity
    // 2, which onFinishInflate maps to END.
    maxCollapsedLines = typedArray.getInt(StyleableResources.ExpandableTextView_maxCollapsedLines, 8);
    typedArray.getInt(StyleableResources.ExpandableTextView_animDuration, 500);
    contentTextSize = typedArray.getDimension(StyleableResources.ExpandableTextView_contentTextSize, 12f);
    contentLineSpacingMultiplier = typedArray.getFloat(StyleableResources.ExpandableTextView_contentLineSpacingMultiplier, 1f);
    expandDrawable = typedArray.getDrawable(StyleableResources.ExpandableTextView_expandDrawable);
    collapseDrawable = typedArray.getDrawable(StyleableResources.ExpandableTextView_collapseDrawable);
    drawableAndTextGravity = typedArray.getInt(StyleableResources.ExpandableTextView_DrawableAndTextGravity, 2);
    expandText = typedArray.getString(StyleableResources.ExpandableTextView_expandText);
    collapseText = typedArray.getString(StyleableResources.ExpandableTextView_collapseText);

    if (expandDrawable == null) {
      expandDrawable = ResourcesCompat.getDrawable(getContext().getResources(), DrawableResources.ic_arrow_down, getContext().getTheme());
    }

    if (collapseDrawable == null) {
      collapseDrawable = ResourcesCompat.getDrawable(getContext().getResources(), DrawableResources.ic_arrow_up, getContext().getTheme());
    }

    if (expandText == null) {
      expandText = getContext().getString(StringResources.expand_title);
    }

    if (collapseText == null) {
      collapseText = getContext().getString(StringResources.collapsed_title);
    }

    typedArray.recycle();
  }

  @Override
  public final void onFinishInflate() {
    super.onFinishInflate();

    contentView = findViewById(IdResources.expandable_text);
    // getDimension gives pixels, so the size is applied in pixels.
    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
    // No extra spacing is added; only the multiplier from XML applies.
    contentView.setLineSpacing(0, contentLineSpacingMultiplier);
    // The text and the toggle share this view's onClick, so tapping either one flips the state.
    contentView.setOnClickListener(this);

    expandCollapseView = findViewById(IdResources.expand_collapse);
    // A gravity value other than 0, 1 or 2 leaves the toggle with the params' default gravity.
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // 0 = start, 1 = center, 2 = end
    if (drawableAndTextGravity == 0)
      layoutParams.gravity = Gravity.START;
    else if (drawableAndTextGravity == 1)
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    else if (drawableAndTextGravity == 2)
      layoutParams.gravity = Gravity.END;

    expandCollapseView.setLayoutParams(layoutParams);
    // Label and icon always name the action the next click will do: collapse while expanded,
    // expand while collapsed.
    expandCollapseView.setText(expanded ? collapseText : expandText);
    expandCollapseView.setCompoundDrawablesWithIntrinsicBounds(expanded ? collapseDrawable : expandDrawable, null, null, null);
    // Leaves a 10-pixel gap between the icon and the label.
    expandCollapseView.setCompoundDrawablePadding(10);
    expandCollapseView.setOnClickListener(this);
  }

  @Override
  public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // measure the full text first, then limit it to the collapsed line count if it is longer
    if (needsMeasure && getVisibility() != GONE) {

      // Cleared first, so the layout requests made later while the height animates fall through to
      // the plain super.onMeasure at the end.
      needsMeasure = false;
      // The toggle is hidden and the line limit removed so that the first measure sees the whole
      // text with no toggle.
      expandCollapseView.setVisibility(GONE);
      contentView.setMaxLines(Integer.MAX_VALUE);

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      if (contentView.getLineCount() > 1) {
        // Bottom padding is dropped for multi-line text and is not restored for a later shorter
        // text.
        setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd(), 0);
      }

      // Text that fits within maxCollapsedLines keeps the toggle hidden, and the measure just done
      // stands as the result.
      if (contentView.getLineCount() <= maxCollapsedLines) {
        return;
      }

      TextView textView = contentView;
      int lineCount = textView.getLineCount();
      // The top of the line after the last equals the height of the laid-out text. For example, 12
      // lines of 20 px give 240, and with compound paddings of 4 and 4, expandedHeight becomes
      // 248.
      int contentHeight = textView.getLayout().getLineTop(textView.getLineCount());
      int lineHeightPixels = contentHeight / lineCount;
      int topShift = textView.getCompoundPaddingTop();
      int bottomShift = textView.getCompoundPaddingBottom();
      int textContentHeight = bottomShift + topShift + contentHeight;

      expandedHeight = textContentHeight;

      // An item restored as expanded from the state list keeps all its lines.
      if (!expanded) {
        contentView.setMaxLines(maxCollapsedLines);
      }
      expandCollapseView.setVisibility(VISIBLE);

      // Second measure, with the toggle shown and, when collapsed, the line cap applied; this
      // gives the height the collapsed layout takes.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      if (!expanded) {
        collapsedHeight = getMeasuredHeight();
      }

      // The children's real heights are known only after layout, so the gap between the layout and
      // the text view is read in a posted task.
      contentView.post(remeasureTask);
      return;
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setOnExpandStateChangeListener(@Nullable final OnExpandStateChangeListener listener) {
  }

  @Override
  public void setOrientation(int orientation) {
    // Throws for HORIZONTAL, so the text and toggle always stack; init sets VERTICAL through this
    // same check.
    if (LinearLayout.HORIZONTAL == orientation) {
      throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
    }
    super.setOrientation(orientation);
  }

  public CharSequence getText() {
    // Before onFinishInflate there is no text view, so an empty string is returned.
    if (contentView == null) {
      return "";
    }
    return contentView.getText();
  }

  public void setText(@Nullable final CharSequence text) {
    // The flag is set first so the layout pass triggered by the text change runs the full measure.
    // It is only consumed while the view is visible, so null text, which hides the view, leaves it
    // pending.
    needsMeasure = true;
    contentView.setText(text);
    setVisibility(text == null ? GONE : VISIBLE);
  }

  /**
   * Meant for reused rows. Both lists must have an entry at index, and the Boolean there must not
   * be null because it is unboxed. The lists are kept by reference and written back on each click.
   */
  public void setText(@Nullable final CharSequence text, @NonNull final List<Boolean> expandStates, @NonNull final List<Integer> collapsedHeights, final int index) {
    this.expandStates = expandStates;
    this.collapsedHeights = collapsedHeights;
    this.stateIndex = index;
    clearAnimation();
    expanded = expandStates.get(index);
    collapsedHeight = collapsedHeights.get(index);
    expandCollapseView.setText(expanded ? collapseText : expandText);
    expandCollapseView.setCompoundDrawablesWithIntrinsicBounds(expanded ? collapseDrawable : expandDrawable, null, null, null);
    setText(text);
    // Clears the fixed pixel height an earlier animation left in the layout params so the new text
    // can size itself; the view must already have layout params.
    getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    requestLayout();
  }

  @Override
  public final void onClick(final View v) {
    // A hidden toggle means the text fits, so clicks do nothing.
    if (expandCollapseView.getVisibility() != VISIBLE)
      return;

    expanded = !expanded;

    expandCollapseView.setText(expanded ? collapseText : expandText);
    expandCollapseView.setCompoundDrawablesWithIntrinsicBounds(expanded ? collapseDrawable : expandDrawable, null, null, null);

    if (expandStates != null)
      expandStates.set(stateIndex, expanded);

    // Stores this item's measured collapsed height, so a later setText with the same index
    // restores it.
    if (collapsedHeights != null)
      collapsedHeights.set(stateIndex, collapsedHeight);

    clicked = true;
    if (expanded) {
      // Grows by the hidden part of the text. For example, a 200 px layout with a 160 px text view
      // and an expandedHeight of 248 gets a target of 200 + 88 = 288.
      int heightGain = expandedHeight - contentView.getHeight();
      animateHeight(getHeight(), getHeight() + heightGain);
    } else {
      // Collapsing returns to the whole-layout height saved in onMeasure.
      animateHeight(getHeight(), collapsedHeight);
    }
  }

  @Override
  public final boolean onInterceptTouchEvent(final MotionEvent ev) {
    // after the first toggle, touches are handled by this layout instead of its children
    return clicked;
  }

  public final void animateHeight(final int start, final int end) {
    final ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(500L);
    animator.addUpdateListener(animation -> {
      final int height = (Integer) animation.getAnimatedValue();
      // Each frame caps the text view at the frame's height minus the toggle area; at 288 with
      // animatedHeight 40 that is 248, the full text.
      contentView.setMaxHeight(height - animatedHeight);
      // Writing the height into the layout params and requesting layout resizes the whole layout
      // on each frame. It then stays at the final pixel height until setText resets it.
      getLayoutParams().height = height;
      requestLayout();
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        clearAnimation();
      }
    });

    final AnimatorSet set = new AnimatorSet();
    set.play(animator);
    // Eases in and out, so the resize is slow at both ends.
    set.setInterpolator(new AccelerateDecelerateInterpolator());
    clearAnimation();
    set.start();
  }

  /** Expand/collapse callback; the view does not call it. */
  public interface OnExpandStateChangeListener {
    void onExpandStateChanged(TextView textView, boolean isExpanded);
  }
}
