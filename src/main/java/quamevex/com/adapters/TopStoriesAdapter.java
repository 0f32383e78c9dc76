/*
 * Builds a mixed news feed from one list: the first story gets a large top card, the next four get
 * grid cells, and every later story gets a list card. getItemViewType picks the layout from the
 * position alone, and onCreateViewHolder inflates the matching row and holder. onBindViewHolder
 * repeats the same check, so each cast matches the holder created for that type. Grid and card
 * rows are bound by their own holder classes with the shared click listener, while ViewHolderTop
 * fills the top card here.
 */
package quamevex.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import quamevex.com.R;
import quamevex.com.holders.NewsGridVH;
import quamevex.com.holders.NewsPopularVH;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.NewsModel;
import quamevex.com.utils.MyUtils;

public class TopStoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    /**
     * These are view type ids. TYPE_LIST is never tested directly, since any type other than
     * TYPE_TOP or TYPE_GRID falls through to the card layout.
     */
    private static int TYPE_TOP = 0;
    private static int TYPE_LIST = 2;
    private static int TYPE_GRID = 1;

    private OnItemClickListener mOnItemClickListener;
    private List<NewsModel> topStoriesList;

    public TopStoriesAdapter(Context ctx, List<NewsModel> topStoriesList) {
        this.topStoriesList = topStoriesList;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_TOP) {
            View view = inflater.inflate(R.layout.row_news_topstories, parent, false);
            holder = new TopStoriesAdapter.ViewHolderTop(view);
        }else if (viewType == TYPE_GRID) {
            View view = inflater.inflate(R.layout.row_news_grid, parent, false);
            holder = new NewsGridVH(view);
        }else {
            View view = inflater.inflate(R.layout.row_news_card, parent, false);
            holder = new NewsPopularVH(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_TOP) {
            TopStoriesAdapter.ViewHolderTop viewHolderTop = (TopStoriesAdapter.ViewHolderTop) holder;
            viewHolderTop.setTopData(topStoriesList.get(position));
        } else if (getItemViewType(position) == TYPE_GRID) {
            NewsGridVH viewHolderGrid = (NewsGridVH) holder;
            viewHolderGrid.bind(topStoriesList.get(position), mOnItemClickListener);
        }else {
            NewsPopularVH viewHolder = (NewsPopularVH) holder;
            viewHolder.bind(topStoriesList.get(position), mOnItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 0 gives TYPE_TOP, positions 1 through 4 give TYPE_GRID, and
        // position 5 or later gives TYPE_LIST. A list of three stories therefore shows one top
        // card and two grid cells.
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == 1 || position == 2 || position == 3 || position == 4) {
            return TYPE_GRID;
        }else {
            return TYPE_LIST;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the feed shows nothing instead of failing.
        return topStoriesList == null ? 0 : topStoriesList.size();
    }

    //region === ViewHolders ==========================
    public class ViewHolderTop extends RecyclerView.ViewHolder {
        private TextView txtNewsTitle;
        private CardView cardView;
        private ImageView imgNews;
        private FrameLayout frameVideoIcon;
        private TextView txtNewsVisited;
        private Context context;
        private TextView txtTopNewsCatName;
        private TextView txtNewsDate;

        public ViewHolderTop(View view) {
            super(view);
            txtNewsTitle = view.findViewById(R.id.txtNewsTitle);
            cardView =  view.findViewById(R.id.cardView);
            imgNews = view.findViewById(R.id.imgNews);
            frameVideoIcon = view.findViewById(R.id.frameVideo);
            txtNewsVisited = view.findViewById(R.id.txtNewsVisited);
            txtTopNewsCatName = view.findViewById(R.id.txtNewsTopCatName);
            txtNewsDate = view.findViewById(R.id.txtNewsDate);
            this.context = view.getContext();
        }

        /**
         * Fills the top card. The visit count goes through MyUtils.formatNumber into the
         * str_news_visited format string, and the date goes through MyUtils.timestampToJavaDate
         * with "ago".
         */
        private void setTopData(NewsModel model) {
            txtNewsTitle.setText(model.getNewsTitle());
            txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));
            txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));
            txtTopNewsCatName.setText(model.getNewsCatName());
            // The icon is hidden first because holders are recycled; a row that showed a video
            // story earlier would otherwise keep the icon for an image story.
            frameVideoIcon.setVisibility(View.GONE);
            String newsType = model.getNewsType();
            // A missing type is treated as an image, so the equals calls below cannot throw and no
            // icon is shown.
            if (newsType == null) {
                newsType = "image";
            }
            if (newsType.equals("video") || newsType.equals("youtube")) {
                frameVideoIcon.setVisibility(View.VISIBLE);
            }
            // getAdapterPosition is read when the tap happens, so the listener gets the row's
            // position at that moment rather than the one it had at bind time.
            cardView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, model, getAdapterPosition());
                }
            });
            // The image name is appended to a fixed upload base URL. Glide shows the placeholder
            // drawable until loading finishes, then center-crops the result to fill imgNews.
            Glide.with(context)
                    .load("http://media.example/uploads/" + model.getNewsImage())
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .into(imgNews);
        }
    }
    //endregion === ViewHolders ==========================
}
