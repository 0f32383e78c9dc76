/*
 * Shows a paged list of video news fetched from App.API().getNewsByType with the type "video",
 * with pull-to-refresh and loading of more rows on scroll. onCreateView resets the paging counters
 * and sets up the views, list, adapter and listeners. onResume then sends the first request, or
 * shows an offline state when there is no network. loadMore advances the row offset by PER_PAGE,
 * and refresh clears the list and starts again at offset 0. Each response appends to newsList and
 * updates TOTAL_ROWS and PAGES. Tapping an item opens NewsDetailActivity with its details, and
 * onDestroy cancels the latest pending request.
 */
package quamevex.com.fragments;

import android.content.Context;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.DBHandler;
import quamevex.com.R;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.adapters.VideoNewsAdapter;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.EndlessRecyclerViewScrollListener;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

public class VideoNewsFragment extends Fragment {

    /**
     * isVisible is true between onResume and onPause. dataLoaded is set once an empty page comes
     * back, and from then on onResume neither requests nor changes the state.
     */
    private boolean isVisible = false;
    private boolean dataLoaded = false;

    Context context;
    View parentLayout;

    private SwipeRefreshLayout mSwipeRefresh;
    private StatefulLayout mStateful;
    private RecyclerView rvNews;

    private LinearLayout layoutLoading;
    private DBHandler db;

    List<NewsModel> newsList;
    private VideoNewsAdapter newsAdapter;

    /**
     * TOTAL_ROWS and PAGES are replaced from each non-empty response. PAGE is the row offset (0,
     * 10, 20 and so on), not a page number. REQS counts non-empty responses since the last reset.
     */
    private int TOTAL_ROWS = 100;
    private int PER_PAGE = 10;
    private int PAGE = 0;
    private int PAGES = 0;
    private int REQS = 0;

    /**
     * Holds only the most recent call. onResponse compares against it to drop answers to older
     * calls, and cancelRequests cancels just this one.
     */
    private Call<List<NewsModel>> callNews = null;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * count is set to 1 when the view is created and raised by each onResume, so it is already 2
     * when the first resume sends a request. onFailure shows its error state only when count is
     * above 1.
     */
    private int count = 0;

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (isVisible) {
            count++;
            // dataLoaded becomes true only when an empty page arrives. Until then, a resume with
            // nothing listed requests the current offset; pages already listed are not asked again.
            if (!dataLoaded) {
                if (newsList.size() == 0)
                    mStateful.showLoading();

                //check network connection
                if (MyUtils.isNetworkAvailable(getActivity())) {
                    if (newsList.size() == 0) getVideoNews(PAGE);
                } else {
                    // Without a network the offline state is shown even when items are already
                    // listed, as long as dataLoaded is still false.
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.stfOfflineMessage))
                            .image(R.drawable.stf_ic_offline)
                    );
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferencesHelper.setLocale(getContext(), SharedPreferencesHelper.getSharedPreferences(getContext(), "langCode"));
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        context = view.getContext();
        db = new DBHandler(context);

        count = 1;
        // A new view starts an empty list, which onResume requests again from the first page.
        PAGE = REQS = 0;
        dataLoaded = false;
        initViews(view);
        initDatas();
        initListeners();

        return view;
    }

    private void initViews(View view) {
        parentLayout = view;
        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        mStateful = view.findViewById(R.id.stateful);
        rvNews = view.findViewById(R.id.rvNews);
        layoutLoading = view.findViewById(R.id.layoutLoading);
    }

    private void initDatas() {
        //news
        newsList = new ArrayList<>();
        newsAdapter = new VideoNewsAdapter(context, newsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size, so
        // updates do not force a relayout of the RecyclerView itself.
        rvNews.setHasFixedSize(true);
        rvNews.setLayoutManager(layoutManager);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        // Clearing first leaves this listener as the only scroll listener on the list.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        rvNews.setAdapter(newsAdapter);
    }

    private void loadMore() {
        // Paging stops once more rows are listed than TOTAL_ROWS reports, or above 2000; before
        // the first response TOTAL_ROWS is 100.
        if (newsList.size() > TOTAL_ROWS || newsList.size() > 2000)
            return;

        MyUtils.showLoading(layoutLoading);
        // The offset is advanced before the request and is not rolled back on failure, so the next
        // loadMore asks for the page after the failed one.
        PAGE = PAGE + PER_PAGE;
        getVideoNews(PAGE);
    }

    private void refresh() {
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // Counters, list and scroll listener are all reset so the first page is appended to an
            // empty list and REQS is counted against PAGES from 1 again. dataLoaded is not cleared
            // here.
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();

            // Storing the new call in callNews makes onResponse drop any answer to an earlier
            // request.
            getVideoNews(PAGE);
        }
    }

    //pull to refresh & onclick events
    private void initListeners() {

        mSwipeRefresh.setOnRefreshListener(() -> refresh());
        newsAdapter.setOnItemClickListener((view, obj, pos) -> {
            NewsModel news = (NewsModel) obj;

            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("newsId", news.getNewsId());
            intent.putExtra("newsType", news.getNewsType());
            intent.putExtra("newsTitle", news.getNewsTitle());
            intent.putExtra("newsDate", news.getNewsDate());
            intent.putExtra("newsCatName", news.getNewsCatName());
            intent.putExtra("newsComments", news.getNewsCommentsCnt());
            startActivity(intent);
        });
    }

    private void cancelRequests() {
        // Only the latest call is cancelled; earlier calls replaced by refresh or loadMore are no
        // longer referenced here.
        if (callNews != null)
            callNews.cancel();
    }

    //get video news
    private void getVideoNews(int offset) {

        callNews = App.API().getNewsByType("video", offset, PER_PAGE);
        System.out.println("callNews"+callNews);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                // An answer to a request that a later one (a refresh) replaced is dropped.
                if (call != callNews) return;
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        //response
                        if (response.body().size() == 0) {

                            // An empty page marks the end of the feed, so onResume stops
                            // requesting and stops changing the state.
                            dataLoaded = true;
                        } else {
                            // The totals are read from the first item only. For example, with
                            // PAGES 2 the first two non-empty responses make REQS 1 and 2 and are
                            // appended; a third makes REQS 3 and is dropped.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Both empty and non-empty pages end here: the refresh spinner stops, the
                        // content is shown and the loading footer is hidden.
                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        MyUtils.hideLoading(layoutLoading);
                    }
                } else {
                    // HTTP errors are passed to onFailure with a null Throwable, which onFailure
                    // never reads.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A call cancelled by onDestroy reports here after the fragment is detached.
                if (!isAdded()) return;

                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                // The error state appears only while the list is still empty, so a failed
                // load-more leaves the rows already listed on screen.
                if (count > 1) {
                    if (newsList.size() == 0) {
                        mStateful.showCustom(new CustomStateOptions()
                                .message(getString(R.string.str_err_server_connection))
                                .image(R.drawable.sad)
                        );
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The pending request is cancelled before the fragment is torn down.
        cancelRequests();
        super.onDestroy();
    }
}
