/*
 * Shows the signed-in user's notification news in a swipe-to-refresh list and sends each tap to
 * the right screen. The whole list comes from one call, getNewsNotificationList with
 * MyUtils.getUserToken, and getNews replaces the list contents with each answer. onResume asks for
 * it once per view, guarded by flag_count; a swipe refresh clears the list first, and reaching the
 * end of the scroll calls loadMore, which asks for the same list again. dataLoaded, count and
 * flag_count are shared between the lifecycle methods and the Retrofit callbacks, and they decide
 * whether the StatefulLayout shows loading, offline, error or content.
 */
package quamevex.com.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import quamevex.com.LiveStreamingPlayers.YouTubeStreamingActivity;
import quamevex.com.R;
import quamevex.com.activities.NewsDetailActivity;
import quamevex.com.adapters.NotificationListAdapter;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.EndlessRecyclerViewScrollListener;
import quamevex.com.utils.MyUtils;

public class NotificationListNewsFragment extends Fragment {

    private Context context;
    private DBHandler db;
    private View parentLayout;

    private RecyclerView rvNews;
    private NotificationListAdapter newsAdapter;
    private List<NewsModel> newsList;
    /**
     * Advertisement items; while this list is empty, loadMore and refresh call getNews.
     */
    private List<NewsModel> newsListAds = new ArrayList<>();
    private EndlessRecyclerViewScrollListener scrollListener;
    private LinearLayout layoutLoading;

    private SwipeRefreshLayout mSwipeRefresh;
    private StatefulLayout mStateful;
    private String catName, catId;

    private boolean isVisible = false;
    /**
     * Set once the server returns an empty list; from then on onResume neither shows the loading
     * state nor requests again, until onCreateView resets it for a new view.
     */
    private boolean dataLoaded = false;
    /**
     * Holds the latest list request so onDestroy can cancel it.
     */
    private Call<List<NewsModel>> callNews = null;
    private Call<NewsModel> callNewsAds = null;
    /**
     * getNews sends no paging values: PER_PAGE is only the scroll listener's threshold, TOTAL_ROWS
     * bounds loadMore, and refresh zeroes REQS and PAGE.
     */
    private int TOTAL_ROWS = 2000, PER_PAGE = 10, PAGE = 0, PAGES = 0, REQS = 0;
    private int TOTAL_ROWS_ADS = 2000, PER_PAGE_ADS = 10, PAGE_ADS = 0, PAGES_ADS = 10, REQS_ADS = 0;
    /**
     * Set to 1 for each new view and raised by each onResume, so it is at least 2 once the
     * fragment has resumed; onFailure shows the error state only then.
     */
    private int count = 0;

    public int flag_count =0;

    int adOffset = 0;
    int adIndex= 0;

    public NotificationListNewsFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (isVisible) {
            count++;
            if (!dataLoaded) {
                if (newsList.size() == 0) {
                    mStateful.showLoading();
                }
                if (MyUtils.isNetworkAvailable(getActivity())) {
                    Log.e("inside API", String.valueOf(flag_count));
                    // the list is requested once per view, and again after it failed to arrive
                    if (flag_count == 0) {
                        // flag_count is raised here, so later resumes skip the request; a new view
                        // or a failure with nothing listed sets it back to 0. refresh and loadMore
                        // call getNews directly and are not limited by this guard.
                        flag_count=flag_count+1;
                        getNews();
                    }
                } else {
                    // Without a network the offline state replaces the loading view, and
                    // flag_count stays 0, so a later resume tries the request again.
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
        View root = inflater.inflate(R.layout.fragment_notification_news_list, container, false);
        context = getContext();
        db = new DBHandler(context);
        // count starts at 1 so the onResume that follows makes it 2.
        count = 1;
        // A new view starts an empty list, which onResume requests again.
        flag_count = 0;
        dataLoaded = false;
        // Views must be found before initDatas attaches the adapter, and the adapter must exist
        // before initListeners sets its click listener.
        initViews(root);
        initDatas();
        initListeners();
        return root;
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        newsAdapter = new NotificationListAdapter(context, newsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvNews.setLayoutManager(linearLayoutManager);
        rvNews.setHasFixedSize(true);
        // The listener calls onLoadMore near the end of the list; its page and count arguments are
        // ignored because getNews has no paging.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        // Clearing first keeps a single scroll listener on the RecyclerView.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);
        rvNews.setAdapter(newsAdapter);
    }

    private void getNews() {
        callNews = App.API().getNewsNotificationList(MyUtils.getUserToken());
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<NewsModel>> call, @NonNull Response<List<NewsModel>> response) {
                // A failed status or an empty body is routed to onFailure with a null Throwable,
                // so both paths share one error handling.
                if (response.isSuccessful() && response.body() != null) {
                    System.out.println("inside API"+ flag_count);
                    // The list is cleared before filling, so each answer replaces what was shown
                    // rather than appending; a load-more request thus redraws the same full list.
                    newsList.clear();

                    if (response.body().size() != 0) {
                        newsList.addAll(response.body());
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty answer marks the data as loaded, so later resumes stop showing
                        // the loading state and do not request again; the cleared list stays
                        // empty.
                        dataLoaded = true;
                        newsAdapter.notifyDataSetChanged();
                    }

                    // The swipe spinner, the bottom loader and the state view are settled for
                    // empty and non-empty answers alike.
                    mSwipeRefresh.setRefreshing(false);
                    mStateful.showContent();
                    MyUtils.hideLoading(layoutLoading);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<NewsModel>> call, Throwable t) {
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                if (newsList.size() == 0) flag_count = 0;
                // getString throws IllegalStateException when the fragment is no longer attached,
                // as after onDestroy cancels the call; the catch keeps that late failure from
                // crashing.
                try {
                    // The error state is shown only when nothing is listed; items already shown
                    // stay in place after a failed reload.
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

    private void getAds(String type, int page) {
        callNewsAds.enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(@NonNull Call<NewsModel> call, @NonNull Response<NewsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body() != null) {
                        adIndex= Integer.parseInt(response.body().getIndex());
                        adOffset= Integer.parseInt(response.body().getOffset());
                        newsListAds.addAll(response.body().getNewsAdsModelList());
                    } else {
                        dataLoaded = true;
                    }
                    mSwipeRefresh.setRefreshing(false);
                    mStateful.showContent();
                    MyUtils.hideLoading(layoutLoading);
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewsModel> call, @NonNull Throwable t) {
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                if (count > 1 && newsListAds.size() == 0) {
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.str_err_server_connection))
                            .image(R.drawable.sad));
                }
            }
        });
    }

