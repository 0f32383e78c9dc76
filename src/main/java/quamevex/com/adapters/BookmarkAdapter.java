/*
 * Shows bookmarked news as cards that can be dragged to reorder or swiped away. Swiping clears the
 * item's bookmark flag in the local database and removes it from the list. Reordering only changes
 * the in-memory list. Each holder fills a card with title, relative date, category, visit count
 * and image, and passes clicks to the listener set on the adapter.
 */
package quamevex.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import github.nisrulz.recyclerviewhelper.RVHAdapter;
import github.nisrulz.recyclerviewhelper.RVHViewHolder;

import java.util.Collections;
import java.util.List;

import quamevex.com.DBHandler;
import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.MyUtils;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> implements RVHAdapter {

    private List<NewsModel> newsList;
    Context context;
    DBHandler db;
    private OnItemClickListener mOnItemClickListener;

    public BookmarkAdapter(Context context, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.context = context;
        db = new DBHandler(context);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_card, parent, false);
        return new BookmarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, final int position) {
        holder.bind(newsList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        swap(fromPosition, toPosition);
        // The swap is applied and the move notified here; nothing about the new order is written
        // to the database.
        return false;
    }

    @Override
    public void onItemDismiss(int position, int direction) {
        remove(position);
        // Runs after removal, so position now points to the item that moved up into that slot.
        notifyItemChanged(position);
    }

    private void remove(int position) {

        // Any exception from the lookup or update, including a missing row, is swallowed, so the
        // item still leaves the list and the screen.
        try {
            NewsModel news = db.getSingleNews(newsList.get(position).getNewsId());
            news.setIsBookmark("0"); //unmark as bookmark
            db.updateNewsSingle(news);
        } catch (Exception ignore) { }

        newsList.remove(position);
        notifyItemRemoved(position);
    }

    private void swap(int firstPosition, int secondPosition) {
        Collections.swap(newsList, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);
    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder implements RVHViewHolder {

        private TextView txtNewsTitle, txtNewsDate, txtNewsCatName, txtNewsVisited;
        private ImageView imgNews, imgComments;
        private View parentLayout;
        private CardView cardView;
        private Context context;

        public BookmarkViewHolder(View itemView) {
            super(itemView);

            parentLayout = itemView;
            context = parentLayout.getContext();
            cardView = parentLayout.findViewById(R.id.cardView);
            txtNewsTitle = parentLayout.findViewById(R.id.txtNewsTitle);
            txtNewsDate = parentLayout.findViewById(R.id.txtNewsDate);
            txtNewsCatName = parentLayout.findViewById(R.id.txtNewsCatName);
            imgNews = parentLayout.findViewById(R.id.imgNews);
            txtNewsVisited = parentLayout.findViewById(R.id.txtNewsViewed);
            imgComments = parentLayout.findViewById(R.id.imgComments);

            // The comments icon from the shared card layout is hidden in the bookmark list.
            imgComments.setVisibility(View.GONE);
        }

        public void bind(NewsModel model, OnItemClickListener itemClickListener) {

            txtNewsTitle.setText(model.getNewsTitle());
            txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));
            txtNewsCatName.setText(model.getNewsCatName());
            txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));

            // The image address is made by appending the model's image file name to a fixed
            // uploads base address.
            Glide.with(context).load(
                    "http://newsportal.example/uploads/" + model.getNewsImage()
            ).into(imgNews);

            cardView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at click time, so the listener gets the row's
                    // current position after moves or removals.
                    itemClickListener.onItemClick(view, model, getAdapterPosition());
                }
            });
        }

        @Override
        public void onItemSelected(int actionstate) { }

        @Override
        public void onItemClear() { }
    }
}
