/*
 * Inflates one on-boarding list row and binds an item to it. setItem sets the image, title and
 * description, and hides the image when the item has none.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.onboarding.OnBoardingItem;

/**
 * Hand-written binding of list_item_on_boarding: an item's image, title and (HTML) description.
 */
public final class ListItemOnBoardingBinding {
    public final View root;
    public final ImageView imageView;
    public final TextView titleTextView;
    public final TextView descriptionTextView;

    private ListItemOnBoardingBinding(View root) {
        this.root = root;
        this.imageView = root.findViewById(R.id.list_item_on_boarding__image_view);
        this.titleTextView = root.findViewById(R.id.list_item_on_boarding__text_view_title);
        this.descriptionTextView = root.findViewById(R.id.list_item_on_boarding__text_view_description);
    }

    public static ListItemOnBoardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ListItemOnBoardingBinding(inflater.inflate(R.layout.list_item_on_boarding, parent, attachToParent));
    }

    public void setItem(OnBoardingItem item) {
        // Resource id 0 means "no image". It is skipped because 0 is never a valid resource id,
        // and the view is hidden below.
        if (item.imageResId != 0) {
            imageView.setImageResource(item.imageResId);
        }
        // Visibility is set on every call, not only when hiding, so a view reused for another item
        // does not keep the previous item's visibility.
        imageView.setVisibility(item.imageResId != 0 ? View.VISIBLE : View.GONE);
        titleTextView.setText(item.title);
        // The description is parsed as legacy-mode HTML, so its tags become styled spans. A null
        // description shows empty text instead of reaching fromHtml.
        descriptionTextView.setText(item.description == null ? "" : HtmlCompat.fromHtml(item.description, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