    private void insertAdsInNewsList() {
        if (newsListAds.size() <= 0) return;
        int offset = adOffset;
        int index = adIndex;
        for (NewsModel item : newsListAds) {
            try {
                if (!newsList.contains(item)) {
                    //Add it at the specific index
                    newsList.add(index, item);
                }
                index = index + offset;
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
        Log.e("mRecyclerViewItems", newsList.toString());
    }

    private void loadMore() {
        // TOTAL_ROWS is never changed here, so both checks stop loading once more than 2000 items
        // are listed; below that the loading row is shown and the list is requested again.
        if (newsList.size() > TOTAL_ROWS || newsList.size() > 2000) {
            return;
        } else {
            MyUtils.showLoading(layoutLoading);
            if (newsListAds.size() == 0) { getNews();}
        }
    }

    private void initViews(View root) {
        // parentLayout is overwritten with root at the end of this method; refresh anchors its
        // snackbar to it.
        parentLayout = root.findViewById(android.R.id.content);
        rvNews = root.findViewById(R.id.rvNotificationNews);
        mSwipeRefresh = root.findViewById(R.id.swipeRefresh);
        layoutLoading = root.findViewById(R.id.layoutLoading);
        mStateful = root.findViewById(R.id.stateful);
        parentLayout = root;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(() -> refresh());
        newsAdapter.setOnItemClickListener((v, obj, position) -> {
            NewsModel newsModel = (NewsModel) obj;
            // A category id of "0" marks an advertisement: a youtube one plays its video in
            // YouTubeStreamingActivity under an Advertisement title, any other opens a web
            // address, and items of any other category open NewsDetailActivity.
            if ((newsModel.getNewsCatId().equals("0"))&&(newsModel.getNewsType().equals("youtube"))) {
                startActivity(new Intent(context, YouTubeStreamingActivity.class)
                        .putExtra("youTubeVideoId", newsModel.getNewsVideoYoutube())
                        .putExtra("titleBarName", "Advertisement"));
            }
            else {
                if (newsModel.getNewsCatId().equals("0")){
                    System.out.print("Image advertise clicked");
                    // image advertisements carry their website url in the comments count field
                    String url = newsModel.getNewsCommentsCnt();
                    // Only a non-empty address is opened, through ACTION_VIEW; an empty one is
                    // just logged.
                    if (!url.isEmpty() && !url.equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        Log.e("website_url_tru", url);
                    }else {
                        Log.e("website_url", url);
                    }
                }
                else {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("newsId", newsModel.getNewsId());
                    intent.putExtra("newsType", newsModel.getNewsType());
                    intent.putExtra("newsTitle", newsModel.getNewsTitle());
                    intent.putExtra("newsDate", newsModel.getNewsDate());
                    intent.putExtra("newsCatName", newsModel.getNewsCatName());
                    intent.putExtra("newsComments", newsModel.getNewsCommentsCnt());
                    startActivity(intent);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refresh() {
        // Without a network no request starts, so the spinner has to be stopped here.
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // The counters are zeroed and the list emptied before the request, and resetState
            // makes the scroll listener count from an empty list so end-of-list detection starts
            // over.
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();

            if (newsListAds.size() == 0) { getNews();}
        }
    }

    private void cancelRequests() {
        if (callNews != null) {
            callNews.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps a pending answer from reaching the destroyed
        // views; the cancelled call still reports through onFailure.
        cancelRequests();
        super.onDestroy();
    }

    public SwipeRefreshLayout getSwipeRefresh() {
        return mSwipeRefresh;
    }
}
