/*
 * Declares three authorized GET endpoints for news: a home feed, a paged list and a single article
 * by id, all passing their arguments as query parameters.
 */
package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;

import retrofit2.http.GET;

import com.landedor.bean.NewsHomeBean;
import com.landedor.bean.NewsListBean;
import com.landedor.bean.NewsViewBean;

public interface NewsApi {

    @GET("home")
    Observable<NewsHomeBean> getNewsHome(@Header("Authorization") String authorization);

    /**
     * page is a primitive int, so it is always present in the query string.
     */
    @GET("list")
    Observable<NewsListBean> getNewsList(@Header("Authorization") String authorization, @Query("page") int page);

    @GET("view")
    Observable<NewsViewBean> getNewsView(@Header("Authorization") String authorization, @Query("id") String id);
}
