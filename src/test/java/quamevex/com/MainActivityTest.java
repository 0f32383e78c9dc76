/*
 * Starts the launcher activity and checks its tab strip, the first tab's news and the bookmarks
 * menu item. The server's categories are listed as tabs before the fixed tabs. The bookmarks item
 * starts FragmentsActivity with the "bookmarks" extra.
 */
package quamevex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quamevex.com.activities.FragmentsActivity;
import quamevex.com.activities.MainActivity;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsCategoryTabsInOrderThenFixedTabsAndTheFirstTabsNews() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tabs are added only when the category answer arrives, so the count starts at zero.
        waitFor(() -> tabs.getTabCount() > 0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // RECENT NEWS and FOR YOU come before the server's three categories, and the last four
        // tabs are fixed.
        assertEquals(Arrays.asList("RECENT NEWS", "FOR YOU", "Politics", "Business", "Sports",
                "Top stories", "Most viewed", "Video", "RSS"), titles);

        RecyclerView rvNews = activity.findViewById(R.id.rvNews);
        // Ten rows confirm that the first tab's list was filled from the server.
        waitFor(() -> rvNews.getAdapter().getItemCount() >= 10);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_bookmarks));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bookmarks", next.getStringExtra("fragment"));
    }
}
