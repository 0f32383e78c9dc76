/*
 * Shows one YouTube video inside a WebView by loading the embed page for the id passed in the
 * youTubeVideoId extra, with JavaScript switched on. The toolbar title comes from the titleBarName
 * extra, and the home button closes the screen.
 */
package quamevex.com.LiveStreamingPlayers;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import quamevex.com.R;
import quamevex.com.utils.MyUtils;

/**
 * Plays one YouTube video (extra youTubeVideoId) on its embed page, titled by titleBarName.
 */
public class YouTubeStreamingActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        MyUtils.setUpToolbar(this, getIntent().getStringExtra("titleBarName"));

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebChromeClient is set so the embed page's player, which runs on JavaScript, has the
        // browser features it needs to play.
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youTubeVideoId"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so that its playback and resources end with the
        // screen.
        webView.destroy();
        super.onDestroy();
    }
}
