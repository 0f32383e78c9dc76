/*
 * Shows a list of comments, filling each row with the commenter's name, the comment text, a
 * relative date and a profile photo. The holder looks up its views once, and onBindViewHolder sets
 * them from the CommentsModel at that position.
 */
package quamevex.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import quamevex.com.R;
import quamevex.com.models.CommentsModel;
import quamevex.com.utils.MyUtils;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private List<CommentsModel> commentList;
    Context context;

    public CommentsAdapter(Context context, List<CommentsModel> commentList) {
        this.commentList = commentList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        CommentsModel comment = commentList.get(position);

        holder.txtCommentText.setText(comment.getCommentText());
        holder.txtUsername.setText(comment.getFullname());

        // The "ago" argument asks the helper for relative wording of the comment timestamp.
        holder.txtCommentDate.setText(MyUtils.timestampToJavaDate(comment.getCommentDate(), "ago"));

        // If the user's photo address fails to load, Glide shows the bundled avatar drawable
        // instead.
        Glide.with(context).load(comment.getUserPhotoUrl()).error(R.drawable.avatar).into(holder.imgUserPhoto);
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView
                txtUsername,
                txtCommentText,
                txtCommentDate;
        private ImageView imgUserPhoto;

        public ViewHolder(View itemView) {
            super(itemView);

            txtUsername = itemView.findViewById(R.id.txtUsername);
            txtCommentText = itemView.findViewById(R.id.txtCommentText);
            txtCommentDate = itemView.findViewById(R.id.txtCommentDate);
            imgUserPhoto = itemView.findViewById(R.id.imgUserPhoto);
        }
    }
}
