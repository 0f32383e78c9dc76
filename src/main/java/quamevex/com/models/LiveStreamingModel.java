/*
 * Maps the live-stream settings from a JSON reply through Gson. Every field is marked @Expose, so
 * it is still read and written when Gson is configured with excludeFieldsWithoutExposeAnnotation.
 */
package quamevex.com.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveStreamingModel {
    /**
     * Primitive int, so a missing or null live_type leaves 0 rather than null.
     */
    @SerializedName("live_type")
    @Expose
    private int liveType;
    @SerializedName("live_event_name")
    @Expose
    private String liveEventName;
    @SerializedName("live_news_flag")
    @Expose
    private String liveNewsFlag;
    /**
     * Both links are kept as raw strings, and this class does not check their form.
     */
    @SerializedName("offline_video")
    @Expose
    private String offlineVideo;
    @SerializedName("live_news_link")
    @Expose
    private String liveNewsLink;

    public String getLiveNewsFlag() {
        return liveNewsFlag;
    }

    public void setLiveNewsFlag(String liveNewsFlag) {
        this.liveNewsFlag = liveNewsFlag;
    }

    public String getLiveEventName() {
        return liveEventName;
    }

    public void setLiveEventName(String liveEventName) {
        this.liveEventName = liveEventName;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getOfflineVideo() {
        return offlineVideo;
    }

    public void setOfflineVideo(String offlineVideo) {
        this.offlineVideo = offlineVideo;
    }

    public String getLiveNewsLink() {
        return liveNewsLink;
    }

    public void setLiveNewsLink(String liveNewsLink) {
        this.liveNewsLink = liveNewsLink;
    }
}
