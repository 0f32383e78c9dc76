/*
 * Tests the comments screen: paging past the first page of twenty, the error view on a 404 answer,
 * the redirect to sign-in for a signed-out user, and posting through the write dialog. Each test
 * opens CommentsActivity for one article id. The posting test first signs in through the base
 * class, so the stored user token goes with the post, and then reads the comment back through the
 * API.
 */
package quamevex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quamevex.com.activities.AuthActivity;
import quamevex.com.activities.CommentsActivity;
import quamevex.com.models.CommentsModel;

/** An article's comments and writing one. */
public class CommentsTest extends AppTestBase {

    /**
     * Opens the comments screen for newsId with a fixed title, which the screen shows in its
     * header.
     */
    private static CommentsActivity open(String newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("newsId", newsId).putExtra("newsTitle", "An article");
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    @Test
    public void commentsPageBeyondTheFirstTwenty() {
        CommentsActivity activity = open("1");
        RecyclerView rv = activity.findViewById(R.id.rvComments);
        // 25 rows need a second request, because one page holds twenty.
        scrollUntil(rv, 25);
        assertEquals(25, rv.getAdapter().getItemCount());
        assertEquals("An article", text(activity.getWindow().getDecorView(), R.id.txtNewsTitle));
    }

    @Test
    public void anErrorStatusShowsTheError() {
        serverAnswersNotFound();
        CommentsActivity activity = open("1");
        String error = activity.getString(R.string.str_err_server_connection);
        waitFor(() -> shows(activity.findViewById(R.id.stateful), error));
    }

    @Test
    public void addingWhileSignedOutOpensSignInFromComments() {
        CommentsActivity activity = open("5");
        activity.findViewById(R.id.fab).performClick();
        Intent intent = nextStarted();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromComments", false));
    }

    @Test
    public void signedInUserPostsACommentThroughTheDialog() throws Exception {
        signIn("writer@example.com");
        CommentsActivity activity = open("9");
        activity.findViewById(R.id.fab).performClick();
        // The dialog is shown later on the looper, so the test waits first for the fragment and
        // then for its view before typing.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_write_comment") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_write_comment");
        waitFor(() -> dialog.getView() != null);
        ((EditText) dialog.getView().findViewById(R.id.edtComment)).setText("Well written");
        dialog.getView().findViewById(R.id.btnSend).performClick();
        // The dialog going away signals that the post has finished.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_write_comment") == null);

        // Reading page one of article 9 straight from the API must give the new comment first,
        // under "Test User", the name that signIn sent and stored.
        CommentsModel latest = App.API().getComments("9", 0, 20).execute().body().get(0);
        assertEquals("Well written", latest.getCommentText());
        assertEquals("Test User", latest.getFullname());
    }
}
