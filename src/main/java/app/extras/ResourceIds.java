/*
 * Re-exposes the view-tree ViewModel store owner id as a plain static constant.
 */
package app.extras;

import com.jaltetec.didgah.base.R;

public abstract class ResourceIds {
    public static final int view_tree_view_model_store_owner = R.id.view_tree_view_model_store_owner;
}
