/*
 * Shows the most viewed news in a paged list with pull to refresh, endless scrolling and a
 * StatefulLayout for loading, offline, error and content states. getPopularNews asks getNewsByType
 * for one page at item offset PAGE; onResume requests that page while nothing is listed, loadMore
 * moves PAGE forward by PER_PAGE, and refresh zeroes the counters and empties the list before
 * starting again. The first item of each answer carries the server's total row and page counts,
 * which bound how many answers are appended and when loadMore stops. Tapping an item opens
 * NewsDetailActivity.
 */
package quamevex.com.fragments;

import android.annotation.SuppressLint;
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
import quamevex.com.adapters.NewsPopularAdapter;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.EndlessRecyclerViewScrollListener;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

public class PopularFragment extends Fragment {

    private DBHandler db;
    Context context;
    private View parentLayout;
    private RecyclerView rvNews;
    private NewsPopularAdapter newsAdapter;
    List<NewsModel> newsList;
    private EndlessRecyclerViewScrollListener scrollListener;
    private LinearLayout layoutLoading;
    private SwipeRefreshLayout mSwipeRefresh;
    private StatefulLayout mStateful;

    private boolean isVisible = false;
    /**
     * Set by an empty answer; after that onResume neither shows loading nor requests.
     */
    private boolean dataLoaded = false;
    /**
     * TOTAL_ROWS starts at 100 and takes the server's total after each non-empty answer, PAGES
     * likewise takes the server's page count, and REQS counts non-empty answers since the last
     * reset.
     */
    private int TOTAL_ROWS = 100,
            PER_PAGE = 10,
            PAGE = 0,
            PAGES = 0,
            REQS = 0;
    /**
     * The newest request; onResponse drops answers from any other call, and onDestroy cancels it.
     */
    private Call<List<NewsModel>> callNews = null;
    /**
     * Set to 1 per view and raised by onResume, so it is above 1 after the first resume; only then
     * does onFailure show the error state.
     */
    private int count = 0;

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (isVisible) {
            count++;
            // Until an empty page sets dataLoaded, a resume with nothing listed requests the page
            // at the current PAGE offset; pages already listed are not requested again.
            if (!dataLoaded) {
                if (newsList.size() == 0) {
                    mStateful.showLoading();
                }
                if (MyUtils.isNetworkAvailable(getActivity())) {
                    if (newsList.size() == 0) getPopularNews(PAGE);
                } else {
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.stfOfflineMessage))
                            .image(R.drawable.stf_ic_offline));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initialize language
        SharedPreferencesHelper.setLocale(getContext(), SharedPreferencesHelper.getSharedPreferences(getContext(), "langCode"));
        // inflate layout
        View root = inflater.inflate(R.layout.fragment_popular, container, false);
        context = root.getContext();
        db = new DBHandler(context);
        count = 1;
        // A new view starts an empty list, which onResume requests again from the first page.
        PAGE = REQS = 0;
        dataLoaded = false;
        initViews(root);
        initDatas();
        initListeners();
        return root;
    }

    private void initViews(View root) {
        parentLayout = root;
        mSwipeRefresh = root.findViewById(R.id.swipeRefresh);
        mStateful = root.findViewById(R.id.stateful);
        rvNews = root.findViewById(R.id.rvNews);
        layoutLoading = root.findViewById(R.id.layoutLoading);
    }
    private void initDatas() {
        newsList = new ArrayList<>();
        newsAdapter = new NewsPopularAdapter(context, newsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvNews.setLayoutManager(linearLayoutManager);
        // PER_PAGE is passed as the threshold; the listener's page arguments are ignored because
        // PAGE itself tracks the offset.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);
        rvNews.setAdapter(newsAdapter);
    }
    private void loadMore() {
        // Stops once the list is larger than the server's total or than 2000 items. With
        // TOTAL_ROWS 25, 25 items listed and PAGE at 20, 25 > 25 is false, so one more request
        // goes out at offset 30.
        if (newsList.size() > TOTAL_ROWS || newsList.size() > 2000) return;
        else {
            MyUtils.showLoading(layoutLoading);
            // PAGE is used as an item offset
            PAGE += PER_PAGE;
            getPopularNews(PAGE);
        }
    }
    private void refresh() {
        // Without a network no request starts, so the spinner is stopped here.
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // REQS must return to 0 along with PAGE, or the REQS <= PAGES check would drop the new
            // answers; resetState lets the scroll listener count again from an empty list.
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getPopularNews(PAGE);
        }
    }
    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(() -> refresh());
        // Each tap opens NewsDetailActivity with the item's id, type, title, date, category name
        // and comment count.
        newsAdapter.setOnItemClickListener((v, obj, position) -> {
            NewsModel newsModel = (NewsModel) obj;
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("newsId", newsModel.getNewsId());
            intent.putExtra("newsType", newsModel.getNewsType());
            intent.putExtra("newsTitle", newsModel.getNewsTitle());
            intent.putExtra("newsDate", newsModel.getNewsDate());
            intent.putExtra("newsCatName", newsModel.getNewsCatName());
            intent.putExtra("newsComments", newsModel.getNewsCommentsCnt());
            startActivity(intent);
        });
    }
    private void cancelRequests() {
        if (callNews != null) {
            callNews.cancel();
        }
    }
    private void getPopularNews(int page) {
        // Assigning callNews before enqueue makes this the only call whose answer onResponse
        // accepts.
        callNews = App.API().getNewsByType("mostviewed", page, PER_PAGE);
        callNews.enqueue( new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<NewsModel>> call, @NonNull Response<List<NewsModel>> response) {
                // An answer to a request that a later one (a refresh) replaced is dropped.
                if (call != callNews) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().size() != 0) {
                        // The totals are read from the first item of every non-empty answer, so
                        // they follow the server's latest counts.
                        TOTAL_ROWS = response.body().get(0).getTotalRows();
                        PAGES = response.body().get(0).getPages();
                        // REQS counts this answer before the check: with PAGES 3, the first three
                        // non-empty answers are appended and a fourth is dropped, while the totals
                        // still update.
                        REQS++;
                        if (REQS <= PAGES) {
                            newsList.addAll(response.body());
                            newsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page ends requests from onResume; the items already listed
                        // stay.
                        dataLoaded = true;
                    }

                    // These run for empty and non-empty answers alike, so the spinner, the loader
                    // and the state view are settled after any successful answer.
                    mSwipeRefresh.setRefreshing(false);
                    mStateful.showContent();
                    MyUtils.hideLoading(layoutLoading);
                } else {
                    // An unsuccessful status or a missing body goes through onFailure with a null
                    // Throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<NewsModel>> call, Throwable t) {
                // A call cancelled by onDestroy reports here after the fragment is detached.
                if (!isAdded()) return;
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                // Listed items are kept on failure; the error state replaces the view only when
                // the list is empty.
                if (count > 1 && newsList.size() == 0) {
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.str_err_server_connection))
                            .image(R.drawable.sad));
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops a pending response from updating the destroyed
        // views. A cancelled call reports through onFailure, which returns once detached.
        cancelRequests();
        super.onDestroy();
    }
}
