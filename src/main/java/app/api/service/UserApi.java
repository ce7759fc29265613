/*
 * Declares endpoints for the signed-in user's account: profile, résumé, identity card, favourites,
 * blacklist, notifications, downloads, captcha, mobile change and logout. Every method takes the
 * Authorization header value from the caller. The GET methods take no other argument, the form
 * POSTs send fields, and uploadIdcard alone sends a multipart body.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Header;
import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.landedor.bean.AppNotifyBean;
import com.landedor.bean.BlacklistBean;
import com.landedor.bean.DownloadBean;
import com.landedor.bean.FavoriteBean;
import com.landedor.bean.IdcardBean;
import com.landedor.bean.LoginBean;
import com.landedor.bean.ResumeBean;
import com.landedor.bean.ResumeOldBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.UserProfileBean;

public interface UserApi {
    /**
     * Sends idcard and mobile together as @Field fields; neither value is checked here before
     * sending.
     */
    @FormUrlEncoded
    @POST("captcha")
    Observable<SimpleBean> requestCaptcha(@Header("Authorization") String authorization, @Field("idcard") String idcard, @Field("mobile") String mobile);

    /**
     * Posts a single id field and gets back only a SimpleBean.
     */
    @POST("check")
    @FormUrlEncoded
    Observable<SimpleBean> checkUser(@Header("Authorization") String authorization, @Field("id") String id);

    /**
     * Takes nothing but the header, so the server can only act on the identity that the header
     * carries.
     */
    @GET("confirm")
    Observable<SimpleBean> confirmUser(@Header("Authorization") String authorization);

    @GET("download")
    Observable<DownloadBean> getDownload(@Header("Authorization") String authorization);

    @GET("favorite")
    Observable<FavoriteBean> getFavorites(@Header("Authorization") String authorization);

    /**
     * Returns IdcardBean, the same type as uploadIdcard, so a fetch and an upload reply can be
     * read the same way.
     */
    @GET("info")
    Observable<IdcardBean> getIdcardInfo(@Header("Authorization") String authorization);

    @GET("notify")
    Observable<AppNotifyBean> getNotify(@Header("Authorization") String authorization);

    @GET("profile")
    Observable<UserProfileBean> getProfile(@Header("Authorization") String authorization);

    /**
     * Fetches the résumé as ResumeOldBean from a separate path; getResume returns a different bean
     * type.
     */
    @GET("resume-old")
    Observable<ResumeOldBean> getOldResume(@Header("Authorization") String authorization);

    @GET("resume")
    Observable<ResumeBean> getResume(@Header("Authorization") String authorization);

    /**
     * The single part has no name in its @Part annotation, unlike the named fields of
     * createFlea.
     */
    @POST("idcard")
    @Multipart
    Observable<IdcardBean> uploadIdcard(@Header("Authorization") String authorization, @Part MultipartBody.Part part);

    @GET("blacklist")
    Observable<BlacklistBean> getBlacklist(@Header("Authorization") String authorization);

    /**
     * Returns LoginBean, the same type as AuthApi.login, rather than a SimpleBean.
     */
    @POST("change-mobile")
    @FormUrlEncoded
    Observable<LoginBean> changeMobile(@Header("Authorization") String authorization, @Field("id") String id);

    @POST("resume-update")
    @FormUrlEncoded
    Observable<SimpleBean> updateResume(@Header("Authorization") String authorization, @Field("height") String height, @Field("weight") String weight, @Field("education") int education, @Field("marriage") int marriage, @Field("experience") String experience);

    /**
     * Logout is a GET with only the header, so it sends no body.
     */
    @GET("logout")
    Observable<SimpleBean> logout(@Header("Authorization") String authorization);
}
