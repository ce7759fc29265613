/*
 * Declares two authorized GET endpoints for job agents: a paged search and a single view by id,
 * both sending their arguments as query parameters.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;

import retrofit2.http.GET;

import com.landedor.bean.JobAgentBean;
import com.landedor.bean.JobAgentSearchBean;

public interface JobAgentApi {

    @GET("search")
    Observable<JobAgentSearchBean> searchAgents(@Header("Authorization") String authorization, @Query("page") int page);

    @GET("view")
    Observable<JobAgentBean> getAgentView(@Header("Authorization") String authorization, @Query("id") String id);
}
