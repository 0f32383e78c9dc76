/*
 * A plain holder that RSSParser fills one field at a time from an item element's children. A field
 * stays null when the feed has no child of that name.
 */
package quamevex.com.rssParser;

/**
 * One item of an RSS feed.
 */
public class FeedItem {

    /**
     * Zero-based position of the item among the feed's item elements, in document order.
     */
    private int index;
    private String title;
    private String description;
    private String pubDate;
    private String link;
    /**
     * Taken from the url attribute of a media:thumbnail child, not from its text.
     */
    private String thumbnailUrl;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
