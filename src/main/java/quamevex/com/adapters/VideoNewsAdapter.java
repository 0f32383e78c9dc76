/*
 * Shows a list of video news items, choosing one of two row layouts for each item from its news
 * type: a generic video row or a YouTube row. Both holders share the BaseViewHolder type, so one
 * adapter type parameter covers them. Each holder receives its position, model and the shared
 * click listener in bind.
 */
package quamevex.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import quamevex.com.R;
import quamevex.com.holders.BaseViewHolder;
import quamevex.com.holders.NewsAnyVideoVH;
import quamevex.com.holders.NewsYoutubeVH;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;

public class VideoNewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<NewsModel> newsList;

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_YOUTUBE = 1;

    private OnItemClickListener mOnItemClickListener;

    public VideoNewsAdapter(Context context, List<NewsModel> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;

        // Any view type other than TYPE_VIDEO builds the YouTube holder; this matches
        // getItemViewType, which only ever returns these two ids.
        if (viewType == TYPE_VIDEO) {
            View view = inflater.inflate(R.layout.row_video, parent, false);
            holder = new NewsAnyVideoVH(view);
        } else {
            View view = inflater.inflate(R.layout.row_youtube, parent, false);
            holder = new NewsYoutubeVH(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        NewsModel model = newsList.get(position);
        // The type is recomputed from the same model, so the cast always matches the holder that
        // onCreateViewHolder built for that type.
        if (getItemViewType(position) == TYPE_VIDEO) {
            NewsAnyVideoVH videoVH = (NewsAnyVideoVH) holder;
            videoVH.bind(position, model, mOnItemClickListener);
        } else {
            NewsYoutubeVH youtubeVH = (NewsYoutubeVH) holder;
            youtubeVH.bind(position, model, mOnItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the model, not the position. For example, a "youtube" item and an
        // "image" item both get TYPE_YOUTUBE.
        NewsModel model = newsList.get(position);
        // String.equals is case-sensitive, so a type such as "Video", or none, goes to the YouTube
        // row.
        if ("video".equals(model.getNewsType())) {
            return TYPE_VIDEO;
        }else {
            return TYPE_YOUTUBE;
        }
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }
}
