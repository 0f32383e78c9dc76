/*
 * Binds one news item into a full-width card: title, category, relative date and a formatted visit
 * count, then a Glide image decoded at display width. Both the card and the image frame pass
 * clicks to the listener with the model and the position given to bind. As a BaseViewHolder, bind
 * first records that position and runs clear, which does nothing here. bind reads the display size
 * through an Activity cast, so the row view must be inflated from an Activity.
 */
package quamevex.com.holders;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.MyUtils;

public class NewsAnyVideoVH extends BaseViewHolder {

    private Context context;
    private TextView txtNewsTitle, txtNewsDate, txtNewsCatName, txtNewsVisited;
    private ImageView imgNews;
    private FrameLayout frameImage;
    private RelativeLayout relCard;
    /**
     * Reused on every bind; getMetrics overwrites its fields with the current display size each
     * time.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    public NewsAnyVideoVH(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imgNews = itemView.findViewById(R.id.imgNews);
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        txtNewsCatName = itemView.findViewById(R.id.txtNewsCatName);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
        frameImage = itemView.findViewById(R.id.frameImage);
        relCard = itemView.findViewById(R.id.relCard);
    }

    @Override
    protected void clear() {

    }

    public void bind(int position, NewsModel newsModel, OnItemClickListener onItemClickListener) {
        super.bind(position);

        // The position passed to bind is captured here, so a click reports the index from bind
        // time, not where the row sits now.
        relCard.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, newsModel, position);
            }
        });

        txtNewsTitle.setText(newsModel.getNewsTitle());

        txtNewsCatName.setText(newsModel.getNewsCatName());

        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));

        // The visit count is formatted by MyUtils, then inserted into the str_news_visited format
        // string.
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast above requires an item view inflated with an Activity context; any other
        // context throws ClassCastException. width is the current display width in pixels.
        final int width = displayMetrics.widthPixels;
        // override(width, 200) makes Glide decode the image at display width by 200 pixels. On a
        // 1080-pixel-wide screen that is 1080 by 200.
        Glide.with(context).load("http://newsportal.example/uploads/" + newsModel.getNewsImage()).apply(new RequestOptions().override(width, 200)).into(imgNews);

        // Set to visible on every bind, so the frame shows even if something else hid it earlier.
        frameImage.setVisibility(View.VISIBLE);
        frameImage.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, newsModel, position);
            }
        });
    }
}
