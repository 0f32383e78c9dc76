package quamevex.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import quamevex.com.utils.SharedPreferencesHelper;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub server, which the settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server;

    static {
        try {
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("quamevex.baseUrl", server.baseUrl());
        System.setProperty("quamevex.rssUrl", server.feedUrl());
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        System.setProperty("quamevex.baseUrl", server.baseUrl());
    }

    /** Points the app at a path the stub server doesn't serve, so each request is answered 404.
     *  Call it before the test's first request. */
    protected static void serverAnswersNotFound() {
        System.setProperty("quamevex.baseUrl", server.baseUrl() + "missing/");
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Scrolls to the end of the list until it holds count rows (the list pages as it scrolls). */
    protected static void scrollUntil(RecyclerView rv, int count) {
        waitFor(() -> {
            int n = rv.getAdapter().getItemCount();
            if (n > 0) rv.scrollToPosition(n - 1);
            return n >= count;
        });
    }

    /** The row at position, scrolled into view. */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a shown TextView in the view's tree reads text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView) return view.isShown() && text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Signs in as the app does: Firebase, then the server's token stored for MyUtils.getUserToken. */
    protected static FirebaseUser signIn(String email) throws IOException {
        FirebaseUser user = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        String token = App.API().postSignIn(email, user.getUid(), "Test User", "email").execute().body().getUserToken();
        SharedPreferencesHelper.setString("user_token", token);
        SharedPreferencesHelper.setString("provider", "email");
        SharedPreferencesHelper.setString("fullname", "Test User");
        SharedPreferencesHelper.setBoolean("isLogged", true);
        return user;
    }
}
