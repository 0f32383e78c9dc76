/*
 * Shows a paged news list for one category, whose id and name come from the intent, with
 * server-supplied ads spliced in and a horizontal ticker that scrolls itself. onCreate sets up
 * views, then adapters, then listeners, in that order, and requests the first page; the first
 * onResume requests ads, and news too if onCreate sent no request. Endless scrolling calls
 * loadMore, which advances PAGE by PER_PAGE and calls getNews. Each accepted page is appended to
 * newsList, ads are inserted by insertAdsInNewsList, and both adapters are notified.
 * Pull-to-refresh resets the paging counters and the list, and onDestroy cancels the requests and
 * stops the ticker.
 */
package quamevex.com.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.DBHandler;
import quamevex.com.LiveStreamingPlayers.YouTubeStreamingActivity;
import quamevex.com.R;
import quamevex.com.adapters.NewsTopAdapter;
import quamevex.com.adapters.ScrollStockAdapter;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.EndlessRecyclerViewScrollListener;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

public class CategoryActivity extends AppCompatActivity {

    private String catId, catName;
    private DBHandler db;
    private Intent intent;

    private View parentLayout;
    private LinearLayout layoutLoading;
    private StatefulLayout mStateful;
    private RecyclerView rvNews, rvBreakingNews;
    private TextView txtToolbarTitle;
    /**
     * Holds news items and inserted ads in display order; both adapters are built from it, and the
     * ticker click handler reads it by position.
     */
    private List<NewsModel> newsList;
    /**
     * Ads waiting to be inserted into newsList; while it is empty, refresh and loadMore request
     * ads again.
     */
    private List<NewsModel> newsListAds = new ArrayList<>();
    private NewsTopAdapter newsAdapter;
    private ScrollStockAdapter scrollStockAdapter;
    private Toolbar mToolbar;
    private SwipeRefreshLayout mSwipeRefresh;

    private EndlessRecyclerViewScrollListener scrollListener;

    private boolean isVisible = false;
    /**
     * Set once a news page comes back empty; while it is true, onResume skips the loading state
     * and all fetching.
     */
    private boolean dataLoaded = false;

    /**
     * Latest news request; onResume tests it for null to learn whether onCreate already sent one,
     * and cancelRequests cancels it.
     */
    private Call<List<NewsModel>> callNews = null;
    private Call<NewsModel> callNewsAds = null;

    /**
     * The server's total row count, read from the first item of each non-empty page; the initial
     * 2000 lets loadMore proceed before any response arrives.
     */
    private int TOTAL_ROWS = 2000;
    private int PER_PAGE = 10;
    /**
     * An item offset rather than a page number: loadMore adds PER_PAGE, so requests are sent with
     * 0, 10, 20 and so on.
     */
    private int PAGE = 0;
    private int PAGES = 0;
    /**
     * Counts non-empty responses since the last refresh; a page is appended only while REQS <=
     * PAGES, so with PAGES 3 a fourth non-empty answer is dropped.
     */
    private int REQS = 0;

    /**
     * Of the ad fields, only newsListAds, adIndex and adOffset affect placement; the *_ADS counters
     * are not read here.
     */
    private int TOTAL_ROWS_ADS = 2000;
    private int PER_PAGE_ADS = 10;
    private int PAGE_ADS = 0;
    private int PAGES_ADS = 10;
    private int REQS_ADS = 0;
    /**
     * Set to 1 in onCreate and raised by each onResume; the failure callbacks show the error state
     * only when it exceeds 1, that is after the first resume.
     */
    private int count=0;
    /**
     * Becomes 1 on the first onResume that is online and has a catId, which stops later resumes
     * from fetching.
     */
    public int flag_count=0;

    /**
     * Next ticker position to scroll to; autoScrollTicker resets it to 0.
     */
    int scrollCount=0;
    private Handler handler;
    /**
     * Step between ads and the first ad position, both overwritten by each successful ad response
     * and 0 until then.
     */
    int adOffset=0;
    int adIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferencesHelper.setLocale(getApplicationContext(),SharedPreferencesHelper.getSharedPreferences(getApplicationContext(), "langCode"));
        setContentView(R.layout.activity_categories);

