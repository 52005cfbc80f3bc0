/*
 * Inflates the on-boarding screen and finds its header text, list and action button once, so
 * callers use fields instead of repeating lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.R;

/**
 * Hand-written binding of fragment_on_boarding (data binding is not used).
 */
public final class FragmentOnBoardingBinding {
    public final View root;
    public final TextView header;
    public final RecyclerView recyclerView;
    public final Button actionButton;

    /**
     * A field is null if the inflated layout lacks that id, because findViewById returns null
     * rather than throwing.
     */
    private FragmentOnBoardingBinding(View root) {
        this.root = root;
        this.header = root.findViewById(R.id.fragment_on_boarding__text_view_header);
        this.recyclerView = root.findViewById(R.id.fragment_on_boarding__recycler_view);
        this.actionButton = root.findViewById(R.id.fragment_on_boarding__button_action);
    }

    /**
     * With attachToParent true, the inflater returns the parent instead of the new view, so the
     * lookups then search the parent's whole tree.
     */
    public static FragmentOnBoardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentOnBoardingBinding(inflater.inflate(R.layout.fragment_on_boarding, parent, attachToParent));
    }
}
