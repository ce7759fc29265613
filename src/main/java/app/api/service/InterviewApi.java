/*
 * Declares authorized endpoints for interviews: listing, viewing, deleting, counting unread and
 * marking. Each returns an RxJava Observable and takes the Authorization header value from the
 * caller on every call.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.landedor.bean.InterviewDetailBean;
import com.landedor.bean.InterviewListBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleResultBean;

/**
 * Methods marked @POST here also carry @FormUrlEncoded and take @Field fields; keep that pairing when
 * adding one.
 */
public interface InterviewApi {

    /**
     * Deletion is a GET with the id in the query string, not a POST.
     */
    @GET("delete")
    Observable<SimpleBean> deleteInterview(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("list")
    Observable<InterviewListBean> getInterviewList(@Header("Authorization") String authorization);

    @GET("view")
    Observable<InterviewDetailBean> getInterviewView(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("unread")
    Observable<SimpleResultBean> getUnreadInterviews(@Header("Authorization") String authorization);

    @POST("mark")
    @FormUrlEncoded
    Observable<SimpleResultBean> markInterview(@Header("Authorization") String authorization, @Query("id") String id, @Field("flag") int flag);
}
