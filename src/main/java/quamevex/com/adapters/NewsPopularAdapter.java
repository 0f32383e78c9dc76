/*
 * Binds the given news list to a RecyclerView. Each position inflates row_news_card and hands its
 * article and the click listener to NewsPopularVH.bind.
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

/**
 * The most viewed list: every row is a card bound through NewsPopularVH.
 */
public class NewsPopularAdapter extends RecyclerView.Adapter<NewsPopularVH> {

    /**
     * The list is the caller's own object, not a copy; the caller changes it and must notify the
     * adapter afterwards.
     */
    private List<NewsModel> newsList;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public NewsPopularAdapter(Context context, List<NewsModel> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    /**
     * Set it before rows bind: each bind passes along whichever listener is current at that
     * moment.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public NewsPopularVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position uses the same card layout, since viewType is never used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_card, parent, false);
        return new NewsPopularVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsPopularVH holder, int position) {
        holder.bind(newsList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
}
