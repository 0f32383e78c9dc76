/*
 * Tests the bookmarks list that FragmentsActivity shows for the "bookmarks" extra. The list shows
 * only rows whose DBHandler flag is "1", with the last one added first. A tap opens the article, a
 * drag reorders rows, and a swipe clears the stored flag. Drag and swipe go straight to the list's
 * ItemTouchHelper callback, which is read by reflection, so no touch events are needed.
 */
package quamevex.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import quamevex.com.activities.FragmentsActivity;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.models.NewsModel;

/** The bookmarks screen. */
public class BookmarksTest extends AppTestBase {

    /**
     * Stores one news row already flagged as bookmarked ("1"), filled with the fields a bookmark
     * row displays.
     */
    private static void bookmark(DBHandler db, String newsId, String title) {
        NewsModel news = new NewsModel();
        news.setNewsId(newsId);
        news.setNewsTitle(title);
        news.setNewsCatName("Politics");
        news.setNewsImage("n.jpg");
        news.setNewsVisited("10");
        news.setIsBookmark("1");
        db.addNews(news);
    }

    @Test
    public void bookmarksListOpenReorderAndSwipeAway() throws Exception {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        bookmark(db, "1", "First");
        bookmark(db, "2", "Second");
        // Row 3 is stored bookmarked and then set back to "0", so the list must skip it and hold
        // two rows.
        bookmark(db, "3", "Not bookmarked");
        NewsModel read = db.getSingleNews("3");
        read.setIsBookmark("0");
        db.updateNewsSingle(read);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentsActivity.class).putExtra("fragment", "bookmarks");
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // "Second", added last, is listed first.
        assertEquals("Second", text(row(rv, 0), R.id.txtNewsTitle));

        row(rv, 0).findViewById(R.id.cardView).performClick();
        Intent article = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("newsId"));

        // the touch helper's drag and swipe, as a finger would give them
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        // The touch helper is taken to be the list's first item decoration, and its callback is
        // read from the private mCallback field.
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(rv.getItemDecorationAt(0));
        // Moving row 0 onto row 1 swaps them, so "First" comes to the top.
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1));
        waitFor(() -> "First".equals(text(row(rv, 0), R.id.txtNewsTitle)));

        // Swiping the top row, which is "First" after the move, removes it from the list and sets
        // its stored flag to "0", leaving only "Second".
        callback.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("0", db.getSingleNews("1").getIsBookmark());
        assertEquals("Second", text(row(rv, 0), R.id.txtNewsTitle));
    }
}
