/*
 * Binds one YouTube-style news card: title, category, relative date, formatted visit count and a
 * preview image. The preview is the uploaded image when a name exists, else the YouTube thumbnail
 * for the video URL field. As a BaseViewHolder, bind records the position and runs the empty clear
 * hook first. Card and image-frame clicks both report the position given to bind.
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

import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.MyUtils;

public class NewsYoutubeVH extends BaseViewHolder {
    private Context context;
    TextView txtNewsTitle, txtNewsCatName, txtNewsDate, txtNewsVisited;
    private ImageView imgNews;
    private FrameLayout frameImage;
    private RelativeLayout relCard;
    /**
     * Refilled by getMetrics on each bind; this class reads none of its fields afterwards.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    public NewsYoutubeVH(View itemView) {
        super(itemView);
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        txtNewsCatName = itemView.findViewById(R.id.txtNewsCatName);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
        imgNews = itemView.findViewById(R.id.imgNews);
        frameImage = itemView.findViewById(R.id.frameImage);
        context = itemView.getContext();
        relCard = itemView.findViewById(R.id.relCard);
    }

    @Override
    protected void clear() {

    }

    /**
     * Position comes from the caller and is captured by both click lambdas, so clicks report the
     * index from bind time.
     */
    public void bind(int position, NewsModel newsModel, OnItemClickListener onItemClickListener) {
        super.bind(position);
        relCard.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, newsModel, position);
            }
        });
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast above requires an Activity context; any other context throws
        // ClassCastException.

        txtNewsTitle.setText(newsModel.getNewsTitle());

        txtNewsCatName.setText(newsModel.getNewsCatName());

        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));

        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));

        // For example, an empty image name with video URL field "abc" loads
        // img.youtube.com/vi/abc/0.jpg.
        if (!newsModel.getNewsImage().isEmpty()) {
            Glide.with(context).load("http://newsportal.example/uploads/" + newsModel.getNewsImage()).placeholder(R.drawable.placeholder).into(imgNews);
        } else {
            Glide.with(context).load("http://img.youtube.com/vi/" + newsModel.getNewsVideoUrl() + "/0.jpg").placeholder(R.drawable.placeholder).into(imgNews);
        }

        // Made visible on every bind, and its clicks go to the same listener as the card.
        frameImage.setVisibility(View.VISIBLE);
        frameImage.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, newsModel, position);
            }
        });
    }

}
