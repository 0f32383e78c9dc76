/*
 * Shows "top" news in a paged two-column grid with swipe-to-refresh and endless scrolling.
 * onCreateView applies the stored language, builds the grid and its adapter, and resets the paging
 * state; onResume then requests the first offset while the list is empty. Scrolling near the end
 * calls loadMore, which moves the offset by PER_PAGE, and a swipe calls refresh, which clears the
 * list and starts again from offset 0. getNews appends each non-empty response within the page
 * count reported by the server, and an empty response marks the data as fully loaded. Tapping an
 * item opens NewsDetailActivity with its id, type, title, date, category and comment count.
 */
package quamevex.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import quamevex.com.R;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.adapters.TopStoriesAdapter;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.EndlessRecyclerViewScrollListener;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

public class TopStoriesFragment extends Fragment {

    private Context context;
    private View parentLayout;
    private LinearLayout layoutLoading;
    private StatefulLayout mStateful;
    private SwipeRefreshLayout mSwipeRefresh;

    private RecyclerView rvTopStories;

    private GridLayoutManager mLayoutManager;

    private EndlessRecyclerViewScrollListener scrollListener;

    private TopStoriesAdapter topStoriesAdapter;
    private List<NewsModel> newsList;

    /**
     * Set only by an empty response; after that, onResume makes no more requests.
     */
    private boolean dataLoaded = false;

    /**
     * Holds the latest request; callbacks compare against it to drop answers to replaced requests,
     * and onDestroy cancels it.
     */
    private Call<List<NewsModel>> callNews = null;
    /**
     * Set to 1 in onCreateView and increased by each resume, so it is 2 after the first resume,
     * and a failure shows the error state only from then on.
     */
    private int count=0;
    private boolean isVisible = false;

    /**
     * PAGE is an item offset, not a page number: it grows by PER_PAGE, so the third request asks
     * for offset 20 with 10 rows. TOTAL_ROWS and PAGES are taken from the first item of each
     * response. REQS counts non-empty responses since the last refresh or new view.
     */
    private int TOTAL_ROWS = 100;
    /**
     * Used both as the number of rows per request and as the step added to PAGE.
     */
    private int PER_PAGE = 10;
    private int PAGE = 0;
    private int PAGES = 0;
    private int REQS = 0;


    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if(isVisible){
            count++;

            // dataLoaded becomes true only after an empty response. Until then, a resume with
            // nothing listed requests the current PAGE offset; listed pages are not asked again.
            if (!dataLoaded) {
                if (newsList.size() == 0) {
                    mStateful.showLoading();
                }

                if (MyUtils.isNetworkAvailable(getActivity())) {
                    if (newsList.size() == 0) getNews(PAGE);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Applied before inflating the layout, using the language code kept in shared preferences.
        SharedPreferencesHelper.setLocale(getContext(),
                SharedPreferencesHelper.getSharedPreferences(getContext(), "langCode"));

        View view = inflater.inflate(R.layout.fragment_top_stories, container, false);

        context = view.getContext();

        initViews(view);
        initDatas();
        initListeners();
        count=1;
        // A new view starts an empty list, which onResume requests again from the first page.
        PAGE = REQS = 0;
        dataLoaded = false;

        return view;
    }

    private void initViews(View parentLayout) {
        this.parentLayout = parentLayout;
        layoutLoading = parentLayout.findViewById(R.id.layoutLoading);
        mStateful = parentLayout.findViewById(R.id.stateful);
        mSwipeRefresh = parentLayout.findViewById(R.id.swipeRefresh);
        rvTopStories = parentLayout.findViewById(R.id.rvTopStories);
        rvTopStories.setNestedScrollingEnabled(false);
    }

    private void initDatas() {


        mLayoutManager = new GridLayoutManager(context, 2);
        rvTopStories.setLayoutManager(mLayoutManager);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 1 and 4 take one of the two columns, so two of them sit side by side;
                // any other type spans the full width.
                int viewType = topStoriesAdapter.getItemViewType(position);
                switch (viewType) {
                    case 1:
                    case 4:
                        return 1;
                    default:
                        return 2;
                }
            }
        });

        // The page number the listener passes is ignored; loadMore uses the fragment's own PAGE
        // offset.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager,PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };

        newsList = new ArrayList<>();
        topStoriesAdapter = new TopStoriesAdapter(context, newsList);

        // Clearing first ensures a recreated view's RecyclerView carries only this listener.
        rvTopStories.clearOnScrollListeners();
        rvTopStories.addOnScrollListener(scrollListener);

        rvTopStories.setAdapter(topStoriesAdapter);



    }

    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(() -> {refresh();});

        topStoriesAdapter.setOnItemClickListener((v, item, position) -> {
            NewsModel news = (NewsModel) item;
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

    private void loadMore() {
        // Requests more only while the list is within TOTAL_ROWS and 2000 rows; for example, with
        // TOTAL_ROWS 35 and 40 rows listed, scrolling requests nothing.
        if (newsList.size() <= TOTAL_ROWS && newsList.size() <= 2000) {
            MyUtils.showLoading(layoutLoading);
            PAGE += PER_PAGE;
            getNews(PAGE);
        }
    }

    /**
     * Offline it keeps the current list and just stops the swipe spinner. Online it clears the
     * list, the offsets and the scroll listener's state, then requests offset 0.
     */
    private void refresh() {
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            topStoriesAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getNews(PAGE);
        }
    }

    private void getNews(int page) {
        // The server is asked for type "top", starting at the item offset page, returning PER_PAGE
        // rows.
        callNews = App.API().getNewsByType("top", page, PER_PAGE);

        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                // An answer to a request that a later one (a refresh) replaced is dropped.
                if (call != callNews) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() != 0) {
                            // The totals come from the first item, so they are re-read on every
                            // non-empty response.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;
                            // Responses beyond the reported page count are dropped; with PAGES 3,
                            // the fourth non-empty response since a refresh is not appended.
                            if(REQS<=PAGES) {
                                newsList.addAll(response.body());
                                topStoriesAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty list marks the end of the data, but the spinners are still
                            // cleared below.
                            dataLoaded = true;
                        }
                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        MyUtils.hideLoading(layoutLoading);
                    }
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A call cancelled by onDestroy reports here after the fragment is detached.
                if (!isAdded()) return;
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                // Only once the fragment has been resumed and nothing is listed is the error state
                // shown; a failed load-more with rows present only hides the spinners.
                if (count>1 && newsList.size() == 0) {
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.str_err_server_connection)).image(R.drawable.sad));
                }
            }
        });
    }

    /**
     * Only the most recent request is stored, so only that one is cancelled.
     */
    private void cancelRequests() {
        if (callNews != null) callNews.cancel();
    }

    @Override
    public void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

}
