package mobile.ru.pressanewrelease.network;

import io.reactivex.Observable;

import mobile.ru.pressanewrelease.bookmark.Bookmark;
import mobile.ru.pressanewrelease.bookmark.Bookmarks;
import mobile.ru.pressanewrelease.bookmark.DataBookmark;
import mobile.ru.pressanewrelease.bookmark.DataBookmarks;
import mobile.ru.pressanewrelease.favorites.ChangesFavorite;
import mobile.ru.pressanewrelease.favorites.DataFavorites;
import mobile.ru.pressanewrelease.favorites.MainFavorites;
import mobile.ru.pressanewrelease.favorites.Value;
import mobile.ru.pressanewrelease.fr.lenta.Data;
import mobile.ru.pressanewrelease.fr.lenta.List;
import mobile.ru.pressanewrelease.fr.lenta.articlereader.ArticleReader;
import mobile.ru.pressanewrelease.fr.lenta.articlereader.DataArticleReader;
import mobile.ru.pressanewrelease.fr.library.Library;
import mobile.ru.pressanewrelease.fr.library.LibraryData;
import mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years.DataYear;
import mobile.ru.pressanewrelease.fr.library.detailedition.archiv.years.MainYear;
import mobile.ru.pressanewrelease.fr.library.detailedition.detailissue.DetailIssueData;
import mobile.ru.pressanewrelease.fr.library.detailedition.detailissue.DetailIssueMain;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEdition;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEditionData;
import mobile.ru.pressanewrelease.fr.library.search.DataSearchLast;
import mobile.ru.pressanewrelease.fr.library.search.DataSearchResponce;
import mobile.ru.pressanewrelease.fr.library.search.SearchLast;
import mobile.ru.pressanewrelease.fr.library.search.SearchResponce;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemeData;
import mobile.ru.pressanewrelease.fr.library.totheme.ThemeDetail;
import mobile.ru.pressanewrelease.network.check30.Check30;
import mobile.ru.pressanewrelease.network.check30.Check30Data;
import mobile.ru.pressanewrelease.network.model.BaseResponse;
import mobile.ru.pressanewrelease.network.model.LoginData;
import mobile.ru.pressanewrelease.network.model.TransactionData;
import mobile.ru.pressanewrelease.network.model.reader.ReaderResponse;
import mobile.ru.pressanewrelease.network.token.Example;
import mobile.ru.pressanewrelease.notification.DataNC;
import mobile.ru.pressanewrelease.notification.DataNotification;
import mobile.ru.pressanewrelease.notification.NC;
import mobile.ru.pressanewrelease.notification.Notification;
import mobile.ru.pressanewrelease.pdf.reader.readertext.DataText;
import mobile.ru.pressanewrelease.pdf.reader.readertext.ResText;
import mobile.ru.pressanewrelease.pdf.reader.readertext.content.ContentTRItem;
import mobile.ru.pressanewrelease.pdf.reader.readertext.content.ContentTRMain;
import mobile.ru.pressanewrelease.user.User;
import mobile.ru.pressanewrelease.user.UserMain;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The backend's REST API, built by PressHttpService. Reads are GET with query parameters, writes
 * are form-encoded POST. Every "token" is the full-access token when logged in, otherwise the guest
 * check token; a null token or other null parameter is left out of the request.
 */
public interface RestApi {

    //region:auth

    /** Issues a fresh guest ("check") token. */
    @GET("api/token")
    Call<Example<mobile.ru.pressanewrelease.network.token.Data>> getCheckToken();

    /** Logs in with email and password; data holds the full-access token and the email. */
    @FormUrlEncoded
    @POST("api/login")
    Observable<BaseResponse<LoginData>> login(@Field("email") String email, @Field("password") String password);

    /** Creates an account; data holds the new full-access token and the email. */
    @FormUrlEncoded
    @POST("api/register")
    Observable<BaseResponse<LoginData>> register(@Field("email") String email, @Field("password") String password);

    /** Asks for a password reset mail; an unknown email is refused with a status. */
    @FormUrlEncoded
    @POST("api/reset")
    Observable<BaseResponse<Object>> resetPassword(@Field("email") String email);

    //endregion

    //region:feed and library

    /** Feed: the editions strip and the latest articles. */
    @GET("api/feed")
    Call<List<Data>> getData(@Query("token") String token);

    /** One article of the feed. */
    @GET("api/article")
    Call<ArticleReader<DataArticleReader>> getArticle(@Query("id") String id, @Query("token") String token);

    /** Library: themes and editions of the magazines and newspaper sections. */
    @GET("api/library")
    Call<Library<LibraryData>> getLibrary(@Query("token") String token);

