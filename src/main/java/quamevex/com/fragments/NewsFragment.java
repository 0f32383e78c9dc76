/*
 * Shows a paged news list for one category, with ads spliced in, plus a horizontal ticker strip
 * built on the same list that scrolls by itself. onCreateView resets the paging counters and
 * builds the views and adapters. onResume then starts the first ads and news requests once per
 * view. Reaching the end of the list calls loadMore, and a swipe calls refresh, which clears the
 * list and starts again from offset 0. Each news answer is appended to newsList, ads are placed by
 * insertAdsInNewsList, and then both adapters are notified, because both are built on newsList.
 */
package quamevex.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.DBHandler;
import quamevex.com.LiveStreamingPlayers.YouTubeStreamingActivity;
import quamevex.com.R;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.adapters.NewsTopAdapter;
import quamevex.com.adapters.ScrollStockAdapter;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.EndlessRecyclerViewScrollListener;
import quamevex.com.utils.MyUtils;

public class NewsFragment extends Fragment {

    /**
     * Argument keys, written by newInstance and read back in onCreateView and onResume.
     */
    private static final String EXTRA_CATID = "catId";
    private static final String EXTRA_CATNAME = "catName";

    private Context context;
    private View parentLayout;
    private DBHandler db;

    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout layoutLoading;
    private StatefulLayout mStateful;

    private RecyclerView rvNews;
    private RecyclerView rvBreakingNews;
    private String catId, catName;
    private List<NewsModel> newsList;
    /**
     * Filled from the first ads answer only, and never cleared, so refreshes and new views reuse
     * the same ads.
     */
    private List<NewsModel> newsListAds = new ArrayList<>();
    private NewsTopAdapter newsAdapter;
    private EndlessRecyclerViewScrollListener scrollListener;
    private boolean isVisible = false;
    private boolean dataLoaded = false;

    /**
     * Holds the latest news request; onResponse compares against it to drop stale answers, and
     * cancelRequests cancels it.
     */
    private Call<List<NewsModel>> callNews = null;
    private Call<NewsModel> callNewsAds = null;
    private final Handler handler = new Handler();

    /**
     * PAGE is an item offset, not a page number: loadMore adds PER_PAGE, so requests use 0, 10,
     * 20. REQS counts non-empty answers, PAGES (from the server) caps how many are appended, and
     * TOTAL_ROWS caps loadMore.
     */
    private int TOTAL_ROWS = 2000, PER_PAGE = 10, PAGE = 0, PAGES = 0, REQS = 0;
    private int TOTAL_ROWS_ADS = 2000, PER_PAGE_ADS = 10, PAGE_ADS = 0, PAGES_ADS = 10, REQS_ADS = 0;
    /**
     * Set to 1 for each new view and raised on every resume; the failure handlers show the error
     * screen only when it is above 1.
     */
    private int count = 0;
    private ScrollStockAdapter scrollStockAdapter;
    /**
     * 0 means the first page has not been requested for this view; onCreateView and a failure with
     * an empty list set it back to 0.
     */
    public int flag_count = 0;
    /**
     * Next position the ticker scrolls to; reset by autoScrollTicker.
     */
    int scrollCount = 0;
    /**
     * Ad spacing and first ad position, both parsed from the ads answer and used by
     * insertAdsInNewsList.
     */
    int adOffset = 0;
    int adIndex = 0;

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;

