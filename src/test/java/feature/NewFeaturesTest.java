/*
 * Walks through the new-features list from the drawer against a local StandInServer. The drawer
 * badge shows the unread count, unread titles are bold, and opening a feature's detail marks it
 * read. The "read all" menu item marks the rest read, and a later launch hides the badge. The
 * server is stopped in finally so that a failed assertion does not leave it running.
 */
package feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.feature.FeatureDetailActivity;

import host.AndroidHost;
import host.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class NewFeaturesTest
{
    /**
     * The drawer item's action view, whose text is the unread count and which main hides when
     * nothing is unread.
     */
    private static TextView badge(MainActivity main)
    {
        return (TextView) main.navigationView.getMenu().findItem(R.id.menu_navigation_drawer__item_new_features).getActionView();
    }

    private static boolean titleBold(RecyclerView list, int position)
    {
        TextView title = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_item_feature__text_view_title);
        // Either a fake-bold paint or a bold typeface style counts as bold, so the check holds
        // whichever way the adapter marks unread titles.
        return title.getPaint().isFakeBoldText() || (title.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void theFeaturesListShowsUnreadOnesInBoldAndOpeningOrMarkingAllReadsThem() throws Exception
    {
        StandInServer server = new StandInServer(0, "stubs/server/data.json").start();
        try {
            MainActivity main = (MainActivity) Steps.signIn(server.port(), "admin", "admin123");
            // Two unread features, which matches the two bold titles at positions 2 and 3 of the
            // four checked below.
            assertEquals("2", badge(main).getText().toString());

            Activity features = Steps.openDrawerItem(main, R.id.menu_navigation_drawer__item_new_features);
            RecyclerView list = features.findViewById(R.id.fragment_new_features__recycler_view_features);
            assertEquals(4, list.getAdapter().getItemCount());
            assertTrue(AndroidHost.texts(features).contains("Sign in on the web with your phone"));
            assertFalse(titleBold(list, 0));
            assertTrue(titleBold(list, 2));
            assertTrue(titleBold(list, 3));

            // Opening the feature at position 3 starts its detail screen, which shows a title and
            // an image, and whose read-more button opens a web page.
            list.findViewHolderForAdapterPosition(3).itemView.performClick();
            Activity detail = AndroidHost.follow(features);
            assertTrue(detail instanceof FeatureDetailActivity);
            assertEquals("Changes history and updates", ((TextView) detail.findViewById(R.id.fragment_feature_detail__text_view_title)).getText().toString());
            assertNotNull(((ImageView) detail.findViewById(R.id.fragment_feature_detail__image_view_image)).getDrawable());
            ((Button) detail.findViewById(R.id.fragment_feature_detail__button_read_more)).performClick();
            assertEquals("https://www.vendor.example/help/updates", shadowOf(detail).getNextStartedActivity().getDataString());

            // Opened again, the list shows the feature read.
            features = Steps.openDrawerItem(main, R.id.menu_navigation_drawer__item_new_features);
            list = features.findViewById(R.id.fragment_new_features__recycler_view_features);
            assertFalse(titleBold(list, 3));
            assertTrue(titleBold(list, 2));

            shadowOf(features).clickMenuItem(R.id.menu_fragment_new_features__item_read_all);
            AndroidHost.settle(features);
            // The same list view is checked after settling, so "read all" must refresh the rows
            // already shown.
            assertFalse(titleBold(list, 2));

            // A fresh launch of main must hide the badge, because no unread feature is left.
            MainActivity again = (MainActivity) AndroidHost.follow(AndroidHost.launch());
            assertEquals(View.INVISIBLE, badge(again).getVisibility());
        }
        finally {
            server.stop();
        }
    }
}
