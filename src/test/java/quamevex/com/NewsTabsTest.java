/*
 * Covers the launcher's nine tabs and the view holders and adapters they use. Most tests reach a
 * tab through showTab, which starts MainActivity, waits for all nine tabs, selects one in the
 * ViewPager and returns that fragment's view once it is shown. The list is then scrolled with
 * scrollUntil, so the tab pages through the stub server's data. Other tests check what happens
 * when the server answers 404, when the activity is destroyed before answers arrive, and when the
 * pager drops and rebuilds a tab's view, which must neither repeat nor skip pages.
 */
package quamevex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import quamevex.com.LiveStreamingPlayers.YouTubeStreamingActivity;
import quamevex.com.activities.MainActivity;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.adapters.VideoNewsAdapter;
import quamevex.com.fragments.NewsFragment;
import quamevex.com.holders.NewsGridVH;
import quamevex.com.holders.NewsPopularVH;
import quamevex.com.holders.NewsTopVH;
import quamevex.com.models.NewsModel;
import quamevex.com.rssParser.RssNewsDetailsActivity;
import stubserver.StubServer;

/** The launcher's tabs. */
public class NewsTabsTest extends AppTestBase {

    @Test
    public void recycledRowsDropTheLookOfTheirLastItem() throws Exception {
        // Takes the first video item and the first image item from one page of category 15, so
        // that each holder is bound to both kinds.
        List<NewsModel> news = App.API().getNews("en", "15", 0, 10).execute().body();
        NewsModel video = news.stream().filter(n -> n.getNewsType().equals("video")).findFirst().get();
        NewsModel image = news.stream().filter(n -> n.getNewsType().equals("image")).findFirst().get();
        Context ctx = RuntimeEnvironment.getApplication();
        // Only the video item goes into the local store; the image bound after it has no stored
        // row.
        new DBHandler(ctx).addNews(video);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        NewsPopularVH card = new NewsPopularVH(inflater.inflate(R.layout.row_news_card, null));
        NewsTopVH top = new NewsTopVH(inflater.inflate(R.layout.row_news_topstories, null));
        NewsGridVH grid = new NewsGridVH(inflater.inflate(R.layout.row_news_grid, null));
        // Each holder is bound to the video and then to the image, as a recycled row would be, so
        // anything the video set that the image doesn't reset would stay on the row.
        for (NewsModel model : new NewsModel[] {video, image}) {
            card.bind(model, null);
            top.bind(model, null);
            grid.bind(model, null);
        }
        // After the image is bound, both titles must be back at colorText and the grid's frameIcon
        // must not be visible.
        assertEquals(ctx.getColor(R.color.colorText), ((TextView) card.itemView.findViewById(R.id.txtNewsTitle)).getCurrentTextColor());
        assertEquals(ctx.getColor(R.color.colorText), ((TextView) top.itemView.findViewById(R.id.txtNewsTitle)).getCurrentTextColor());
        assertNotEquals(View.VISIBLE, grid.itemView.findViewById(R.id.frameIcon).getVisibility());
    }

