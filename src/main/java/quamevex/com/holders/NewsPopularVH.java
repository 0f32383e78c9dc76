/*
 * Binds one row that is either a news item or an advert. Colour comes from DBHandler.existNews:
 * ids already stored are drawn in the watermark colour. A category id of "0" marks an advert. An
 * embed advert reuses the news layout and shows the ads frame, while any other advert switches to
 * the separate advertise layout. Image names load from the uploads folder, or the Advertizement
 * subfolder for adverts. An empty name falls back to a YouTube thumbnail built from the video URL
 * field. A card click notifies the listener and then watermarks the text at once.
 */
package quamevex.com.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import quamevex.com.DBHandler;
import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.MyUtils;

public class NewsPopularVH extends RecyclerView.ViewHolder {
    private TextView txtNewsTitle, txtNewsDate, txtNewsCatName, txtNewsVisited, txtNewsComments;
    private ImageView imgNews, imgAdvertise;
    private RelativeLayout relativeLayoutNews, relativeLayoutAdvertise, relativeLayoutInfo;
    private View parentLayout;
    private NewsModel newsDb;
    private NewsModel newsObj;
    private DBHandler db;
    private CardView cardView;
    private Context context;
    private int lastPosition = -1;
    private boolean isBookmark = false;
    private boolean isExistInDb = false;
    FrameLayout frameLayoutAds;

    public NewsPopularVH(View view) {
        super(view);
        this.parentLayout = view;

        cardView = view.findViewById(R.id.cardView);
        txtNewsTitle = view.findViewById(R.id.txtNewsTitle);
        txtNewsDate = view.findViewById(R.id.txtNewsDate);
        txtNewsCatName = view.findViewById(R.id.txtNewsCatName);
        imgNews = view.findViewById(R.id.imgNews);
        txtNewsVisited = view.findViewById(R.id.txtNewsViewed);
        txtNewsComments = view.findViewById(R.id.txtNewsComments);
        imgAdvertise = view.findViewById(R.id.imgAdvertise);
        relativeLayoutNews = view.findViewById(R.id.relativeLayoutNews);
        relativeLayoutAdvertise = view.findViewById(R.id.relativeLayoutAdvertise);
        relativeLayoutInfo = view.findViewById(R.id.relInfo);
        frameLayoutAds = view.findViewById(R.id.frameLayoutAds);

        context = view.getContext();
        // Each holder makes its own DBHandler from the view's context; bind queries it on every
        // call.
        db = new DBHandler(context);
    }

    /**
     * The database lookup runs on every bind, on the thread that calls bind.
     */
    public void bind(NewsModel model, OnItemClickListener onItemClickListener) {

        // A news id found by existNews is drawn in the watermark colour as already seen; any other
        // gets the normal title colour back, as the row may have shown a seen item before.
        if (db.existNews(model.getNewsId())) {
            txtNewsTitle.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
            txtNewsDate.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
            txtNewsVisited.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
            txtNewsComments.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));

            txtNewsTitle.setText(model.getNewsTitle());

            txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));

            txtNewsCatName.setText(model.getNewsCatName());

            txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));

            txtNewsComments.setText(model.getNewsCommentsCnt());
        } else {
            txtNewsTitle.setTextColor(context.getResources().getColor(R.color.colorText));
            txtNewsTitle.setText(model.getNewsTitle());

            txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));

            txtNewsCatName.setText(model.getNewsCatName());

            txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));

            txtNewsComments.setText(model.getNewsCommentsCnt());
        }


        // Any category id other than "0" is normal news: the news layout and info row are shown,
        // and both advert views are hidden. getNewsCatId must not be null here.
        if (!model.getNewsCatId().equals("0")) {
            relativeLayoutNews.setVisibility(View.VISIBLE);
            relativeLayoutAdvertise.setVisibility(View.GONE);
            relativeLayoutInfo.setVisibility(View.VISIBLE);
            frameLayoutAds.setVisibility(View.GONE);

            // A non-empty image name loads from uploads. Otherwise the video URL field is used as
            // a YouTube id; for example "abc" gives img.youtube.com/vi/abc/0.jpg.
            if (!model.getNewsImage().isEmpty()) {
                Glide.with(context)
                        .load("http://newsportal.example/uploads/" + model.getNewsImage())
                        .placeholder(R.drawable.placeholder)
                        .into(imgNews);
            } else {
                Glide.with(context)
                        .load("http://img.youtube.com/vi/" + model.getNewsVideoUrl() + "/0.jpg")
                        .placeholder(R.drawable.placeholder)
                        .into(imgNews);
            }
        } else {

            // Embed adverts stay in the news layout with the info row hidden and the ads frame
            // shown. The image comes from the Advertizement folder with the ads placeholder.
            if (model.getNewsType().equals("embed")) {
                relativeLayoutNews.setVisibility(View.VISIBLE);
                relativeLayoutAdvertise.setVisibility(View.GONE);
                relativeLayoutInfo.setVisibility(View.GONE);
                frameLayoutAds.setVisibility(View.VISIBLE);
                Glide.with(context).load("http://newsportal.example/uploads/Advertizement/" + model.getNewsImage()).placeholder(R.drawable.ads_img).into(imgNews);
            } else {
                // Other adverts swap to the advertise layout. This branch leaves
                // relativeLayoutInfo and frameLayoutAds as the last bind set them.
                relativeLayoutNews.setVisibility(View.GONE);
                relativeLayoutAdvertise.setVisibility(View.VISIBLE);

                if (!model.getNewsImage().isEmpty()) {
                    // A named advert image loads into imgAdvertise from the Advertizement folder.
                    // An empty name falls back to the YouTube thumbnail with the normal
                    // placeholder.
                    Glide.with(context).load("http://newsportal.example/uploads/Advertizement/" + model.getNewsImage()).placeholder(R.drawable.ads_img).into(imgAdvertise);
                } else {
                    Glide.with(context)
                            .load("http://img.youtube.com/vi/" + model.getNewsVideoUrl() + "/0.jpg")
                            .placeholder(R.drawable.placeholder)
                            .into(imgAdvertise);
                }
            }

        }

        // The listener is called first, then the four texts turn to the watermark colour right
        // away, without waiting for the database. Nothing changes when no listener is set.
        cardView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, model, getAdapterPosition());

                txtNewsTitle.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
                txtNewsDate.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
                txtNewsVisited.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
                txtNewsComments.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
            }
        });

    }
}
