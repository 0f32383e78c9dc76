/*
 * Lists the signed-in user's own comments in a RecyclerView, fetched in pages of PER_PAGE rows
 * from App.API().getUserComments with the user's email and uid. onCreateView builds the list and
 * adapter, then sends the first request at offset 0 when a user is signed in. The scroll listener
 * calls loadMore, which advances the offset and requests the next page. Each response appends to
 * commentList, which backs the adapter, and updates TOTAL_ROWS and PAGES, which limit later
 * requests. Tapping a comment opens NewsDetailActivity for the news item it belongs to.
 */
package quamevex.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.R;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.adapters.UserCommentsAdapter;
import quamevex.com.models.CommentsModel;
import quamevex.com.utils.EndlessRecyclerViewScrollListener;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

public class UserCommentFragment extends Fragment {

    private boolean isLogged = false;

    private StatefulLayout mStateful;
    private RecyclerView rvComments;

    private List<CommentsModel> commentList;
    private UserCommentsAdapter adapter;

    private LinearLayout layoutLoading;

    private FirebaseAuth mAuth;

    private View parentLayout;

    /**
     * PAGE holds the row offset sent to the server, not a page number: it goes 0, 10, 20 as each
     * page of PER_PAGE rows is requested.
     */
    private int PAGE = 0;
    private int PER_PAGE = 10;

    /**
     * TOTAL_ROWS and PAGES are overwritten from the first item of each non-empty response, so the
     * starting value of 100 only limits loadMore until the first page arrives. REQS counts
     * non-empty responses and is compared with PAGES.
     */
    private int TOTAL_ROWS = 100;
    private int PAGES = 0;
    private int REQS = 0;

    private Call<List<CommentsModel>> callComments;
    private EndlessRecyclerViewScrollListener scrollListener;
    private String userEmail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferencesHelper.setLocale(getContext(), SharedPreferencesHelper.getSharedPreferences(getContext(), "langCode"));
        View view = inflater.inflate(R.layout.fragment_user_comment, container, false);
        parentLayout = view;
        mAuth = FirebaseAuth.getInstance();

        layoutLoading = view.findViewById(R.id.layoutLoading);
        mStateful = view.findViewById(R.id.stateful);
        rvComments = view.findViewById(R.id.rvComments);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvComments.setLayoutManager(layoutManager);

        commentList = new ArrayList<>();
        // commentList is the list handed to the adapter; getComments appends to it and then calls
        // notifyDataSetChanged.
        adapter = new UserCommentsAdapter(getContext(), commentList);

        //scroll listener
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        // Clearing first leaves this listener as the only scroll listener on the list.
        rvComments.clearOnScrollListeners();
        rvComments.addOnScrollListener(scrollListener);

        rvComments.setAdapter(adapter);

        mStateful.showLoading();
        // The request needs the user's email and uid, so it is only sent when a user is signed in;
        // otherwise the empty state is shown.
        if (mAuth.getCurrentUser() != null) {
            isLogged = true;
            userEmail = mAuth.getCurrentUser().getEmail();
            getComments(PAGE);
        } else {
            mStateful.showEmpty();
        }

        // The listener passes the item as an Object, so it is cast back to CommentsModel.
        // newsComments is sent as 0 here, while the video list sends the item's own count.
        adapter.setOnItemClickListener((v, obj, position) -> {
            CommentsModel comment = (CommentsModel) obj;
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            intent.putExtra("newsId", comment.getCommentNewsId());
            intent.putExtra("newsType", comment.getNewsType());
            intent.putExtra("newsTitle", comment.getNewsTitle());
            intent.putExtra("newsComments", 0);
            startActivity(intent);
        });

        return view;
    }

    //loadmore rv
    private void loadMore() {
        // Paging stops once more rows are listed than TOTAL_ROWS, or above 2000 in any case. For
        // example, with TOTAL_ROWS 25 and 25 rows listed, 25 > 25 is false, so one more request at
        // offset 30 is still sent.
        if (commentList.size() > TOTAL_ROWS || commentList.size() > 2000)
            return;

        MyUtils.showLoading(layoutLoading);
        PAGE = PAGE + PER_PAGE;
        getComments(PAGE);
    }

    //get comments
    private void getComments(int offset) {
        Map<String, String> params = new HashMap<>();
        // uid is added only while a user is signed in, so it is left out if the user signed out
        // between pages.
        params.put("email", userEmail);
        if (mAuth.getCurrentUser() != null)
            params.put("uid", mAuth.getCurrentUser().getUid());

        // offset comes from PAGE, and PER_PAGE is the number of rows asked for.
        callComments = App.API().getUserComments(params, offset, PER_PAGE);
        callComments.enqueue(new Callback<List<CommentsModel>>() {
            @Override
            public void onResponse(Call<List<CommentsModel>> call, Response<List<CommentsModel>> response) {
                // The call is not cancelled, so it may answer after the user has left.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // An empty page appends nothing; if nothing was listed before, the size
                        // check below then shows the empty message.
                        if (response.body().size() == 0) {

                        } else {
                            // The totals are read from the first item only. For example, with
                            // PAGES 3 the first three non-empty responses make REQS 1, 2 and 3 and
                            // are appended; a fourth makes REQS 4 and is dropped.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            if (REQS <= PAGES) {
                                commentList.addAll(response.body());
                                adapter.notifyDataSetChanged();
                            }
                            mStateful.showContent();
                        }

                        if (commentList.size() == 0)
                            mStateful.showEmpty(getString(R.string.str_empty_user_comment));

                        MyUtils.hideLoading(layoutLoading);
                    } else {
                        // A successful response with no body is shown as no comments, not as an
                        // error.
                        mStateful.showEmpty(getString(R.string.str_empty_user_comment));
                    }
                } else {
                    // HTTP errors take the same path as network failures, with the status code in
                    // the message.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<CommentsModel>> call, Throwable t) {
                if (!isAdded()) return;
                mStateful.showEmpty("error = " + t.toString());
                MyUtils.hideLoading(layoutLoading);
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));

                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad)
                );
            }
        });
    }
}
