/*
 * Maps a news item from JSON through Gson, storing nearly every value as a string, including
 * counts, dates and flags. The same type also serves as a response envelope: tops and related hold
 * nested lists of items, response_data holds another list, and total_rows and pages describe
 * paging, so which fields are filled depends on the reply being parsed. Fields without
 * @SerializedName (id, isBookmark, isSaved) are matched by Gson under their own names and
 * otherwise keep their Java defaults. toString reads the fields through the getters to build a
 * multi-line dump.
 */
package quamevex.com.models;


import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsModel {
    private int id;
    @SerializedName("news_id")
    private String mNewsId;
    @SerializedName("news_active")
    private String mNewsActive;
    @SerializedName("news_audio_url")
    private String mNewsAudioUrl;
    @SerializedName("news_cat_id")
    private String mNewsCatId;
    /**
     * Read from the key category_name, not a news_* key, so the category's name must arrive on the
     * item itself.
     */
    @SerializedName("category_name")
    private String mNewsCatName;
    /**
     * Has only a getter, so the count comes only from deserialization; it is a string that callers
     * must parse before doing any arithmetic.
     */
    @SerializedName("comments_cnt")
    private String mNewsCommentsCnt;
    @SerializedName("news_date")
    private String mNewsDate;
    @SerializedName("news_description")
    private String mNewsDescription;
    @SerializedName("news_image")
    private String mNewsImage;
    @SerializedName("news_media_duration")
    private String mNewsMediaDuration;
    @SerializedName("news_show_in_top")
    private String mNewsShowInTop;
    @SerializedName("news_title")
    private String mNewsTitle;
    @SerializedName("news_type")
    private String mNewsType;
    @SerializedName("news_video_url")
    private String mNewsVideoUrl;
    @SerializedName("news_video_youtube")
    private String mNewsVideoYoutube;
    @SerializedName("news_visited")
    private String mNewsVisited;
    /**
     * Holds nested lists of this same type for tops and related; each list stays null when its key
     * is absent, so check for null before iterating.
     */
    @SerializedName("tops")
    private List<NewsModel> mTops;
    @SerializedName("related")
    private List<NewsModel> mRelatedNews;
    /**
     * Boxed, so a reply without paging data leaves null rather than 0; unboxing it without a check
     * throws NullPointerException.
     */
    @SerializedName("total_rows")
    private Integer mTotalRows;
    @SerializedName("pages")
    private Integer mPages;
    @SerializedName("news_video_embed")
    private String mNewsVideoEmbed;
    /**
     * The initializer gives "0" to every instance built through the implicit no-arg constructor,
     * which Gson also uses. A JSON key spelled "isBookmark" would replace that value.
     */
    private String isBookmark = "0";
    private String isSaved = "0";
    /**
     * offset and index are kept as strings matched to the keys "offset" and "index"; nothing here
     * converts them to numbers.
     */
    @SerializedName("offset")
    private String offset;
    @SerializedName("index")
    private String index;
    /**
     * Elements of response_data are parsed with this same mapping, so each of them may itself
     * carry nested lists and paging fields.
     */
    @SerializedName("response_data")
    private List<NewsModel> newsAdsModelList;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public List<NewsModel> getNewsAdsModelList() {
        return newsAdsModelList;
    }

    public void setNewsAdsModelList(List<NewsModel> newsAdsModelList) {
        this.newsAdsModelList = newsAdsModelList;
    }

    public List<NewsModel> getRelatedNews() {
        return mRelatedNews;
    }

    public void setRelatedNews(List<NewsModel> relatedNews) {
        this.mRelatedNews = relatedNews;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsBookmark() {
        return isBookmark;
    }

    /**
     * Accepts any string; the class gives no meaning to values other than the stored text, and
     * toString prints it as is.
     */
    public void setIsBookmark(String bookmark) {
        isBookmark = bookmark;
    }

    public String getNewsCatName() {
        return mNewsCatName;
    }

    public String getNewsActive() {
        return mNewsActive;
    }

    public void setNewsActive(String newsActive) {
        mNewsActive = newsActive;
    }

    public String getNewsAudioUrl() {
        return mNewsAudioUrl;
    }

    public void setNewsAudioUrl(String newsAudioUrl) {
        mNewsAudioUrl = newsAudioUrl;
    }

    public String getNewsCatId() {
        return mNewsCatId;
    }

    public String getNewsVideoEmbed() {
        return mNewsVideoEmbed;
    }

    public void setNewsVideoEmbed(String newsVideoEmbed) {
        this.mNewsVideoEmbed = newsVideoEmbed;
    }

    public void setNewsCatId(String newsCatId) {
        mNewsCatId = newsCatId;
    }

    public String getNewsDate() {
        return mNewsDate;
    }

    public void setNewsDate(String newsDate) {
        mNewsDate = newsDate;
    }

    public String getNewsDescription() {
        return mNewsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        mNewsDescription = newsDescription;
    }

    public String getNewsId() {
        return mNewsId;
    }

    public void setNewsId(String newsId) {
        mNewsId = newsId;
    }

    public String getNewsImage() {
        return mNewsImage;
    }

    public void setNewsImage(String newsImage) {
        mNewsImage = newsImage;
    }

    public String getNewsMediaDuration() {
        return mNewsMediaDuration;
    }

    public void setNewsMediaDuration(String newsMediaDuration) {
        mNewsMediaDuration = newsMediaDuration;
    }

    public String getNewsShowInTop() {
        return mNewsShowInTop;
    }

    public void setNewsShowInTop(String newsShowInTop) {
        mNewsShowInTop = newsShowInTop;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        mNewsTitle = newsTitle;
    }

    public String getNewsType() {
        return mNewsType;
    }

    public void setNewsType(String newsType) {
        mNewsType = newsType;
    }

    public String getNewsVideoUrl() {
        return mNewsVideoUrl;
    }

    public void setNewsVideoUrl(String newsVideoUrl) {
        mNewsVideoUrl = newsVideoUrl;
    }

    public String getNewsVideoYoutube() {
        return mNewsVideoYoutube;
    }

    public void setNewsVideoYoutube(String newsVideoYoutube) {
        mNewsVideoYoutube = newsVideoYoutube;
    }

    public String getNewsVisited() {
        return mNewsVisited;
    }

    public void setNewsVisited(String newsVisited) {
        mNewsVisited = newsVisited;
    }

    public List<NewsModel> getTops() {
        return mTops;
    }

    public void setTops(List<NewsModel> tops) {
        this.mTops = tops;
    }

    public String getNewsCommentsCnt() {
        return mNewsCommentsCnt;
    }

    public void setNewsCatName(String newsCatName) {
        this.mNewsCatName = newsCatName;
    }

    /**
     * setPages and setTotalRows allow a paged wrapper to be built by hand, for example with pages
     * 3 and total rows 25, without going through Gson.
     */
    public void setPages(Integer pages) {
        this.mPages = pages;
    }

    public Integer getPages() {
        return mPages;
    }

    public Integer getTotalRows() {
        return mTotalRows;
    }

    public void setTotalRows(Integer totalRows) {
        this.mTotalRows = totalRows;
    }

    /**
     * A summary of the news item's fields.
     */
    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation. The newsDesc line prints only
        // its label, and fields such as isSaved, offset and the nested lists are left out.
        return "NEWS:\n" +
                "Id: " + getId() + "\n" +
                "newsId: " + getNewsId() + "\n" +
                "newsTitle: " + getNewsTitle() + "\n" +
                "newsDesc: " + "\n" +
                "newsCatId: " + getNewsCatId() + "\n" +
                "newsCatName: " + getNewsCatName() + "\n" +
                "newsType: " + getNewsType() + "\n" +
                "newsVideoYoutube: " + getNewsVideoYoutube() + "\n" +
                "newsVideoUrl: " + getNewsVideoUrl() + "\n" +
                "newsAudioUrl: " + getNewsAudioUrl() + "\n" +
                "newsVideoEmbed: " + getNewsVideoEmbed() + "\n" +
                "newsImage: " + getNewsImage() + "\n" +
                "news_date: " + getNewsDate() + "\n" +
                "news_visited: " + getNewsVisited() + "\n" +
                "news_is_bookmark: " + getIsBookmark() + "\n" +
                "================END NEWS";
    }
}
