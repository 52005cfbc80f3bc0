/*
 * Aliases the ExpandableTextView styleable. The int array lists its attribute ids for
 * obtainStyledAttributes, and each index field is a position in that array for the TypedArray
 * getters.
 */
package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R styleable ExpandableTextView and its attribute indexes.
 */
public abstract class StyleableResources {
    /**
     * The array reference is shared with R.styleable, so writing into this array changes
     * R.styleable.ExpandableTextView as well.
     */
    public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
    /**
     * Index values are array positions, not attribute ids, and fit only TypedArray calls on the
     * array above.
     */
    public static final int ExpandableTextView_DrawableAndTextGravity = R.styleable.ExpandableTextView_DrawableAndTextGravity;
    public static final int ExpandableTextView_animDuration = R.styleable.ExpandableTextView_animDuration;
    public static final int ExpandableTextView_collapseDrawable = R.styleable.ExpandableTextView_collapseDrawable;
    public static final int ExpandableTextView_collapseText = R.styleable.ExpandableTextView_collapseText;
    public static final int ExpandableTextView_contentLineSpacingMultiplier = R.styleable.ExpandableTextView_contentLineSpacingMultiplier;
    public static final int ExpandableTextView_contentTextSize = R.styleable.ExpandableTextView_contentTextSize;
    public static final int ExpandableTextView_expandDrawable = R.styleable.ExpandableTextView_expandDrawable;
    public static final int ExpandableTextView_expandText = R.styleable.ExpandableTextView_expandText;
    public static final int ExpandableTextView_maxCollapsedLines = R.styleable.ExpandableTextView_maxCollapsedLines;
}