    /** A theme's popular editions and the next page of its editions, without the excluded ids ("12,15"). */
    @GET("api/theme")
    Call<ThemeDetail<ThemeData>> getTheme(@Query("token") String token, @Query("id") String themeId,
                                          @Query("except") String exceptIds);

    /** Editions whose name contains the query; the server remembers them as this token's last searches. */
    @GET("api/search")
    Call<SearchResponce<DataSearchResponce>> getSearch(@Query("token") String token, @Query("query") String query);

    /** This token's last searched editions, newest first. */
    @GET("api/search/last")
    Call<SearchLast<DataSearchLast>> getSearchlast(@Query("token") String token);

    /** An edition with its issues, favourite and push flags. */
    @GET("api/edition")
    Call<DetailEdition<DetailEditionData>> getDetailEdition(@Query("token") String token, @Query("id") String editionId);

    /** One issue with its edition's name, logo, favourite and push flags. */
    @GET("api/issue")
    Call<DetailIssueMain<DetailIssueData>> getDetailIssue(@Query("token") String token, @Query("id") String issueId);

    /** Archive: the next page of an edition's issues of one year, without the excluded ids ("12,15"). */
    @GET("api/archive")
    Call<MainYear<DataYear>> getArchive(@Query("token") String token, @Query("edition") String editionId,
                                        @Query("year") String year, @Query("except") String exceptIds);

    /** Records that an article or issue stayed open for 30 seconds. */
    @FormUrlEncoded
    @POST("api/check30")
    Call<Check30<Check30Data>> check30(@Field("type") String type, @Field("id") String id, @Field("token") String token);

    //endregion

    //region:user lists

    /** The user's favourite issues. */
    @GET("api/favorites")
    Call<MainFavorites<DataFavorites>> getFavorites(@Query("token") String token);

    /** Sets (1) or clears (0) an issue's favourite flag; data holds the stored flag. */
    @FormUrlEncoded
    @POST("api/favorites/change")
    Call<ChangesFavorite<Value>> getFavoritesChanges(@Field("token") String token, @Field("id") int id,
                                                     @Field("type") String type, @Field("value") int value);

    /** The editions the user gets push notifications for. */
    @GET("api/notifications")
    Call<Notification<DataNotification>> getNotification(@Query("token") String token);

    /** Sets (1) or clears (0) an edition's push flag; data holds the stored flag. */
    @FormUrlEncoded
    @POST("api/notifications/change")
    Call<NC<DataNC>> getNotificationChanges(@Field("token") String token, @Field("id_edition") String editionId,
                                            @Field("value") int value);

    /** The user's bookmarked pages. */
    @GET("api/bookmarks")
    Call<Bookmarks<DataBookmarks>> getBookmarkIssues(@Query("token") String token);

    /** Sets (1) or clears (0) the bookmark of an issue's 1-based page; data holds the stored flag. */
    @FormUrlEncoded
    @POST("api/bookmarks/change")
    Call<Bookmark<DataBookmark>> getchangeBookmark(@Field("token") String token, @Field("id_issue") int issueId,
                                                   @Field("value") int value, @Field("page") int page);

    //endregion

    //region:reader

    /** Reader data of an issue: info (pdf null unless paid), contents and pages with bookmark flags. */
    @GET("api/reader")
    Call<ReaderResponse> getReader(@Query("token") String token, @Query("id") int issueId);

    /** An issue's contents for the text reader. */
    @GET("api/reader/text")
    Call<ResText<DataText>> getReaderForText(@Query("token") String token, @Query("id") String issueId);

    /** One contents entry with its text. */
    @GET("api/reader/content")
    Call<ContentTRMain<ContentTRItem>> getConyentItem(@Query("token") String token, @Query("id") String contentId);

    /** Downloads a page or issue PDF; url is DataPages.pdf or DataInfo.pdf, relative to the base URL. */
    @Streaming
    @GET
    Call<ResponseBody> downloadPdfFile(@Url String url, @Query("token") String token);

    //endregion

    //region:account

    /** The user's email, paid flag ("0"/"1") and subscription finish date. */
    @GET("api/user")
    Call<UserMain<User>> getUser(@Query("token") String token);

    /** Same answer as getUser, asked for after a subscription change. */
    @GET("api/user/subscription")
    Call<UserMain<User>> getSubsUpdate(@Query("token") String token);

    /** Uploads a store purchase for verification; data holds the subscription's expiry date. */
    @FormUrlEncoded
    @POST("api/purchase")
    Observable<BaseResponse<TransactionData>> uploadPurchase(@Field("token") String token, @Field("platform") String platform,
                                                             @Field("package_name") String packageName,
                                                             @Field("product_id") String productId,
                                                             @Field("purchase_token") String purchaseToken,
                                                             @Field("order_id") String orderId);

    //endregion
}
