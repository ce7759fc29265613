package app.api.service;

import io.reactivex.Observable;
import retrofit2.http.Query;
import retrofit2.http.Header;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.landedor.bean.RentBean;
import com.landedor.bean.RentCollectBean;
import com.landedor.bean.RentListBean;
import com.landedor.bean.RentOldDataBean;
import com.landedor.bean.RentPreviewBean;
import com.landedor.bean.RentSearchBean;
import com.landedor.bean.SimpleBean;
import com.landedor.bean.SimpleDataBean;

import java.util.List;

/**
 * createRent and updateRent take many RequestBody parts of the same type in the same order, so swapped
 * arguments still compile, and only the annotation names decide what the server reads. updateRent
 * has no "address" part. It names the target by a separate "id" value outside the parts.
 * pricerooms is a list with no part name, so each element carries its own. focusRent and
 * searchRents send their values as @Field fields under @FormUrlEncoded. searchRents still passes page
 * outside those fields, the same way the id-only calls pass id. getRent, previewRent and
 * getRentOldData all take the same id but return different beans. Create, update and focus return
 * SimpleDataBean, while offline, publish, delete and focus-delete return SimpleBean, so callers
 * read their results differently.
 */
public interface RentApi {

    //创建出租房描述：
    //用于用户创建出租房
    @POST("create")
    @Multipart
    public Observable<SimpleDataBean> createRent(@Header("Authorization") String token
            , @Part(value = "title") RequestBody title//出租房标题
            , @Part(value = "description") RequestBody description//描述
            , @Part(value = "rent_type") RequestBody rent_type//出租类型
            , @Part(value = "house_type1") RequestBody house_type1//房屋类型
            , @Part(value = "house_type2") RequestBody house_type2//房屋类型
            , @Part(value = "house_type3") RequestBody house_type3//房屋类型
            , @Part(value = "decoration") RequestBody decoration//装修程度
            , @Part(value = "area") RequestBody area//面积
            , @Part(value = "price") RequestBody price//标准价格
            , @Part(value = "contact_phone") RequestBody contact_phone//联系电话
            , @Part(value = "contact_type") RequestBody contact_type//联系方式
            , @Part(value = "tags_facility") RequestBody tags_facility//设施标签
            , @Part(value = "tags_feature") RequestBody tags_feature//房源标签
            , @Part(value = "address") RequestBody address//房源地址
            , @Part List<MultipartBody.Part> pricerooms);//价格列表


    //编辑出租房描述：
    //用于编辑出租房
    @POST("update")
    @Multipart
    public Observable<SimpleDataBean> updateRent(@Header("Authorization") String token

            , @Part(value = "title") RequestBody title//出租房标题
            , @Part(value = "description") RequestBody description//描述
            , @Part(value = "rent_type") RequestBody rent_type//出租类型
            , @Part(value = "house_type1") RequestBody house_type1//房屋类型
            , @Part(value = "house_type2") RequestBody house_type2//房屋类型
            , @Part(value = "house_type3") RequestBody house_type3//房屋类型
            , @Part(value = "decoration") RequestBody decoration//装修程度
            , @Part(value = "area") RequestBody area//面积
            , @Part(value = "price") RequestBody price//标准价格
            , @Part(value = "contact_phone") RequestBody contact_phone//联系电话
            , @Part(value = "contact_type") RequestBody contact_type//联系方式
            , @Part(value = "tags_facility") RequestBody tags_facility//设施标签
            , @Part(value = "tags_feature") RequestBody tags_feature//房源标签
            , @Part List<MultipartBody.Part> pricerooms//价格列表
            , @Query("id") String id);


    //浏览出租房描述：
    //浏览出租房获取出租房最新信息
    @GET("view")
    public Observable<RentBean> getRent(@Header("Authorization") String token
            , @Query("id") String id);



    //下线出租房描述：
    //用户关闭出租房
    @GET("offline")
    public Observable<SimpleBean> takeRentOffline(@Header("Authorization") String token
            , @Query("id") String id);

    //发布出租房描述：
    //用于用户发布出租房
    @GET("publish")
    public Observable<SimpleBean> publishRent(@Header("Authorization") String token
            , @Query("id") String id);

    //自己创建的出租房列表描述：
    //获取用户创建的出租房列表
    @GET("list")
    public Observable<RentListBean> listRents(@Header("Authorization") String token);

    //删除出租房描述：
    //用于用户删除出租房
    @GET("delete")
    public Observable<SimpleBean> deleteRent(@Header("Authorization") String token
            , @Query("id") String id);

    //获取出租房预览的内容描述：
    @GET("preview")
    public Observable<RentPreviewBean> previewRent(@Header("Authorization") String token
            , @Query("id") String id);

    //收藏列表描述：
    //用于获取用户的收藏列表
    @GET("focus-list")
    public Observable<RentCollectBean> listFocusRents(@Header("Authorization") String token);

//    取消收藏描述：
    @GET("focus-delete")
    public Observable<SimpleBean> deleteFocus(@Header("Authorization") String token
            , @Query("id") String id);


    //收藏出租房描述：
    @POST("focus")
    @FormUrlEncoded
    public Observable<SimpleDataBean> focusRent(@Header("Authorization") String token

            , @Field(value = "id") String id
            , @Field(value = "flag") int flag
    );


    //获取出租房的旧数据描述：
    @GET("old-data")
    public Observable<RentOldDataBean> getRentOldData(@Header("Authorization") String token
            , @Query("id") String id);

    //搜索出租房信息描述：
    //搜索出租房信息
    @POST("search")
    @FormUrlEncoded
    public Observable<RentSearchBean> searchRents(@Header("Authorization") String token

            , @Field(value = "price") int price//价格
            , @Field(value = "type") int type//租的类型
            , @Field(value = "word") String word
            , @Query("page") int page//分页
    );


}
