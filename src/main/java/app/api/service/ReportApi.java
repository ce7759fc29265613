package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.landedor.bean.ReportBean;
import com.landedor.bean.ReportListBean;
import com.landedor.bean.SimpleBean;

import java.util.List;

/**
 * Both reads send the token. getReport adds the report id, and listReports sends nothing more.
 */
public interface ReportApi {


    //查看报告描述：
    //查看我的投诉的最新信息
    @GET("view")
    public Observable<ReportBean> getReport(@Header("Authorization") String token
            , @Query("id") String id
    );



    //我的投诉列表描述：
    //查看我的投诉
    @GET("list")
    public Observable<ReportListBean> listReports(@Header("Authorization") String token
    );

    /**
     * cid, type and content are all RequestBody parts, so only argument order keeps them apart. images
     * is an unnamed list of parts.
     */
    @POST("create")
    @Multipart
    public Observable<SimpleBean> createReport(@Header("Authorization") String token
            , @Part(value = "cid") RequestBody cid
            , @Part(value = "type") RequestBody type//类型
            , @Part(value = "content") RequestBody content//内容
            , @Part List<MultipartBody.Part> images//上传图片
    );



}
