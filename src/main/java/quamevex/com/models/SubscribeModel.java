/*
 * Maps one category subscription from JSON through Gson; the nested subscribes list lets the same
 * type also wrap a list of subscriptions. The two-argument constructor builds an entry by hand,
 * leaving subscribed at 0 and the list null.
 */
package quamevex.com.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeModel {
    @SerializedName("category_id")
    private String mCategoryId;
    @SerializedName("category_name")
    private String mCategoryName;
    /**
     * Primitive int, so a missing or null "subscribed" key leaves 0.
     */
    @SerializedName("subscribed")
    private int mSubscribed;
    @SerializedName("subscribes")
    private List<SubscribeModel> mSubscribes;

    /**
     * Declared because adding the two-argument constructor removes the implicit one; Gson calls it
     * when building instances, so that field initializers and the constructor run.
     */
    public SubscribeModel() {

    }

    public SubscribeModel(String categoryId, String categoryName) {
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public int getSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(int subscribed) {
        this.mSubscribed = subscribed;
    }

    public List<SubscribeModel> getSubscribes() {
        return mSubscribes;
    }

    public void setSubscribes(List<SubscribeModel> subscribes) {
        mSubscribes = subscribes;
    }
}
