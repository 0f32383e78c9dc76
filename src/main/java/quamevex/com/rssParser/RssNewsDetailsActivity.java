/*
 * Shows one RSS item's title, description and image, read from the extras of the intent that
 * launched it. The toolbar's up button closes the screen.
 */
package quamevex.com.rssParser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import quamevex.com.R;
import quamevex.com.utils.MyUtils;

/**
 * One RSS item: its image, title and description, as RSSFeedFragment sends them.
 */
public class RssNewsDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_news_details);

        MyUtils.setUpToolbar(this, getString(R.string.tab_rss));

        Intent intent = getIntent();
        // The description may contain HTML markup, so it is shown through Html.fromHtml. A missing
        // extra shows empty text instead of passing null to fromHtml.
        String description = intent.getStringExtra("newsDescription");
        ((TextView) findViewById(R.id.txtNewsTitle)).setText(intent.getStringExtra("newsTitle"));
        ((TextView) findViewById(R.id.txtNewsDescription)).setText(description == null ? "" : Html.fromHtml(description));
        // The image extra goes straight to Glide. The placeholder shows until the image loads.
        Glide.with(this).load(intent.getStringExtra("newsImage")).placeholder(R.drawable.placeholder)
                .into((ImageView) findViewById(R.id.imgNews));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button that setUpToolbar turns on. Every item, including
        // this one, is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }
}
