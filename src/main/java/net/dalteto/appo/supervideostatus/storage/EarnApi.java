/*
 * Retrofit interface for the earn endpoints, relative to the base address of the Retrofit that
 * builds it. Reads are GET with query parameters, and changes are POST with form-encoded fields.
 * Most calls carry the session secret, several also the user id as text. Each method returns an
 * unstarted Call the caller must enqueue or execute.
 */
package net.dalteto.appo.supervideostatus.storage;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import net.dalteto.appo.supervideostatus.model2.ApiResponse;
import net.dalteto.appo.supervideostatus.model2.SessionResponse;

/**
 * The earn API: ad ids, tasks, balance, payments, team, notifications and support messages. Every
 * call but one answers a SessionResponse; getBalance answers a single-object ApiResponse.
 */
public interface EarnApi {
    /**
     * The only call without a secret, so it needs no stored session.
     */
    @GET("earn/ads/app")
    Call<SessionResponse> getAppAds();

    /**
     * The adsId argument is sent under the name id.
     */
    @GET("earn/ads")
    Call<SessionResponse> getAds(@Query("secret") String secret, @Query("id") String adsId);

    @GET("earn/tasks")
    Call<SessionResponse> getTasks(@Query("secret") String secret, @Query("id") String id, @Query("level") String level);

    @FormUrlEncoded
    @POST("earn/task/done")
    Call<SessionResponse> completeTask(@Field("secret") String secret, @Field("id") String id, @Field("task") String taskId);

    @GET("earn/payment/methods")
    Call<SessionResponse> getPaymentMethods(@Query("secret") String secret);

    @GET("earn/payment/summary")
    Call<SessionResponse> getPaymentHistory(@Query("secret") String secret);

    @FormUrlEncoded
    @POST("earn/payment/request")
    Call<SessionResponse> requestPayment(@Field("secret") String secret, @Field("id") String id, @Field("method") String methodId, @Field("number") String number, @Field("amount") String amount);

    /**
     * The team is looked up by referral code, not by user id.
     */
    @GET("earn/team")
    Call<SessionResponse> getTeamMembers(@Query("secret") String secret, @Query("code") String referralCode);

    /**
     * This ApiResponse is the model2 one, not the name/value ApiResponse in the model package.
     */
    @GET("earn/balance")
    Call<ApiResponse> getBalance(@Query("secret") String secret, @Query("id") String id);

    @GET("earn/contact")
    Call<SessionResponse> getContactMessages(@Query("secret") String secret, @Query("id") String id);

    @FormUrlEncoded
    @POST("earn/contact/send")
    Call<SessionResponse> sendContactMessage(@Field("secret") String secret, @Field("id") String id, @Field("message") String message);

    @GET("earn/notifications")
    Call<SessionResponse> getNotifications(@Query("secret") String secret);

    @GET("earn/history")
    Call<SessionResponse> getHistory(@Query("secret") String secret, @Query("id") String id);
}
