/*
 * Binds one row of the top news list: title, relative date, category label and formatted visit
 * count, plus an image or a video thumbnail. Stored ids, checked through DBHandler.existNews, are
 * drawn in the watermark colour. Category id "0" is labelled AD instead of a category name. A
 * click notifies the listener and watermarks the texts at once.
 */
package quamevex.com.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NewsTopVH extends RecyclerView.ViewHolder {

    private TextView txtNewsTitle, txtNewsDate, txtNewsTopCatName, txtNewsVisited;
    private CardView cardView;
    private ImageView imgNews;
    private FrameLayout frameVideoIcon;
    private LinearLayout layoutBack;
    private Context context;
    private NewsModel newsDb;
    private NewsModel newsObj;
    private DBHandler db;
    private boolean isBookmark = false;
    private boolean isExistInDb = false;

    private RelativeLayout relTop;
    private TextView txtDivider;

    public NewsTopVH(View newsView) {
        super(newsView);

        txtNewsTitle = newsView.findViewById(R.id.txtNewsTitle);
        cardView = newsView.findViewById(R.id.cardView);
        imgNews = newsView.findViewById(R.id.imgNews);
        frameVideoIcon = newsView.findViewById(R.id.frameVideo);
        layoutBack = newsView.findViewById(R.id.layoutBack);

        context = newsView.getContext();

        txtNewsTopCatName = newsView.findViewById(R.id.txtNewsTopCatName);
        txtNewsDate = newsView.findViewById(R.id.txtNewsDate);

        txtNewsVisited = newsView.findViewById(R.id.txtNewsVisited);
        // Each holder opens its own DBHandler from the view's context; every bind queries it.
        db = new DBHandler(context);

    }

    public void bind(NewsModel model, OnItemClickListener onItemClickListener) {
        // Items whose id already exists in DBHandler get the watermark colour; others get the
        // normal title colour back, as the row may have shown a stored item before.
        if (db.existNews(model.getNewsId())) {
            txtNewsTitle.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
            txtNewsDate.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
            txtNewsVisited.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));

            txtNewsTitle.setText(model.getNewsTitle());

            txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));

            // Category id "0" is shown with the literal label AD. Any other id shows the model's
            // category name.
            if (model.getNewsCatId().equals("0"))
                txtNewsTopCatName.setText("AD");
            else
                txtNewsTopCatName.setText(model.getNewsCatName());


            txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));

        } else {
            // Only the title colour is reset in this branch; the date and visit colours keep their
            // current values.
            txtNewsTitle.setTextColor(context.getResources().getColor(R.color.colorText));
            txtNewsTitle.setText(model.getNewsTitle());

            txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));

            if (model.getNewsCatId().equals("0"))
                txtNewsTopCatName.setText("AD");
            else
                txtNewsTopCatName.setText(model.getNewsCatName());


            txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));
        }


        // Listener first, then the title, date and visit texts turn to the watermark colour.
        // Nothing happens when no listener is set.
        cardView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, model, getAdapterPosition());
                txtNewsTitle.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
                txtNewsDate.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
                txtNewsVisited.setTextColor(context.getResources().getColor(R.color.colorTextWatermark));
            }
        });

        // A non-empty image name loads from uploads and makes the video icon INVISIBLE, so it
        // still keeps its layout space.
        if (!model.getNewsImage().isEmpty()) {
            frameVideoIcon.setVisibility(View.INVISIBLE);
            Glide.with(context)
                    .load("http://newsportal.example/uploads/" + model.getNewsImage())
                    .placeholder(R.drawable.placeholder)
                    .into(imgNews);
        } else {
            // An empty image name shows the video icon and loads the YouTube thumbnail, using the
            // video URL field as the id.
            frameVideoIcon.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load("http://img.youtube.com/vi/" + model.getNewsVideoUrl() + "/0.jpg")
                    .placeholder(R.drawable.placeholder)
                    .into(imgNews);
        }
    }
}
