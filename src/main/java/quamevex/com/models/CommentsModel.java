/*
 * Maps one comment, or a page of comments, from JSON through Gson. The comment_* fields describe a
 * single entry, while comments, total_rows and pages let the same type act as the paged list
 * wrapper. Most fields have only getters, so their values come from deserialization; only the
 * comments list, news title and news type can be set in code.
 */
package quamevex.com.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsModel {
    @SerializedName("comment_date")
    private String mCommentDate;
    @SerializedName("comment_id")
    private String mCommentId;
    @SerializedName("comment_news_id")
    private String mCommentNewsId;
    @SerializedName("comment_text")
    private String mCommentText;
    @SerializedName("comment_user_id")
    private String mCommentUserId;

    @SerializedName("comments")
    private List<CommentsModel> mComments;
    /**
     * Boxed Integer rather than int, so a response without these keys leaves null, and callers
     * must check for null before unboxing.
     */
    @SerializedName("total_rows")
    private Integer mTotalRows;
    @SerializedName("pages")
    private Integer mPages;
    /**
     * The author's name and photo come from flat keys on the comment itself, not from a nested
     * user object.
     */
    @SerializedName("user_photo_url")
    private String mUserPhotoUrl;
    @SerializedName("user_fullname")
    private String mFullname;
    @SerializedName("news_title")
    private String mNewsTitle;
    @SerializedName("news_type")
    private String mNewsType;

    public String getUserPhotoUrl() {
        return mUserPhotoUrl;
    }

    public String getNewsType() {
        return mNewsType;
    }

    public void setNewsType(String newsType) {
        this.mNewsType = newsType;
    }

    public Integer getTotalRows() {
        return mTotalRows;
    }

    public Integer getPages() {
        return mPages;
    }

    public String getCommentDate() {
        return mCommentDate;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public String getCommentNewsId() {
        return mCommentNewsId;
    }

    public String getCommentText() {
        return mCommentText;
    }

    public String getCommentUserId() {
        return mCommentUserId;
    }

    public List<CommentsModel> getComments() {
        return mComments;
    }

    public void setComments(List<CommentsModel> comments) {
        this.mComments = comments;
    }

    public String getFullname() {
        return mFullname;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.mNewsTitle = newsTitle;
    }
}