    @Test
    public void videoListShowsAnUntypedItemAsAYouTubeRow() {
        // untyped has no news type set, and the adapter must give it the same view type as a
        // "youtube" item.
        NewsModel untyped = new NewsModel(), youtube = new NewsModel();
        youtube.setNewsType("youtube");
        VideoNewsAdapter adapter = new VideoNewsAdapter(RuntimeEnvironment.getApplication(), java.util.Arrays.asList(untyped, youtube));
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(0));
    }

    /**
     * All nine tabs mean the categories have arrived; the tab's view is read through the pager
     * adapter's getItem(index), and waitFor(view::isShown) runs the looper until that view is
     * attached and visible.
     */
    private static View showTab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 9);
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        waitFor(view::isShown);
        return view;
    }

    @Test
    public void recentNewsPagesThroughAllNewsWithHomeAdsSplicedInAndOpensWhatIsTapped() throws Exception {
        View tab = showTab(0);
        RecyclerView rvNews = tab.findViewById(R.id.rvNews);
        scrollUntil(rvNews, 33); // 30 news and 3 ads: the ads count against total_rows (32)
        // The breaking ticker list must hold as many items as the main list, ads included.
        assertEquals(rvNews.getAdapter().getItemCount(), ((RecyclerView) tab.findViewById(R.id.rv_breaking_stock)).getAdapter().getItemCount());

        // The newest item of category 1 from the API is the article that row 0 must open.
        NewsModel newest = App.API().getNews("en", "1", 0, 1).execute().body().get(0);
        row(rvNews, 0).findViewById(R.id.cardView).performClick();
        Intent article = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(newest.getNewsId(), article.getStringExtra("newsId"));

        // home ads start at index 2, one every 4 rows: an image ad opens its link ...
        row(rvNews, 2).findViewById(R.id.cardView).performClick();
        // An ad's intent has no component, only ACTION_VIEW with the ad's link as its data.
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://newsportal.example/promo", link.getDataString());
        // ... a YouTube ad opens the player
        row(rvNews, 6).findViewById(R.id.cardView).performClick();
        // Row 6 is the next ad, four rows on from row 2, and it starts the player with the ad's
        // video id.
        Intent player = nextStarted();
        assertEquals(YouTubeStreamingActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Zx8Yw7Vu6Ts", player.getStringExtra("youTubeVideoId"));
    }

    @Test
    public void topStoriesShowOneBigCardFourGridCellsThenCards() throws Exception {
        // Top stories is tab 5, and it must list exactly 13 rows across its pages.
        RecyclerView rv = showTab(5).findViewById(R.id.rvTopStories);
        scrollUntil(rv, 13);
        assertEquals(13, rv.getAdapter().getItemCount());
        // Row 0 is the big card with frameVideo, row 4 is the last grid cell with frameIcon, and
        // row 5, the first after the grid, holds relativeLayoutAdvertise.
        assertNotNull(row(rv, 0).findViewById(R.id.frameVideo));
        assertNotNull(row(rv, 4).findViewById(R.id.frameIcon));
        assertNotNull(row(rv, 5).findViewById(R.id.relativeLayoutAdvertise));

        // Row 1 must open the second item of the API's top list.
        NewsModel second = App.API().getNewsByType("top", 0, 10).execute().body().get(1);
        row(rv, 1).findViewById(R.id.cardView).performClick();
        assertEquals(second.getNewsId(), nextStarted().getStringExtra("newsId"));
    }

    @Test
    public void mostViewedListsAllNewsMostVisitedFirst() throws Exception {
        // Most viewed is tab 6; it must list all 32 news, and its first two rows must follow the
        // API's mostviewed order.
        RecyclerView rv = showTab(6).findViewById(R.id.rvNews);
        scrollUntil(rv, 32);
        List<NewsModel> top = App.API().getNewsByType("mostviewed", 0, 2).execute().body();
        assertEquals(top.get(0).getNewsTitle(), text(row(rv, 0), R.id.txtNewsTitle));
        assertEquals(top.get(1).getNewsTitle(), text(row(rv, 1), R.id.txtNewsTitle));
        row(rv, 1).findViewById(R.id.cardView).performClick();
        assertEquals(top.get(1).getNewsId(), nextStarted().getStringExtra("newsId"));
    }

    @Test
    public void videoListsVideoAndYouTubeNewsAndOpensThem() throws Exception {
        // Video is tab 7 and must list exactly 8 items in the API's video order; tapping row 0's
        // image area opens that item.
        RecyclerView rv = showTab(7).findViewById(R.id.rvNews);
        scrollUntil(rv, 8);
        assertEquals(8, rv.getAdapter().getItemCount());
        List<NewsModel> videos = App.API().getNewsByType("video", 0, 10).execute().body();
        for (int i = 0; i < videos.size(); i++) {
            assertEquals(videos.get(i).getNewsTitle(), text(row(rv, i), R.id.txtNewsTitle));
        }
        row(rv, 0).findViewById(R.id.frameImage).performClick();
        assertEquals(videos.get(0).getNewsId(), nextStarted().getStringExtra("newsId"));
    }

    @Test
    public void rssListsTheFeedAndATapShowsTheItem() {
        // The RSS tab (8) shows its 8 feed items in a ListView; getView with no recycled view
        // builds row 0 so that its title can be read.
        ListView lv = showTab(8).findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 8);
        View first = lv.getAdapter().getView(0, null, lv);
        String title = text(first, R.id.txtTitle);
        assertTrue(title.length() > 0);

        // Clicking position 0 starts RssNewsDetailsActivity with that title, and the details
        // screen built from the same intent must show the title and a description that isn't
        // empty.
        lv.performItemClick(first, 0, 0);
        Intent intent = nextStarted();
        assertEquals(RssNewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("newsTitle"));

        RssNewsDetailsActivity details = Robolectric.buildActivity(RssNewsDetailsActivity.class, intent).setup().get();
        assertEquals(title, text(details.getWindow().getDecorView(), R.id.txtNewsTitle));
        assertTrue(text(details.getWindow().getDecorView(), R.id.txtNewsDescription).length() > 0);
    }

    @Test
    public void rssListsAFeedWithNoWhitespaceBeforeItsChannelAgainWhenTheTabComesBack() throws Exception {
        // Copies the stub data to a temporary directory, removes the whitespace before the first
        // channel tag in the feed, and points a second stub server at the copy through the
        // stubserver.data property.
        Path dir = Files.createTempDirectory("feed");
        Files.copy(Paths.get("stubs/data/backend.json"), dir.resolve("backend.json"));
        Files.writeString(dir.resolve("feed.xml"), Files.readString(Paths.get("stubs/data/feed.xml")).replaceFirst(">\\s+<channel>", "><channel>"));
        System.setProperty("stubserver.data", dir.resolve("backend.json").toString());
        // Port 0 lets the system choose a free port, so this server doesn't clash with the shared
        // one.
        StubServer compact = StubServer.start(0);
        System.setProperty("quamevex.rssUrl", compact.feedUrl());
        try {
            ListView lv = showTab(8).findViewById(R.id.lv);
            waitFor(() -> lv.getAdapter() != null);
            assertEquals(8, lv.getAdapter().getCount());

            ViewPager pager = lv.getRootView().findViewById(R.id.viewPager);
            pager.setCurrentItem(0); // the RSS tab's view goes ...
            pager.setCurrentItem(8); // ... and is made again
            // The rebuilt RSS view must load all 8 items again, not stay empty.
            ListView again = ((FragmentPagerAdapter) pager.getAdapter()).getItem(8).getView().findViewById(R.id.lv);
            waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 8);
        } finally {
            // Restores the shared RSS URL, clears the data property and stops the second server,
            // so later tests use the default server even if an assertion failed.
            System.setProperty("quamevex.rssUrl", server.feedUrl());
            System.clearProperty("stubserver.data");
            compact.stop();
        }
    }

    @Test
    public void anErrorAnswerEndsTheLoadingWithTheErrorShown() {
        serverAnswersNotFound();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 4); // no categories: Top stories, Most viewed, Video, RSS
        // Without categories there is no RECENT NEWS tab, so a standalone NewsFragment for
        // category 1 is added over the content to check its error view.
        NewsFragment news = NewsFragment.newInstance("1", "RECENT NEWS");
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        String error = main.getString(R.string.str_err_server_connection);
        waitFor(() -> shows(news.getView(), error));
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Here tabs 0 to 2 are Top stories, Most viewed and Video, and each must stop loading and
        // show the error.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            waitFor(() -> shows(tab, error));
        }
    }

    @Test
    public void closingTheTabsBeforeTheirNewsArriveLeavesNothingRunning() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = main.get().findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 9);
        ViewPager pager = main.get().findViewById(R.id.viewPager);
        // Selecting tabs 1, 5, 6 and 7 starts their requests, so they are still running when the
        // activity is destroyed.
        for (int i : new int[] {1, 5, 6, 7}) pager.setCurrentItem(i, false);
        main.pause().stop().destroy();
        // Runs the looper for a full second of wall time, so that callbacks from the cancelled
        // calls get their chance to run.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end); // the cancelled calls report after the tabs are gone
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no ticker
    }

    @Test
    public void aTabShownAgainAsksForNoListedPageAgain() {
        // Switching from Most viewed to tab 7 and back must not make it list a page twice:
        // scrolling to the end must give exactly 32 rows.
        View tab = showTab(6);
        RecyclerView rv = tab.findViewById(R.id.rvNews);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        ViewPager pager = (ViewPager) tab.getParent();
        pager.setCurrentItem(7, false);
        pager.setCurrentItem(6, false);
        scrollUntil(rv, 32);
        assertEquals(32, rv.getAdapter().getItemCount());
    }

    @Test
    public void aTabWhoseViewWasDroppedListsItsNewsAgainFromTheStart() throws Exception {
        View recent = showTab(0);
        // Recent news is scrolled only partway, to 23 rows, before its view is dropped.
        scrollUntil(recent.findViewById(R.id.rvNews), 23);
        ViewPager pager = (ViewPager) recent.getParent();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        pager.setCurrentItem(6, false); // drops the view of Recent news
        // Most viewed is listed to its end, 32 rows, before its view is dropped in turn.
        scrollUntil(adapter.getItem(6).getView().findViewById(R.id.rvNews), 32);
        pager.setCurrentItem(0, false); // drops the view of Most viewed, listed to its end
        RecyclerView rvRecent = adapter.getItem(0).getView().findViewById(R.id.rvNews);
        // Once rebuilt, Recent news must list all 33 rows, ads included, starting over from the
        // first page instead of going on from row 23.
        scrollUntil(rvRecent, 33);
        assertEquals(33, rvRecent.getAdapter().getItemCount());
        pager.setCurrentItem(6, false);
        RecyclerView rv = adapter.getItem(6).getView().findViewById(R.id.rvNews);
        scrollUntil(rv, 32);
        // Back on Most viewed, the rebuilt list must start again at the API's top mostviewed item.
        assertEquals(App.API().getNewsByType("mostviewed", 0, 1).execute().body().get(0).getNewsTitle(),
                text(row(rv, 0), R.id.txtNewsTitle));
    }
}
