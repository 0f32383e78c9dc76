/*
 * Builds the tabbed home screen after one request for the category list. When the request answers,
 * successfully or not, setupTabs adds one NewsFragment per category whose show-in-app-tab flag is
 * "1", sorted by category order. The four fixed tabs always follow. The full category list, not
 * just the tabbed ones, also feeds the categories dialog. Other menu items open AuthActivity or
 * FragmentsActivity by name. The sign-in item is visible only while FirebaseAuth has no current
 * user, and it is checked again on each resume.
 */
package quamevex.com.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.R;
import quamevex.com.fragments.NewsFragment;
import quamevex.com.fragments.PopularFragment;
import quamevex.com.fragments.RSSFeedFragment;
import quamevex.com.fragments.TopStoriesFragment;
import quamevex.com.fragments.VideoNewsFragment;
import quamevex.com.models.CategoryModel;
import quamevex.com.utils.MyUtils;

/**
 * The launcher: a tab for each category the server marks for the tab bar, in category order, then
 * top stories, most viewed, video and RSS. The menu opens the other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * This list is filled once, from the categories response. Until that arrives, or if it fails,
     * it stays empty.
     */
    private final List<CategoryModel> categories = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Kept so onDestroy can cancel the request if the screen closes before the reply arrives.
     */
    private Call<CategoryModel> callCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.app_name);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // The fixed tabs show even when the categories can't be had.
        callCategories = App.API().getCategories();
        callCategories.enqueue(new Callback<CategoryModel>() {
            @Override
            public void onResponse(Call<CategoryModel> call, Response<CategoryModel> response) {
                // A successful reply with no body or no category list still leads to setupTabs,
                // which then builds only the fixed tabs.
                if (response.isSuccessful() && response.body() != null && response.body().getCategories() != null) {
                    categories.addAll(response.body().getCategories());
                }
                setupTabs();
            }

            @Override
            public void onFailure(Call<CategoryModel> call, Throwable t) {
                MyUtils.showSnackbar(viewPager, getString(R.string.str_err_server_connection));
                setupTabs();
            }
        });
    }

    /**
     * Fragments and titles are built as two parallel lists, so entry i of each belongs to the same
     * page. This runs once per response, after categories is final.
     */
    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        List<CategoryModel> tabs = new ArrayList<>();
        for (CategoryModel category : categories) {
            // Only the exact text "1" puts a category in the tab bar; anything else, null
            // included, keeps it out.
            if ("1".equals(category.getCategoryShowInApptab())) tabs.add(category);
        }
        // The sort is stable, so categories with equal order keep the server's order. For example,
        // orders "2", "1" and "x" come out as 1, 2, and then x, which order() maps to
        // Integer.MAX_VALUE.
        tabs.sort((a, b) -> Integer.compare(order(a), order(b)));
        for (CategoryModel category : tabs) {
            fragments.add(NewsFragment.newInstance(category.getCategoryId(), category.getCategoryName()));
            titles.add(category.getCategoryName());
        }
        fragments.add(new TopStoriesFragment());
        titles.add(getString(R.string.tab_top_stories));
        fragments.add(new PopularFragment());
        titles.add(getString(R.string.tab_most_viewed));
        fragments.add(new VideoNewsFragment());
        titles.add(getString(R.string.tab_video));
        fragments.add(new RSSFeedFragment());
        titles.add(getString(R.string.tab_rss));

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state; neighbouring pages stop at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /** category_order as a number; one that is not a number goes last. */
    private static int order(CategoryModel category) {
        try {
            // A null order throws NullPointerException at trim() and a non-number throws
            // NumberFormatException. Both are RuntimeExceptions, and both are caught below.
            return Integer.parseInt(category.getCategoryOrder().trim());
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This is worked out on every menu preparation, so the item hides as soon as a Firebase
        // user exists.
        menu.findItem(R.id.action_sign_in).setVisible(FirebaseAuth.getInstance().getCurrentUser() == null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_categories) {
            pickCategory();
        } else if (id == R.id.action_sign_in) {
            startActivity(new Intent(this, AuthActivity.class));
        } else if (id == R.id.action_notifications) {
            openFragment("notifications");
        } else if (id == R.id.action_subscribes) {
            openFragment("subscribes");
        } else if (id == R.id.action_bookmarks) {
            openFragment("bookmarks");
        } else if (id == R.id.action_profile) {
            openFragment("profile");
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Returning true marks the item as handled; items not listed go to super.
        return true;
    }

    private void openFragment(String name) {
        startActivity(new Intent(this, FragmentsActivity.class).putExtra("fragment", name));
    }

    private void pickCategory() {
        // The dialog lists every category, including ones without a tab. Before the categories
        // response arrives, or after it fails, the list is empty and so is the dialog.
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) names[i] = categories.get(i).getCategoryName();
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_categories)
                .setItems(names, (dialog, which) -> startActivity(new Intent(this, CategoryActivity.class)
                        .putExtra("catId", categories.get(which).getCategoryId())
                        .putExtra("catName", categories.get(which).getCategoryName())))
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the sign-in item follows the sign-in state
        invalidateOptionsMenu();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in inflating this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        if (callCategories != null) callCategories.cancel();
        super.onDestroy();
    }
}
