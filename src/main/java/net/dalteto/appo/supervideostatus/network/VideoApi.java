/*
 * Describes the HTTP endpoints of a video-sharing backend as a Retrofit service interface:
 * Retrofit builds the implementation, fills each {name} segment from the matching @Path argument,
 * and returns an unexecuted Call that the caller must run with execute or enqueue. Reads such as
 * video feeds, categories, languages, users and comments are GETs, while writes such as reactions,
 * comments, profile edits and support messages are form-encoded POSTs. The upload is the one
 * multipart request. Every relative URL ends with the same two fixed trailing segments.
 */
package net.dalteto.appo.supervideostatus.network;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import java.util.List;

import net.dalteto.appo.supervideostatus.model.ApiResponse;
import net.dalteto.appo.supervideostatus.model.Category;
import net.dalteto.appo.supervideostatus.model.Comment;
import net.dalteto.appo.supervideostatus.model.User;
import net.dalteto.appo.supervideostatus.model.Language;
import net.dalteto.appo.supervideostatus.model.Video;

public interface VideoApi {
    @GET("version/check/{code}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> checkVersion(@Path("code") Integer code);

    /**
     * The page number, sort order and language go into the URL in that order, so paging is chosen
     * by the caller through the page argument.
     */
    @GET("video/all/{page}/{order}/{language}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Video>> getAllVideos(@Path("page") Integer page, @Path("order") String order, @Path("language") String language);

    @GET("video/by/category/{page}/{order}/{language}/{category}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Video>> getCategoryVideos(@Path("page") Integer page, @Path("order") String order, @Path("language") String language, @Path("category") Integer category);

    /**
     * Takes no page argument, unlike the other video feeds, so each call gets one list for the
     * given language.
     */
    @GET("video/by/random/{language}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Video>> getRandomVideos(@Path("language") String language);

    @GET("video/by/user/{page}/{order}/{language}/{user}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Video>> getUserVideos(@Path("order") String order, @Path("language") String language, @Path("user") Integer user, @Path("page") Integer page);

    /**
     * The query is placed as a path segment after page, and Retrofit percent-encodes it, so spaces
     * and other reserved characters still yield one valid segment.
     */
    @GET("video/by/query/{order}/{language}/{page}/{query}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Video>> searchVideos(@Path("order") String order, @Path("language") String language, @Path("page") Integer page, @Path("query") String query);

    /**
     * Filters by user and page only, with no sort order or language segment.
     */
    @GET("video/by/me/{page}/{user}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Video>> getMyVideos(@Path("page") Integer page, @Path("user") Integer user);

    @GET("video/by/follow/{page}/{language}/{user}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Video>> getFollowingVideos(@Path("page") Integer page, @Path("language") String language, @Path("user") Integer user);

    @GET("category/video/all/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Category>> getCategories();

    @GET("language/all/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Language>> getLanguages();

    /**
     * Takes two user ids, the profile to load and the requesting user.
     */
    @GET("user/get/{user}/{me}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> getUser(@Path("user") Integer user, @Path("me") Integer me);

    /**
     * A GET that carries the followed user, the follower and a key in the path, and answers with
     * an ApiResponse.
     */
    @GET("user/follow/{user}/{follower}/{key}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> followUser(@Path("user") Integer user, @Path("follower") Integer follower, @Path("key") String key);

    @GET("comment/list/{id}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<Comment>> getComments(@Path(value = "id") Integer id);

    @GET("device/{tkn}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> registerDevice(@Path(value = "tkn") String tkn);

    @GET("install/add/{id}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> addInstall(@Path(value = "id") String id);

    @GET("user/followers/{user}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<User>> getFollowers(@Path(value = "user") Integer id);

    @GET("user/followings/{user}/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<List<User>> getFollowings(@Path(value = "user") Integer id);

    /**
     * Here the user is sent as a String form field, while most other user ids in this interface
     * are Integer.
     */
    @FormUrlEncoded
    @POST("comment/add/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> addComment(@Field(value = "user") String user, @Field(value = "id") Integer id, @Field(value = "comment") String comment);

    /**
     * Each add-reaction endpoint below posts only the video id as a form field and expects a bare
     * Integer body parsed by the configured converter.
     */
    @FormUrlEncoded
    @POST("video/add/love/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> addLove(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/add/like/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> addLike(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/add/angry/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> addAngry(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/add/haha/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> addHaha(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/add/sad/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> addSad(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/add/woow/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> addWoow(@Field(value = "id") Integer id);

    /**
     * Each delete-reaction endpoint below mirrors an add endpoint, with the same single id field
     * and an Integer result.
     */
    @FormUrlEncoded
    @POST("video/delete/like/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> removeLike(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/delete/love/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> removeLove(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/delete/angry/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> removeAngry(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/delete/haha/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> removeHaha(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/delete/sad/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> removeSad(@Field(value = "id") Integer id);

    @FormUrlEncoded
    @POST("video/delete/woow/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> removeWoow(@Field(value = "id") Integer id);

    /**
     * Retrofit leaves out a form field whose value is null, so optional values such as the image
     * or referral code can be passed as null.
     */
    @FormUrlEncoded
    @POST("user/register/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> registerUser(@Field(value = "name") String name, @Field(value = "username") String username, @Field(value = "password") String password, @Field(value = "type") String type, @Field(value = "image") String image, @Field(value = "referral_code") String referralCode);

    @FormUrlEncoded
    @POST("user/edit/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> editUser(@Field(value = "user") Integer user, @Field(value = "key") String key, @Field(value = "name") String name, @Field(value = "email") String email, @Field(value = "facebook") String facebook, @Field(value = "twitter") String twitter, @Field(value = "instagram") String instagram);

    @FormUrlEncoded
    @POST("user/token/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> saveUserToken(@Field(value = "user") Integer user, @Field(value = "key") String key, @Field(value = "token_f") String token);

    @Multipart
    @POST("video/upload/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> uploadVideo(@Part MultipartBody.Part part, @Part MultipartBody.Part thumb, @Part(value = "id") String id, @Part(value = "key") String key, @Part(value = "title") String title);

    /**
     * Same shape as the reaction endpoints: the video id goes in as a form field and an Integer
     * comes back.
     */
    @FormUrlEncoded
    @POST("video/add/copied/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<Integer> addCopiedVideo(@Field(value = "id") Integer id);

    /**
     * Posts contact email, name and message as form fields and returns the generic ApiResponse.
     */
    @FormUrlEncoded
    @POST("support/add/API_TOKEN_PLACEHOLDER/PURCHASE_CODE_PLACEHOLDER/")
    Call<ApiResponse> addSupport(@Field(value = "email") String email, @Field(value = "name") String name, @Field(value = "message") String message);
}
