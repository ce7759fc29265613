/*
 * Declares Retrofit endpoints for the sign-in flow. Unlike every other service interface here, no
 * method takes an Authorization header, and each POST sends a single form field named id.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.landedor.bean.LoginBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleResultBean;

public interface AuthApi {

    @POST("autologin")
    @FormUrlEncoded
    Observable<SimpleResultBean> autoLogin(@Field("id") String id);

    /**
     * type goes into the query string, because a GET has no form body.
     */
    @GET("agreement")
    Observable<SimpleBean> getAgreement(@Query("type") int type);

    @POST("code")
    @FormUrlEncoded
    Observable<SimpleBean> getVerifyCode(@Field("id") String id);

    @POST("login")
    @FormUrlEncoded
    Observable<LoginBean> login(@Field("id") String id);
}
