/*
 * Maps a general server reply from JSON through Gson: a status code, a message, an optional user
 * token and, for some calls, a list of subscriptions.
 */
package quamevex.com.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespModel {
    @SerializedName("message")
    private String message = "";
    @SerializedName("status")
    private int status;
    @SerializedName("user_token")
    private String userToken;
    @SerializedName("subscribes")
    private List<SubscribeModel> mSubscribes;

    public List<SubscribeModel> getSubscribes() {
        return mSubscribes;
    }

    public String getMessage() {
        return message;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

}
