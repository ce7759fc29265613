/*
 * Declares authorized endpoints for jobs: the applied list, categories, two cache lookups, a
 * detail view, applying, and three paged searches. Every method takes the Authorization header
 * value from the caller. The two POST searches put page in the query string and their criterion in
 * the form body.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.landedor.bean.JobAppliedBean;
import com.landedor.bean.JobBean;
import com.landedor.bean.JobCacheBean;
import com.landedor.bean.JobCategoryBean;
import com.landedor.bean.JobSearchBean;
import com.landedor.bean.SimpleBean;

public interface JobApi {

    @GET("list")
    Observable<JobAppliedBean> getAppliedJobs(@Header("Authorization") String authorization);

    /**
     * Returns the same bean type as getJobCache but calls the cache path rather than job-cache, so
     * the path, not the return type, tells the two apart.
     */
    @GET("cache")
    Observable<JobCacheBean> getCachedJob(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("category")
    Observable<JobCategoryBean> getJobCategories(@Header("Authorization") String authorization);

    @GET("job-cache")
    Observable<JobCacheBean> getJobCache(@Header("Authorization") String authorization, @Query("id") String id);

    @GET("view")
    Observable<JobBean> getJobView(@Header("Authorization") String authorization, @Query("id") String id);

    /**
     * Applying is a GET that carries only the id in the query string.
     */
    @GET("apply")
    Observable<SimpleBean> applyJob(@Header("Authorization") String authorization, @Query("id") String id);

    /**
     * The keyword goes under @Field while page stays under @Query, so the two values travel
     * differently within one call.
     */
    @POST("search-keyword")
    @FormUrlEncoded
    Observable<JobSearchBean> searchJobsByKeyword(@Header("Authorization") String authorization, @Query("page") int page, @Field("k") String keyword);

    /**
     * Has the same shape as searchJobsByKeyword, but the criterion goes under field t instead of
     * k.
     */
    @POST("search-type")
    @FormUrlEncoded
    Observable<JobSearchBean> searchJobsByType(@Header("Authorization") String authorization, @Query("page") int page, @Field("t") String type);

    /**
     * A paged search with no criterion: only page is sent, and as a query parameter.
     */
    @GET("search")
    Observable<JobSearchBean> searchJobs(@Header("Authorization") String authorization, @Query("page") int page);
}
