/*
 * Drives the category list, article detail and YouTube player activities under Robolectric against
 * the stub server, and checks the views they show and the intents they start. Each test builds its
 * activity from an intent that carries the extras the screen reads. It then uses the base class's
 * waitFor, scrollUntil and row helpers to run the main looper until the server's answers are
 * bound. Some tests also check the local DBHandler store the screens write to. Two check that
 * destroying a screen leaves nothing scheduled on the main looper.
 */
package quamevex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import quamevex.com.LiveStreamingPlayers.YouTubeStreamingActivity;
import quamevex.com.activities.CategoryActivity;
import quamevex.com.activities.CommentsActivity;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.models.SubscribeModel;

import java.time.Duration;

/** The category screen, the article and the YouTube player. */
public class ArticleTest extends AppTestBase {

    /**
     * Builds a category screen, checks that its toolbar shows the given name and that the Up item
     * finishes the activity, then returns the decor view; callers go on reading and clicking rows
     * in that view after the activity is finishing.
     */
    private static View categoryScreen(String catId, String catName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("catId", catId).putExtra("catName", catName);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals(catName, text(screen, R.id.toolbar_title));
        // android.R.id.home is the toolbar's Up item, and selecting it must finish the screen, as
        // the next line asserts.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        return screen;
    }

    @Test
    public void categoryScreenListsThatCategorysNews() {
        RecyclerView rv = categoryScreen("15", "Sports").findViewById(R.id.rvNews);
        // Seven rows must arrive before the first row is tapped, so the list is known to hold
        // server data and not be empty.
        scrollUntil(rv, 7);
        row(rv, 0).findViewById(R.id.cardView).performClick();
        // The article opened from a category row carries that category's name, which shows the
        // tapped item belongs to Sports.
        assertEquals("Sports", nextStarted().getStringExtra("newsCatName"));
    }

    @Test
    public void categoryScreenListsEachArticleOnceAndStopsItsTickerWhenClosed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("catId", "1").putExtra("catName", "RECENT NEWS");
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rvNews);
        // Scrolling to 20 rows makes the list request more than its first answer; if the first
        // page were appended twice, its first title would show up again, and the loop below rules
        // that out.
        scrollUntil(rv, 20);
        // One more second on the main looper lets any late page answers land before the titles are
        // compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String first = text(row(rv, 0), R.id.txtNewsTitle); // the first page is listed once
        for (int i = 1; i < rv.getAdapter().getItemCount(); i++) assertNotEquals(first, text(row(rv, i), R.id.txtNewsTitle));
        // Pause, stop and destroy run the whole lifecycle, so any ticker the screen started has to
        // be removed from the looper by now.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A next scheduled task time of Duration.ZERO means the main looper's queue is empty, so
        // no repeating ticker outlived destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void categoryScreenShowsTheErrorOnAnErrorStatus() {
        // Must run before the screen is built, because the first request reads the base URL
        // property.
        serverAnswersNotFound();
        View screen = categoryScreen("15", "Sports");
        String error = screen.getContext().getString(R.string.str_err_server_connection);
        // shows searches the whole tree of the stateful container and counts only a TextView that
        // is actually shown.
        waitFor(() -> shows(screen.findViewById(R.id.stateful), error));
    }

    @Test
    public void forYouAsksForTheSubscribedCategories() {
        // FOR YOU (category id 2) lists the subscribed categories, so after subscribing to
        // Politics the row at position 1 must open a Politics article.
        new DBHandler(RuntimeEnvironment.getApplication()).addToSubscribes(new SubscribeModel("3", "Politics"));
        RecyclerView rv = categoryScreen("2", "FOR YOU").findViewById(R.id.rvNews);
        scrollUntil(rv, 7);
        row(rv, 1).findViewById(R.id.cardView).performClick();
        assertEquals("Politics", nextStarted().getStringExtra("newsCatName"));
    }

    @Test
    public void articleShowsStoresAndBookmarksItselfAndOpensRelatedNewsAndComments() {
        // The title extra "t" must be replaced by the server's title, which is checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("newsId", "2").putExtra("newsTitle", "t").putExtra("newsCatName", "Sports");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        RecyclerView related = screen.findViewById(R.id.rvRelatedNews);
        // Five related rows mean the detail answer has been bound, so the description and title
        // can be read.
        waitFor(() -> related.getAdapter().getItemCount() == 5);
        assertFalse(text(screen, R.id.txtNewsDescription).isEmpty());
        assertFalse(text(screen, R.id.txtNewsTitle).equals("t"));

        DBHandler db = new DBHandler(activity);
        // Opening the article stores it locally, so the bookmark button acts on a stored row.
        assertTrue(db.existNews("2"));
        screen.findViewById(R.id.btnBookmark).performClick();
        // The bookmark flag is stored as the string "1" or "0": one click sets it and switches the
        // button to the remove label, and a second click clears it.
        assertEquals("1", db.getSingleNews("2").getIsBookmark());
        assertEquals(activity.getString(R.string.str_remove_bookmark), text(screen, R.id.btnBookmark));
        screen.findViewById(R.id.btnBookmark).performClick();
        assertEquals("0", db.getSingleNews("2").getIsBookmark());

        screen.findViewById(R.id.btnComments).performClick();
        // shadowOf(activity) returns the intents this activity started; the comments screen must
        // get the same newsId.
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("2", comments.getStringExtra("newsId"));

        row(related, 0).findViewById(R.id.relCard).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // A related row must open a different article from the one shown.
        assertFalse("2".equals(next.getStringExtra("newsId")));
    }

    @Test
    public void unknownArticleShowsTheServerError() {
        // The server doesn't know id 999, so the screen must show the connection error and store
        // nothing under that id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsId", "999");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        View stateful = activity.findViewById(R.id.stateful);
        String error = activity.getString(R.string.str_err_server_connection);
        waitFor(() -> shows(stateful, error));
        assertNull(new DBHandler(activity).getSingleNews("999"));
    }

    @Test
    public void youTubePlayerPlaysTheVideosEmbedPageUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeStreamingActivity.class)
                .putExtra("youTubeVideoId", "Zx8Yw7Vu6Ts").putExtra("titleBarName", "Advertisement");
        // The player shows the given title in its toolbar and loads into its WebView the embed URL
        // built from the video id.
        YouTubeStreamingActivity activity = Robolectric.buildActivity(YouTubeStreamingActivity.class, intent).setup().get();
        assertEquals("Advertisement", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://www.youtube.com/embed/Zx8Yw7Vu6Ts", shadowOf(webView).getLastLoadedUrl());
    }
}
