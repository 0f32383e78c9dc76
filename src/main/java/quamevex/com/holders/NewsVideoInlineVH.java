/*
 * Binds a compact video row showing only a title and a picture. The picture is the uploaded image
 * when an image name exists, or else a YouTube thumbnail built from the video URL field. A card
 * click passes the model and current adapter position to the listener.
 */
package quamevex.com.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;

public class NewsVideoInlineVH extends RecyclerView.ViewHolder {

    private TextView txtNewsTitle;
    private ImageView imgNews;
    private CardView cardView;
    private Context context;


    public NewsVideoInlineVH(View newsView) {
        super(newsView);
        context = newsView.getContext();
        txtNewsTitle = newsView.findViewById(R.id.txtNewsTitle);
        imgNews = newsView.findViewById(R.id.imgNews);
        cardView = newsView.findViewById(R.id.cardView);
    }

    public void bind(NewsModel model, OnItemClickListener onItemClickListener) {

        txtNewsTitle.setText(model.getNewsTitle());

        // The adapter position is read at click time. It is NO_POSITION (-1) while the holder has
        // no current adapter position.
        cardView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, model, getAdapterPosition());
            }
        });

        // getNewsImage must not be null; an empty name picks the YouTube thumbnail path instead.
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
    }
}
