/*
 * Binds one news item into a grid cell: title, formatted visit count, relative date and a Glide
 * image with a placeholder. A play-style overlay frame is shown only for video-like news types.
 * Card clicks report the model and the current adapter position to the listener.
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

public class NewsGridVH extends RecyclerView.ViewHolder {

    private TextView txtNewsTitle, txtNewsDate, txtNewsVisited;
    private CardView cardView;
    private ImageView imgNews;
    private FrameLayout frameIcon;
    private Context context;

    public NewsGridVH(View newsView) {
        super(newsView);

        txtNewsTitle = newsView.findViewById(R.id.txtNewsTitle);
        txtNewsDate = newsView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = newsView.findViewById(R.id.txtNewsVisited);
        cardView = newsView.findViewById(R.id.cardView);
        imgNews = newsView.findViewById(R.id.imgNews);
        frameIcon = newsView.findViewById(R.id.frameIcon);

        context = newsView.getContext();
    }

    public void bind(NewsModel newsModel, OnItemClickListener onItemClickListener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());

        // Passes the formatted count as a format argument to getString. The other holders call
        // String.format on the plain string, which produces the same text.
        txtNewsVisited.setText(context.getString(R.string.str_news_visited, MyUtils.formatNumber(newsModel.getNewsVisited())));

        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));

        cardView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });

        String type = newsModel.getNewsType();
        // A missing type is treated as image, so the overlay is hidden rather than the equals
        // calls below failing on null.
        if (type == null) type = "image";
        // Only the exact, case-sensitive strings video, youtube and embed show the overlay; other
        // types hide it, as the cell may have shown a video before.
        if (type.equals("video") || type.equals("youtube") || type.equals("embed")) {
            frameIcon.setVisibility(View.VISIBLE);
        } else {
            frameIcon.setVisibility(View.GONE);
        }

        // No crop option is set, so the image is fitted by the ImageView's own scale type.
        Glide.with(context).load("http://newsportal.example/uploads/" + newsModel.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .into(imgNews);
    }

}