        intent = getIntent();
        catId = intent.getStringExtra("catId");
        catName = intent.getStringExtra("catName");

        db = new DBHandler(CategoryActivity.this);

        // Starting at 1 keeps onFailure from showing the error state until onResume has run.
        count=1;
        // The order matters: initDatas uses the views found by initViews, and initListeners
        // attaches to newsAdapter, which initDatas creates.
        initViews();
        initDatas();
        initListeners();

        // Only news is requested here; ads are first requested in onResume.
        if(MyUtils.isNetworkAvailable(this)) {
            getNews(catId, PAGE);

        } else {
            // When offline at start no request is sent, so callNews stays null and onResume
            // requests news if the network has returned.
            mStateful.showCustom(new CustomStateOptions()
                            .message(getResources().getString(R.string.stfOfflineMessage))
                            .image(R.drawable.stf_ic_offline)
            );
        }
    }

    private void initViews() {

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtToolbarTitle.setText(catName);

        parentLayout = findViewById(android.R.id.content);
        rvNews = findViewById(R.id.rvNews);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        layoutLoading = findViewById(R.id.layoutLoading);
        mStateful = findViewById(R.id.stateful);
        rvBreakingNews = findViewById(R.id.rv_breaking_stock);

        mSwipeRefresh.setOnRefreshListener(this::refresh);

    }

    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(this::refresh);

        newsAdapter.setOnItemClickListener( (view,item, position) -> {
            final NewsModel news = (NewsModel) item;

            // Items with category id "0" are ads: YouTube ads open the streaming player, other ads
            // open a link, and all other items open the article.
            if (news.getNewsCatId().equals("0") && news.getNewsType().equals("youtube")) {
                startActivity(new Intent(this, YouTubeStreamingActivity.class)
                        .putExtra("youTubeVideoId", news.getNewsVideoYoutube())
                        .putExtra("titleBarName", "Advertisement")
                );
            }
            else if(news.getNewsCatId().equals("0")) {
                System.out.print("Image advertise clicked");
                // For image ads the link is carried in the comments-count field; an empty value is
                // only logged and nothing opens.
                String ad_url = news.getNewsCommentsCnt();
                if(ad_url.isEmpty() || ad_url.equals("")) {
                    Log.e("website_url", ad_url);
                }
                else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
                    Log.e("website_url_tru" ,ad_url);
                }
            }
            else {
                // For real news the comments-count field carries the count and is passed on to the
                // detail screen.
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("newsId", news.getNewsId());
                intent.putExtra("newsType", news.getNewsType());
                intent.putExtra("newsTitle", news.getNewsTitle());
                intent.putExtra("newsDate", news.getNewsDate());
                intent.putExtra("newsCatName", news.getNewsCatName());
                intent.putExtra("newsComments", news.getNewsCommentsCnt());
                startActivity(intent);
            }
        });
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        // Both adapters are built from the same newsList, which is why every append and every
        // refresh notifies both of them.
        newsAdapter = new NewsTopAdapter(this, newsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvNews.setLayoutManager(linearLayoutManager);

        //Set fixed size to true
        rvNews.setHasFixedSize(true);

        // The page number the listener passes is ignored; loadMore works from PAGE.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        rvNews.setAdapter(newsAdapter);

        scrollStockAdapter = new ScrollStockAdapter(newsList);
        rvBreakingNews.setAdapter(scrollStockAdapter);
        // The ticker's layout manager replaces the default smooth scroll with one whose pace is
        // set by SPEED.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(CategoryActivity.this){

                    // higher value scrolls the ticker more slowly
                    private static final float SPEED = 3500;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel: at 480 dpi, 3500 / 480 ≈ 7.3 ms, so a
                        // 300-pixel move takes about 2.2 s.
                        return SPEED/displayMetrics.densityDpi;
                    }

                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        // Started before the layout manager is attached below; the first tick runs 2 s later on
        // the main looper, after onCreate has finished.
        autoScrollTicker();
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvBreakingNews.setLayoutManager(layoutManager);

        rvBreakingNews.setHasFixedSize(true);

        rvBreakingNews.setItemViewCacheSize(1000);
        rvBreakingNews.setDrawingCacheEnabled(true);
        rvBreakingNews.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rvBreakingNews.setAdapter(scrollStockAdapter);

        scrollStockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                mSwipeRefresh.setOnRefreshListener(() -> CategoryActivity.this.refresh());

                // The item is looked up in newsList by the clicked position, not through the
                // adapter.
                NewsModel news = newsList.get(position);

                Intent intent = new Intent(CategoryActivity.this, NewsDetailActivity.class);
                intent.putExtra("newsId", news.getNewsId());
                intent.putExtra("newsType", news.getNewsType());
                intent.putExtra("newsTitle", news.getNewsTitle());
                intent.putExtra("newsDate", news.getNewsDate());
                intent.putExtra("newsCatName", news.getNewsCatName());
                intent.putExtra("newsComments", news.getNewsCommentsCnt());
                startActivity(intent);
            }
        });
    }

    private void autoScrollTicker() {
        scrollCount =0;
        // A new Handler replaces the field; onDestroy clears its callbacks, which ends the
        // self-reposting loop below.
        handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Post-increment: the first tick scrolls to 0 and leaves scrollCount at 1.
                rvBreakingNews.smoothScrollToPosition(scrollCount++);

                // With 20 items this fires on the tick that scrolls to 15 and leaves scrollCount
                // at 16.
                if(scrollCount==scrollStockAdapter.getData().size()-4){
                    scrollStockAdapter.notifyDataSetChanged();
                }

                // Reposts itself every 2 s until onDestroy removes it.
                handler.postDelayed(this, 2000);
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    private void getNews(String catId, int page) {
        // The FOR YOU category, matched ignoring case, asks the database for the subscribed
        // category ids and uses a fixed id when none come back.
        if(catName.equalsIgnoreCase("FOR YOU")){
            String catIds = db.getSubscribedCatIds();
            if (catIds == null){
                catIds = "15";
            }
            Log.e("for_you_category_id", catIds);
            callNews = App.API().getNewsForYou(App.langCode, catIds, page, PER_PAGE);
        } else {
            callNews = App.API().getNews(App.langCode, catId, page, PER_PAGE);
        }
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                // A successful response with a body clears the refresh spinner, the loading
                // indicator and the state layout; an error status is handled as a failure.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        System.out.println("inside API" + flag_count);
                        if (response.body().size() != 0) {
                            // Only the first item's totals are read.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                // Ads are inserted after each append; ads already in the list are
                                // skipped.
                                insertAdsInNewsList();
                                scrollStockAdapter.notifyDataSetChanged();
                                newsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            dataLoaded = true;
                        }

                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        MyUtils.hideLoading(layoutLoading);
                    }
                } else {
                    // Error statuses take the failure path with a null Throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {

                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                try {
                    // Before the first resume, or whenever items are already shown, a failure only
                    // hides the indicators.
                    if(count>1) {
                        if (newsList.size() == 0) {
                            mStateful.showCustom(new CustomStateOptions()
                                            .message(getString(R.string.str_err_server_connection))
                                            .image(R.drawable.sad)
                            );
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inserts ads into newsList, starting at adIndex and stepping by adOffset: with index 3 and
     * offset 5, ads land at 3, 8 and 13.
     */
    private void insertAdsInNewsList() {

        // With no ads held nothing happens; ads that arrive later are placed on the next news
        // page.
        if (newsListAds.size() <= 0) return;

        int offset = adOffset;
        int index = adIndex;

        for (NewsModel ad : newsListAds) {
            try {
                // A skipped ad still advances the index. Example: with 10 news items, index 3 and
                // offset 5, ads go to 3 and 8, the list grows to 12, and inserting at 13 throws
                // and is logged; after the next 10-item page that ad lands at 13. With offset 0,
                // every ad goes to adIndex and pushes the previous one down.
                if (!newsList.contains(ad))
                    newsList.add(index, ad);
                index = index + offset;
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
        Log.e("mRecyclerViewItems", newsList.toString());
    }

    private void getAds() {

        // RECENT NEWS uses home-page ads; every other category uses category ads.
        if(catName.equalsIgnoreCase("RECENT NEWS")){
            callNewsAds = App.API().getAdsHome();
        }
        else{
            callNewsAds = App.API().getAdsCatAds();
        }

        callNewsAds.enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {
                // Unlike getNews, an error status here changes nothing.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body() != null) {
                            // Only index and offset take effect at once; the ads themselves are
                            // placed the next time a news page runs insertAdsInNewsList.
                            adIndex = Integer.parseInt(response.body().getIndex());
                            adOffset = Integer.parseInt(response.body().getOffset());
                            // Only the first answer fills newsListAds, so a second request sent
                            // before it arrived adds no copies; it is never cleared, so ads persist
                            // across refreshes and are re-inserted into the rebuilt list.
                            if (newsListAds.size() == 0)
                                newsListAds.addAll(response.body().getNewsAdsModelList());
                        } else {
                            dataLoaded = true;
                        }

                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        MyUtils.hideLoading(layoutLoading);
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsModel> call, Throwable t) {
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                if(count>1) {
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

    private void refresh() {

        if(!MyUtils.isNetworkAvailable(this)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
            return;
        }

        // REQS must go back to 0, or the REQS <= PAGES check would drop the new pages.
        REQS = 0;
        PAGE = 0;

        newsList.clear();
        newsAdapter.notifyDataSetChanged();
        scrollStockAdapter.notifyDataSetChanged();
        // The scroll listener is reset along with the list so that endless loading starts again
        // from the top.
        scrollListener.resetState();

        // Ads are fetched only if none are held, since held ads are inserted again into the
        // rebuilt list.
        if(newsListAds.size() == 0)
            getAds();
        getNews(catId, PAGE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that layout inflation goes through it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void loadMore() {
        // load more only while loaded items don't exceed total rows
        if (newsList.size() <= TOTAL_ROWS) {
            // A second cap stops loading at 2000 held items whatever TOTAL_ROWS says; both counts
            // include inserted ads.
            if(newsList.size() <= 2000) {
                MyUtils.showLoading(layoutLoading);
                if(newsListAds.size() == 0)
                    getAds();
                // The value sent is the offset of the next item, e.g. 10 and then 20.
                PAGE += PER_PAGE;
                getNews(catId, PAGE);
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
        // Only the latest call of each kind is held, so only those can be cancelled.
        if(callNews != null) { callNews.cancel(); }
        if(callNewsAds != null) { callNewsAds.cancel(); }
    }

    /**
     * On the first resume this fetches ads, and news unless onCreate has already asked for them;
     * flag_count stops later resumes from fetching again.
     */
    @Override
    public void onResume() {
        super.onResume();

        isVisible = true;
        if(isVisible) {
            count=count+1;
            if(!dataLoaded) {
                // The loading state covers only an empty list, so coming back to a filled list
                // shows no loading state.
                if(newsList.size() == 0) mStateful.showLoading();
                if (catId != null) {
                    if (MyUtils.isNetworkAvailable(this)) {
                        Log.e("inside API", String.valueOf(flag_count));
                        if (flag_count == 0) {
                            getAds();
                            flag_count = flag_count + 1;
                            // callNews is null only when onCreate found no network, so news is
                            // requested here once the device is online.
                            if (callNews == null) getNews(catId, PAGE);
                        }
                    } else {
                        mStateful.showCustom(new CustomStateOptions()
                                        .message(getString(R.string.stfOfflineMessage))
                                        .image(R.drawable.stf_ic_offline)
                        );
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here, but onResume sets it true again before reading it.
        isVisible = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        cancelRequests();
        // Without this the ticker runnable would keep reposting itself and scrolling
        // rvBreakingNews after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
