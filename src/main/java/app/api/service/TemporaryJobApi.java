/*
 * Declares one Retrofit GET to the relative path "search", sending the Authorization header and
 * the parameter pages as the "page" query value.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;

import retrofit2.http.GET;

import com.landedor.bean.TemporaryJobSearchBean;

public interface TemporaryJobApi {


    //短工搜索描述：
    //条件获取短工列表
    @GET("search")
    public Observable<TemporaryJobSearchBean> searchTemporaryJobs(@Header("Authorization") String token
            , @Query("page") int pages);

}
