/*
 * Shows notification news items, all with the same notification card layout. Each row is a
 * NewsPopularVH bound to the model at its position, with the listener set on the adapter passed
 * through for clicks. A null list shows no rows.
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
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewsModel> newsList;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private static int TYPE_TOP = 0;
    private static int TYPE_LIST = 1;
    private static int TYPE_VIDEO = 2;
    private static int TYPE_YOUTUBE = 3;
    private static int TYPE_EMBED = 4;

    public NotificationListAdapter(Context ctx, List<NewsModel> newsList) {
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


        // viewType is ignored; every row inflates the notification card.
        View v = inflater.inflate(R.layout.row_notification_list_card, parent, false);
        vh = new NewsPopularVH(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((NewsPopularVH) holder).bind(newsList.get(position), mOnItemClickListener);
    }

    @Override public int getItemViewType(int position) {
        // Every row reports the list type, which fits the single holder class.
        return TYPE_LIST;
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }
}
