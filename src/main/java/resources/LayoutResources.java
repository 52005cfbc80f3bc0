package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R layout ids that the code uses through this holder. Each keeps the value
 * of its R id.
 */
public abstract class LayoutResources {
    public static final int activity_voice_recorder = R.layout.activity_voice_recorder;
    public static final int dialog_app_update = R.layout.dialog_app_update;
    public static final int expandable_textview = R.layout.expandable_textview;
    public static final int fragment_ckeditor = R.layout.fragment_ckeditor;
    public static final int fragment_new_features = R.layout.fragment_new_features;
    public static final int fragment_voice_recorder = R.layout.fragment_voice_recorder;
    public static final int list_item_feature = R.layout.list_item_feature;
    public static final int list_item_trial_on_boarding_page_header = R.layout.list_item_trial_on_boarding_page_header;
}
