/*
 * Lists a user's comments. Each row shows the comment text, its date via
 * MyUtils.timestampToJavaDate with "ago", and a shortened title of the news item the comment
 * belongs to. The adapter binds the holder's three text views itself, and a tap on the title
 * passes the comment model to the optional listener.
 */
package quamevex.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import quamevex.com.R;
import quamevex.com.interfaces.OnItemClickListener;
import quamevex.com.models.CommentsModel;
import quamevex.com.utils.MyUtils;

public class UserCommentsAdapter extends RecyclerView.Adapter<UserCommentsAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private List<CommentsModel> commentList;
    Context context;

    public UserCommentsAdapter(Context context, List<CommentsModel> commentList) {
        this.commentList = commentList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_user_comment, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final CommentsModel model = commentList.get(i);
        viewHolder.txtCommentText.setText(model.getCommentText());
        viewHolder.txtCommentDate.setText(MyUtils.timestampToJavaDate(model.getCommentDate(), "ago"));
        // Keeps at most the first 50 characters: a 120-character title is cut to its first 50,
        // while a 30-character title stays whole. "..." is appended in both cases.
        String title = model.getNewsTitle().substring(0, model.getNewsTitle().length() <= 50 ? model.getNewsTitle().length() : 50);
        viewHolder.txtNewsTitle.setText(title + "...");
        // The listener is read at tap time, but the position passed is the index i that this row
        // was bound with.
        viewHolder.txtNewsTitle.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, model, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check here, unlike TopStoriesAdapter, so the list given to the
        // constructor must be non-null.
        return commentList.size();
    }

    //region === ViewHolder ===========
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCommentText;
        private TextView txtCommentDate;
        private TextView txtNewsTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCommentText =  itemView.findViewById(R.id.txtCommentText);
            txtCommentDate =  itemView.findViewById(R.id.txtCommentDate);
            txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        }
    }
    //endregion === ViewHolder ===========
}
