/*
 * Shows one article. The fields passed in by the opening list appear at once while getSingleNews
 * fetches the full article. When it arrives, the article is stored in DBHandler through addNews,
 * which keeps an existing row, and then drawn with its picture, description and related news. The
 * bookmark button reads and flips the is_bookmark value of the stored row, so it works only once
 * the article is stored. Tapping a related article opens another copy of this screen on top. For a
 * YouTube-type article, tapping the picture opens the player.
 */
package quamevex.com.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import quamevex.com.adapters.RelatedNewsAdapter;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.MyUtils;

/**
 * One article, fetched by its id, with its related news. Opening it stores it in DBHandler, so
 * the lists show it as read; the bookmark button toggles its bookmark flag there.
 */
public class NewsDetailActivity extends AppCompatActivity {

    /**
     * newsId is fixed for the screen. newsTitle starts as the extra and is replaced by the fetched
     * title once the article loads.
     */
    private String newsId, newsTitle;
    private DBHandler db;

    private StatefulLayout mStateful;
    private TextView txtNewsTitle, txtNewsCatName, txtNewsDate, txtNewsViewed, txtNewsDescription;
    private ImageView imgNews;
    private Button btnBookmark, btnComments;

    private final List<NewsModel> relatedList = new ArrayList<>();
    private RelatedNewsAdapter relatedAdapter;

    /**
     * Kept so onDestroy can cancel the fetch while it is still running.
     */
    private Call<NewsModel> callNews = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        newsTitle = intent.getStringExtra("newsTitle");
        db = new DBHandler(this);

        MyUtils.setUpToolbar(this, intent.getStringExtra("newsCatName"));

        mStateful = findViewById(R.id.stateful);
        imgNews = findViewById(R.id.imgNews);
        txtNewsTitle = findViewById(R.id.txtNewsTitle);
        txtNewsCatName = findViewById(R.id.txtNewsCatName);
        txtNewsDate = findViewById(R.id.txtNewsDate);
        txtNewsViewed = findViewById(R.id.txtNewsViewed);
        txtNewsDescription = findViewById(R.id.txtNewsDescription);
        btnBookmark = findViewById(R.id.btnBookmark);
        btnComments = findViewById(R.id.btnComments);

        // the list's fields show while the article loads
        txtNewsTitle.setText(newsTitle);
        txtNewsCatName.setText(intent.getStringExtra("newsCatName"));
        txtNewsDate.setText(MyUtils.timestampToJavaDate(intent.getStringExtra("newsDate"), "ago"));
        String comments = intent.getStringExtra("newsComments");
        // A missing count shows as "0" until the fetched count replaces it.
        btnComments.setText(getString(R.string.str_comments, comments == null ? "0" : comments));

        RecyclerView rvRelatedNews = findViewById(R.id.rvRelatedNews);
        rvRelatedNews.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedAdapter = new RelatedNewsAdapter(this, relatedList);
        rvRelatedNews.setAdapter(relatedAdapter);
        // Each related article starts a new instance of this activity with the same extras the
        // lists pass, so the screen can fill in before its own fetch returns.
        relatedAdapter.setOnItemClickListener((view, item, position) -> {
            NewsModel news = (NewsModel) item;
            startActivity(new Intent(this, NewsDetailActivity.class)
                    .putExtra("newsId", news.getNewsId())
                    .putExtra("newsType", news.getNewsType())
                    .putExtra("newsTitle", news.getNewsTitle())
                    .putExtra("newsDate", news.getNewsDate())
                    .putExtra("newsCatName", news.getNewsCatName())
                    .putExtra("newsComments", news.getNewsCommentsCnt()));
        });

        // The lambda reads the newsTitle field at click time, so once the article has loaded,
        // CommentsActivity gets the fetched title.
        btnComments.setOnClickListener(v -> startActivity(new Intent(this, CommentsActivity.class)
                .putExtra("newsId", newsId)
                .putExtra("newsTitle", newsTitle)));
        btnBookmark.setOnClickListener(v -> toggleBookmark());
        // An article stored on an earlier visit already shows its bookmark state before the fetch
        // returns.
        updateBookmarkButton(db.getSingleNews(newsId));

        mStateful.showLoading();
        getNews();
    }

    private void getNews() {
        callNews = App.API().getSingleNews(newsId);
        callNews.enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    showNews(response.body());
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<NewsModel> call, Throwable t) {
                showError();
            }
        });
    }

    private void showNews(NewsModel news) {
        // This insert is ignored for an article already stored, so an earlier bookmark survives
        // reopening, but the stored fields are not refreshed from this fetch.
        db.addNews(news);
        newsTitle = news.getNewsTitle();

        txtNewsTitle.setText(newsTitle);
        txtNewsCatName.setText(news.getNewsCatName());
        ((TextView) findViewById(R.id.toolbar_title)).setText(news.getNewsCatName());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(news.getNewsDate(), "ago"));
        txtNewsViewed.setText(getString(R.string.str_news_visited, MyUtils.formatNumber(news.getNewsVisited())));
        // A null description becomes an empty string; anything else is parsed as HTML before
        // display.
        txtNewsDescription.setText(news.getNewsDescription() == null ? "" : Html.fromHtml(news.getNewsDescription()));
        btnComments.setText(getString(R.string.str_comments, MyUtils.formatNumber(news.getNewsCommentsCnt())));
        // The stored image value is a file name and is appended to the uploads address to form the
        // URL.
        Glide.with(this)
                .load("http://newsportal.example/uploads/" + news.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .into(imgNews);
        // a YouTube article plays from its picture
        if ("youtube".equals(news.getNewsType())) {
            imgNews.setOnClickListener(v -> startActivity(new Intent(this, YouTubeStreamingActivity.class)
                    .putExtra("youTubeVideoId", news.getNewsVideoYoutube())
                    .putExtra("titleBarName", news.getNewsTitle())));
        }

        // The related list is cleared before refilling, and a null related list leaves it empty.
        relatedList.clear();
        if (news.getRelatedNews() != null) relatedList.addAll(news.getRelatedNews());
        relatedAdapter.notifyDataSetChanged();

        // The row now exists, so the button reflects the stored flag, which stays as it was when
        // the article was already stored.
        updateBookmarkButton(db.getSingleNews(newsId));
        mStateful.showContent();
    }

    private void showError() {
        mStateful.showCustom(new CustomStateOptions()
                .message(getString(R.string.str_err_server_connection))
                .image(R.drawable.sad));
    }

    /** Only a stored article, that is one that has loaded, can be bookmarked. */
    private void toggleBookmark() {
        NewsModel stored = db.getSingleNews(newsId);
        if (stored == null) return;
        // "1" becomes "0", and anything else, null included, becomes "1". For example, a stored
        // "0" becomes "1" and the button then reads as remove-bookmark.
        stored.setIsBookmark("1".equals(stored.getIsBookmark()) ? "0" : "1");
        db.updateNewsSingle(stored);
        updateBookmarkButton(stored);
    }

    /** stored: the article as DBHandler holds it, or null. */
    private void updateBookmarkButton(NewsModel stored) {
        // A missing row and any flag other than "1" both count as not bookmarked.
        boolean bookmarked = stored != null && "1".equals(stored.getIsBookmark());
        btnBookmark.setText(bookmarked ? R.string.str_remove_bookmark : R.string.str_bookmark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        if (callNews != null) callNews.cancel();
        super.onDestroy();
    }
}
