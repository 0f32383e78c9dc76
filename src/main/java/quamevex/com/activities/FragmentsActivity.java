/*
 * Hosts a single fragment, chosen by the "fragment" extra: comments, notifications, subscribes,
 * profile or bookmarks, each with its own toolbar title. An unknown or missing name closes the
 * activity at once.
 */
package quamevex.com.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import quamevex.com.R;
import quamevex.com.fragments.BookmarksFragment;
import quamevex.com.fragments.NotificationListNewsFragment;
import quamevex.com.fragments.ProfileFragment;
import quamevex.com.fragments.SubscribesFragment;
import quamevex.com.fragments.UserCommentFragment;
import quamevex.com.utils.MyUtils;

/**
 * Shows the one screen its "fragment" extra names: comments, notifications, subscribes, profile
 * or bookmarks.
 */
public class FragmentsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragments);

        Fragment fragment;
        int title;
        // String.valueOf turns a missing extra into the text "null", so the switch never receives
        // null and falls to the default case instead of throwing.
        String name = String.valueOf(getIntent().getStringExtra("fragment"));
        switch (name) {
            case "comments":
                fragment = new UserCommentFragment();
                title = R.string.str_my_comments;
                break;
            case "notifications":
                fragment = new NotificationListNewsFragment();
                title = R.string.menu_notifications;
                break;
            case "subscribes":
                fragment = SubscribesFragment.newInstance();
                title = R.string.menu_subscribes;
                break;
            case "profile":
                fragment = new ProfileFragment();
                title = R.string.menu_profile;
                break;
            case "bookmarks":
                fragment = new BookmarksFragment();
                title = R.string.menu_bookmarks;
                break;
            default:
                // finish() alone does not end onCreate, so the return is needed to keep it from
                // reaching the unassigned title and fragment.
                finish();
                return;
        }
        MyUtils.setUpToolbar(this, getString(title));
        // After a recreation the fragment manager restores the fragment it already had. Committing
        // again would stack a second copy, so the new instance is used only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }
}
