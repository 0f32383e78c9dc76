/*
 * Shows a category's news in a RecyclerView, picking a row layout and holder from each item's view
 * type. getItemViewType sets the type from the item's news type and position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder the same way before binding.
 * The click listener set on the adapter is passed to every holder at bind time.
 */
package quamevex.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import quamevex.com.R;
import quamevex.com.holders.NewsPopularVH;
import quamevex.com.holders.NewsTopVH;
import quamevex.com.holders.NewsVideoInlineVH;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;

/**
 * Feeds a category's news list and picks a row holder by view type.
 */
public class NewsTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewsModel> newsList;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private static int TYPE_TOP = 0;
    private static int TYPE_LIST = 1;
    private static int TYPE_VIDEO = 2;
    private static int TYPE_YOUTUBE = 3;
    private static int TYPE_EMBED = 4;

    public NewsTopAdapter(Context ctx, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder vh;

        // Any type other than top, video or youtube, including list and embed, gets the news card
        // layout with NewsPopularVH.
        if (viewType == TYPE_TOP) {
            View v = inflater.inflate(R.layout.row_news_topstories, parent, false);
            vh = new NewsTopVH(v);
        } else if (
                viewType == TYPE_VIDEO ||
                viewType == TYPE_YOUTUBE
        ) {
            View v = inflater.inflate(R.layout.row_type_video, parent, false);
            vh = new NewsVideoInlineVH(v);
        } else {
            View v = inflater.inflate(R.layout.row_news_card, parent, false);
            vh = new NewsPopularVH(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from position, so each cast below matches the holder class
        // onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);

        if (viewType == TYPE_TOP) {
            ((NewsTopVH) holder).bind(newsList.get(position), mOnItemClickListener);
        } else if (viewType == TYPE_LIST) {
            ((NewsPopularVH) holder).bind(newsList.get(position), mOnItemClickListener);
        } else if (
                viewType == TYPE_VIDEO ||
                        viewType == TYPE_YOUTUBE
        ) {
            ((NewsVideoInlineVH) holder).bind(newsList.get(position), mOnItemClickListener);
        } else if (viewType == TYPE_EMBED) {
            ((NewsVideoInlineVH) holder).bind(newsList.get(position), mOnItemClickListener);
        }
    }

    @Override public int getItemViewType(int position) {
        String type = newsList.get(position).getNewsType();
        // A missing news type is treated as an image, so such an item is shown as a list row
        // unless it is first.
        if (type == null) type = "image";
        // Video and youtube items past the first position, and the first item whatever its type,
        // get the top layout; for example the types image, video, image map to top, top, list.
        if (type.equals("video") && position != 0) return TYPE_TOP;
        else if (type.equals("youtube") && position != 0) return TYPE_TOP;
        else if (position == 0) return TYPE_TOP;
        else return TYPE_LIST;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return newsList == null ? 0 : newsList.size();
    }
}
