/*
 * Shows related news as small cards with a title and an image, and sends card taps to the listener
 * set on the adapter. The holder looks up its views once, and onBindViewHolder fills them and
 * attaches the click handler for that row's model.
 */
package quamevex.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;

public class RelatedNewsAdapter extends RecyclerView.Adapter<RelatedNewsAdapter.ViewHolder> {

    private List<NewsModel> newsList;
    Context context;
    private OnItemClickListener mOnItemClickListener;

    public RelatedNewsAdapter(Context context, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_related, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NewsModel model = newsList.get(position);

        holder.txtNewsTitle.setText(model.getNewsTitle());
        // The lambda keeps the position from bind time and passes it to the listener along with
        // the model.
        holder.relCard.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, model, position);
            }
        });

        // The icon overlay is set visible on every bind, so recycled rows show it as well.
        holder.frameIcon.setVisibility(View.VISIBLE);
        // The image address is made by appending the model's image file name to a fixed uploads
        // base address.
        Glide.with(context).load("http://newsportal.example/uploads/" + model.getNewsImage()).into(holder.imgNews);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtNewsTitle;
        private ImageView imgNews;
        private RelativeLayout relCard;
        private FrameLayout frameIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
            imgNews = itemView.findViewById(R.id.imgNews);
            relCard = itemView.findViewById(R.id.relCard);
            frameIcon = itemView.findViewById(R.id.frameIcon);
        }
    }
}
