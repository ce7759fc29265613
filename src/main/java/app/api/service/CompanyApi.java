package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import com.landedor.bean.CompanyBean;
import com.landedor.bean.CompanySearchBean;
import com.landedor.bean.SimpleResultBean;

/**
 * 店面列表
 */
public interface CompanyApi {

    //收藏店面描述：
    //收藏店面同时获取是否收藏
    @POST("mark")
    @FormUrlEncoded
    public Observable<SimpleResultBean> markCompany(@Header("Authorization") String token
            , @Query("id") String id
            , @Field(value = "flag") int flag);

    //搜索店面描述：
    @GET("search")
    public Observable<CompanySearchBean> searchCompanies(@Header("Authorization") String token
            , @Query("page") int page);
    //查看店面描述：
    //获取某一个店的详细信息
    @GET("view")
    public Observable<CompanyBean> getCompany(@Header("Authorization") String token
            , @Query("id") String id);

}