        if (isVisible) {
            count++;
            // dataLoaded is set only when the server returns an empty page. After that, resumes
            // make no further requests until a new view is made.
            if (dataLoaded) {
                // Do nothing
            } else {

                // The loading state is shown only over an empty list, so a resume with content
                // keeps it on screen.
                if (newsList.size() == 0) {
                    mStateful.showLoading();
                }

                // Without arguments no request is made.
                if (getArguments() != null) {
                    if (MyUtils.isNetworkAvailable(getActivity())) {
                        Log.e("inside API", String.valueOf(flag_count));
                        // Load ads and news only on the first resume of each view, or again
                        // once the first page has failed; ads already held are not asked again
                        if (flag_count == 0) {
                            if (newsListAds.size() == 0) getAds(PAGE_ADS);
                            flag_count++;
                            getNews(getArguments().getString(EXTRA_CATID), PAGE);
                        }
                    } else {
                        // When offline, the offline state is shown in place of any request.
                        mStateful.showCustom(new CustomStateOptions()
                                .message(getString(R.string.stfOfflineMessage))
                                .image(R.drawable.stf_ic_offline));
                    }

                }

            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * catId and catName go into the arguments bundle so they are still there when the fragment is
     * recreated.
     */
    public static NewsFragment newInstance(String catId, String catName) {
        NewsFragment f = new NewsFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_CATID, catId);
        args.putString(EXTRA_CATNAME, catName);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initDatas and initListeners, which use the found views and
        // newsAdapter.
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        context = getContext();
        db = new DBHandler(context);

        count = 1;
        // A new view starts an empty list, which onResume requests again from the first page.
        flag_count = PAGE = REQS = 0;
        dataLoaded = false;

        if (getArguments() != null) {
            catId = getArguments().getString(EXTRA_CATID);
            catName = getArguments().getString(EXTRA_CATNAME);
            initViews(view);
            initDatas();
            initListeners();

        }

        return view;
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        newsAdapter = new NewsTopAdapter(context, newsList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rvNews.setLayoutManager(mLayoutManager);
        rvNews.setHasFixedSize(true);
        // The endless listener is given PER_PAGE and calls loadMore once scrolling nears the end
        // of the loaded items.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        // Clearing first leaves this listener as the only one on rvNews that triggers loadMore.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);
        rvNews.setAdapter(newsAdapter);


        // The ticker adapter shares newsList, so ticker positions match news positions, ads
        // included.
        scrollStockAdapter = new ScrollStockAdapter(newsList);
        rvBreakingNews.setAdapter(scrollStockAdapter);

        // Slows the ticker's smooth scroll: calculateSpeedPerPixel returns milliseconds per pixel,
        // so at densityDpi 420 each pixel takes 3500 / 420 ≈ 8.3 ms.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                    private static final float SPEED = 3500f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        // The first tick runs 2 seconds later, after the layout manager below has been set.
        autoScrollTicker();
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBreakingNews.setLayoutManager(layoutManager);
        rvBreakingNews.setHasFixedSize(true);
        rvBreakingNews.setItemViewCacheSize(1000);
        rvBreakingNews.setDrawingCacheEnabled(true);
        rvBreakingNews.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvBreakingNews.setAdapter(scrollStockAdapter);

        // The clicked ticker position indexes newsList directly, because the ticker adapter is
        // built on it.
        scrollStockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mSwipeRefresh.setOnRefreshListener(() -> refresh());
                NewsModel newsModel = newsList.get(position);
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", newsModel.getNewsId());
                intent.putExtra("newsType", newsModel.getNewsType());
                intent.putExtra("newsTitle", newsModel.getNewsTitle());
                intent.putExtra("newsDate", newsModel.getNewsDate());
                intent.putExtra("newsCatName", newsModel.getNewsCatName());
                intent.putExtra("newsComments", newsModel.getNewsCommentsCnt());
                startActivity(intent);
            }
        });


    }

    /**
     * Each tick moves the strip one item further. With 10 items the adapter is notified when
     * scrollCount reaches 6.
     */
    private void autoScrollTicker() {
        scrollCount = 0;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rvBreakingNews.smoothScrollToPosition(scrollCount++);
                if (scrollCount == scrollStockAdapter.getData().size() - 4) {
                    scrollStockAdapter.notifyDataSetChanged();
                }
                // The runnable reposts itself, so the strip advances every 2 seconds until
                // onDestroyView removes it.
                handler.postDelayed(this, 2000);
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    private void getNews(String catId, int page_no) {

        // The "FOR YOU" category asks for the user's subscribed category ids from the database,
        // using a fixed id when none are stored.
        if (catName.equalsIgnoreCase("FOR YOU")) {
            String catIds = db.getSubscribedCatIds();
            if (catIds == null) {
                catIds = "15";
            }
            Log.e("for_you_category_id", catIds);

            callNews = App.API().getNewsForYou(App.langCode, catIds, page_no, PER_PAGE);
        } else {
            callNews = App.API().getNews(App.langCode, catId, page_no, PER_PAGE);
        }

        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                // An answer to a request that a later one (a refresh) replaced is dropped.
                if (call != callNews) return;
                if (response.isSuccessful() && response.body() != null) {
                    System.out.println("inside API" + flag_count);
                    // The first item of each page carries the total row and page counts for the
                    // whole category.
                    if (response.body().size() != 0) {
                        TOTAL_ROWS = response.body().get(0).getTotalRows();
                        PAGES = response.body().get(0).getPages();
                        REQS += 1;
                        // With PAGES = 3, the fourth non-empty answer is dropped; the count and
                        // the spinner still update.
                        if (REQS <= PAGES) {
                            newsList.addAll(response.body());
                            // Ads are placed after every append; ads already in the list are not
                            // added twice.
                            insertAdsInNewsList();
                            scrollStockAdapter.notifyDataSetChanged();
                            newsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page marks the end of the data, and later resumes request
                        // nothing more.
                        dataLoaded = true;
                    }
                    mSwipeRefresh.setRefreshing(false);
                    mStateful.showContent();

                    MyUtils.hideLoading(layoutLoading);
                } else {
                    // An unsuccessful response or an empty body is handled as a failure with a
                    // null throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                // With nothing listed, the next resume asks for the first page again.
                if (newsList.size() == 0) flag_count = 0;
                // getString needs the fragment to be attached, so the try keeps a late failure
                // from crashing the app.
                try {
                    if (count > 1 && newsList.size() == 0) {
                        mStateful.showCustom(new CustomStateOptions()
                                .message(getString(R.string.str_err_server_connection))
                                .image(R.drawable.sad));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getAds(int page_no) {

        // The "RECENT NEWS" category uses the home ads request; every other category uses the
        // category ads request.
        if (catName.equalsIgnoreCase("RECENT NEWS")) {
            callNewsAds = App.API().getAdsHome();
        } else {
            callNewsAds = App.API().getAdsCatAds();
        }

        callNewsAds.enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body() != null) {
                        adIndex = Integer.parseInt(response.body().getIndex());
                        adOffset = Integer.parseInt(response.body().getOffset());
                        // Only the first answer is kept: load-more may ask again before it arrives.
                        if (newsListAds.size() == 0)
                            newsListAds.addAll(response.body().getNewsAdsModelList());

                    } else {
                        dataLoaded = true;
                    }
                    // An ads answer also ends the refresh spinner and the footer loader, and shows
                    // the content.
                    mSwipeRefresh.setRefreshing(false);
                    mStateful.showContent();

                    MyUtils.hideLoading(layoutLoading);
                }
            }

            @Override
            public void onFailure(Call<NewsModel> call, Throwable t) {
                // Returns early when the fragment is detached, because the views and getString are
                // no longer usable then.
                if (!isAdded()) return;
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                if (count > 1 && newsList.size() == 0) {
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.str_err_server_connection))
                            .image(R.drawable.sad));
                }
            }
        });
    }

    // Places ads at adIndex and then every adOffset positions in the news list
    private void insertAdsInNewsList() {

        // With no ads yet, nothing is placed. Ads are placed by the next news answer that arrives
        // after the ads have been stored.
        if (newsListAds.size() <= 0) return;

        int offset = adOffset;
        int index = adIndex;

        for (NewsModel item : newsListAds) {
            try {
                // Positions count from the start of the whole list each time, so ads already
                // placed stay where they are as pages are appended.
                if (!newsList.contains(item)) {
                    // With adIndex = 3 and adOffset = 5, ads go to 3, 8, 13. If the index is past
                    // the end of the list, add throws. The ad is then skipped, and the catch logs
                    // it and moves on.
                    newsList.add(index, item);
                }
                // The index advances even for an ad that was skipped as already present, so later
                // ads keep their spacing.
                index += offset;
            } catch (Exception ex) {
                Log.e("Exception", ex.getMessage());
            }
        }
        Log.e("mRecyclerViewItems", newsList.toString());
    }

    private void loadMore() {
        // The size includes ads, and no more pages are requested once it is past TOTAL_ROWS or
        // 2000 items.
        if (newsList.size() > TOTAL_ROWS || newsList.size() > 2000) {
            return;
        }
        // The footer loader is hidden again by the news and ads callbacks.
        MyUtils.showLoading(layoutLoading);
        if (newsListAds.size() == 0) {
            // Asks for ads again only if none arrived earlier.
            getAds(PAGE_ADS);
        }
        // From offset 10 the next request asks for offset 20.
        PAGE += PER_PAGE;
        getNews(catId, PAGE);
    }

    private void initViews(View view) {
        parentLayout = view.findViewById(android.R.id.content);
        rvNews = view.findViewById(R.id.rvNews);
        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        layoutLoading = view.findViewById(R.id.layoutLoading);
        mStateful = view.findViewById(R.id.stateful);
        rvBreakingNews = view.findViewById(R.id.rv_breaking_stock);
        // The root view replaces the earlier lookup and is used as the snackbar anchor in refresh.
        parentLayout = view;
    }

    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(() -> refresh());
        newsAdapter.setOnItemClickListener((view, item, position) -> {
            NewsModel newsModel = (NewsModel) item;

            // Ad items carry category id "0": a YouTube ad opens the player, and any other ad
            // opens a browser.
            if (newsModel.getNewsCatId().equals("0") && newsModel.getNewsType().equals("youtube")) {
                startActivity(new Intent(context, YouTubeStreamingActivity.class).putExtra("youTubeVideoId", newsModel.getNewsVideoYoutube())
                        .putExtra("titleBarName", "Advertisement"));
            } else if (newsModel.getNewsCatId().equals("0")) {
                System.out.print("Image advertise clicked");
                // For image ads the comments-count field holds the website URL, and nothing opens
                // when it is empty.
                String url = newsModel.getNewsCommentsCnt();
                if (!url.isEmpty() && !url.equals("")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    Log.e("website_url_tru", url);
                } else {
                    Log.e("website_url", url);
                }
            } else {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", newsModel.getNewsId());
                intent.putExtra("newsType", newsModel.getNewsType());
                intent.putExtra("newsTitle", newsModel.getNewsTitle());
                intent.putExtra("newsDate", newsModel.getNewsDate());
                intent.putExtra("newsCatName", newsModel.getNewsCatName());
                intent.putExtra("newsComments", newsModel.getNewsCommentsCnt());
                startActivity(intent);
            }
        });
    }

    /**
     * Offline, a snackbar is shown and the spinner stopped, and the list is kept.
     */
    private void refresh() {
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // The counters, the list and the endless listener's state are all reset, so load-more
            // starts again from offset 0.
            REQS = 0;
            PAGE = 0;

            newsList.clear();
            newsAdapter.notifyDataSetChanged();

            scrollStockAdapter.notifyDataSetChanged();
            scrollListener.resetState();

            // Kept ads are not requested again; the first page's answer places them again.
            if (newsListAds.size() == 0) {
                getAds(PAGE_ADS);
            }

            // The new request replaces callNews, so an answer still coming from an older request
            // is dropped.
            getNews(catId, PAGE);
        }
    }

    private void cancelRequests() {
        if (callNews != null) {
            callNews.cancel();
        }
        if (callNewsAds != null) {
            callNewsAds.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the reposting ticker runnable, which refers to this view's ticker RecyclerView.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels any news or ads request still running, so no callback arrives after the fragment
        // is destroyed.
        cancelRequests();
        super.onDestroy();
    }

    /**
     * Exposes the swipe layout, which is null until onCreateView has run with arguments.
     */
    public SwipeRefreshLayout getSwipeRefresh() {
        return mSwipeRefresh;
    }
}
