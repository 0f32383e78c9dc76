/*
 * Shows the comments for one news item, whose id and title come from the intent, and loads 20 more
 * each time the user scrolls near the end. getComments appends each page while the server-reported
 * page count allows, and loadMore first advances PAGE as an item offset. The floating button opens
 * a comment dialog for a signed-in Firebase user and the sign-in screen otherwise. Without
 * network, or without a news id, no request is sent and the offline or empty state is shown.
 */
package quamevex.com.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.R;
import quamevex.com.adapters.CommentsAdapter;
import quamevex.com.fragments.DialogCommentFragment;
import quamevex.com.models.CommentsModel;
import quamevex.com.utils.EndlessRecyclerViewScrollListener;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

public class CommentsActivity extends AppCompatActivity {

    private Intent intent;
    private FirebaseAuth mAuth;

    /**
     * Null when the intent has no id; onCreate then shows the empty state and never sends a
     * request.
     */
    private String newsId = null;

    private View parentLayout;
    private StatefulLayout mStateful;
    private Toolbar toolbar;
    private RecyclerView rvComments;
    private TextView txtToolbarTitle, txtNewsTitle;
    private List<CommentsModel> commentList;
    private CommentsAdapter commentsAdapter;
    private FloatingActionButton fabAdd;
    private LinearLayout layoutLoading;

    private EndlessRecyclerViewScrollListener scrollListener;

    private String newsTitle;

    /**
     * Item offset for the next request: 0, 20, 40 and so on, as loadMore adds PER_PAGE.
     */
    private int PAGE = 0;
    private int PER_PAGE = 20;
    /**
     * Stays 100 until the first non-empty page replaces it with the server's total.
     */
    private int TOTAL_ROWS = 100;
    private int PAGES = 0;
    /**
     * Counts non-empty pages; pages past the server's PAGES are not appended.
     */
    private int REQS = 0;

    private Call<List<CommentsModel>> callComments = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SharedPreferencesHelper.setLocale(getApplicationContext(),
                SharedPreferencesHelper.getSharedPreferences(getApplicationContext(), "langCode"));
        setContentView(R.layout.activity_comments);

        intent = getIntent();
        mAuth = FirebaseAuth.getInstance();

        newsId = intent.getStringExtra("newsId");
        newsTitle = intent.getStringExtra("newsTitle");

        // initViews must run first, because initListeners uses fabAdd and the state layout found
        // there.
        initViews();
        initListeners();
        // The loading state shows first and is then replaced by the offline or empty state, or by
        // the request's result.
        mStateful.showLoading();

        if (!MyUtils.isNetworkAvailable(this)) {
            mStateful.showCustom(new CustomStateOptions()
                            .image(R.drawable.stf_ic_offline)
                            .message(getString(R.string.stfOfflineMessage))
            );
            return;
        }

        if (newsId != null) {
            txtNewsTitle.setText(newsTitle);
            getComments(PAGE);
        } else {
            mStateful.showEmpty();
        }

    }

    private void initViews() {

        parentLayout = findViewById(android.R.id.content);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("");
        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtToolbarTitle.setText(getString(R.string.activity_comments));

        txtNewsTitle = findViewById(R.id.txtNewsTitle);

        fabAdd = findViewById(R.id.fab);

        rvComments = findViewById(R.id.rvComments);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvComments.setLayoutManager(linearLayoutManager);

        mStateful = findViewById(R.id.stateful);
        commentList = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(this, commentList);
        rvComments.setAdapter(commentsAdapter);
        rvComments.setNestedScrollingEnabled(false);

        layoutLoading = findViewById(R.id.layoutLoading);

        // The page number the listener passes is unused; loadMore keeps its own offset.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        rvComments.clearOnScrollListeners();
        rvComments.addOnScrollListener(scrollListener);

    }

    private void initListeners() {

        fabAdd.setOnClickListener(v -> {

            // Content is shown before branching, which replaces any loading, empty or error state.
            mStateful.showContent();

            if (mAuth.getCurrentUser() != null) {
                FragmentManager fm = getSupportFragmentManager();
                // The dialog receives only the news id.
                DialogCommentFragment dialogFragment = DialogCommentFragment.newInstance(newsId);
                dialogFragment.show(fm, "fragment_write_comment");
            } else {
                // Users who are not signed in go to sign-in with fromComments set.
                startActivity(new Intent(this, AuthActivity.class)
                        .putExtra("fromComments", true)
                );
            }
        });

    }

    private void getComments(int offset) {

        // offset is the index of the first comment to fetch, as advanced by loadMore.
        callComments = App.API().getComments(newsId, offset, PER_PAGE);
        callComments.enqueue(new Callback<List<CommentsModel>>() {
            @Override
            public void onResponse(Call<List<CommentsModel>> call, Response<List<CommentsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().size() != 0) {
                            // Only the first item's totals are read.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            // With PAGES 2, a third non-empty answer is not appended but still
                            // leads to the content state below.
                            if (REQS <= PAGES) {
                                commentList.addAll(response.body());
                                commentsAdapter.notifyDataSetChanged();
                            }

                            // Content appears after 500 ms through a new Handler on the main
                            // looper.
                            new Handler().postDelayed(() -> mStateful.showContent(), 500);
                        } else {
                            // An empty page shows the empty state only when nothing was loaded
                            // before; otherwise the list stays as it is and only the indicator is
                            // hidden.
                            if (commentList.size() == 0)
                                mStateful.showEmpty();
                        }

                        MyUtils.hideLoading(layoutLoading);
                    }
                } else {
                    // Error statuses take the failure path with a null Throwable.
                    onFailure(call, null);
                }
            }

            // Any failure or error status replaces the view with the error state, even if earlier
            // pages are already shown.
            @Override
            public void onFailure(Call<List<CommentsModel>> call, Throwable t) {
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                MyUtils.hideLoading(layoutLoading);
                mStateful.showCustom(new CustomStateOptions()
                                .message(getString(R.string.str_err_server_connection))
                                .image(R.drawable.sad)
                );
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that layout inflation goes through it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void loadMore() {
        // load more only while loaded items don't exceed total rows
        if (commentList.size() <= TOTAL_ROWS) {
            // Loading also stops once 2000 comments are held, whatever the server reports.
            if(commentList.size() <= 2000) {
                MyUtils.showLoading(layoutLoading);
                // PAGE becomes 20, then 40, and is sent as the offset.
                PAGE += PER_PAGE;
                getComments(PAGE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the activity; the event still goes on to super.
        if (item.getItemId() == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }

    private void cancelRequests() {
        // Only the latest request is held, so only it can be cancelled.
        if (callComments != null)
            callComments.cancel();
    }

    @Override
    protected void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

}
