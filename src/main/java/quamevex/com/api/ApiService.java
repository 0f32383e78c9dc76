package quamevex.com.api;

import java.util.List;
import java.util.Map;

import quamevex.com.models.CategoryModel;
import quamevex.com.models.CommentsModel;
import quamevex.com.models.NewsModel;
import quamevex.com.models.RespModel;
import quamevex.com.models.SubscribeModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The backend's calls, relative to App's base address. News lists are paged by item offset and
 * page size; every item of a page carries total_rows and pages.
 */
public interface ApiService {

    @GET("categories")
    Call<CategoryModel> getCategories();

    @GET("news")
    Call<List<NewsModel>> getNews(@Query("lang") String lang, @Query("cat_id") String catId,
                                  @Query("offset") int offset, @Query("per_page") int perPage);

    /** catIds: category ids, comma-joined. */
    @GET("news/foryou")
    Call<List<NewsModel>> getNewsForYou(@Query("lang") String lang, @Query("cat_ids") String catIds,
                                        @Query("offset") int offset, @Query("per_page") int perPage);

    /** type: "top", "mostviewed" or "video". */
    @GET("news/type")
    Call<List<NewsModel>> getNewsByType(@Query("type") String type,
                                        @Query("offset") int offset, @Query("per_page") int perPage);

    /** One article, with its related news under "related". */
    @GET("news/single")
    Call<NewsModel> getSingleNews(@Query("news_id") String newsId);

    @GET("ads/home")
    Call<NewsModel> getAdsHome();

    @GET("ads/category")
    Call<NewsModel> getAdsCatAds();

    @GET("comments")
    Call<List<CommentsModel>> getComments(@Query("news_id") String newsId,
                                          @Query("offset") int offset, @Query("per_page") int perPage);

    @FormUrlEncoded
    @POST("comments")
    Call<RespModel> postComment(@Field("user_token") String userToken, @Field("news_id") String newsId,
                                @Field("comment_text") String commentText);

    /** params: the user's "email" and "uid". */
    @GET("user/comments")
    Call<List<CommentsModel>> getUserComments(@QueryMap Map<String, String> params,
                                              @Query("offset") int offset, @Query("per_page") int perPage);

    /** Answers the user's token in user_token. */
    @FormUrlEncoded
    @POST("signin")
    Call<RespModel> postSignIn(@Field("email") String email, @Field("uid") String uid,
                               @Field("fullname") String fullname, @Field("provider") String provider);

    @GET("subscribes")
    Call<List<SubscribeModel>> getSubscribes(@Query("user_token") String userToken);

    /** Toggles one category: status 1 subscribed, 2 removed. */
    @FormUrlEncoded
    @POST("subscribes")
    Call<RespModel> postAddToSubscribes(@Field("user_token") String userToken, @Field("cat_id") String catId,
                                        @Field("player_id") String playerId);

    @GET("notifications")
    Call<List<NewsModel>> getNewsNotificationList(@Query("user_token") String userToken);
}
