/*
 * Fills a card row for one news item: title, relative date, category, formatted visit count and a
 * cropped Glide image. A click on the card passes the model and the holder's current adapter
 * position to the listener.
 */
package quamevex.com.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.MyUtils;

public class NewsCardVH extends RecyclerView.ViewHolder {

    private TextView txtNewsTitle, txtNewsDate, txtNewsCatName, txtNewsVisited;
    private CardView cardView;
    private ImageView imgNews;
    private FrameLayout frameIcon;
    /**
     * Taken from the item view and used for string resources and as Glide's lifecycle scope.
     */
    private Context context;

    public NewsCardVH(View newsView) {
        super(newsView);

        txtNewsTitle = newsView.findViewById(R.id.txtNewsTitle);
        txtNewsDate = newsView.findViewById(R.id.txtNewsDate);
        txtNewsCatName = newsView.findViewById(R.id.txtNewsCatName);
        txtNewsVisited = newsView.findViewById(R.id.txtNewsVisited);
        cardView = newsView.findViewById(R.id.cardView);
        imgNews = newsView.findViewById(R.id.imgNews);
        frameIcon = newsView.findViewById(R.id.frameIcon);

        context = newsView.getContext();
    }

    /**
     * Every text and the image are set again on each call, so a recycled row shows nothing from
     * its previous item.
     */
    public void bind(NewsModel newsModel, OnItemClickListener onItemClickListener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());

        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));

        txtNewsCatName.setText(newsModel.getNewsCatName());

        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));

        // getAdapterPosition is read when the click happens, not at bind time. It returns
        // RecyclerView.NO_POSITION (-1) if the holder has no current adapter position.
        cardView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });

        // The URL is the uploads path plus the image name, so an empty name requests the bare
        // folder path.
        // The placeholder shows until the image arrives. centerCrop fills the view and trims
        // whatever overflows.
        Glide.with(context)
                .load("http://newsportal.example/uploads/" + newsModel.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(imgNews);
    }

}
