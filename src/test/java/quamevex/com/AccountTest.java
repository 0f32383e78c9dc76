/*
 * Robolectric tests that drive the account screens against the backend used by the test base. They
 * check the results in shared preferences, Firebase auth, the local DBHandler and the intents the
 * screens start. host builds FragmentsActivity with a fragment key in its "fragment" extra and
 * runs it through setup, and screen returns that activity's decor view for finding views. Some
 * tests call the API directly to set server state before a check. The subscription toggles run
 * twice so that the second call undoes the first.
 */
package quamevex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import quamevex.com.activities.AuthActivity;
import quamevex.com.activities.FragmentsActivity;
import quamevex.com.activities.MainActivity;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.activities.SubscribesActivity;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

/** Sign-in, subscriptions, notifications, profile and my comments. */
public class AccountTest extends AppTestBase {

    /**
     * setup runs create, start, resume and visible, so the fragment named by the extra is in
     * place, and its first request sent, before this returns.
     */
    private static FragmentsActivity host(String fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentsActivity.class).putExtra("fragment", fragment);
        return Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
    }

    private static View screen(String fragment) {
        return host(fragment).getWindow().getDecorView();
    }

    /**
     * Fills the email form's three fields and taps sign in. fromComments tells the screen where to
     * go next, and the checks run only after the screen has begun to finish.
     */
    private static AuthActivity signInThroughTheScreen(boolean fromComments) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("fromComments", fromComments);
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edtFullname)).setText("Dana Reader");
        ((EditText) activity.findViewById(R.id.edtEmail)).setText("dana@example.com");
        ((EditText) activity.findViewById(R.id.edtPassword)).setText("secret1");
        activity.findViewById(R.id.btnSignIn).performClick();
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void firstSignInStoresTheTokenAndOpensSubscriptions() {
        AuthActivity activity = signInThroughTheScreen(false);
        // A sign-in not started from comments saves the token, the logged flag, email as the
        // provider and the full name. It also signs in to Firebase and starts SubscribesActivity
        // next.
        assertTrue(MyUtils.getUserToken() != null);
        assertTrue(SharedPreferencesHelper.getBoolean("isLogged", false));
        assertEquals("email", SharedPreferencesHelper.getString("provider", ""));
        assertEquals("Dana Reader", SharedPreferencesHelper.getString("fullname", ""));
        assertEquals("dana@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(SubscribesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInFromCommentsReturnsThere() {
        AuthActivity activity = signInThroughTheScreen(true);
        assertTrue(MyUtils.getUserToken() != null);
        // Coming from comments, no activity is started. The screen only finishes, which returns
        // the user to the comments.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onboardingTogglesSubscriptionsOnTheServerAndLocallyThenContinues() throws Exception {
        signIn("eve@example.com");
        SubscribesActivity activity = Robolectric.buildActivity(SubscribesActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvSubscribes);
        // The rows are used only once all five category rows are in the adapter.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        DBHandler db = new DBHandler(activity);

        // Row 2 must be Business, which the next line checks before the switch is tapped.
        View business = row(rv, 2);
        assertEquals("Business", text(business, R.id.txtCatName));
        business.findViewById(R.id.switchSubscribe).performClick();
        // Turning the switch on stores category id 4 as the only subscribed id. Turning it off
        // again makes getSubscribedCatIds give null, not an empty string.
        waitFor(() -> "4".equals(db.getSubscribedCatIds()));
        business.findViewById(R.id.switchSubscribe).performClick();
        waitFor(() -> db.getSubscribedCatIds() == null);

        // Continue marks the one-time login as done, starts MainActivity and finishes the
        // onboarding screen.
        activity.findViewById(R.id.txt_continue).performClick();
        assertTrue(SharedPreferencesHelper.getBoolean("one_time_login", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onboardingShowsTheErrorOnAnErrorStatus() {
        // Every request is answered as not found and a token is set, so the screen's stateful view
        // must show the connection error text.
        serverAnswersNotFound();
        SharedPreferencesHelper.setString("user_token", "some-token");
        SubscribesActivity activity = Robolectric.buildActivity(SubscribesActivity.class).setup().get();
        String error = activity.getString(R.string.str_err_server_connection);
        waitFor(() -> shows(activity.findViewById(R.id.stateful), error));
    }

    @Test
    public void onboardingToggleRefusedByTheServerClosesItsProgressDialog() throws Exception {
        signIn("eve@example.com");
        SubscribesActivity activity = Robolectric.buildActivity(SubscribesActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvSubscribes);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // The token changes only after the list has loaded, so the load succeeds but the toggle is
        // refused. The progress dialog must be showing right after the click and must close once
        // the refusal arrives.
        SharedPreferencesHelper.setString("user_token", "unknown-token");
        row(rv, 2).findViewById(R.id.switchSubscribe).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void subscriptionsScreenShowsTheUsersSubscriptionsAndTogglesThem() throws Exception {
        signIn("alice.reader@example.com");
        RecyclerView rv = screen("subscribes").findViewById(R.id.rvSubscribes);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // Row 1 (Sports) starts checked, so this user's subscriptions come from the server. Row 3
        // (Technology, id 5) is then switched on and back off.
        assertTrue(((android.widget.Switch) row(rv, 1).findViewById(R.id.switchSubscribe)).isChecked()); // Sports
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        row(rv, 3).findViewById(R.id.switchSubscribe).performClick(); // Technology
        waitFor(() -> "5".equals(db.getSubscribedCatIds()));
        row(rv, 3).findViewById(R.id.switchSubscribe).performClick();
        waitFor(() -> db.getSubscribedCatIds() == null);
    }

    @Test
    public void notificationsListTheNewsOfTheSubscribedCategories() throws Exception {
        signIn("bob.writer@example.com");
        String token = MyUtils.getUserToken();
        // Subscribes the user to category 6 through the API before the screen opens. The same call
        // at the end flips it back off.
        App.API().postAddToSubscribes(token, "6", null).execute();
        RecyclerView rv = screen("notifications").findViewById(R.id.rvNotificationNews);
        waitFor(() -> rv.getAdapter().getItemCount() == 6); // Entertainment
        assertEquals("Entertainment", text(row(rv, 0), R.id.txtNewsCatName));
        row(rv, 0).findViewById(R.id.cardView).performClick();
        // A tap on a row's card opens NewsDetailActivity.
        assertEquals(NewsDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        App.API().postAddToSubscribes(token, "6", null).execute();
    }

    @Test
    public void profileShowsTheUserOpensMyCommentsAndLogsOut() throws Exception {
        signIn("frank@example.com");
        FragmentsActivity host = host("profile");
        View profile = host.getWindow().getDecorView();
        assertEquals("Test User", text(profile, R.id.txtUserFullname));
        assertEquals("frank@example.com", text(profile, R.id.txtUserEmail));
        // The provider saved at sign-in is shown after the prefix "signed by:".
        assertEquals("signed by: email", text(profile, R.id.txtSignedBy));

        profile.findViewById(R.id.cardComments).performClick();
        // My comments opens FragmentsActivity again, with comments as the fragment key.
        assertEquals("comments", nextStarted().getStringExtra("fragment"));

        View logOut = profile.findViewById(R.id.btnLogOut);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        // Log out signs out of Firebase, clears the logged flag, starts MainActivity and finishes
        // the host.
        logOut.performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(SharedPreferencesHelper.getBoolean("isLogged", true));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void myCommentsPageThroughTheUsersCommentsAndOpenTheirArticle() throws Exception {
        signIn("alice.reader@example.com");
        RecyclerView rv = screen("comments").findViewById(R.id.rvComments);
        // Scrolls until 13 comments have loaded, and the count must then be exactly 13, so paging
        // adds no rows past the user's comments.
        scrollUntil(rv, 13);
        assertEquals(13, rv.getAdapter().getItemCount());
        // The article id of the user's first comment, fetched with offset 0 and page size 1, must
        // equal the id sent when the first row's title is tapped.
        String newsId = App.API().getUserComments(java.util.Collections.singletonMap("email", "alice.reader@example.com"), 0, 1)
                .execute().body().get(0).getCommentNewsId();
        row(rv, 0).findViewById(R.id.txtNewsTitle).performClick();
        assertEquals(newsId, nextStarted().getStringExtra("newsId"));
    }

    @Test
    public void subscriptionsToggleAfterTheViewIsMadeAgainAndAStatus0AnswerEndsTheWait() throws Exception {
        signIn("gina@example.com");
        FragmentsActivity host = host("subscribes");
        waitFor(() -> ((RecyclerView) host.findViewById(R.id.rvSubscribes)).getAdapter().getItemCount() == 5);
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and reattaching destroys and remakes the fragment's view while the fragment
        // itself stays. The list must load again, and the switches must still reach the server
        // afterwards.
        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView rv = fragment.getView().findViewById(R.id.rvSubscribes);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        DBHandler db = new DBHandler(host);
        row(rv, 2).findViewById(R.id.switchSubscribe).performClick();
        waitFor(() -> "4".equals(db.getSubscribedCatIds()));

        SharedPreferencesHelper.setString("user_token", "unknown"); // the server answers status 0
        // The waiting dialog must still close when this status 0 answer arrives.
        row(rv, 2).findViewById(R.id.switchSubscribe).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void subscriptionsAndMyCommentsShowTheErrorOnAnErrorStatusAndMayBeLeftWhileLoading() {
        serverAnswersNotFound();
        SharedPreferencesHelper.setString("user_token", "token");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("hana@example.com", "secret1");
        String error = RuntimeEnvironment.getApplication().getString(R.string.str_err_server_connection);
        for (String fragment : new String[]{"subscribes", "comments"}) {
            View screen = screen(fragment);
            waitFor(() -> shows(screen, error));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentsActivity.class).putExtra("fragment", fragment);
            // create, start and destroy leave the screen before its request is answered. The
            // answer then reaches a destroyed screen, and that must not throw.
            Robolectric.buildActivity(FragmentsActivity.class, intent).create().start().destroy(); // left before the answer
        }
        // One more second passes so the answers to the abandoned screens have time to come back
        // inside this test.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void notificationsShowTheErrorTheServerAnswers() {
        serverAnswersNotFound();
        View screen = screen("notifications");
        // No one is signed in here. The not-found answer alone must bring up the connection error
        // text.
        waitFor(() -> shows(screen, screen.getContext().getString(R.string.str_err_server_connection)));
    }

    @Test
    public void notificationsAreAskedForAgainWhenTheirViewIsMadeAgain() throws Exception {
        signIn("ivy@example.com");
        App.API().postAddToSubscribes(MyUtils.getUserToken(), "6", null).execute();
        FragmentsActivity host = host("notifications");
        RecyclerView first = host.findViewById(R.id.rvNotificationNews);
        waitFor(() -> first.getAdapter().getItemCount() == 6);
        Fragment list = host.getSupportFragmentManager().findFragmentById(R.id.container);
        // As with subscriptions, the remade view must send its request again and show all six
        // rows.
        host.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        RecyclerView rv = list.getView().findViewById(R.id.rvNotificationNews);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
    }
}
